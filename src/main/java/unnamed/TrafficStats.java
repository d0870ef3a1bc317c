/*
 * Reads this app's byte counters from Android by its own uid and turns byte counts into short
 * sizes. current() hands out one shared instance, and refresh() keeps no state: each call reads
 * both counters again and wraps them in an immutable Counters.
 */
package unnamed;

import android.os.Process;

import java.util.Locale;

/**
 * This app's bytes received and sent, from Android's traffic counters.
 */
public class TrafficStats {
    private static final TrafficStats CURRENT = new TrafficStats();

    public static TrafficStats current() {
        return CURRENT;
    }

    public Counters refresh() {
        int uid = Process.myUid();
        // android.net.TrafficStats returns UNSUPPORTED (-1) where per-uid counts are unavailable,
        // and Math.max turns that into 0.
        return new Counters(Math.max(0, android.net.TrafficStats.getUidRxBytes(uid)),
                Math.max(0, android.net.TrafficStats.getUidTxBytes(uid)));
    }

    public static class Counters {
        private final long downloaded;
        private final long uploaded;

        Counters(long downloaded, long uploaded) {
            this.downloaded = downloaded;
            this.uploaded = uploaded;
        }

        public long getDownloaded() {
            return downloaded;
        }

        public long getUploaded() {
            return uploaded;
        }

        /**
         * A short size: 1536 gives "1.5 KB" with si false (units of 1024), "1.5 kB" with si true
         * (units of 1000).
         */
        public String format(long bytes, boolean si) {
            int unit = si ? 1000 : 1024;
            if (bytes < unit) {
                return bytes + " B";
            }
            // This is the power of the unit, truncated. For example, 5,000,000 with si gives
            // log(5,000,000)/log(1000) = 2.23, so exp is 2, the prefix is 'M' and the result is
            // "5.0 MB". exp is at least 1 because bytes is at least unit here, and even
            // Long.MAX_VALUE gives only 6, which is 'E'.
            int exp = (int) (Math.log(bytes) / Math.log(unit));
            char prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1);
            return String.format(Locale.US, "%.1f %cB", bytes / Math.pow(unit, exp), prefix);
        }
    }
}
