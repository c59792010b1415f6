package javax.microedition.pim;

/**
 * Part of the JSR-75 stand-in: the PIM that {@link PIM#getInstance()} returns. Each opening of
 * the contact list reads the contacts file anew.
 */
final class FilePIM extends PIM {
    public PIMList openPIMList(int pimListType, int mode) throws PIMException {
        if (pimListType != CONTACT_LIST) {
            throw new PIMException("only the contact list is available");
        }
        return new FileContactList(System.getProperty("pim.contacts"));
    }
}
