package javax.microedition.pim;

/**
 * Stand-in for the JSR-75 (PIM optional package) interface of the same name. Only the members
 * the app calls.
 */
public interface PIMItem {
    public int countValues(int field);

    public String getString(int field, int index);

    public String[] getStringArray(int field, int index);
}
