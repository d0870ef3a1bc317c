package unnamed;

/**
 * What made ProxyService fail.
 */
public enum ServiceError {
    /** The port could not be bound, e.g. another program holds it. */
    PORT_UNAVAILABLE
}
