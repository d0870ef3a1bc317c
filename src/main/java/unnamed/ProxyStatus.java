/*
 * Holds a static list of listeners and calls each one, on the reporting thread, when ProxyService
 * starts, stops or fails to start.
 */
package unnamed;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when ProxyService starts, stops or fails.
 */
public class ProxyStatus {
    public static final String STARTED = "started";
    public static final String STOPPED = "stopped";
    public static final String FAILED = "failed";

    public interface Listener {
        /**
         * ip is set only for STARTED and error only for FAILED; intent is the service's start
         * intent.
         */
        void onStatusChanged(String status, String ip, int port, ServiceError error, Intent intent);
    }

    /**
     * Copy-on-write lets a listener add or remove listeners during notifyListeners without
     * breaking the loop; such a change applies from the next notice.
     */
    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(Listener listener) {
        listeners.add(listener);
    }

    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    static void notifyListeners(String status, String ip, int port, ServiceError error, Intent intent) {
        for (Listener listener : listeners) {
            listener.onStatusChanged(status, ip, port, error, intent);
        }
    }
}
