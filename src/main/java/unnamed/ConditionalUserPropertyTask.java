/*
 * Wraps a property bundle in a MeasurementTask whose execute passes it, with the inherited
 * timestamp, to the client's service.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;

final class ConditionalUserPropertyTask extends MeasurementTask {
    final MeasurementClient measurementImpl;
    final Bundle propertyBundle;

    ConditionalUserPropertyTask(MeasurementClient measurement, Bundle bundle) {
        super(measurement, true);
        this.measurementImpl = measurement;
        this.propertyBundle = bundle;
    }

    @Override
    final void execute() {
        // checkNotNull throws a NullPointerException when the client has no service at run time.
        Preconditions.checkNotNull(MeasurementClient.getService(this.measurementImpl)).setConditionalUserProperty(this.propertyBundle, this.timestamp);
    }
}
