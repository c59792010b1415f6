package javax.microedition.pim;

/**
 * Stand-in for the JSR-75 (PIM optional package) class of the same name.
 */
public class PIMException extends Exception {
    public PIMException(String detail) {
        super(detail);
    }
}
