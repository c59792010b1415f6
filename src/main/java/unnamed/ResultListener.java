package unnamed;

/**
 * Told of the progress of a long task, such as the number of contacts searched so far.
 */
public interface ResultListener {
    public abstract void update(Object progress);
}
