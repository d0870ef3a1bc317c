/*
 * Runs the tunnel as a VPN service: onStartCommand starts connect on a new thread unless VpnStatus
 * already reports a connection. connect reads the host, the port and the encrypted user and
 * password from the default preferences. It opens an SSH session, authenticates with the password,
 * opens a dynamic forward on a system-chosen loopback port, builds a VPN interface routing all
 * IPv4 traffic except this app's, and hands it to Tun2Socks. A failure, a stop broadcast or a
 * revoked VPN ends in stopTunnel, and onDestroy releases Tun2Socks, the client and the interface.
 */
package com.evnetec.ultrasshservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mytrinetsocksapp.R;

import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.common.util.net.SshdSocketAddress;

import java.io.IOException;

import unnamed.ConfigStore;
import unnamed.ConnectionLevel;
import unnamed.ConnectionUtils;
import unnamed.CryptoUtils;
import unnamed.PrefsManager;
import unnamed.Tun2Socks;
import unnamed.VpnStatus;

import static unnamed.BitStringEncoder.encode;

/**
 * The tunnel: an SSH session to the server that the main screen stored, with a SOCKS (dynamic)
 * forward on loopback, behind Android's VPN interface. Each step is reported to VpnStatus.
 */
public class SocksHttpService extends VpnService {
    /**
     * Local broadcast action that stopReceiver listens for; sending it through
     * LocalBroadcastManager ends the tunnel through stopTunnel.
     */
    public static final String ACTION_STOP_SERVICE = "com.evnetec.ultrasshservice.STOP_SERVICE";
    /**
     * Limit in milliseconds for both the SSH connect and the authentication.
     */
    private static final long TIMEOUT_MS = 15000;

    /**
     * Registered in onCreate and unregistered in onDestroy, so stop broadcasts reach it only while
     * the service exists.
     */
    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopTunnel();
        }
    };

    /**
     * Set by connect on its worker thread and stopped in onDestroy; stays null when connect fails
     * before creating it.
     */
    private SshClient client;
    /**
     * Closed in onDestroy; null when setup failed before establish.
     */
    private ParcelFileDescriptor tunInterface;

    @Override
    public void onCreate() {
        super.onCreate();
        LocalBroadcastManager.getInstance(this).registerReceiver(stopReceiver, new IntentFilter(ACTION_STOP_SERVICE));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // While VpnStatus reports a connection, a further start command opens no second session.
        if (!VpnStatus.isConnected()) {
            // Marked running before the worker starts; only onDestroy clears it.
            VpnStatus.setRunning(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    connect();
                }
            }).start();
        }
        // The system does not restart the service on its own after killing it.
        return START_NOT_STICKY;
    }

    private void connect() {
        // Each failing step goes through fail and returns, so a later step runs only after every
        // earlier one succeeded.
        if (!ConnectionUtils.isNetworkAvailable(this)) {
            fail("No network", R.string.g5, ConnectionLevel.LEVEL_NONETWORK);
            return;
        }
        VpnStatus.updateState("CONNECTING", "Connecting to the server", R.string.bz,
                ConnectionLevel.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        ClientSession session;
        String password;
        try {
            // The keys that SocksHttpMainActivity.saveSelectedConfig writes.
            SharedPreferences prefs = new PrefsManager(this).getPreferences();
            String host = prefs.getString(encode(2763999048687674008L), "");
            // An empty or non-numeric stored port throws NumberFormatException here, which the
            // catch below reports as no usable server.
            int port = Integer.parseInt(prefs.getString(encode(2763999022917870232L), ""));
            // User and password are stored encrypted with ConfigStore.KEY; a value that does not
            // decrypt also ends in the catch below.
            String user = CryptoUtils.decrypt(ConfigStore.KEY, prefs.getString(encode(2763998979968197272L), ""));
            password = CryptoUtils.decrypt(ConfigStore.KEY, prefs.getString(encode(2763998945608458904L), ""));

            client = SshClient.setUpDefaultClient();
            client.start();
            // verify waits up to TIMEOUT_MS for the connection and throws when it fails or does
            // not finish in time.
            session = client.connect(user, host, port).verify(TIMEOUT_MS).getSession();
        } catch (Exception e) {
            fail("No usable server: " + e, R.string.h2, ConnectionLevel.LEVEL_NOTCONNECTED);
            return;
        }
        VpnStatus.updateState("AUTH", "Server replied, authenticating", R.string.af,
                ConnectionLevel.LEVEL_CONNECTING_SERVER_REPLIED);
        try {
            session.addPasswordIdentity(password);
            // Authentication that is rejected or does not finish within TIMEOUT_MS surfaces as an
            // IOException and is reported with the auth-failed level.
            session.auth().verify(TIMEOUT_MS);
        } catch (IOException e) {
            fail("Authentication failed: " + e.getMessage(), R.string.ag, ConnectionLevel.LEVEL_AUTH_FAILED);
            return;
        }
        try {
            // Port 0 lets the system pick a free loopback port; the returned address holds the
            // real port, which Tun2Socks and the status message use.
            SshdSocketAddress socks = session.startDynamicPortForwarding(new SshdSocketAddress("127.0.0.1", 0));
            tunInterface = new Builder()
                    .setSession(getString(R.string.app_name))
                    .addAddress("10.10.10.1", 32)
                    .addRoute("0.0.0.0", 0)
                    .addDisallowedApplication(getPackageName())
                    .establish();
            // Tun2Socks carries the interface's packets to the SOCKS forward on loopback.
            Tun2Socks.start(tunInterface, socks.getHostName(), socks.getPort());
            VpnStatus.updateState("CONNECTED", "Connected, SOCKS forward on port " + socks.getPort(),
                    R.string.bx, ConnectionLevel.LEVEL_CONNECTED);
        } catch (Exception e) {
            fail("Tunnel setup failed: " + e, R.string.h2, ConnectionLevel.LEVEL_NOTCONNECTED);
        }
    }

    /**
     * Reports the failure with its own level, then ends as a stop does, so the screen resets.
     */
    private void fail(String message, int resId, ConnectionLevel level) {
        VpnStatus.updateState("FAILED", message, resId, level);
        stopTunnel();
    }

    /**
     * Reports the disconnect and asks the system to stop the service; the actual cleanup happens
     * in onDestroy.
     */
    private void stopTunnel() {
        VpnStatus.updateState("DISCONNECTED", "Disconnected", R.string.c4, ConnectionLevel.UNKNOWN_LEVEL);
        stopSelf();
    }

    /**
     * Called by the system when the VPN permission is taken away, e.g. when another VPN starts.
     */
    @Override
    public void onRevoke() {
        stopTunnel();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stopReceiver);
        // Tun2Socks is stopped before the SSH client and the interface it reads from are closed.
        Tun2Socks.stop();
        if (client != null) {
            client.stop();
        }
        try {
            if (tunInterface != null) {
                tunInterface.close();
            }
        } catch (IOException ignored) {
        }
        // Cleared only after every resource is released, so VpnStatus reports running until
        // teardown ends.
        VpnStatus.setRunning(false);
        super.onDestroy();
    }
}
