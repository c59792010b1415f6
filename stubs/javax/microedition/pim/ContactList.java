package javax.microedition.pim;

/**
 * Stand-in for the JSR-75 (PIM optional package) interface of the same name.
 */
public interface ContactList extends PIMList {
}
