package unnamed;

/**
 * Diagnostics for font requests that cannot be served.
 */
public final class FontErrorLog {

    /**
     * Prints the stack of the failing request.
     */
    public static void report() {
        new Throwable().printStackTrace();
    }
}
