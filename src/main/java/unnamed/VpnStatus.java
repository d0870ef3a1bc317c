package unnamed;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The tunnel's state as SocksHttpService reports it, its listeners and its log.
 */
public class VpnStatus {

    public interface StateListener {
        void onVpnStateChanged(String state, String logMessage, int resId, ConnectionLevel level, Intent intent);
    }

    private static final List<StateListener> listeners = new CopyOnWriteArrayList<>();
    private static final List<String> log = new CopyOnWriteArrayList<>();
    private static volatile String state = "NOPROCESS";
    private static volatile boolean running;

    public static String getState() {
        return state;
    }

    /**
     * True while the tunnel service runs, from its start until its onDestroy.
     */
    public static boolean isConnected() {
        return running;
    }

    public static void setRunning(boolean isRunning) {
        running = isRunning;
    }

    public static void addStateListener(StateListener listener) {
        listeners.add(listener);
    }

    public static void removeStateListener(StateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Logs the message and tells every listener, on the caller's thread.
     */
    public static void updateState(String newState, String logMessage, int resId, ConnectionLevel level) {
        state = newState;
        log.add(logMessage);
        for (StateListener listener : listeners) {
            listener.onVpnStateChanged(newState, logMessage, resId, level, null);
        }
    }

    public static List<String> getLog() {
        return new ArrayList<>(log);
    }
}
