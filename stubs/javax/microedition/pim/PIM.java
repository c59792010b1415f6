package javax.microedition.pim;

/**
 * Stand-in for the JSR-75 (PIM optional package) class of the same name, which MicroEmulator
 * 2.0.4 lacks. Only the members the app calls. The one PIM reads its contacts from the text file
 * named by the system property pim.contacts (see {@link FileContactList}); without that property
 * the contact list is empty.
 */
public abstract class PIM {
    public static final int CONTACT_LIST = 1;
    public static final int READ_ONLY = 1;

    private static PIM instance;

    protected PIM() {
    }

    public static synchronized PIM getInstance() {
        if (instance == null) {
            instance = new FilePIM();
        }
        return instance;
    }

    public abstract PIMList openPIMList(int pimListType, int mode) throws PIMException;
}
