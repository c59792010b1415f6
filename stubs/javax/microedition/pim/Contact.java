package javax.microedition.pim;

/**
 * Stand-in for the JSR-75 (PIM optional package) interface of the same name. Only the constants
 * the app uses, with the JSR-75 values.
 */
public interface Contact extends PIMItem {
    public static final int FORMATTED_NAME = 105;
    public static final int NAME = 106;
    public static final int TEL = 115;
    public static final int NAME_FAMILY = 0;
    public static final int NAME_GIVEN = 1;
}
