package com.evnetec.sockshttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import unnamed.VpnStatus;

@RunWith(RobolectricTestRunner.class)
public class VpnTunnelTest {
    private ServiceController<SocksHttpService> service;

    @After
    public void destroyService() {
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
        shadowOf(launcher).receiveResult(consent, Activity.RESULT_OK, null);
        Intent start = shadowOf(launcher).getNextStartedService();
        assertEquals(SocksHttpService.class.getName(), start.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        service = Robolectric.buildService(SocksHttpService.class, start).create().startCommand(0, 1);
        for (int i = 0; i < 100 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String status(SocksHttpMainActivity activity) {
        return ((TextView) activity.findViewById(R.id.cu)).getText().toString();
    }

    @Test
    public void switchStartsTheTunnelWhoseFailureWithoutServerReachesTheScreen() throws Exception {
        SocksHttpMainActivity activity = connectWithoutServer();

        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(activity.getString(R.string.h2), status(activity));
        List<String> log = VpnStatus.getLog();
        assertEquals("Connecting to the server", log.get(log.size() - 2));
        assertTrue(log.get(log.size() - 1).startsWith("No usable server"));

        service.destroy();
        service = null;
        assertFalse(VpnStatus.isConnected());
    }

    @Test
    public void switchWhileConnectedStopsTheTunnelAndResetsTheScreen() throws Exception {
        SocksHttpMainActivity activity = connectWithoutServer();
        assertTrue(VpnStatus.isConnected());

        SwitchCompat vpnSwitch = activity.findViewById(R.id.b6);
        vpnSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.c4), status(activity));
        assertFalse(vpnSwitch.isChecked());
        assertTrue(activity.findViewById(R.id.kc).isEnabled());
        List<String> log = VpnStatus.getLog();
        assertEquals("Disconnected", log.get(log.size() - 1));
    }

    @Test
    public void logPageListsTheServiceMessagesOnReload() throws Exception {
        SocksHttpMainActivity activity = connectWithoutServer();
        RecyclerView page = activity.findViewById(R.id.jc);
        List<String> log = VpnStatus.getLog();

        shadowOf(activity).clickMenuItem(R.id.gv);
        page.measure(0, 0);
        page.layout(0, 0, 480, 800);
        assertEquals(log.size(), page.getAdapter().getItemCount());
        RecyclerView.ViewHolder newest = page.findViewHolderForAdapterPosition(log.size() - 1);
        assertEquals(log.get(log.size() - 1), ((TextView) newest.itemView).getText().toString());
    }
}
