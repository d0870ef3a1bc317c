/*
 * Stand-in for tun2socks, the native part that moves packets between the VPN interface and the
 * SOCKS forward. It is not rebuilt here: it only records what it was handed.
 */
package unnamed;

import android.os.ParcelFileDescriptor;
import android.util.Log;

public class Tun2Socks {

    public static void start(ParcelFileDescriptor tun, String socksHost, int socksPort) {
        Log.i("Tun2Socks", "would move packets to SOCKS " + socksHost + ":" + socksPort);
    }

    public static void stop() {
    }
}
