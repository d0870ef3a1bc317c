/*
 * Stand-in for the start call of an SDK that is not served here.
 */
package unnamed;

import android.content.Context;

public class AppBootstrap {
    public static void init(Context context) {
    }
}
