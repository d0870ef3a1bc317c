/*
 * Robolectric tests that start LauncherActivity and move the main looper's virtual clock to check
 * when the splash hands over to SocksHttpMainActivity. The first test then lays out and draws the
 * main screen into a 1080x1920 bitmap, saves it as a PNG and prints its visible texts. The second
 * test recreates the splash during its countdown and checks that only one main screen is started.
 */
package com.evnetec.sockshttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Also the README's start command: the app as Android starts it, the main screen saved as
 * target/main-screen.png and its texts printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherActivityTest {

    @Test
    public void splashOpensMainScreenAfterCountdown() throws IOException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();

        // Nothing has started after 3 seconds, but something has after 5 in all, so the countdown
        // ends somewhere after 3 seconds and no later than 5.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SocksHttpMainActivity.class.getName(), next.getComponent().getClassName());
        // The splash must also finish itself, so Back cannot return to it.
        assertTrue(splash.isFinishing());

        SocksHttpMainActivity main = Robolectric.buildActivity(SocksHttpMainActivity.class, next).setup().get();
        View root = main.getWindow().getDecorView();
        // Nothing lays out a window under Robolectric, so measure and layout must run before draw,
        // or the views have zero size. The NATIVE graphics mode lets draw produce real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The "target" directory must already exist, or FileOutputStream throws and the test fails
        // with that IOException.
        try (FileOutputStream out = new FileOutputStream(new File("target", "main-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printTexts(root);
    }

    @Test
    public void splashRecreatedBeforeTheCountdownEndsOpensTheMainScreenOnce() {
        ActivityController<LauncherActivity> splash = Robolectric.buildActivity(LauncherActivity.class).setup();
        // Recreating one second in leaves about four seconds of the countdown; idling five more
        // seconds passes the end for either instance.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        splash.recreate();

        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(SocksHttpMainActivity.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes what it returns, so null here means no second start was
        // recorded after the first.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    private static void printTexts(View view) {
        // isShown leaves out hidden texts and texts under hidden parents. Buttons and other
        // TextView subclasses are printed too, and only ViewGroups are walked further.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("screen text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
