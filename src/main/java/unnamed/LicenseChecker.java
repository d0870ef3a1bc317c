/*
 * Downloads a text from the address stored under ADDRESS_KEY, or from the address in the app's
 * resources when none is stored. check reads the address on the caller's thread, fetches on a new
 * thread, and posts the result or null back with runOnUiThread. The callback therefore runs on the
 * activity's main thread. Each call starts its own thread, and overlapping calls each deliver a
 * result.
 */
package unnamed;

import android.app.Activity;

import com.mytrinetsocksapp.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the config update text from the address in the advanced settings, off the main thread,
 * and hands it, or null on any failure, to the callback on the main thread.
 */
public class LicenseChecker {
    public static final String ADDRESS_KEY = "update_address";
    /**
     * Used for both connecting and reading, in milliseconds.
     */
    private static final int TIMEOUT_MS = 10000;

    public interface Callback {
        void onResult(String result);
    }

    private final Activity activity;
    private final Callback callback;

    public LicenseChecker(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void check(boolean restart) {
        final String address = new PrefsManager(activity).getPreferences()
                .getString(ADDRESS_KEY, activity.getString(R.string.update_address_default));
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = fetch(address);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }

    private static String fetch(String address) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any status but 200 gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return ConfigStore.read(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every path, including the early null return.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
