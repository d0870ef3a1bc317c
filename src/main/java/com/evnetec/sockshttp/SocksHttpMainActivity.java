/*
 * Runs the main screen of a tunnel client. Two spinners choose entries from ConfigStore's primary
 * and secondary JSON lists, and a click on the switch writes the chosen fields into shared
 * preferences before it launches LaunchVpn or stops the tunnel through VpnStopper. VpnStatus state
 * callbacks are posted to the main thread and drive the status text, the chronometer, spinner
 * locking, and a countdown of session time. Rewarded ads extend that time; when it runs out, the
 * countdown broadcasts SocksHttpService.ACTION_STOP_SERVICE. Around this the activity loads
 * banner, interstitial and rewarded ads, checks for app updates, and imports config text that the
 * user picks or that LicenseChecker returns. Views are built in initViews from onCreate, and
 * onResume, onPause and onDestroy use those fields without null checks.
 */
package com.evnetec.sockshttp;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.mytrinetsocksapp.R;
import com.evnetec.sockshttp.activities.ConfigGeralActivity;
import com.evnetec.sockshttp.activities.MainActivityWifi;
import com.evnetec.sockshttp.activities.ThemedBaseActivity;
import com.evnetec.ultrasshservice.LaunchVpn;
import com.evnetec.ultrasshservice.SocksHttpService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdLoadError;
import unnamed.AdShowError;
import unnamed.AdSize;
import unnamed.AppInitializer;
import unnamed.AppUtils;
import unnamed.BannerListener;
import unnamed.BannerRequest;
import unnamed.ConfigStore;
import unnamed.ConnectionLevel;
import unnamed.ConnectionUtils;
import unnamed.ContentCallback;
import unnamed.CrashHandler;
import unnamed.CryptoUtils;
import unnamed.InterstitialAd;
import unnamed.LicenseChecker;
import unnamed.PrefsManager;
import unnamed.PrimaryAdapter;
import unnamed.RecyclerListAdapter;
import unnamed.SdkStarter;
import unnamed.SecondaryAdapter;
import unnamed.TrafficStats;
import unnamed.VpnStatus;
import unnamed.VpnStopper;
import unnamed.dn;
import unnamed.ft;
import unnamed.gt;
import unnamed.ht;

import static unnamed.BitStringEncoder.encode;

/**
 * Listens for VpnStatus changes only between onResume and onPause, where it adds and removes
 * itself. Clicks on the action button and on the switch both arrive at onClick.
 */
public class SocksHttpMainActivity extends ThemedBaseActivity
		implements View.OnClickListener, VpnStatus.StateListener {

	/**
	 * Static, so the view reference outlives this activity instance. It is set in initViews and
	 * written from onVpnStateChanged.
	 */
	public static TextView statusText;
	/**
	 * Set true by startSession and initOnResume when a session starts, and false by stopCountdown.
	 * The action button opens the purchase dialog only while it is true. Being static, the flag
	 * carries over into a recreated activity.
	 */
	public static boolean vpnConnected = false;

	private Spinner spinnerPrimary;
	private Spinner spinnerSecondary;

	private PrimaryAdapter primaryAdapter;
	private SecondaryAdapter secondaryAdapter;

	/**
	 * Backing lists handed to the spinner adapters. reloadPrimaryList and reloadSecondaryList
	 * refill them from configManager, so a spinner position is also an index into configManager's
	 * JSON arrays, as savePreferences and saveSelectedConfig assume.
	 */
	private ArrayList<JSONObject> primaryList;
	private ArrayList<JSONObject> secondaryList;

	/**
	 * Request code for the document picker started from the options menu. onActivityResult matches
	 * on it, and it has to stay different from 100, which the update flow uses.
	 */
	public static int 		filePickRequest = 1;

	private AdView adView;
	private Handler handler;
	private Button actionButton;
	private Chronometer chronometer;

	private LinearLayout statusPanel;
	private LinearLayout detailPanel;

	private SwitchCompat vpnSwitch;
	private TextView profileLabel;
	private Toolbar toolbar;

	private TextView remainingText;

	private TextView downloadText;
	private TextView uploadText;
	private NavigationDrawerHandler drawerHelper;

	/**
	 * Null whenever no rewarded ad is ready. loadRewardedAd requests one only while it is null,
	 * and showRewardedAd's callbacks clear it again.
	 */
	private gt rewardedAd;
	private RecyclerListAdapter recyclerAdapter;

	private RecyclerView recyclerView;
	/**
	 * countingDown tells whether this timer is running, and callers check it before stopTimer so
	 * that cancel is called on a started timer.
	 */
	private CountDownTimer countdownTimer;
	private boolean countingDown;

	/**
	 * Passed unchanged to AppInitializer at the start of onCreate.
	 */
	private String[] initializerArgs = {
			encode(2764000916998447768L),
			encode(2764000758084657816L),
			encode(2764000826804134552L),
			encode(2764001793171776152L),
			encode(2764001561243542168L),
			encode(2764001440984457880L),
			encode(2764001466754261656L),
			encode(2764001350790144664L),
			encode(2764004537655878296L),
			encode(2764004292842742424L),
			encode(2764004365857186456L),
			encode(2764004151108821656L),
			encode(2764004060914508440L),
			encode(2764004108159148696L),
			encode(2764004984332477080L),
			encode(2764004868368360088L),
			encode(2764004902728098456L),
			encode(2764004825418687128L),
			encode(2764004584900518552L),
			encode(2764004632145158808L),
			encode(2764003330770068120L),
			encode(2764003201921049240L),
			encode(2764003107431768728L),
			encode(2764003137496539800L),
			encode(2764002952812946072L),
			encode(2764003923475554968L),
			encode(2764003962130260632L),
			encode(2764003738791961240L),
			encode(2764003635712746136L),
			encode(2764003695842288280L),
			encode(2764003524043596440L),
			encode(2764003541223465624L),
			encode(2763997940586111640L),
			encode(2763997687183041176L),
			encode(2763997614168597144L),
			encode(2763997635643433624L),
			encode(2763997515384349336L),
			encode(2763998425917416088L),
			encode(2763998455982187160L),
			encode(2763998159629443736L),
			encode(2763998185399247512L),
			encode(2763998086614999704L),
	};
	/**
	 * chronoOffset is subtracted from the current time when the chronometer starts, and
	 * resetChrono sets it back to 0. chronoRunning stops startChronometer from moving the base
	 * while the chronometer already runs.
	 */
	private long chronoOffset;
	private boolean chronoRunning;
	/**
	 * Milliseconds of session time left. The countdown starts from it and writes each tick back,
	 * and storeTimeAndReload adds to it through preferences.
	 */
	private long remainingTime;
	/**
	 * Lets initOnResume run only on the first onResume of this instance; onDestroy clears it.
	 */
	private boolean initialized;
	/**
	 * Last value reported by the cooldown timer's onTick, which updateButtonCountdown reads.
	 */
	private long tickMillis;
	private PrefsManager prefsManager;
	private RelativeLayout dialogAdContainer;
	/**
	 * Holds the added duration inside storeTimeAndReload until loadStoredTime sets it to the same
	 * stored value as remainingTime.
	 */
	private long storedTime;
	/**
	 * Null when no interstitial is loaded; showInterstitialAd either shows it or starts a load.
	 */
	public InterstitialAd interstitialAd;

	private ProgressDialog progressDialog;
	/**
	 * Each dialog builder assigns a new banner here and sets dialogAdContainer, replacing the
	 * previous references.
	 */
	private AdView dialogAdView;
	private boolean adLoading;
	private AppUpdateManager appUpdateManagerInstance;
	// Started in onResume and cancelled in onPause, so the counters update only while resumed.
	private Timer trafficTimer;

	/**
	 * Two titles, one per tab page; TitlePagerAdapter.getPageTitle indexes this list by page
	 * position.
	 */
	private static final String[] tabTitles;

	static {
		encode(2763989221802500760L);
		encode(2763989165967925912L);
		encode(2763988062161330840L);
		tabTitles = new String[]{
				encode(2763987886067671704L),
				encode(2763987873182769816L),
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// AppInitializer gets the encoded argument array before the crash handler and any views
		// are set up.
		AppInitializer initializer = new AppInitializer(this, initializerArgs);
		initializer.start();

		// From here on, an uncaught exception on a thread without its own handler goes to
		// CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(
				new CrashHandler(this));

		// Created on the main thread, so runnables posted from onVpnStateChanged run there
		// whichever thread reports the state.
		handler = new Handler();
		prefsManager = new PrefsManager(this);
		appUpdateManagerInstance =
				AppUpdateManagerFactory.create(this);
		// Only UPDATE_AVAILABLE with a FLEXIBLE update allowed starts the flow, as IMMEDIATE with
		// request code 100. onActivityResult shows a toast for a non-OK result on code 100.
		appUpdateManagerInstance.getAppUpdateInfo()
				.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
					@Override
					public void onSuccess(AppUpdateInfo appUpdateInfo) {
						if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
								&& appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
							try {
								appUpdateManagerInstance.startUpdateFlowForResult(
										appUpdateInfo,
										AppUpdateType.IMMEDIATE,
										SocksHttpMainActivity.this,
										100
								);
							} catch (IntentSender.SendIntentException ignored) {

							}
						}
					}
				});
		// installListener is registered only here and is unregistered in onStop. Once this
		// instance has stopped, a DOWNLOADED state no longer reaches showSnackbar.
		appUpdateManagerInstance
				.registerListener(installListener);
		// Created before initViews, which calls setupDrawer on it; the drawer getters return null
		// until that call.
		drawerHelper = new NavigationDrawerHandler(this);
		String connectionState = VpnStatus.getState();
		if (encode(2763998043665326744L).equals(connectionState)) {
			showRewardedAd();
		}
		// Builds the views before refreshVpnState, which touches vpnSwitch and both spinners.
		initViews();
		SdkStarter.init();
		// Matches the switch and spinner enablement to the VpnStatus state at start-up.
		refreshVpnState();
	}

	/**
	 * Runs once a second on the UI thread from the timer set up in onResume. It refreshes the
	 * TrafficStats counters and shows download and upload totals as formatted by that counters
	 * object.
	 */
	private void updateTrafficStats() {
		TrafficStats.Counters stats = TrafficStats.current().refresh();
		downloadText.setText(stats.format(stats.getDownloaded(), false));
		uploadText.setText(stats.format(stats.getUploaded(), false));
	}

	/**
	 * Posts under id 4130, the id showAlertNotification also uses, so whichever posts later
	 * replaces the other while it is still shown.
	 */
	private void showStatusNotification() {
		NotificationManager manager =
				(NotificationManager) getSystemService(encode(2763999289205842584L));
		Notification.Builder builder = new Notification.Builder(this);

		// Channels and setChannelId exist only from Android 8.0 (API 26). Older versions skip both
		// and rely on the builder's priority and defaults.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder.setChannelId(getPackageName() +
					encode(2763999104522248856L));
			createNotificationChannel(manager,
					getPackageName() +
							encode(2763999190421594776L));
		}

		builder.setContentTitle(getString(R.string.aa))
				.setContentText(encode(2763999138881987224L))
				.setLargeIcon(BitmapFactory.decodeResource(
						getResources(), R.drawable.main_trinet_icon))
				.setDefaults(Notification.DEFAULT_ALL)
				.setPriority(Notification.PRIORITY_HIGH)
				.setShowWhen(true)
				.setSmallIcon(R.drawable.main_trinet_icon);

		manager.notify(4130, builder.getNotification());
	}

	/**
	 * Same build as showStatusNotification with different encoded text; showImportDialog calls it
	 * before its dialog appears.
	 */
	private void showAlertNotification() {
		NotificationManager manager =
				(NotificationManager) getSystemService(encode(2763999589853553304L));
		Notification.Builder builder = new Notification.Builder(this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder.setChannelId(getPackageName() +
					encode(2763999370810221208L));
			createNotificationChannel(manager,
					getPackageName() +
							encode(2763999456709567128L));
		}

		builder.setContentTitle(getString(R.string.aa))
				.setContentText(encode(2763999405169959576L))
				.setLargeIcon(BitmapFactory.decodeResource(
						getResources(), R.drawable.main_trinet_icon))
				.setDefaults(Notification.DEFAULT_ALL)
				.setPriority(Notification.PRIORITY_HIGH)
				.setShowWhen(true)
				.setSmallIcon(R.drawable.main_trinet_icon);

		manager.notify(4130, builder.getNotification());
	}

	/**
	 * Stores the extra time first, so remainingTime has already been reloaded when a running
	 * countdown is cancelled. The new CountDownTimer then starts from that reloaded value.
	 */
	private void startTimedSession(long duration) {
		storeTimeAndReload(duration);
		if (countingDown) {
			stopTimer();
		}
		startCountdown();
	}

	// Keeps the action button disabled for 20 seconds
	private void startCooldownTimer() {
		// Ticks every 1,000 ms for 20,000 ms. Each tick disables the button again and relabels it
		// from tickMillis, and onFinish re-enables it with a fixed encoded label.
		CountDownTimer timer = new CountDownTimer(20000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				tickMillis = millisUntilFinished;
				actionButton.setEnabled(false);
				updateButtonCountdown();
			}

			@Override
			public void onFinish() {
				actionButton.setEnabled(true);
				actionButton.setText(encode(2764001153221649048L));
			}
		};
		timer.start();
	}

	/**
	 * Builds a high-importance channel that shows badges. It is called only under the API 26
	 * check, because NotificationChannel does not exist on older versions.
	 */
	private void createNotificationChannel(
			NotificationManager manager,
			String channelId) {

		NotificationChannel channel =
				new NotificationChannel(
						channelId,
						encode(2763993430870450840L),
						NotificationManager.IMPORTANCE_HIGH
				);

		channel.setShowBadge(true);
		manager.createNotificationChannel(channel);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Spinner locking and the switch are derived from VpnStatus again on every resume, so they
		// match the connection even if it changed while the activity was paused.
		if (VpnStatus.isConnected()) {
			spinnerSecondary.setEnabled(false);
			spinnerPrimary.setEnabled(false);
			vpnSwitch.setChecked(true);
		} else {
			spinnerPrimary.setEnabled(true);
			spinnerSecondary.setEnabled(true);
			vpnSwitch.setChecked(false);
		}

		// loadStoredTime, and possibly the countdown, run once per instance.
		if (!initialized) {
			initOnResume();
		}

		// Asks for a rewarded ad on each resume; loadRewardedAd does nothing while one is already
		// held.
		loadRewardedAd();

		// Here only DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS restarts the flow, with the same type and
		// request code as in onCreate.
		appUpdateManagerInstance.getAppUpdateInfo()
				.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
					@Override
					public void onSuccess(AppUpdateInfo appUpdateInfo) {
						if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
							try {
								appUpdateManagerInstance.startUpdateFlowForResult(
										appUpdateInfo,
										AppUpdateType.IMMEDIATE,
										SocksHttpMainActivity.this,
										100
								);
							} catch (IntentSender.SendIntentException ignored) {

							}
						}
					}
				});

		SharedPreferences prefs = prefsManager.getPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		// Restores both spinner positions saved under these keys, with 0 as the default.
		int lastSocksPos = prefs.getInt(encode(2763995556879262360L), 0);
		int lastSshPos = prefs.getInt(encode(2763995363605734040L), 0);
		spinnerPrimary.setSelection(lastSocksPos);
		spinnerSecondary.setSelection(lastSshPos);
		editor.apply();

		// Added here and removed in onPause, so state callbacks arrive only while the activity is
		// resumed.
		VpnStatus.addStateListener(this);

		// A new Timer is needed on every resume: onPause cancels the previous one, and a cancelled
		// java.util.Timer refuses new tasks.
		trafficTimer = new Timer();
		// Starts at once and repeats every 1,000 ms on the Timer's own thread. The work goes
		// through runOnUiThread because updateTrafficStats touches views.
		trafficTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateTrafficStats();
					}
				});
			}
		}, 0, 1000);

		if (adView != null) adView.resume();
	}

	/**
	 * Inflates the layout and wires every view. It has to finish before refreshVpnState and
	 * onResume, which read the spinners and vpnSwitch.
	 */
	private void initViews() {
		setContentView(R.layout.a5);
		toolbar = findViewById(R.id.mp);
		setSupportActionBar(toolbar);

		adView = findViewById(R.id.b7);
		statusText = findViewById(R.id.cu);

		drawerHelper.setupDrawer(toolbar);

		statusPanel = findViewById(R.id.f6);
		detailPanel = findViewById(R.id.dw);

		// The banner is requested only when ConnectionUtils reports a network, and its listener
		// makes it visible once an ad loads.
		if (ConnectionUtils.isNetworkAvailable(this)) {
			adView.setAdListener(new BannerListener() {
				@Override
				public void onAdLoaded() {
					if (adView != null) {
						adView.setVisibility(View.VISIBLE);
					}
				}
			});
			adView.loadAd(new BannerRequest.Builder().build());
		}

		remainingText = findViewById(R.id.mh);
		actionButton = findViewById(R.id.c0);
		actionButton.setOnClickListener(this);

		SharedPreferences prefs = prefsManager.getPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		// These two values are reset on every view build, before the spinners are set up.
		prefs.edit().putBoolean(encode(2763996656390890136L), false).apply();
		prefs.edit().putInt(encode(2763996463117361816L), 2).apply();

		configManager = new ConfigStore(this);
		chronometer = findViewById(R.id.ci);
		// With the base at the current time, elapsed time starts from zero. The text shows an
		// encoded placeholder until the first tick replaces it.
		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.setText(encode(2763996544721740440L));

		chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chrono) {
				// Splits elapsed time into hours, minutes and seconds. Example: 3,725,000 ms gives
				// h = 1, m = (3,725,000 − 3,600,000) / 60,000 = 2 and s = (3,725,000 − 3,720,000)
				// / 1,000 = 5. Values below 10 get an encoded prefix.
				long elapsed = SystemClock.elapsedRealtime() - chrono.getBase();
				int h = (int) (elapsed / 3600000);
				int m = (int) (elapsed - (h * 3600000)) / 60000;
				int s = (int) (elapsed - (h * 3600000 + m * 60000)) / 1000;

				String hh = h < 10 ? encode(2764002050869813912L) + h : h + "";
				String mm = m < 10 ? encode(2764002037984912024L) + m : m + "";
				String ss = s < 10 ? encode(2764002025100010136L) + s : s + "";

				// Joins the three parts with encoded separators and an encoded suffix, which
				// replaces the chronometer's own text on every tick.
				chrono.setText(hh +
						encode(2764002059459748504L) +
						mm +
						encode(2764002046574846616L) +
						ss +
						encode(2764001861891252888L));
			}
		});

		spinnerPrimary = findViewById(R.id.kc);
		spinnerSecondary = findViewById(R.id.ix);

		primaryList = new ArrayList<>();
		secondaryList = new ArrayList<>();

		// The adapters receive the list objects themselves, so refilling primaryList or
		// secondaryList and notifying the adapter is enough to update a spinner.
		primaryAdapter = new PrimaryAdapter(this, R.id.kc, primaryList);
		secondaryAdapter = new SecondaryAdapter(this, R.id.ix, secondaryList);

		int savedPrimary = prefs.getInt(encode(2763996355743179416L), 0);
		// This selection is applied before the adapter is attached below. onResume sets the saved
		// positions again once the adapters hold items.
		spinnerPrimary.setSelection(savedPrimary);

		// Each selection saves the position under an encoded key and calls showInterstitialAd.
		spinnerPrimary.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				prefsManager.getPreferences().edit()
						.putInt(encode(2764001870481187480L), position)
						.apply();
				showInterstitialAd();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		int savedSecondary = prefs.getInt(encode(2763996402987819672L), 0);
		spinnerSecondary.setSelection(savedSecondary);

		spinnerSecondary.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				prefsManager.getPreferences().edit()
						.putInt(encode(2764001917725827736L), position)
						.apply();
				showInterstitialAd();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		// The adapters are attached after the listeners and then filled by the two reload calls.
		spinnerPrimary.setAdapter(primaryAdapter);
		spinnerSecondary.setAdapter(secondaryAdapter);

		reloadPrimaryList();
		reloadSecondaryList();
		// With isRestart true, invalid or error results show no dialog here; only a valid result
		// opens the import dialog.
		checkLicense(true);

		vpnSwitch = findViewById(R.id.b6);
		// Switch clicks go to onClick, which saves choices and toggles the connection.
		vpnSwitch.setOnClickListener(this);

		editor.putBoolean(encode(2763997279161148056L), false);

		profileLabel = findViewById(R.id.cq);
		// Shows configManager's id; refreshAll updates this label after an import.
		profileLabel.setText(configManager.getId());
		downloadText = findViewById(R.id.c3);
		uploadText = findViewById(R.id.c4);
		// Sets up the recycler list and the tab pager. Their page listener swaps menus on the
		// toolbar assigned above.
		initTabs();
	}

	/**
	 * Synchronized on the activity. Reads three flags from the selected secondary entry and
	 * records a mode number with matching strings. modeThree gives 3; otherwise modeFour gives 4;
	 * otherwise a false modeFive gives 2 and a true one gives 5. Example: modeThree false,
	 * modeFour false, modeFive true stores 5 and two strings.
	 */
	private synchronized void savePreferences() {
		try {
			SharedPreferences prefs = prefsManager.getPreferences();
			SharedPreferences.Editor editor = prefs.edit();

			// Runs only when the first encoded flag is false and the second, which defaults to
			// true, is true. Otherwise just an empty editor is applied.
			if (!prefs.getBoolean(encode(2763997188966834840L), false)
					&& prefs.getBoolean(encode(2763997150312129176L), true)) {

				// A missing key, or position -1 when nothing is selected, throws JSONException
				// into the outer catch. If a string read fails after a mode int was written, the
				// int stays applied but the strings are not.
				int secondaryIndex = spinnerSecondary.getSelectedItemPosition();

				boolean modeFour = configManager.getSecondaryItems()
						.getJSONObject(secondaryIndex)
						.getBoolean(encode(2763997060117815960L));

				boolean modeFive = configManager.getSecondaryItems()
						.getJSONObject(secondaryIndex)
						.getBoolean(encode(2763996999988273816L));

				boolean modeThree = configManager.getSecondaryItems()
						.getJSONObject(secondaryIndex)
						.getBoolean(encode(2763997115952390808L));

				if (!modeThree) {
					if (modeFour) {

						// Mode ints go through their own editors and apply at once. The strings go
						// through editor.
						prefs.edit().putInt(encode(2763996974218470040L), 4).apply();

						String firstValue = configManager.getSecondaryItems()
								.getJSONObject(secondaryIndex)
								.getString(encode(2764000079479825048L));

						String secondValue = configManager.getSecondaryItems()
								.getJSONObject(secondaryIndex)
								.getString(encode(2764000045120086680L));

						editor.putString(encode(2764000027940217496L), firstValue);
						editor.putString(encode(2764000118134530712L), secondValue);
						editor.apply();

					} else if (!modeFive) {

						prefs.edit()
								.putInt(encode(2763999877616362136L), 2)
								.apply();

						String value = configManager.getSecondaryItems()
								.getJSONObject(secondaryIndex)
								.getString(encode(2763999821781787288L));

						editor.putString(encode(2763999649983095448L), value);

					} else {

						prefs.edit().putInt(encode(2763999920566035096L), 5).apply();

						String firstValue = configManager.getSecondaryItems()
								.getJSONObject(secondaryIndex)
								.getString(encode(2763999899091198616L));

						String secondValue = configManager.getSecondaryItems()
								.getJSONObject(secondaryIndex)
								.getString(encode(2764000002170413720L));

						editor.putString(encode(2763999984990544536L), firstValue);
						editor.putString(encode(2763999765947212440L), secondValue);
						editor.apply();
					}

				} else {

					prefs.edit().putInt(encode(2763997073002717848L), 3).apply();

					String value = configManager.getSecondaryItems()
							.getJSONObject(secondaryIndex)
							.getString(encode(2763996879729189528L));

					editor.putString(encode(2763996862549320344L), value);
				}
			}

			// Applies the strings queued in the mode 2 and mode 3 branches; the mode 4 and mode 5
			// branches have already applied theirs.
			editor.apply();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the mode choices for the current secondary selection before the state listener and
		// the traffic timer are released.
		savePreferences();
		VpnStatus.removeStateListener(this);
		// trafficTimer is set in onResume, which always runs before onPause, so it is not null
		// here.
		trafficTimer.cancel();
		if (adView != null) adView.pause();
	}

	private void refreshVpnState() {
		updateConnectionUi(vpnSwitch, this);
	}

	/**
	 * Called when the connection reaches LEVEL_CONNECTED. If the stored time is 0, it shows the
	 * purchase dialog and grants 3,600,000 ms (one hour) through storeTimeAndReload. The countdown
	 * then starts unless it is already running.
	 */
	private void startSession() {
		long remaining = getSharedPreferences(encode(2763996282728735384L), 0)
				.getLong(encode(2763996269843833496L), 0);

		if (remaining == 0) {
			showPurchaseDialog();
			storeTimeAndReload(3600000);
		}

		if (!countingDown) {
			startCountdown();
		}

		vpnConnected = true;
	}

	private void showErrorDialog(String message) {
		new AlertDialog.Builder(this)
				.setTitle(encode(2763992305589019288L))
				.setMessage(encode(2763992099430589080L) + message)
				.setPositiveButton(encode(2763992949834113688L), null)
				.create()
				.show();
	}

	/**
	 * Joins lines without separators, so the content "a", newline, "b" comes back as "ab". On an
	 * IOException, whatever was read so far is returned, possibly an empty string.
	 */
	private String readTextFromUri(Uri uri) {
		StringBuilder builder = new StringBuilder();
		try {
			BufferedReader reader =
					new BufferedReader(new InputStreamReader(getContentResolver().openInputStream(uri)));

			String line;
			encode(2763992644891435672L);

			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}

			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return builder.toString();
	}

	/**
	 * Returns configManager.verify's answer for the id string found in the JSON, compared with
	 * configManager's own id. Malformed JSON or a missing key returns false.
	 */
	private boolean validateConfig(String json) {
		try {
			String id = configManager.getId();

			JSONObject object = new JSONObject(json);
			String foundId = object.getString(encode(2763999486774338200L));

			return configManager.verify(foundId, id);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Clears secondaryList and refills it from configManager, notifying the adapter after each
	 * change. An exception partway leaves the items added so far.
	 */
	private void reloadSecondaryList() {
		try {
			if (secondaryList.size() > 0) {
				secondaryList.clear();
				secondaryAdapter.notifyDataSetChanged();
			}

			for (int i = 0; i < configManager.getSecondaryItems().length(); i++) {
				JSONObject object = configManager.getSecondaryItems().getJSONObject(i);
				secondaryList.add(object);
				secondaryAdapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests a rewarded ad only while none is held. The first callback clears the field,
	 * dismisses any progress dialog and shows a toast in color pl. The second keeps the delivered
	 * ad and shows a toast in color cj.
	 */
	private void loadRewardedAd() {
		if (rewardedAd == null) {
			BannerRequest request = new BannerRequest.Builder().build();

			gt.a(
					this,
					encode(2763994508907242136L),
					request,
					new ht() {
						@Override
						public void a(AdLoadError error) {
							rewardedAd = null;
							if (progressDialog != null) {
								progressDialog.dismiss();
							}

							showToast(
									getApplicationContext(),
									R.color.pl,
									encode(2764001226236093080L)
							);

							adLoading = false;
						}

						@Override
						public void b(gt ad) {
							rewardedAd = ad;
							adLoading = false;
							if (progressDialog != null) {
								progressDialog.dismiss();
							}

							showToast(
									getApplicationContext(),
									R.color.cj,
									encode(2764000994307859096L)
							);
						}
					});
		}
	}

	/**
	 * Same refill as reloadSecondaryList, reading configManager's primary array into primaryList.
	 */
	private void reloadPrimaryList() {
		try {
			if (primaryList.size() > 0) {
				primaryList.clear();
				primaryAdapter.notifyDataSetChanged();
			}

			for (int i = 0; i < configManager.getPrimaryItems().length(); i++) {
				JSONObject object =
						configManager.getPrimaryItems().getJSONObject(i);

				primaryList.add(object);
				primaryAdapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies fields of the selected primary entry into preferences, shaped by flags on the
	 * selected secondary entry. The first of the three flags that is set decides which primary
	 * field fills which key; with none set, a fourth pair is used. Nothing is applied until the
	 * end, so a JSONException before that discards every queued write.
	 */
	private void saveSelectedConfig() {
		try {
			SharedPreferences.Editor editor =
					prefsManager.getPreferences().edit();

			int primaryIndex = spinnerPrimary.getSelectedItemPosition();
			int secondaryIndex = spinnerSecondary.getSelectedItemPosition();

			boolean useFirstField =
					configManager.getSecondaryItems()
							.getJSONObject(secondaryIndex)
							.getBoolean(encode(2763999740177408664L));

			boolean useSecondField =
					configManager.getSecondaryItems()
							.getJSONObject(secondaryIndex)
							.getBoolean(encode(2763999697227735704L));

			boolean useThirdField =
					configManager.getSecondaryItems()
							.getJSONObject(secondaryIndex)
							.getBoolean(encode(2764000633530606232L));

			if (useFirstField) {
				String fieldValue =
						configManager.getPrimaryItems()
								.getJSONObject(primaryIndex)
								.getString(encode(2764000577696031384L));

				editor.putString(encode(2764000680775246488L), fieldValue);

			} else if (useSecondField) {
				String fieldValue =
						configManager.getPrimaryItems()
								.getJSONObject(primaryIndex)
								.getString(encode(2764000646415508120L));

				editor.putString(encode(2764000474616816280L), fieldValue);

			} else if (useThirdField) {
				String fieldValue =
						configManager.getPrimaryItems()
								.getJSONObject(primaryIndex)
								.getString(encode(2764000440257077912L));

				editor.putString(encode(2764000543336293016L), fieldValue);

			} else {
				String fieldValue =
						configManager.getPrimaryItems()
								.getJSONObject(primaryIndex)
								.getString(encode(2764000508976554648L));

				editor.putString(encode(2764000315703026328L), fieldValue);
			}

			String firstValue =
					configManager.getPrimaryItems()
							.getJSONObject(primaryIndex)
							.getString(encode(2764000418782241432L));

			String secondValue =
					configManager.getPrimaryItems()
							.getJSONObject(primaryIndex)
							.getString(encode(2764000388717470360L));

			String thirdValue =
					configManager.getPrimaryItems()
							.getJSONObject(primaryIndex)
							.getString(encode(2764000216918778520L));

			// Both secrets are encrypted with ConfigStore.KEY before they are stored. A
			// GeneralSecurityException skips the encrypted values not yet queued, while the plain
			// values below are still written.
			String firstSecret =
					configManager.getPrimaryItems()
							.getJSONObject(primaryIndex)
							.getString(encode(2764000191148974744L));

			String secondSecret =
					configManager.getPrimaryItems()
							.getJSONObject(primaryIndex)
							.getString(encode(2764000272753353368L));

			try {
				String encryptedFirst =
						CryptoUtils.encrypt(ConfigStore.KEY, firstSecret);

				editor.putString(encode(2763998979968197272L), encryptedFirst);

				String encryptedSecond =
						CryptoUtils.encrypt(ConfigStore.KEY, secondSecret);

				editor.putString(encode(2763998945608458904L), encryptedSecond);

			} catch (GeneralSecurityException ignored) {

			}

			editor.putString(encode(2763999048687674008L), firstValue);
			editor.putString(encode(2763999022917870232L), secondValue);
			editor.putString(encode(2763998833939309208L), thirdValue);

			boolean useOwnPair =
					configManager.getSecondaryItems()
							.getJSONObject(secondaryIndex)
							.getBoolean(encode(2763998872594014872L));

			// ownFirst and ownSecond are read before the branch. A secondary entry missing either
			// key therefore ends the save through the outer catch, even when useOwnPair is false.
			String ownFirst =
					configManager.getSecondaryItems()
							.getJSONObject(secondaryIndex)
							.getString(encode(2763998709385257624L));

			String ownSecond =
					configManager.getSecondaryItems()
							.getJSONObject(secondaryIndex)
							.getString(encode(2763998657845650072L));

			// Stores either the secondary entry's own pair, or the primary's first and third
			// values under two other encoded keys.
			if (useOwnPair) {
				editor.putString(encode(2763998739450028696L), ownFirst);
				editor.putString(encode(2763998576241271448L), ownSecond);
			} else {
				editor.putString(encode(2763998614895977112L), firstValue);
				editor.putString(encode(2763998589126173336L), thirdValue);
			}

			editor.apply();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Not cancelable, so it stays open until code dismisses it; the rewarded ad callbacks do that.
	 */
	private void showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(encode(2763994367173321368L));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Clears every entry of the named preferences file; called when the countdown finishes.
	 */
	private void clearPreferences() {
		SharedPreferences prefs =
				getSharedPreferences(encode(2763995896181678744L), 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.apply();
	}

	/**
	 * Decrypts the payload only to display two of its fields. The save button writes the
	 * still-encrypted string to a file in getFilesDir and calls refreshAll. Decryption or JSON
	 * errors are thrown to the caller, where checkLicense's catch prints them.
	 */
	private void showImportDialog(String encryptedData)
			throws GeneralSecurityException, JSONException {

		String decrypted =
				CryptoUtils.decrypt(
						ConfigStore.KEY,
						encryptedData
				);

		String detailText =
				new JSONObject(decrypted)
						.getString(encode(2763993516769796760L));

		String bodyText =
				new JSONObject(decrypted)
						.getString(encode(2763993332086203032L));

		showAlertNotification();

		LayoutInflater inflater =
				(LayoutInflater) getSystemService(
						encode(2763993297726464664L)
				);

		View view = inflater.inflate(R.layout.de, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);

		TextView titleView = view.findViewById(R.id.ig);
		TextView descView = view.findViewById(R.id.cr);
		TextView saveButton = view.findViewById(R.id.bh);
		TextView closeButton = view.findViewById(R.id.bi);
		CardView cardView = view.findViewById(R.id.n5);

		Animation fade_in =
				AnimationUtils.loadAnimation(this, R.drawable.bn);

		Animation fade_out =
				AnimationUtils.loadAnimation(this, R.drawable.bo);

		titleView.setText(encode(2763993366445941400L));

		// Concatenating the Spanned from Html.fromHtml with a String keeps only its plain
		// characters, so the HTML styling is not shown.
		descView.setText(
				Html.fromHtml(
						encode(2763993181762347672L) +
								bodyText +
								encode(2763993220417053336L)
				) + detailText
		);

		saveButton.setText(encode(2763993052913328792L));
		closeButton.setText(encode(2763993027143525016L));

		// Each dialog gets a new banner added to its own container, and dialogAdView now points to
		// it.
		dialogAdView = new AdView(this);
		dialogAdView.setAdSize(AdSize.BANNER);

		dialogAdContainer =
				view.findViewById(R.id.b8);

		dialogAdView.setAdUnitId(
				encode(2763993121632805528L)
		);

		BannerRequest adRequest =
				new BannerRequest.Builder().build();

		dialogAdView.loadAd(adRequest);

		dialogAdContainer.addView(dialogAdView);

		// Touches outside the dialog don't close it, and the transparent window background lets
		// the card's own shape show.
		AlertDialog dialog = builder.create();

		dialog.setCanceledOnTouchOutside(false);

		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(
						Color.TRANSPARENT
				)
		);

		dialog.getWindow().setGravity(
				Gravity.CENTER
		);

		// The dialog is shown before the buttons get listeners. The later create and show calls on
		// the same dialog leave it showing rather than opening a second window.
		dialog.show();

		closeButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cardView.startAnimation(fade_out);
						showInterstitialAd();
						dialog.dismiss();
					}
				});

		saveButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Writes the encrypted string as bytes in the platform default charset
							// and replaces any earlier file of that name. A failure is printed,
							// and the dialog still closes.
							File dest =
									new File(
											getFilesDir(),
											encode(2764002742359548568L)
									);

							OutputStream fileOutputStream =
									new FileOutputStream(dest);

							fileOutputStream.write(
									encryptedData.getBytes()
							);

							fileOutputStream.flush();
							fileOutputStream.close();

							refreshAll();

						} catch (Exception e) {
							e.printStackTrace();
						}

						dialog.dismiss();
						cardView.startAnimation(fade_out);
					}
				});

		dialog.create();
		dialog.show();
		cardView.startAnimation(fade_in);
	}

	private void showInvalidDialog() {
		new AlertDialog.Builder(this)
				.setTitle(encode(2763992378603463320L))
				.setMessage(encode(2763992430143070872L))
				.setPositiveButton(encode(2763992292704117400L), null)
				.create()
				.show();
	}

	/**
	 * Same card pattern as the import dialog. It shows configManager's id through HTML, with the
	 * description appended as plain text.
	 */
	private void showInfoDialog() {

		LayoutInflater inflater =
				(LayoutInflater) getSystemService(
						encode(2763994045050774168L)
				);

		View view = inflater.inflate(
				R.layout.c4,
				null
		);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);

		TextView titleView = view.findViewById(R.id.ih);
		TextView descView = view.findViewById(R.id.cs);
		TextView closeButton = view.findViewById(R.id.bj);
		CardView cardView = view.findViewById(R.id.n6);

		Animation fade_in =
				AnimationUtils.loadAnimation(this, R.drawable.bn);

		Animation fade_out =
				AnimationUtils.loadAnimation(this, R.drawable.bo);

		titleView.setText(encode(2763993838892343960L));

		descView.setText(
				Html.fromHtml(
						encode(2763993929086657176L) +
								configManager.getId() +
								encode(2763993727223194264L)
				) +
						configManager.getDescription()
		);

		closeButton.setText(encode(2763993834597376664L));

		dialogAdView = new AdView(this);
		dialogAdView.setAdSize(AdSize.BANNER);

		dialogAdContainer =
				view.findViewById(R.id.b8);

		dialogAdView.setAdUnitId(
				encode(2763993791647703704L)
		);

		BannerRequest adRequest =
				new BannerRequest.Builder().build();

		dialogAdView.loadAd(adRequest);

		dialogAdContainer.addView(dialogAdView);

		final AlertDialog dialog = builder.create();

		dialog.setCanceledOnTouchOutside(false);

		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(
						Color.TRANSPARENT
				)
		);

		dialog.getWindow().setGravity(
				Gravity.CENTER
		);

		dialog.show();

		closeButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cardView.startAnimation(fade_out);
						showInterstitialAd();
						dialog.dismiss();
					}
				});

		dialog.create();
		dialog.show();
		cardView.startAnimation(fade_in);
	}

	/**
	 * Requires countdownTimer to be set. It cancels the timer and saves remainingTime as of the
	 * last tick.
	 */
	private void stopTimer() {
		countdownTimer.cancel();
		saveRemainingTime();
		countingDown = false;
	}

	/**
	 * Opened when stored time is 0 at connect, from the action button during a session, and from
	 * the drawer. The reward button opens a progress dialog and then tries the rewarded ad.
	 */
	private void showPurchaseDialog() {

		LayoutInflater inflater =
				(LayoutInflater) getSystemService(
						encode(2763995123087565464L)
				);

		View view = inflater.inflate(
				R.layout.aa,
				null
		);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);

		TextView titleView = view.findViewById(R.id.ig);
		TextView descView = view.findViewById(R.id.cr);
		TextView noteView = view.findViewById(R.id.i9);
		Button rewardButton = view.findViewById(R.id.bh);

		titleView.setText(encode(2763995191807042200L));
		descView.setText(encode(2763994972763710104L));
		noteView.setText(encode(2763988629097013912L));
		rewardButton.setText(encode(2763989488090473112L));

		CardView cardView = view.findViewById(R.id.n6);

		Animation fade_in =
				AnimationUtils.loadAnimation(this, R.drawable.bn);

		Animation fade_out =
				AnimationUtils.loadAnimation(this, R.drawable.bo);

		dialogAdView = new AdView(this);
		dialogAdView.setAdSize(AdSize.BANNER);

		dialogAdContainer =
				view.findViewById(R.id.b8);

		dialogAdView.setAdUnitId(
				encode(2763989535335113368L)
		);

		BannerRequest adRequest =
				new BannerRequest.Builder().build();

		dialogAdView.loadAd(adRequest);

		dialogAdContainer.addView(dialogAdView);

		final AlertDialog dialog = builder.create();

		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		rewardButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {

							// The progress dialog opens before showRewardedAd so the ad callbacks
							// have one to dismiss; with no ad held, it is dismissed at once.
							showProgressDialog();
							showRewardedAd();

							dialog.dismiss();
							cardView.startAnimation(fade_out);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		dialog.show();
		cardView.startAnimation(fade_in);
	}

	/**
	 * Reads the stored milliseconds into both remainingTime and storedTime, 0 if absent, then
	 * refreshes the label.
	 */
	private void loadStoredTime() {

		SharedPreferences prefs =
				getSharedPreferences(
						encode(2763996076570305176L),
						0
				);

		remainingTime =
				storedTime =
						prefs.getLong(
								encode(2763996063685403288L),
								0
						);

		updateRemainingText();
	}

	/**
	 * If VpnStatus already reports the matching state and no countdown runs, counting resumes from
	 * the loaded time and the session is marked connected.
	 */
	private void initOnResume() {

		loadStoredTime();

		String state =
				VpnStatus.getState();

		if (encode(2763995990670959256L)
				.equals(state)
				&& !countingDown) {

			startCountdown();

			vpnConnected =
					true;
		}

		initialized =
				true;
	}

	/**
	 * Runs on every countdown tick, so the stored value trails the real one by about a second at
	 * most.
	 */
	private void saveRemainingTime() {

		SharedPreferences sp =
				getSharedPreferences(
						encode(2763995827462202008L),
						0
				);

		SharedPreferences.Editor ed =
				sp.edit();

		ed.putLong(
				encode(2763995780217561752L),
				remainingTime
		);

		ed.apply();
	}

	/**
	 * Writes remainingTime plus addedTime and then reloads through loadStoredTime. Example:
	 * remainingTime 600,000 and addedTime 7,200,000 store 7,800,000.
	 */
	private void storeTimeAndReload(long addedTime) {

		SharedPreferences prefs =
				getSharedPreferences(
						encode(2763995921951482520L),
						0
				);

		storedTime = addedTime;

		SharedPreferences.Editor ed =
				prefs.edit();

		ed.putLong(
				encode(2763995909066580632L),
				remainingTime + storedTime
		);

		ed.apply();

		loadStoredTime();
	}

	/**
	 * A failed load calls this method again at once. A loaded ad is kept and given callbacks that
	 * clear it after dismissal or a failed show and then request the next one.
	 */
	private void loadInterstitialAd() {

		BannerRequest adRequest =
				new BannerRequest.Builder().build();

		InterstitialAd.load(
				this,
				encode(2763994547561947800L),
				adRequest,
				new InterstitialAd.LoadCallback() {

					@Override
					public void onLoadFailed(
							AdLoadError adError) {

						interstitialAd = null;
						loadInterstitialAd();
					}

					@Override
					public void onLoaded(
							InterstitialAd ad) {

						interstitialAd = ad;

						ad.setContentCallback(
								new ContentCallback() {

									@Override
									public void onAdDismissed() {

										interstitialAd = null;
										ensureInterstitialAd();
									}

									@Override
									public void onAdFailedToShow(
											AdShowError adError) {

										interstitialAd = null;
										ensureInterstitialAd();
									}

									@Override
									public void onAdShown() {
									}
								});
					}
				});
	}

	/**
	 * Stays until acted on. Its action calls completeUpdate, which installs the downloaded update.
	 */
	private void showSnackbar() {

		Snackbar snackbar =
				Snackbar.make(
						findViewById(android.R.id.content),
						encode(2763996772355007128L),
						Snackbar.LENGTH_INDEFINITE
				);

		snackbar.setAction(
				encode(2763996815304680088L),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						appUpdateManagerInstance.completeUpdate();
					}
				});

		snackbar.setActionTextColor(
				Color.parseColor(
						encode(2763996643505988248L)
				)
		);

		snackbar.show();
	}

	/**
	 * Without a held ad this only starts a load, so nothing is shown on this call.
	 */
	private void showInterstitialAd() {

		if (interstitialAd != null) {

			interstitialAd.show(this);

		} else {

			ensureInterstitialAd();
		}
	}

	/**
	 * When no rewarded ad is held, it only dismisses a showing progress dialog.
	 */
	private void showRewardedAd() {

		if (rewardedAd == null) {
			if (progressDialog != null) progressDialog.dismiss();
			return;
		}

		rewardedAd.b(new ContentCallback() {

			@Override
			public void onAdDismissed() {

				// After the ad is dismissed, the reference is cleared and another ad is requested.
				// After a failed show, it is cleared and the progress dialog is dismissed.
				rewardedAd = null;
				loadRewardedAd();
			}

			@Override
			public void onAdFailedToShow(AdShowError adError) {

				rewardedAd = null;
				if (progressDialog != null) progressDialog.dismiss();
			}

			@Override
			public void onAdShown() {
			}
		});

		// Unlike the other callbacks, this reward callback dismisses progressDialog without a null
		// check, so it expects showProgressDialog to have run. A value of 1 from item.a() adds
		// 7,200,000 ms, after which the 20-second button cooldown starts.
		rewardedAd.c(
				this,
				new dn() {

					@Override
					public void a(
							ft item) {

						showToast(
								getApplicationContext(),
								R.color.cj,
								encode(2764000912703480472L)
						);

						// Each reward unit adds two hours
						long duration =
								item.a()
										* 2 * 3600 * 1000;

						startTimedSession(duration);

						progressDialog.dismiss();
						startCooldownTimer();
					}
				});
	}

	/**
	 * Starts a load only when no interstitial is held.
	 */
	private void ensureInterstitialAd() {

		if (interstitialAd == null) {

			loadInterstitialAd();
		}
	}

	/**
	 * Sets up the recycler list and the two-page pager, where page 0 shows menu d and page 1 shows
	 * menu c in the toolbar.
	 */
	public void initTabs() {

		LinearLayoutManager layoutManager =
				new LinearLayoutManager(this);

		recyclerAdapter =
				new RecyclerListAdapter(
						layoutManager,
						this
				);

		recyclerView =
				findViewById(R.id.jc);

		recyclerView.setAdapter(recyclerAdapter);

		recyclerView.setLayoutManager(
				layoutManager
		);

		recyclerAdapter.init();

		viewPager =
				findViewById(R.id.nc);

		tabLayout =
				findViewById(R.id.lf);

		viewPager.setAdapter(
				new TitlePagerAdapter(
						Arrays.asList(tabTitles)
				)
		);

		// With two pages and a limit of 2, neither page leaves the retained range, so
		// instantiateItem is asked once for each existing view.
		viewPager.setOffscreenPageLimit(2);

		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		tabLayout.setTabGravity(
				TabLayout.GRAVITY_FILL
		);

		tabLayout.setupWithViewPager(
				viewPager
		);

		// Replaces the toolbar items on each page change; onCreateOptionsMenu inflates menu d for
		// the first display.
		viewPager.setOnPageChangeListener(
				new ViewPager.SimpleOnPageChangeListener() {

					@Override
					public void onPageSelected(
							int position) {

						if (position == 0) {

							toolbar.getMenu().clear();
							getMenuInflater().inflate(
									R.menu.d,
									toolbar.getMenu()
							);

						} else if (position == 1) {

							toolbar.getMenu().clear();
							getMenuInflater().inflate(
									R.menu.c,
									toolbar.getMenu()
							);
						}
					}
				});
	}

	/**
	 * Reloads both lists from configManager, posts the status notification and updates the id
	 * label. Runs after an import is saved or a file is picked.
	 */
	public void refreshAll() {

		reloadSecondaryList();
		reloadPrimaryList();

		showStatusNotification();

		profileLabel.setText(
				configManager.getId()
		);
	}

	/**
	 * configManager is created in initViews, and every list, save and dialog method reads it, so
	 * all of them assume initViews has run.
	 */
	private ConfigStore configManager;
	private ViewPager viewPager;
	private TabLayout tabLayout;

	/**
	 * Counts down from remainingTime in 1,000 ms steps. Each tick stores the time left and
	 * refreshes the label. At the end, the timer is stopped and saved, one preferences file is
	 * cleared and a stop broadcast goes to the service. A remainingTime of 0 finishes almost
	 * immediately.
	 */
	private void startCountdown() {

		long now =
				System.currentTimeMillis();

		countdownTimer =
				new CountDownTimer(remainingTime, 1000) {

					@Override
					public void onFinish() {

						countingDown = false;
						stopTimer();
						clearPreferences();
						sendStopBroadcast();
					}

					@Override
					public void onTick(
							long millisUntilFinished) {

						remainingTime =
								millisUntilFinished;

						saveRemainingTime();
						updateRemainingText();
					}
				};

		countdownTimer.start();
		countingDown = true;
	}

	/**
	 * Stops the chronometer, sets its base to now and zeroes the offset, so the next
	 * startChronometer counts from zero.
	 */
	public void resetChrono() {

		chronometer.stop();

		chronometer.setBase(
				SystemClock.elapsedRealtime()
		);

		chronoOffset = 0;
		chronoRunning = false;
	}

	/**
	 * Runs when updateConnectionUi sees the disconnected state, and cancels and saves the
	 * countdown only if it is running.
	 */
	private void stopCountdown() {

		if (countingDown) {
			stopTimer();
		}

		vpnConnected = false;
	}

	/**
	 * Sent through LocalBroadcastManager, so only receivers registered with it in this process get
	 * it.
	 */
	private void sendStopBroadcast() {

		Intent stopIntent =
				new Intent(SocksHttpService.ACTION_STOP_SERVICE);

		LocalBroadcastManager.getInstance(this)
				.sendBroadcast(stopIntent);
	}

	/**
	 * Static so any Context can use it. It builds a toast view with a rounded gradient in the
	 * given color resource, an icon picked from that resource, and the message parsed as HTML.
	 * setView replaces the text given to makeText.
	 */
	public static void showToast(Context context, int color, String message) {

		LayoutInflater inflater =
				(LayoutInflater) context.getSystemService(
						encode(2763994122360185496L)
				);

		View view =
				inflater.inflate(
						R.layout.dc,
						null
				);

		LinearLayout parent = new LinearLayout(context);

		Toast toast =
				Toast.makeText(
						context,
						Html.fromHtml(
								encode(2763994191079662232L)
						),
						Toast.LENGTH_LONG
				);

		TextView tv = view.findViewById(R.id.me);
		ImageView image = view.findViewById(R.id.fj);
		RelativeLayout front = view.findViewById(R.id.ml);

		GradientDrawable gd = new GradientDrawable();
		Animation slide =
				AnimationUtils.loadAnimation(
						context,
						R.drawable.d2
				);

		gd.setColor(
				context.getResources()
						.getColor(color)
		);

		// Icon by color: pl gets cy, cj gets c6, and aq or any other color gets cx.
		if (color == R.color.pl) {
			image.setBackgroundResource(R.drawable.cy);
		} else if (color == R.color.aq) {
			image.setBackgroundResource(R.drawable.cx);
		} else if (color == R.color.cj) {
			image.setBackgroundResource(R.drawable.c6);
		} else {
			image.setBackgroundResource(R.drawable.cx);
		}

		gd.setCornerRadius(50);
		gd.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);

		gd.setStroke(
				0,
				Color.parseColor(
						encode(2763994195374629528L)
				)
		);

		tv.setText(
				Html.fromHtml(message)
		);

		parent.setBackgroundDrawable(gd);
		parent.addView(view);

		front.setAnimation(slide);

		toast.setView(parent);
		toast.show();
	}

	/**
	 * Shows the seconds left of the cooldown. Example: tickMillis 15,400 gives 15, and the label
	 * becomes an encoded prefix plus the formatted 15. At 0 the label is left unchanged. The
	 * modulo keeps values below 60, which a 20-second cooldown never reaches.
	 */
	private void updateButtonCountdown() {

		int seconds =
				(int) (tickMillis / 1000) % 60;

		if (seconds > 0) {

			String formatted =
					String.format(
							Locale.getDefault(),
							encode(2763995848937038488L),
							seconds
					);

			actionButton.setText(
					encode(2763995836052136600L) +
							formatted
			);
		}
	}

	/**
	 * isRestart is true from initViews and false from the drawer item. Only a check with isRestart
	 * false reports invalid or error results in a dialog.
	 */
	private void checkLicense(final boolean isRestart) {

		LicenseChecker checker =
				new LicenseChecker(
						this,
						new LicenseChecker.Callback() {
							@Override
							public void onResult(String licenseResult) {

								try {

									// A result without the first encoded marker is decrypted with
									// ConfigStore.KEY and validated, and a valid one opens the
									// import dialog with the original encrypted text. A result
									// with that marker reaches the error dialog only if it also
									// contains the second marker.
									if (!licenseResult.contains(encode(2764002793899156120L))) {
										ConfigStore cs =
												configManager;

										String decrypted =
												CryptoUtils.decrypt(
														ConfigStore.KEY,
														licenseResult
												);

										boolean res =
												validateConfig(decrypted);

										if (res) {
											showImportDialog(licenseResult);
										} else {
											if (!isRestart) {
												showInvalidDialog();
											}
										}
									} else if (licenseResult.contains(encode(2764002854028698264L))) {
										if (!isRestart) {
											showErrorDialog(licenseResult);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
				);

		checker.check(isRestart);
	}

	/**
	 * Splits remainingTime into days, hours, minutes and seconds by subtracting the larger units.
	 * Example: 90,061,000 ms gives 1 day, 25 − 24 = 1 hour, 1,501 − 1,500 = 1 minute and 90,061 −
	 * 90,060 = 1 second.
	 */
	private void updateRemainingText() {

		long days =
				TimeUnit.MILLISECONDS.toDays(remainingTime);

		long hours =
				TimeUnit.MILLISECONDS.toHours(remainingTime)
						- TimeUnit.DAYS.toHours(
						TimeUnit.MILLISECONDS.toDays(remainingTime)
				);

		long minutes =
				TimeUnit.MILLISECONDS.toMinutes(remainingTime)
						- TimeUnit.HOURS.toMinutes(
						TimeUnit.MILLISECONDS.toHours(remainingTime)
				);

		long seconds =
				TimeUnit.MILLISECONDS.toSeconds(remainingTime)
						- TimeUnit.MINUTES.toSeconds(
						TimeUnit.MILLISECONDS.toMinutes(remainingTime)
				);

		String formatted =
				String.format(
						encode(2763996145289781912L),
						days,
						hours,
						minutes,
						seconds
				);

		remainingText.setText(formatted);
	}

	@Override
	public void onClick(View v) {

		// The action button opens the purchase dialog only during a session. The switch saves the
		// mode choices, toggles the connection, writes the chosen server fields and reloads the
		// list. startActivity returns before LaunchVpn runs, so the later writes happen after the
		// launch is requested.
		switch (v.getId()) {

			case R.id.c0:
				if (vpnConnected) {
					showPurchaseDialog();
				} else {
					Toast.makeText(
							this,
							encode(2763995681433313944L),
							Toast.LENGTH_SHORT
					).show();
				}
				break;

			case R.id.b6:
				savePreferences();
				connectVpn(this);
				saveSelectedConfig();
				recyclerAdapter.reload();
				break;
		}
	}

	/**
	 * Forwards the change to the drawer toggle once setupDrawer has created it.
	 */
	@Override
	public void onConfigurationChanged(
			Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		if (drawerHelper.getDrawerToggle() != null) {
			drawerHelper
					.getDrawerToggle()
					.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * Syncs the toggle icon with the drawer state after restoration, when the toggle exists.
	 */
	@Override
	public void onPostCreate(
			Bundle savedInstanceState,
			PersistableBundle persistentState) {

		super.onPostCreate(
				savedInstanceState,
				persistentState
		);

		if (drawerHelper.getDrawerToggle() != null) {
			drawerHelper
					.getDrawerToggle()
					.syncState();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(
				R.menu.d,
				menu
		);

		return true;
	}

	/**
	 * gv reloads the list. gt flips the theme mode between two encoded values. h1 opens
	 * ConfigGeralActivity. import_file opens the document picker for any type, answered in
	 * onActivityResult.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		if (id == R.id.gv) {

			recyclerAdapter.reload();

		} else if (id == R.id.gt) {

			SocksHttpApp app =
					SocksHttpApp.getInstance();
			PrefsManager manager =
					new PrefsManager(app);

			if (manager.getThemeMode().equals(
					encode(2763995702908150424L))) {
				manager.setThemeMode(
						encode(2763995543994360472L));
				Toast.makeText(
								this,
								encode(2763995526814491288L),
								Toast.LENGTH_SHORT)
						.show();
			} else {
				manager.setThemeMode(
						encode(2763995496749720216L));
				Toast.makeText(
								this,
								encode(2763995612713837208L),
								Toast.LENGTH_SHORT)
						.show();
			}

			// Restarting with the same intent applies the new theme, and
			// overridePendingTransition(0, 0) hides the swap.
			startActivity(getIntent());
			finish();
			overridePendingTransition(0, 0);

		} else if (id == R.id.h1) {

			Intent intent =
					new Intent(
							SocksHttpMainActivity.this,
							ConfigGeralActivity.class
					);

			intent.setFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK
			);

			startActivity(intent);

		} else if (id == R.id.import_file) {

			Intent intent =
					new Intent(Intent.ACTION_OPEN_DOCUMENT);

			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");

			startActivityForResult(intent, filePickRequest);
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Stores both spinner positions for the next onResume, clears initialized and cancels the
	 * countdown without a final save; the last tick's save stands.
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();

		SharedPreferences prefs =
				prefsManager.getPreferences();
		SharedPreferences.Editor editor =
				prefs.edit();

		int primaryIndex =
				spinnerPrimary.getSelectedItemPosition();

		int secondaryIndex =
				spinnerSecondary.getSelectedItemPosition();

		editor.putInt(
				encode(2763995277706388120L),
				primaryIndex
		);

		editor.putInt(
				encode(2763995324951028376L),
				secondaryIndex
		);

		editor.apply();

		initialized = false;

		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}

		if (adView != null) {
			adView.destroy();
		}
	}

	@Override
	public void onBackPressed() {

		// Closes an open drawer first; otherwise it shows the exit dialog instead of finishing.
		if (drawerHelper.getDrawerLayout()
				.isDrawerOpen(Gravity.START)) {

			drawerHelper.getDrawerLayout().closeDrawers();

		} else {

			showExitDialog();
		}
	}

	/**
	 * Handles two request codes. filePickRequest with RESULT_OK copies the picked document into a
	 * file in getFilesDir and reloads; 100 with any other result shows a toast.
	 */
	@Override
	protected void onActivityResult(
			int requestCode,
			int resultCode,
			Intent data) {

		if (requestCode == filePickRequest
				&& resultCode == RESULT_OK) {

			try {

				String content =
						readTextFromUri(data.getData());

				File file =
						new File(
								getFilesDir(),
								encode(2763996609146249880L)
						);

				OutputStream fileOutputStream =
						new FileOutputStream(file);

				fileOutputStream.write(content.getBytes());
				fileOutputStream.flush();
				fileOutputStream.close();

				// These two reloads repeat what refreshAll does next, and refreshAll also posts
				// the status notification.
				reloadPrimaryList();
				reloadSecondaryList();
				refreshAll();

			} catch (IOException e) {

				e.printStackTrace();
			}
		}

		// Code 100 comes from the update flows started in onCreate and onResume, so a cancelled or
		// failed update shows this toast.
		if (requestCode == 100 &&
				resultCode != RESULT_OK) {

			Toast.makeText(
					this,
					encode(2763996695045595800L),
					Toast.LENGTH_SHORT
			).show();
		}

		super.onActivityResult(
				requestCode,
				resultCode,
				data
		);
	}

	/**
	 * Unregisters before super.onStop; onCreate holds the only registration.
	 */
	@Override
	protected void onStop() {

		if (appUpdateManagerInstance != null) {
			appUpdateManagerInstance.unregisterListener(installListener);
		}

		super.onStop();
	}

	/**
	 * Only a DOWNLOADED install status shows the snackbar.
	 */
	private InstallStateUpdatedListener installListener =
			new InstallStateUpdatedListener() {

				@Override
				public void onStateUpdate(InstallState state) {

					if (state.installStatus() == InstallStatus.DOWNLOADED) {
						showSnackbar();
					}
				}
			};

	/**
	 * The positive button opens the rating prompt. The negative one starts an activity from an
	 * encoded action and category as a new task. Neither finishes this activity.
	 */
	public void showExitDialog() {

		AlertDialog alertDialog =
				new AlertDialog.Builder(this).create();

		alertDialog.setTitle(
				getString(R.string.ac)
		);

		alertDialog.setMessage(
				getString(R.string.a6)
		);

		DialogInterface.OnClickListener rateListener =
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {

						AppUtils.showRatingPrompt(
								SocksHttpMainActivity.this
						);
					}
				};

		alertDialog.setButton(
				AlertDialog.BUTTON_POSITIVE,
				getString(R.string.cx),
				rateListener
		);

		DialogInterface.OnClickListener exitListener =
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {

						Intent intent =
								new Intent(
										encode(2764002630690398872L)
								);

						intent.addCategory(
								encode(2764002368697393816L)
						);

						intent.setFlags(
								Intent.FLAG_ACTIVITY_NEW_TASK
						);

						startActivity(intent);
					}
				};

		alertDialog.setButton(
				AlertDialog.BUTTON_NEGATIVE,
				getString(R.string.ey),
				exitListener
		);

		alertDialog.show();
	}

	/**
	 * When connected, this stops the tunnel through VpnStopper and unlocks the spinners.
	 * Otherwise it switches to page 1 and locks the spinners, so the selection cannot change
	 * during a connection attempt.
	 */
	public void connectVpn(
			Activity currentActivity) {

		if (VpnStatus.isConnected()) {

			VpnStopper.stop(currentActivity);

			spinnerPrimary.setEnabled(true);
			spinnerSecondary.setEnabled(true);

		} else {

			viewPager.setCurrentItem(1);

			spinnerPrimary.setEnabled(false);
			spinnerSecondary.setEnabled(false);

			Intent intent =
					new Intent(
							currentActivity,
							LaunchVpn.class
					);

			intent.setAction(
					encode(2763992649186402968L)
			);

			currentActivity.startActivity(intent);
		}
	}

	/**
	 * Sets the base to now minus chronoOffset. Repeated LEVEL_CONNECTED callbacks do nothing while
	 * the chronometer runs.
	 */
	public void startChronometer() {

		if (!chronoRunning) {

			chronometer.setBase(
					SystemClock.elapsedRealtime()
							- chronoOffset
			);

			chronometer.start();
			chronoRunning = true;
		}
	}

	/**
	 * Compares the state with three encoded values. The first disables the button and both
	 * spinners, the second disables only the button, and any other state enables the button; the
	 * third also unlocks the spinners and ends the countdown. A null connectBtn skips all of this.
	 */
	public void updateConnectionUi(
			Button connectBtn,
			Activity activity) {

		String state =
				VpnStatus.getState();

		if (connectBtn != null) {

			if (encode(2763992524632351384L)
					.equals(state)) {

				connectBtn.setEnabled(false);
				spinnerPrimary.setEnabled(false);
				spinnerSecondary.setEnabled(false);

			} else if (encode(2763992464502809240L)
					.equals(state)) {

				connectBtn.setEnabled(false);

			} else {

				boolean matches =
						encode(2763992567582024344L).equals(state);

				connectBtn.setEnabled(true);

				if (matches) {

					spinnerPrimary.setEnabled(true);
					spinnerSecondary.setEnabled(true);

					stopCountdown();
				}
			}
		}
	}

	/**
	 * UI work is posted to handler, so it runs on the main thread whichever thread calls this; the
	 * banner check below runs on the calling thread.
	 */
	@Override
	public void onVpnStateChanged(
			String state,
			String logMessage,
			int resId,
			ConnectionLevel level,
			Intent intent) {

		handler.post(new Runnable() {
			@Override
			public void run() {
				refreshVpnState();

				if (VpnStatus.isConnected()) {

					// LEVEL_CONNECTED locks the spinners, shows both panels, starts the
					// chronometer and starts or continues the timed session.
					if (level.equals(ConnectionLevel.LEVEL_CONNECTED)) {
						showToast(
								getApplicationContext(),
								R.color.cj,
								encode(2764002553380987544L)
						);
						statusText.setText(R.string.bx);
						vpnSwitch.setChecked(true);
						vpnSwitch.setTextOn(encode(2764002497546412696L));
						spinnerPrimary.setEnabled(false);
						spinnerSecondary.setEnabled(false);
						startChronometer();
						statusPanel.setVisibility(View.VISIBLE);
						detailPanel.setVisibility(View.VISIBLE);
						showInterstitialAd();
						startSession();
					}

					if (level.equals(ConnectionLevel.LEVEL_NOTCONNECTED)) {
						statusText.setText(R.string.h2);
					}

					if (level.equals(ConnectionLevel.LEVEL_CONNECTING_SERVER_REPLIED)) {
						statusText.setText(R.string.af);
					}

					if (level.equals(ConnectionLevel.LEVEL_CONNECTING_NO_SERVER_REPLY_YET)) {
						statusText.setText(R.string.bz);
					}

					if (level.equals(ConnectionLevel.LEVEL_AUTH_FAILED)) {
						statusText.setText(R.string.ag);
					}

					// UNKNOWN_LEVEL while connected returns the display to its disconnected look
					// and zeroes the chronometer.
					if (level.equals(ConnectionLevel.UNKNOWN_LEVEL)) {
						statusText.setText(R.string.c4);
						vpnSwitch.setChecked(false);
						vpnSwitch.setTextOff(encode(2764002510431314584L));
						spinnerPrimary.setEnabled(true);
						spinnerSecondary.setEnabled(true);
						resetChrono();
						statusPanel.setVisibility(View.GONE);
						detailPanel.setVisibility(View.GONE);
						showInterstitialAd();
					}
				}

				// Checked outside the connected test, so this text is set whether or not VpnStatus
				// reports a connection.
				if (level.equals(ConnectionLevel.LEVEL_NONETWORK)) {
					statusText.setText(R.string.g5);
				}
			}
		});

		// Reloads the banner five seconds after the matching state
		if (encode(2763995728677954200L).equals(state)) {
			if (adView != null && ConnectionUtils.isNetworkAvailable(SocksHttpMainActivity.this)) {

				adView.setAdListener(new BannerListener() {
					@Override
					public void onAdLoaded() {

						if (adView != null && !isFinishing()) {
							adView.setVisibility(View.VISIBLE);
						}
					}
				});

				// The load waits 5,000 ms and is skipped if the activity is finishing by then.
				adView.postDelayed(new Runnable() {
					@Override
					public void run() {

						if (adView != null && !isFinishing()) {
							adView.loadAd(new BannerRequest.Builder().build());
						}
					}
				}, 5000);
			}
		}
	}

	/**
	 * An inner class, so it can call the activity's dialogs, checkLicense and showInterstitialAd.
	 * setupDrawer has to run first, because drawerLayout and drawerToggle stay null until then.
	 */
	public class NavigationDrawerHandler implements NavigationView.OnNavigationItemSelectedListener {
		private DrawerLayout drawerLayout;
		private ActionBarDrawerToggle drawerToggle;
		private AppCompatActivity activity;

		public NavigationDrawerHandler(AppCompatActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onNavigationItemSelected(MenuItem item) {
			Intent intent;

			// Each case first closes the drawer if it is open. Cases that build an intent break to
			// the single startActivity at the end, and cases that act on their own return early.
			switch (item.getItemId()) {
				case R.id.gw: {
					if (drawerLayout.isDrawerOpen(Gravity.START)) {
						drawerLayout.closeDrawers();
					}
					String link = encode(2764008102478733976L);
					Intent viewIntent = new Intent(encode(2764007969334747800L), Uri.parse(link));
					viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent = Intent.createChooser(viewIntent, activity.getText(R.string.g9));
					break;
				}

				case R.id.gz:
					if (drawerLayout.isDrawerOpen(Gravity.START)) {
						drawerLayout.closeDrawers();
					}
					showPurchaseDialog();
					return true;

				case R.id.gu: {
					if (drawerLayout.isDrawerOpen(Gravity.START)) {
						drawerLayout.closeDrawers();
					}
					String link = encode(2764002347222557336L);
					Intent viewIntent = new Intent(encode(2764002175423865496L), Uri.parse(link));
					viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent = Intent.createChooser(viewIntent, activity.getText(R.string.g9));
					break;
				}

				case R.id.gx:
					if (drawerLayout.isDrawerOpen(Gravity.START)) {
						drawerLayout.closeDrawers();
					}
					SocksHttpMainActivity.this.showInterstitialAd();
					showInfoDialog();
					return true;

				case R.id.h4:
					if (drawerLayout.isDrawerOpen(Gravity.START)) {
						drawerLayout.closeDrawers();
					}
					intent = new Intent(activity, MainActivityWifi.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
					return true;

				case R.id.gy: {
					if (drawerLayout.isDrawerOpen(Gravity.START)) {
						drawerLayout.closeDrawers();
					}
					String action = encode(2764007827600827032L);
					// Below Android 11 (API 30) one encoded package and class are targeted, and
					// from 11 on another pair, both with the same encoded action.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
						intent = new Intent(action);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClassName(encode(2764007703046775448L), encode(2764007484003443352L));
					} else {
						intent = new Intent(action);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClassName(encode(2764007342269522584L), encode(2764007419578933912L));
					}
					break;
				}

				case R.id.h2: {
					if (drawerLayout.isDrawerOpen(Gravity.START)) {
						drawerLayout.closeDrawers();
					}
					String link = encode(2764008368766706328L);
					Intent viewIntent = new Intent(encode(2764008227032785560L), Uri.parse(link));
					viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent = Intent.createChooser(viewIntent, activity.getText(R.string.g9));
					break;
				}

				case R.id.h0:
					if (drawerLayout.isDrawerOpen(Gravity.START)) {
						drawerLayout.closeDrawers();
					}
					intent = new Intent(activity, ConfigGeralActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
					return true;

				case R.id.h3:
					if (drawerLayout.isDrawerOpen(Gravity.START)) {
						drawerLayout.closeDrawers();
					}
					SocksHttpMainActivity.this.checkLicense(false);
					SocksHttpMainActivity.this.showInterstitialAd();
					return true;

				default:
					return true;
			}

			activity.startActivity(intent);
			return true;
		}

		public DrawerLayout getDrawerLayout() {
			return drawerLayout;
		}

		public ActionBarDrawerToggle getDrawerToggle() {
			return drawerToggle;
		}

		/**
		 * Finds the navigation view and drawer in the activity layout, so setContentView must
		 * already have run. The toggle becomes the drawer listener and is synced at once. The
		 * header shows the version name and code through an encoded pattern, skipped when no
		 * package info comes back.
		 */
		public void setupDrawer(Toolbar toolbar) {
			NavigationView navigationView = activity.findViewById(R.id.du);
			this.drawerLayout = activity.findViewById(R.id.dt);
			this.drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar,
					R.string.g8, R.string.am);
			drawerLayout.setDrawerListener(drawerToggle);
			drawerToggle.syncState();

			PackageInfo packageInfo = AppUtils.getPackageInfo(activity);
			if (packageInfo != null) {
				String versionName = packageInfo.versionName;
				int versionCode = packageInfo.versionCode;
				String versionText = String.format(encode(2764009043076571800L), versionName, versionCode);

				TextView versionView = navigationView.getHeaderView(0).findViewById(R.id.i1);
				versionView.setText(versionText);
			}

			navigationView.setNavigationItemSelectedListener(this);
		}

	}

	/**
	 * Serves the two pager pages from views already in the activity layout, looked up by id
	 * instead of inflated.
	 */
	public class TitlePagerAdapter extends PagerAdapter {

		private List<String> titles;

		public TitlePagerAdapter(List<String> titles) {
			this.titles = titles;
		}

		@Override
		public int getCount() {
			// Fixed at 2 to match the ids array in instantiateItem and the two titles; a larger
			// count would index past both.
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// instantiateItem returns the view itself as the page key, so an identity comparison
			// matches each page to its view.
			return view == obj;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the existing child without adding it to container, because the layout
			// already holds both pages.
			int[] ids = {R.id.lc, R.id.ld};
			return findViewById(ids[position]);
		}
	}

}
