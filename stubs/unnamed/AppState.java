/*
 * Stand-in for the start and refresh calls of an SDK that is not served here.
 */
package unnamed;

import android.content.Context;

public class AppState {
    public static void init(Context context) {
    }

    public static void refresh() {
    }
}
