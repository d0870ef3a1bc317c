/*
 * Robolectric tests for three paths. The first checks that an app-open ad load is logged under the
 * tag "OpenAd" once the process lifecycle reaches the foreground. The second checks that
 * RewardedAdProxy sends each call through a Binder with its interface token and its arguments, in
 * call order. The third checks that ConditionalUserPropertyTask hands its Bundle and its creation
 * timestamp to the client's service. The first test leaves the process lifecycle, which all tests
 * share, back in the background.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.evnetec.sockshttp.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdAndMeasurementTest {

    @Test
    public void appOpenAdIsAskedForWhenTheProcessComesToTheForeground() {
        // ProcessLifecycleOwnerInitializer is the content provider that sets up
        // ProcessLifecycleOwner, so the process lifecycle only moves to the foreground under
        // Robolectric once it has run.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // Clearing the log means the assertion below only sees entries written by this activity
        // start.
        ShadowLog.clear();
        ActivityController<LauncherActivity> splash = Robolectric.buildActivity(LauncherActivity.class).create().start();
        assertFalse(ShadowLog.getLogsForTag("OpenAd").isEmpty());

        // The process lifecycle is shared by the tests that follow: back to the background.
        splash.stop();
        // ProcessLifecycleOwner posts its pause and stop events with a delay, so the main looper
        // is idled for a second to let them be dispatched.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void rewardedAdProxySendsItsCallsInOrderWithTheDescriptor() {
        // The recording binder calls enforceInterface with this token, which throws when the proxy
        // writes a different one.
        String descriptor = "com.google.android.gms.ads.internal.rewarded.client.IRewardedAd";
        List<Object> seen = new ArrayList<>();
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface(descriptor);
                // The transaction code goes in first, followed by the arguments in the order they
                // were read, so seen becomes one flat trace of all calls.
                seen.add(code);
                // Code 1 is loadAd: ParcelWriter.writeParcelable puts a marker 1 for a non-null
                // request, then AdRequestParcel writes its ad unit string.
                if (code == 1) {
                    seen.add(data.readInt());
                    seen.add(data.readString());
                }
                seen.add(data.readStrongBinder());
                return true;
            }
        };
        IBinder callback = new Binder();
        IBinder loadCallback = new Binder();
        IBinder options = new Binder();

        // A local Binder's transact runs onTransact directly on the calling thread, so seen is
        // filled by the time each call returns.
        RewardedAdProxy proxy = new RewardedAdProxy(remote);
        proxy.setAdCallback(() -> callback);
        proxy.loadAd(new AdRequestParcel("unit"), () -> loadCallback);
        proxy.setCallbackOptions(() -> options);

        // The trace reads setAdCallback as 2 and its callback; loadAd as 1, marker 1, "unit" and
        // its load callback; setCallbackOptions as 5 and its options.
        assertEquals(List.of(2, callback, 1, 1, "unit", loadCallback, 5, options), seen);
    }

    @Test
    public void conditionalUserPropertyGoesToTheServiceWithItsTimestamp() {
        Bundle property = new Bundle();
        List<Object> seen = new ArrayList<>();
        MeasurementClient client = new MeasurementClient((bundle, timestamp) -> {
            seen.add(bundle);
            seen.add(timestamp);
        });
        ConditionalUserPropertyTask task = new ConditionalUserPropertyTask(client, property);
        task.execute();
        assertSame(property, seen.get(0));
        // MeasurementTask stamps the time in its constructor, so this checks that the stamp taken
        // at creation is what reaches the service.
        assertEquals(task.timestamp, seen.get(1));

        // When the client has no service, execute is expected to throw NullPointerException.
        assertThrows(NullPointerException.class,
                () -> new ConditionalUserPropertyTask(new MeasurementClient(null), property).execute());
    }
}
