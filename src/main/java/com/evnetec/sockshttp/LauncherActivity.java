/*
 * Splash screen that shows the installed version name, waits out a short countdown, then hands
 * control to the main screen. When the countdown ends, it asks the application object to show an
 * app-open ad if one is ready, and opens the main screen only from the ad's completion listener.
 * If the application is of another type, it opens the main screen directly. In both branches the
 * main screen starts without animation after a 100 ms post, and the splash finishes itself.
 */
package com.evnetec.sockshttp;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.TextView;

import com.mytrinetsocksapp.R;
import com.evnetec.sockshttp.activities.ThemedBaseActivity;

import unnamed.AppUtils;
import unnamed.BitStringEncoder;

public class LauncherActivity extends ThemedBaseActivity
{
	private long remainingSeconds;
	// Cancelled in onDestroy, so a splash left or recreated early opens no main screen.
	private CountDownTimer countdown;

	private void startCountdown(long maxSeconds) {
		// Each unit of maxSeconds is 800 ms, so the call in onCreate with 5 gives a 4000 ms timer
		// that ticks every 800 ms.
		long milliseconds = maxSeconds * 800;
		countdown = new CountDownTimer(milliseconds, 800) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up to the ticks left: 3200 ms left gives 3200 / 800 + 1 = 5.
				remainingSeconds = (millisUntilFinished / 800) + 1;
			}

			@Override
			public void onFinish() {
				remainingSeconds = 0;
				Application app = getApplication();
				if (app instanceof SocksHttpApp) {
					((SocksHttpApp) app).showAdIfReady(LauncherActivity.this, new SocksHttpApp.AdCompleteListener() {
							@Override
							public void onComplete() {
								new Handler().postDelayed(
									new Runnable() {
										@Override
										public void run() {
											Intent intent = new Intent(LauncherActivity.this, SocksHttpMainActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
											startActivity(intent);
											// Finishing takes the splash off the back stack, so
											// Back from the main screen does not return here.
											finish();
										}
									},100
								);
							}
						});
				} else {
					new Handler().postDelayed(
						new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(LauncherActivity.this, SocksHttpMainActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								startActivity(intent);
								finish();
							}
						},100
					);
				}
			}
		}.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a7);
		
		//Mostrar la versión actual
		PackageInfo pInfo = AppUtils.getPackageInfo(SocksHttpApp.getInstance());
		if (pInfo != null) {
			String versionName = pInfo.versionName;
			String versionText = String.format(BitStringEncoder.encode(2764011229214925464L), versionName);
			TextView txt_version = findViewById(R.id.bk);
			txt_version.setText(versionText);
		}
		
		startCountdown(5);
	}

	@Override
	protected void onDestroy() {
		countdown.cancel();
		super.onDestroy();
	}
}
