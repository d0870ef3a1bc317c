/*
 * Robolectric tests of SocksHttpMainActivity. They cover its spinners and config label, traffic
 * counters that refresh on the main looper and stop while paused, the theme item that reopens the
 * screen, the drawer and exit dialog, the update listener's lifecycle, the toolbar menu for each
 * pager page, the drawer items and the crash handler. Each test builds a fresh activity. The
 * static helpers open, idle, nextStarted and textOf are also used by UpdateCheckTest and
 * VpnTunnelTest.
 */
package com.evnetec.sockshttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.evnetec.sockshttp.activities.ConfigGeralActivity;
import com.evnetec.sockshttp.activities.MainActivityWifi;
import com.google.android.material.navigation.NavigationView;
import com.mytrinetsocksapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import unnamed.AppUtils;
import unnamed.PrefsManager;
import unnamed.TrafficStats;

@RunWith(RobolectricTestRunner.class)
public class SocksHttpMainActivityTest {

    static SocksHttpMainActivity open() {
        return Robolectric.buildActivity(SocksHttpMainActivity.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Chooser and system intents carry no component, so they are identified by their action
        // instead.
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    @Test
    public void opensWithDefaultConfigCountersAndVersion() throws InterruptedException {
        ActivityController<SocksHttpMainActivity> controller =
                Robolectric.buildActivity(SocksHttpMainActivity.class).setup();
        SocksHttpMainActivity activity = controller.get();

        Spinner primary = activity.findViewById(R.id.kc);
        Spinner secondary = activity.findViewById(R.id.ix);
        assertEquals(3, primary.getCount());
        assertEquals(3, secondary.getCount());
        // The first entry is read from the rendered drop-down row's item_text, not from the
        // adapter's data, so the row layout is checked as well.
        assertEquals("Server 1", primary.getAdapter().getDropDownView(0, null, primary)
                .<TextView>findViewById(R.id.item_text).getText().toString());
        assertEquals("default", ((TextView) activity.findViewById(R.id.cq)).getText().toString());

        // One virtual second lets the screen's counter update run at least once.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        TrafficStats.Counters counters = TrafficStats.current().refresh();
        // The same format call with si false is used, so the screen must show 1024-based units.
        // Equality also needs the counters not to change between the screen's read and this one.
        assertEquals(counters.format(counters.getDownloaded(), false),
                ((TextView) activity.findViewById(R.id.c3)).getText().toString());
        assertEquals(counters.format(counters.getUploaded(), false),
                ((TextView) activity.findViewById(R.id.c4)).getText().toString());

        // Paused, the screen no longer updates its counters.
        controller.pause();
        // The short real-time sleep and idle let any update already on its way land before the
        // sentinel text is set. If an update ran later, it would overwrite "paused".
        Thread.sleep(100);
        idle();
        TextView download = activity.findViewById(R.id.c3);
        download.setText("paused");
        Thread.sleep(1500);
        idle();
        assertEquals("paused", download.getText().toString());

        // The header's version line is formatted with a hidden pattern, so it is set to "".
        assertEquals("1.0", AppUtils.getPackageInfo(activity).versionName);
        NavigationView nav = activity.findViewById(R.id.du);
        assertEquals("", ((TextView) nav.getHeaderView(0).findViewById(R.id.i1)).getText().toString());
    }

    @Test
    public void choosingAnEntryStoresItsPositionAndAsksForAnInterstitial() {
        SocksHttpMainActivity activity = open();
        for (int id : new int[]{R.id.kc, R.id.ix}) {
            // The log is cleared for each spinner, so the interstitial check below sees only that
            // spinner's selection.
            ShadowLog.clear();
            ((Spinner) activity.findViewById(id)).setSelection(1);
            idle();
            // The listeners' key is a hidden string, "" at run time.
            assertEquals(1, new PrefsManager(activity).getPreferences().getInt("", -1));
            // Any log entry under the InterstitialAd tag is taken as evidence that an interstitial
            // was requested.
            assertFalse(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        }
    }

    @Test
    public void actionButtonWhileNotConnectedShowsShortToast() {
        SocksHttpMainActivity activity = open();
        activity.findViewById(R.id.c0).performClick();
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        // Tests do not share dialogs, so null shows that the click opened none.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void themeItemSwitchesSettingAndReopensInItsMode() {
        SocksHttpMainActivity activity = open();
        PrefsManager prefs = new PrefsManager(activity);
        String before = prefs.getThemeMode();

        shadowOf(activity).clickMenuItem(R.id.gt);

        // The menu item must flip the stored theme, then finish the screen and start it again.
        assertFalse(before.equals(prefs.getThemeMode()));
        assertTrue(activity.isFinishing());
        Intent reopen = shadowOf(activity).getNextStartedActivity();
        assertEquals(SocksHttpMainActivity.class.getName(), reopen.getComponent().getClassName());
        // create alone is enough because the night mode is applied while the activity is created.
        // 2 is AppCompatDelegate.MODE_NIGHT_YES.
        SocksHttpMainActivity again = Robolectric.buildActivity(SocksHttpMainActivity.class, reopen).create().get();
        // The night value is hidden ("") and the setting now holds it.
        assertEquals(2, again.getDelegate().getLocalNightMode());

        shadowOf(again).clickMenuItem(R.id.h1);
        assertEquals(ConfigGeralActivity.class.getName(), nextStarted(again));
    }

    @Test
    public void drawerTogglesAndBackClosesItBeforeTheExitDialog() {
        SocksHttpMainActivity activity = open();
        DrawerLayout drawer = activity.findViewById(R.id.dt);
        Toolbar toolbar = activity.findViewById(R.id.mp);
        View navButton = null;
        // The toolbar's navigation button is one of its ImageButton children. The loop keeps the
        // last one, and the click below throws a NullPointerException if there is none.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                navButton = toolbar.getChildAt(i);
            }
        }
        navButton.performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // While the drawer is open, the first Back only closes it and opens no dialog.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertNull(ShadowDialog.getLatestDialog());

        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The positive button opens the app's own Play Store page through a market: URI.
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.mytrinetsocksapp",
                shadowOf(activity).getNextStartedActivity().getData().toString());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        Intent leave = shadowOf(activity).getNextStartedActivity();
        // The flags are compared whole, so any flag besides FLAG_ACTIVITY_NEW_TASK fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, leave.getFlags());
    }

    @Test
    public void updateCheckRunsAndInstallListenerFollowsCreateAndStop() throws Exception {
        ActivityController<SocksHttpMainActivity> controller =
                Robolectric.buildActivity(SocksHttpMainActivity.class).setup();
        SocksHttpMainActivity activity = controller.get();
        // The private fields are read by reflection, so renaming them in the activity breaks this
        // test.
        Object manager = field(activity, "appUpdateManagerInstance");
        Object listener = field(activity, "installListener");
        // Idling lets the update check's callbacks run, and without the Play Store no update flow
        // is started.
        idle();
        // No Play Store here: the check fails and no update flow starts.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(holds(manager, listener, new HashSet<>()));

        // Stopping the activity must unregister the listener that create registered.
        controller.pause().stop();
        assertFalse(holds(manager, listener, new HashSet<>()));
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Whether the update library's object graph below owner holds the listener in a collection. */
    private static boolean holds(Object owner, Object listener, Set<Integer> seen) throws Exception {
        // The walk stays inside com.google.android.play classes, so platform and JDK objects are
        // never searched. Visited objects are recorded by identity hash so that cycles end.
        if (owner == null || !owner.getClass().getName().startsWith("com.google.android.play")
                || !seen.add(System.identityHashCode(owner))) {
            return false;
        }
        // Superclasses are walked up to Object so that inherited fields are searched too.
        for (Class<?> type = owner.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                // Primitive fields cannot hold the listener, and static fields are skipped.
                if (Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(owner);
                // Only a collection held directly by a Play-library object is searched, by
                // contains. Its elements are not walked, and java.util collections themselves stop
                // at the package check above.
                if (value instanceof Collection && ((Collection<?>) value).contains(listener)
                        || holds(value, listener, seen)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void logPageSwapsToolbarMenu() {
        SocksHttpMainActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.nc);
        Toolbar toolbar = activity.findViewById(R.id.mp);

        // Changing the page swaps the toolbar menu at once: the log page shows gv and hides gt,
        // and the first page does the reverse.
        pager.setCurrentItem(1);
        assertNotNull(toolbar.getMenu().findItem(R.id.gv));
        assertNull(toolbar.getMenu().findItem(R.id.gt));

        pager.setCurrentItem(0);
        assertNotNull(toolbar.getMenu().findItem(R.id.gt));
        assertNull(toolbar.getMenu().findItem(R.id.gv));
    }

    @Test
    public void drawerItemsStartTheirScreensAndIntents() {
        SocksHttpMainActivity activity = open();
        NavigationView nav = activity.findViewById(R.id.du);
        // Each of these three items starts a chooser. nextStarted consumes each intent, so every
        // loop pass checks a new start.
        for (int id : new int[]{R.id.gw, R.id.gu, R.id.h2}) {
            nav.getMenu().performIdentifierAction(id, 0);
            assertEquals(Intent.ACTION_CHOOSER, nextStarted(activity));
        }
        nav.getMenu().performIdentifierAction(R.id.h0, 0);
        assertEquals(ConfigGeralActivity.class.getName(), nextStarted(activity));
        nav.getMenu().performIdentifierAction(R.id.h4, 0);
        assertEquals(MainActivityWifi.class.getName(), nextStarted(activity));
        nav.getMenu().performIdentifierAction(R.id.gy, 0);
        Intent system = shadowOf(activity).getNextStartedActivity();
        // Unlike the exit dialog's exact flag check, FLAG_ACTIVITY_NEW_TASK only has to be among
        // this intent's flags.
        assertTrue((system.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void crashOnAnyThreadOpensErrorsWithTheTrace() throws Exception {
        SocksHttpMainActivity activity = open();
        // The exception is thrown off the main thread, and join waits until the uncaught exception
        // handler has run.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("worker failed");
        });
        worker.start();
        worker.join();

        Intent crash = shadowOf(activity).getNextStartedActivity();
        // The handler must start the errors screen, and that screen, built from the same intent,
        // must show the exception's message.
        assertEquals(errors.class.getName(), crash.getComponent().getClassName());
        errors screen = Robolectric.buildActivity(errors.class, crash).setup().get();
        assertTrue(textOf(screen.getWindow().getDecorView()).contains("worker failed"));
    }

    /** Nothing draws under Robolectric, so the drawer's slide is stepped by hand. */
    private static void settle(DrawerLayout drawer) {
        // 40 steps of 25 ms give one virtual second. Each computeScroll moves the drawer's slide
        // one step further.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(25, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    /**
     * Unlike the launcher test's printTexts, every TextView is collected, hidden ones included,
     * each followed by a newline.
     */
    static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
