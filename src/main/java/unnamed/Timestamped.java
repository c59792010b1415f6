package unnamed;

/**
 * An object with a timestamp.
 */
public interface Timestamped {

    /**
     * Returns the timestamp of this object.
     */
    long getTimestamp();
}
