/*
 * Tests LicenseChecker's update text fetch against a local HttpServer started by UpdateServer on a
 * temporary file. The address is stored in preferences before the activity opens. The start check
 * must show no dialog, the drawer's update item must show the fetched text, an unreachable address
 * must give null, and the import item must start the document picker.
 */
package com.evnetec.sockshttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.navigation.NavigationView;
import com.mytrinetsocksapp.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;

import unnamed.LicenseChecker;
import unnamed.PrefsManager;
import unnamed.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private static void setAddress(String address) {
        // commit writes synchronously, so the address is stored before the checker reads it.
        new PrefsManager(RuntimeEnvironment.getApplication()).getPreferences().edit()
                .putString(LicenseChecker.ADDRESS_KEY, address).commit();
    }

    /** Lets the checker's thread answer, for at most two seconds or until a dialog shows. */
    private static Dialog awaitDialog() throws InterruptedException {
        // 40 steps of 50 ms give at most two real seconds. The sleep lets the checker's thread
        // answer, and each idle delivers whatever it posted to the main looper.
        for (int i = 0; i < 40 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void updateItemShowsTheDialogForTheFetchedTextAndTheStartCheckShowsNothing() throws Exception {
        Path file = Files.createTempFile("update", ".txt");
        Files.write(file, "server notice".getBytes());
        HttpServer server = UpdateServer.start(file, 0);
        try {
            // The port is read back from the running server, so the test does not depend on a
            // fixed free port.
            setAddress("http://localhost:" + server.getAddress().getPort() + "/config");
            SocksHttpMainActivity activity = SocksHttpMainActivityTest.open();
            // The check that runs when the screen opens must stay silent, even though the server
            // answers.
            assertNull(awaitDialog());

            ((NavigationView) activity.findViewById(R.id.du)).getMenu().performIdentifierAction(R.id.h3, 0);
            Dialog dialog = awaitDialog();
            assertTrue(dialog.isShowing());
            assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                    .contains("server notice"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unreachableAddressGivesNullAndShowsNothing() throws Exception {
        // Nothing is expected to listen on port 1 of localhost, so the request fails.
        setAddress("http://localhost:1/config");
        SocksHttpMainActivity activity = SocksHttpMainActivityTest.open();
        // The "unset" sentinel tells a callback that has not run yet apart from one that ran with
        // null.
        String[] result = {"unset"};
        new LicenseChecker(activity, text -> result[0] = text).check(false);
        ((NavigationView) activity.findViewById(R.id.du)).getMenu().performIdentifierAction(R.id.h3, 0);
        for (int i = 0; i < 40 && "unset".equals(result[0]); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A failed fetch reaches the callback as null, and the drawer's check that follows shows
        // no dialog.
        assertNull(result[0]);
        assertNull(awaitDialog());
    }

    @Test
    public void importItemStartsTheFilePickerForResult() {
        SocksHttpMainActivity activity = SocksHttpMainActivityTest.open();
        // The picker must be started for a result under filePickRequest, so the chosen file comes
        // back to the same activity.
        shadowOf(activity).clickMenuItem(R.id.import_file);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals(SocksHttpMainActivity.filePickRequest, picker.requestCode);
    }
}
