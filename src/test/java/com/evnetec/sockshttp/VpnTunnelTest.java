/*
 * Robolectric tests of the connect flow without any reachable server. Tapping the switch starts
 * LaunchVpn, which asks for VPN consent and, once given, starts SocksHttpService. The service
 * gives up and stops itself, and the screen must return to its disconnected state. The tests check
 * the messages the service logs through VpnStatus. That log is static, so tests index it from its
 * end or from a size taken before the step.
 */
package com.evnetec.sockshttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetec.ultrasshservice.LaunchVpn;
import com.evnetec.ultrasshservice.SocksHttpService;
import com.mytrinetsocksapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.List;

import unnamed.VpnStatus;

@RunWith(RobolectricTestRunner.class)
public class VpnTunnelTest {
    /**
     * The service controller is kept in a field so that destroyService can tear the service down
     * even when an assertion fails.
     */
    private ServiceController<SocksHttpService> service;

    @After
    public void destroyService() {
        // The first test destroys the service itself and sets the field to null, so it is not
        // destroyed twice.
        if (service != null) {
            service.destroy();
        }
    }

    /** Switches on, follows LaunchVpn to the service and waits until the service gives up. */
    private SocksHttpMainActivity connectWithoutServer() throws InterruptedException {
        SocksHttpMainActivity activity = SocksHttpMainActivityTest.open();
        activity.findViewById(R.id.b6).performClick();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchVpn.class.getName(), launch.getComponent().getClassName());

        LaunchVpn launcher = Robolectric.buildActivity(LaunchVpn.class, launch).create().get();
        // Android asks the user for VPN consent; the user agrees.
        Intent consent = shadowOf(launcher).getNextStartedActivityForResult().intent;
        // Returning RESULT_OK stands for the user's consent, and LaunchVpn must then start the
        // service and finish.
        shadowOf(launcher).receiveResult(consent, Activity.RESULT_OK, null);
        Intent start = shadowOf(launcher).getNextStartedService();
        assertEquals(SocksHttpService.class.getName(), start.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // startCommand is called with flags 0 and start id 1.
        service = Robolectric.buildService(SocksHttpService.class, start).create().startCommand(0, 1);
        // The loop polls with real sleeps, for at most 100 × 50 ms = 5 seconds, until the service
        // has called stopSelf.
        for (int i = 0; i < 100 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
        // Idling delivers the state updates posted to the main looper, so the screen shows the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String status(SocksHttpMainActivity activity) {
        return ((TextView) activity.findViewById(R.id.cu)).getText().toString();
    }

    /** The screen's disconnected state: status, switch off, both spinners enabled again. */
    private static void assertDisconnected(SocksHttpMainActivity activity) {
        // R.string.c4 is the status text the screen shows when it is disconnected.
        assertEquals(activity.getString(R.string.c4), status(activity));
        assertFalse(((SwitchCompat) activity.findViewById(R.id.b6)).isChecked());
        assertTrue(activity.findViewById(R.id.kc).isEnabled());
        assertTrue(activity.findViewById(R.id.ix).isEnabled());
    }

    @Test
    public void switchStartsTheTunnelWhoseFailureWithoutServerEndsItAndResetsTheScreen() throws Exception {
        SocksHttpMainActivity activity = connectWithoutServer();

        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertDisconnected(activity);
        List<String> log = VpnStatus.getLog();
        // The service's last three log messages must be connecting, the failure, and disconnected,
        // in that order.
        assertEquals("Connecting to the server", log.get(log.size() - 3));
        assertTrue(log.get(log.size() - 2).startsWith("No usable server"));
        assertEquals("Disconnected", log.get(log.size() - 1));

        // Destroying the service runs onDestroy, which clears the running flag that isConnected
        // reports.
        service.destroy();
        service = null;
        assertFalse(VpnStatus.isConnected());
    }

    @Test
    public void switchWithoutNetworkReportsItAndTriesNoServer() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network, only "No network" and "Disconnected" may be added, with no
        // connecting attempt in between.
        shadowOf(manager).setActiveNetworkInfo(null);
        int before = VpnStatus.getLog().size();

        SocksHttpMainActivity activity = connectWithoutServer();

        List<String> log = VpnStatus.getLog();
        assertEquals(Arrays.asList("No network", "Disconnected"), log.subList(before, log.size()));
        assertDisconnected(activity);
    }

    @Test
    public void switchWhileConnectedStopsTheTunnelAndResetsTheScreen() throws Exception {
        // The service has stopped itself but is not yet destroyed, so the tunnel still runs.
        SocksHttpMainActivity activity = connectWithoutServer();
        // isConnected is still true because onDestroy has not run.
        assertTrue(VpnStatus.isConnected());
        int before = VpnStatus.getLog().size();

        // Tapping the switch while connected must stop the tunnel and add exactly one
        // "Disconnected" entry.
        activity.findViewById(R.id.b6).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertDisconnected(activity);
        List<String> log = VpnStatus.getLog();
        assertEquals(Arrays.asList("Disconnected"), log.subList(before, log.size()));
    }

    @Test
    public void logPageListsTheServiceMessagesOnReload() throws Exception {
        SocksHttpMainActivity activity = connectWithoutServer();
        RecyclerView page = activity.findViewById(R.id.jc);
        List<String> log = VpnStatus.getLog();

        // The gv item reloads the log page from VpnStatus.
        shadowOf(activity).clickMenuItem(R.id.gv);
        // measure(0, 0) passes unspecified specs, and the layout gives the list a size, so view
        // holders are bound.
        page.measure(0, 0);
        page.layout(0, 0, 480, 800);
        assertEquals(log.size(), page.getAdapter().getItemCount());
        RecyclerView.ViewHolder newest = page.findViewHolderForAdapterPosition(log.size() - 1);
        // The page lists entries in log order, so its last position shows the newest message.
        assertEquals(log.get(log.size() - 1), ((TextView) newest.itemView).getText().toString());
    }
}
