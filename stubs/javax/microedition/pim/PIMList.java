package javax.microedition.pim;

import java.util.Enumeration;

/**
 * Stand-in for the JSR-75 (PIM optional package) interface of the same name. Only the members
 * the app calls.
 */
public interface PIMList {
    public Enumeration items() throws PIMException;

    public boolean isSupportedField(int field);

    public void close() throws PIMException;
}
