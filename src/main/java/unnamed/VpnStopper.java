package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evnetec.ultrasshservice.SocksHttpService;

public class VpnStopper {

    /**
     * Stops the running tunnel: SocksHttpService listens for this broadcast.
     */
    public static void stop(Activity activity) {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(SocksHttpService.ACTION_STOP_SERVICE));
    }
}
