/*
 * Stand-in for the measurement SDK's client (not served here): it holds the service that tasks
 * hand their data to, or none.
 */
package unnamed;

import android.os.Bundle;

public class MeasurementClient {

    public interface Service {
        void setConditionalUserProperty(Bundle property, long timestamp);
    }

    private final Service service;

    public MeasurementClient(Service service) {
        this.service = service;
    }

    /** The client's service, null when it has none. */
    static Service getService(MeasurementClient client) {
        return client.service;
    }
}
