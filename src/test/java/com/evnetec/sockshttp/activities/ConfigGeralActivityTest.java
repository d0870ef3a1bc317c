/*
 * Robolectric tests of ConfigGeralActivity, which shows preference fragments in the container
 * R.id.ei. By default it opens the general screen, and advancedAction opens the advanced screen
 * directly. The advanced entry swaps fragments in the same container, and Back returns. The tests
 * also check that settings written through the preferences reach other code: the saved language
 * becomes the next activity's locale, and the saved address is the one LicenseChecker fetches. The
 * last test checks the list's accessibility delegate.
 */
package com.evnetec.sockshttp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mytrinetsocksapp.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.AdvancedSettingsFragment;
import unnamed.LicenseChecker;
import unnamed.PreferenceAccessibilityDelegate;
import unnamed.SettingsFragment;
import unnamed.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigGeralActivityTest {

    private static ConfigGeralActivity open(Intent intent) {
        return Robolectric.buildActivity(ConfigGeralActivity.class, intent).setup().get();
    }

    private static PreferenceFragmentCompat shown(ConfigGeralActivity activity) {
        // Idling first lets pending fragment transactions commit before the container is looked
        // up. The cast fails if that fragment is not a preference fragment.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.ei);
        return (PreferenceFragmentCompat) fragment;
    }

    @Test
    public void opensOnGeneralScreenWithUp() {
        ConfigGeralActivity activity = open(null);
        PreferenceFragmentCompat general = shown(activity);
        assertEquals(SettingsFragment.class, general.getClass());
        assertNotNull(general.findPreference("language"));
        // The up arrow must be enabled, and pressing it must finish the activity.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        activity.onSupportNavigateUp();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void advancedEntryOpensInSameContainerAndBackReturns() {
        ConfigGeralActivity activity = open(null);
        // Clicking "advanced" must replace the fragment in the same container and add it to the
        // back stack, which is why Back returns to the general screen.
        shown(activity).findPreference("advanced").performClick();
        PreferenceFragmentCompat advanced = shown(activity);
        assertEquals(AdvancedSettingsFragment.class, advanced.getClass());
        assertNotNull(advanced.findPreference(LicenseChecker.ADDRESS_KEY));

        activity.onBackPressed();
        assertEquals(SettingsFragment.class, shown(activity).getClass());
    }

    @Test
    public void advancedActionOpensAdvancedScreenWithItsTitle() {
        ConfigGeralActivity activity = open(new Intent(ConfigGeralActivity.advancedAction));
        assertEquals(AdvancedSettingsFragment.class, shown(activity).getClass());
        // Opened this way, the activity also takes the advanced screen's title, R.string.h7.
        assertEquals(activity.getString(R.string.h7), activity.getTitle().toString());
    }

    @Test
    public void savedLanguageIsTheNextScreensLocale() {
        ConfigGeralActivity activity = open(null);
        ((ListPreference) shown(activity).findPreference("language")).setValue("es");

        ConfigGeralActivity next = open(null);
        assertEquals("es", next.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void savedAddressIsTheOneLicenseCheckerAsks() throws Exception {
        Path file = Files.createTempFile("update", ".txt");
        Files.write(file, "update text".getBytes());
        HttpServer server = UpdateServer.start(file, 0);
        try {
            ConfigGeralActivity activity = open(new Intent(ConfigGeralActivity.advancedAction));
            ((EditTextPreference) shown(activity).findPreference(LicenseChecker.ADDRESS_KEY))
                    .setText("http://localhost:" + server.getAddress().getPort() + "/config");

            AtomicReference<String> result = new AtomicReference<>();
            new LicenseChecker(activity, result::set).check(false);
            // The loop polls for at most 100 × 50 ms = 5 real seconds, idling the main looper so
            // the result posted there can arrive.
            for (int i = 0; i < 100 && result.get() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("update text", result.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void rowsGetTheirPreferencesOwnNodeInfo() {
        ConfigGeralActivity activity = open(null);
        PreferenceFragmentCompat general = shown(activity);
        // This row sets its own role description, so it can be told apart from the rows the
        // delegate describes by default.
        general.getPreferenceScreen().addPreference(new Preference(activity) {
            @Override
            public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfoCompat info) {
                info.setRoleDescription("own row");
            }
        });
        RecyclerView list = general.getListView();
        // The preference list's delegate must be PreferenceAccessibilityDelegate.
        assertTrue(list.getCompatAccessibilityDelegate() instanceof PreferenceAccessibilityDelegate);
        shadowOf(Looper.getMainLooper()).idle();
        // The list is laid out so its view holders exist. Position 2 is where the test expects the
        // added row, which holds only if the general screen shows two rows above it.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        AccessibilityNodeInfoCompat info = AccessibilityNodeInfoCompat.obtain();
        list.getCompatAccessibilityDelegate().getItemDelegate()
                .onInitializeAccessibilityNodeInfo(list.findViewHolderForAdapterPosition(2).itemView, info);
        // The item delegate must let the row's own preference fill in its node info.
        assertEquals("own row", info.getRoleDescription());
    }
}
