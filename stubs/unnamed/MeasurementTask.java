/*
 * Stand-in for the measurement SDK's task base (not served here): a task stamped with the time it
 * was made.
 */
package unnamed;

abstract class MeasurementTask {
    final long timestamp;

    MeasurementTask(MeasurementClient client, boolean withService) {
        this.timestamp = System.currentTimeMillis();
    }

    abstract void execute();
}
