/*
 * Stand-in for the start call of an SDK that is not served here; it is handed the main screen and
 * a list of names.
 */
package unnamed;

import android.app.Activity;

public class AppInitializer {
    public AppInitializer(Activity activity, String[] names) {
    }

    public void start() {
    }
}
