/*
 * Screen that starts and stops a local proxy service on a chosen port and shows its status.
 * onCreate loads the preferences, binds the views, restores the saved port, sets the buttons by
 * whether the service already runs, and wires the buttons. Start validates the port text, the
 * local IPv4 address and that the port can be bound, then starts the service and saves the port.
 * The screen registers with ProxyStatus for status changes, which can trigger a delayed banner
 * load, and unregisters in onDestroy. A help dialog, a restart that reschedules this screen and a
 * button that opens another app complete the controls.
 */
package com.evnetec.sockshttp.activities;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.mytrinetsocksapp.R;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.concurrent.ExecutionException;

import unnamed.BannerListener;
import unnamed.BannerRequest;
import unnamed.BitStringEncoder;
import unnamed.ConnectionUtils;
import unnamed.ProxyService;
import unnamed.ProxyStatus;
import unnamed.ServiceError;

public class MainActivityWifi extends AppCompatActivity implements ProxyStatus.Listener
{
	private Button		stopButton;
	private Button		startButton;
	private EditText	portInput;
	private TextView	statusText;
	private TextView	detailText;
	private Button		helpButton;
	private Button		restartButton;
	private Button		openAppButton;
	private SharedPreferences	prefs;
	private AdView adView;


	private void setupListeners()
	{
		openAppButton.setOnClickListener(
			new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					openOtherApp();
				}
			});

		restartButton.setOnClickListener(
			new View.OnClickListener()
			{
				@Override
				public void onClick(View p1)
				{
					restartApp();
				}
			});

		helpButton.setOnClickListener(
			new View.OnClickListener()
			{
				private AlertDialog.Builder dialog;
				@Override
				public void onClick(View v)
				{
					dialog = new AlertDialog.Builder(MainActivityWifi.this);
					dialog.setTitle(Html.fromHtml(BitStringEncoder.encode(2764012878482367128L)));
					dialog.setMessage(Html.fromHtml(BitStringEncoder.encode(2764013840555041432L)));
					dialog.setPositiveButton(Html.fromHtml(BitStringEncoder.encode(2764005147541234328L)), null);
					dialog.create().show();
				}
			});

		startButton.setOnClickListener(
			new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					startProxy();
				}
			});

		stopButton.setOnClickListener(
			new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					stopProxy();
				}
			});
	}

	private void bindViews()
	{
		portInput = findViewById(R.id.j2);
		startButton = findViewById(R.id.l2);
		stopButton = findViewById(R.id.l8);
		openAppButton = findViewById(R.id.o);
		statusText = findViewById(R.id.j8);
		detailText = findViewById(R.id.j9);
		helpButton = findViewById(R.id.f2);
		restartButton = findViewById(R.id.je);

		// Button states follow the service's actual state, so a screen reopened while the proxy
		// runs has Start disabled.
		if (isServiceRunning(ProxyService.class))
		{
			startButton.setEnabled(false);
			stopButton.setEnabled(true);
			portInput.setEnabled(false);
		} else {
			startButton.setEnabled(true);
			stopButton.setEnabled(false);
		}

		// Reads prefs, so onCreate must assign prefs before calling bindViews; the default applies
		// when no port was saved.
		portInput.setText(prefs.getString(BitStringEncoder.encode(2764005985059857048L), BitStringEncoder.encode(2764005972174955160L)));
	}

	private boolean isServiceRunning(Class<?> serviceClass)
	{
		// Matches by fully qualified class name against every service that ActivityManager reports
		// as running.
		ActivityManager manager = (ActivityManager) getSystemService(BitStringEncoder.encode(2764005684412146328L));
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
		{
			if (serviceClass.getName().equals(service.service.getClassName()))
			{
				return true;
			}
		}
		return false;
	}

	private void openOtherApp()
	{
		Intent intent = new Intent();
		intent.setClassName(BitStringEncoder.encode(2764006058074301080L),
																 BitStringEncoder.encode(2764005839030968984L));
		startActivity(intent);
	}

	private void startProxy()
	{
		String	portText = portInput.getText().toString();

		// Text that fails the pattern is rejected before parseInt, so a non-matching entry never
		// reaches parsing.
		if (!portText.matches(BitStringEncoder.encode(2764006105318941336L)))
		{
			statusText.setText(getString(R.string.c7));
			detailText.setText(BitStringEncoder.encode(2764006088139072152L));
			return;
		}

		int port = Integer.parseInt(portText);

		String	ip = getLocalIp(true);

		// The address must start with the prefix checked here; otherwise the start stops with a
		// network message.
		if (!ip.trim().startsWith(BitStringEncoder.encode(2764006092434039448L)))
		{
			statusText.setText(getString(R.string.jb));
			detailText.setText(getString(R.string.bw));
			return;
		}

		try
		{
			// The bind test runs on the AsyncTask thread, but get() makes this method wait for its
			// result before going on.
			boolean portOk = new PortCheckTask().execute(port).get();
			if (!portOk)
			{
				statusText.setText(getString(R.string.al));
				detailText.setText(getString(R.string.c5));
				// A busy port reveals the restart button.
				restartButton.setVisibility(View.VISIBLE);
				return;
			}
		}
		catch (ExecutionException|InterruptedException e)
		{
			e.printStackTrace();
			statusText.setText(getString(R.string.cw));
			detailText.setText(BitStringEncoder.encode(2764006079549137560L));
			return;
		}

		Intent intent = new Intent(this, ProxyService.class);
		// The port reaches the service as an int extra; the saved text is used only to refill the
		// field next time.
		intent.putExtra(BitStringEncoder.encode(2764006083844104856L), port);

		prefs.edit().putString(BitStringEncoder.encode(2764006174038418072L), portInput.getText().toString()).apply();

		startService(intent);

		statusText.setText(getString(R.string.gn));
		detailText.setText(String.format(BitStringEncoder.encode(2764006161153516184L), getLocalIp(true), port));
		startButton.setEnabled(false);
		stopButton.setEnabled(true);
		portInput.setEnabled(false);
	}

	private void stopProxy()
	{
		stopService(new Intent(this, ProxyService.class));

		statusText.setText(getString(R.string.gr));
		detailText.setText(BitStringEncoder.encode(2764006152563581592L));

		if (isServiceRunning(ProxyService.class))
		{
			startButton.setEnabled(false);
			stopButton.setEnabled(true);
			portInput.setEnabled(false);
		} else {
			startButton.setEnabled(true);
			stopButton.setEnabled(false);
		}

		// The port field is enabled after either branch, even when the check found the service
		// still running.
		portInput.setEnabled(true);
	}

	@Override
	public boolean onSupportNavigateUp()
	{
		onBackPressed();
		return true;
	}

	public String getLocalIp(boolean ipv4)
	{
		try
		{
			for (NetworkInterface netint : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				for (InetAddress inetAddress : Collections.list(netint.getInetAddresses()))
				{
					// Returns the first non-loopback address of the requested family, in the order
					// the interfaces are listed.
					if (!inetAddress.isLoopbackAddress())
					{
						String ip = inetAddress.getHostAddress();
						// Only IPv6 text contains a colon, so a missing colon marks IPv4.
						boolean isIpv4 = ip.indexOf(':') < 0;
						if (ipv4)
						{
							if (isIpv4)
							{
								return ip;
							}
						}
						else
						{
							if (!isIpv4)
							{
								int idx = ip.indexOf('%');
								// Drops the zone suffix and uppercases, so fe80::1%wlan0 becomes
								// FE80::1.
								return (idx < 0 ? ip : ip.substring(0, idx)).toUpperCase();
							}
						}
					}
				}
			}
		} catch (Exception e) {}
		// Reached when no address matches or when enumeration throws, since the catch is empty.
		return BitStringEncoder.encode(2764006053779333784L);
	}

	public void restartApp()
	{
		// Reiniciar o cerrar la app
		PendingIntent intent = PendingIntent.getActivity(
			this, 123456,
			new Intent(this, MainActivityWifi.class),
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
		AlarmManager mgr = (AlarmManager) getSystemService(BitStringEncoder.encode(2764005959290053272L));
		// The alarm relaunches this screen 2000 ms after the process exits on the next lines.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, intent);
		System.exit(0);
		Process.killProcess(Process.myPid());
	}

	@Override
	public void onStatusChanged(String status, String ip, int port, ServiceError error, Intent intent)
	{
		// A banner load is scheduled only for the status value matched here, and only when the
		// view exists and a network is available.
		if (status.equals(BitStringEncoder.encode(2764005203375809176L)) && adView != null && ConnectionUtils.isNetworkAvailable(this))
		{
			adView.setAdListener(new BannerListener(){
					@Override
					public void onAdLoaded()
					{
						// The listener and the delayed load both recheck adView and isFinishing,
						// because they run after the activity may have been closed.
						if (adView != null && !isFinishing()) {
							adView.setVisibility(View.VISIBLE);
						}
					}
				});
			adView.postDelayed(
				new Runnable(){
					@Override
					public void run()
					{
						if (adView != null && !isFinishing()) {
							adView.loadAd(new BannerRequest.Builder().build());
						}
					}
				},5000);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.a8);

		// The listener is registered before adView is assigned, which is why onStatusChanged
		// guards against a null adView.
		ProxyStatus.addListener(this);

		setSupportActionBar(findViewById(R.id.mo));
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		prefs = getSharedPreferences(BitStringEncoder.encode(2764005138951299736L), Context.MODE_PRIVATE);

		bindViews();
		// The listeners need the views that bindViews looked up, so binding must come first.
		setupListeners();
		
		adView = findViewById(R.id.b7);

		if (ConnectionUtils.isNetworkAvailable(this)) {
			adView.setAdListener(new BannerListener(){
					@Override
					public void onAdLoaded()
					{
						if (adView != null) {
							adView.setVisibility(View.VISIBLE);
						}
					}
				});
			adView.loadAd(new BannerRequest.Builder().build());
		}

	}

	@Override
	protected void onDestroy()
	{
		// Unregistering stops ProxyStatus from calling back into a destroyed activity.
		super.onDestroy();
		ProxyStatus.removeListener(this);
		// The banner is destroyed here, paused in onPause and resumed in onResume, following the
		// activity's lifecycle.
		if (adView != null)
			adView.destroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (adView != null)
			adView.pause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (adView != null)
			adView.resume();
	}

	private class PortCheckTask extends AsyncTask<Integer, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground(Integer... params)
		{
			// Binding a ServerSocket tests that the port is free, and try-with-resources closes it
			// before the service tries to bind. Any exception gives false.
			try (ServerSocket socket = new ServerSocket(params[0]))
			{
				return true;
			}
			catch (Exception e)
			{
				return false;
			}
		}
	}
}
