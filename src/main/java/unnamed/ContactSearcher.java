package unnamed;

import java.util.Enumeration;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMItem;
import javax.microedition.pim.PIMList;

/**
 * Searches the device's phone-book contacts (PIM) for entries whose name
 * matches a given prefix string. Wraps the JSR-75 PIM API and degrades
 * gracefully when the API is not present on the device.
 */
public class ContactSearcher {

    /**
     * Static, so the state is shared by every instance.
     */
    private static boolean pimAvailable;
    private static boolean pimChecked = false;

    // ------------------------------------------------------------------
    // Search
    // ------------------------------------------------------------------

    /**
     * Search the device's phone book for contacts with a phone number whose
     * given name, family name, or formatted name starts with the given
     * {@code query}. Results are written into the supplied {@code results}
     * array.
     *
     * @param query   prefix to match against contact names
     * @param results output array; each row will be {@code [displayText, phoneNumber]}
     * @param listener optional progress listener that receives the number of
     *                 contacts checked so far, once every ten contacts
     * @return number of contacts added to {@code results}, or -1 if reading
     *         the contacts failed
     */
    public final int search(String query, String[][] results, ResultListener listener) {
        int matched   = 0;
        int processed = 0;

        // Any failure here, including a missing PIM API, sets pimAvailable to false and returns
        // -1. Matches counted so far are dropped. The opened list is closed either way.
        ContactList contactList = null;
        try {
            PIM pim = PIM.getInstance();
            contactList = (ContactList) pim.openPIMList(
                PIM.CONTACT_LIST, PIM.READ_ONLY);

            Enumeration enumeration = contactList.items();

            // Stops once results is full. Each row must already exist with at least two slots.
            while (enumeration.hasMoreElements()
                    && matched < results.length) {

                Contact contact = (Contact) enumeration.nextElement();
                String phoneNumber = null;

                try {
                    // Only the first phone number is used. Contacts without one, or whose read
                    // throws, are skipped.
                    phoneNumber = contact.getString(Contact.TEL, 0);
                } catch (Exception ignored) {
                    phoneNumber = null;
                }

                if (phoneNumber != null) {
                    matched = addMatches(results, matched, contactList,
                                         contact, query, phoneNumber);
                }

                processed++;
                // Fires on contacts 1, 11, 21 and so on: the first contact and every tenth after
                // it.
                if (listener != null && processed % 10 == 1) {
                    listener.update(new Integer(processed));
                }
            }
        } catch (Exception ex) {
            pimAvailable = false;
            matched = -1;
        } finally {
            try {
                if (contactList != null) {
                    contactList.close();
                }
            } catch (Exception ignored) {
            }
        }

        return matched;
    }

    /**
     * Evaluate one contact and add it to {@code results} when names match.
     * Checks structured name fields first, then falls back to the formatted
     * name field.
     */
    private static int addMatches(String[][] results, int matched,
                                   ContactList contactList, Contact contact,
                                   String query, String phoneNumber) {
        // Returns the new count. One contact adds at most one row. An empty query matches every
        // name it checks.
        if (contactList.isSupportedField(Contact.NAME)
                && contact.countValues(Contact.NAME) != 0) {

            String[] structuredName = contact.getStringArray(Contact.NAME, 0);
            if (structuredName != null) {
                String displayName = "";
                String lastName    = "";
                boolean isMatch    = false;

                // Example: given name "Ann" and family name "Lee" give the row text "Ann Lee -
                // 555".
                if (structuredName[Contact.NAME_GIVEN] != null) {
                    displayName = structuredName[Contact.NAME_GIVEN];
                    isMatch     = startsWithIgnoreCase(displayName, query);
                }

                if (structuredName[Contact.NAME_FAMILY] != null) {
                    if (displayName.length() > 0) {
                        displayName += " ";
                    }
                    lastName += structuredName[Contact.NAME_FAMILY];
                    // The family name is tested only when the given name did not match.
                    if (!isMatch) {
                        isMatch = startsWithIgnoreCase(lastName, query);
                    }
                }

                // A structured match returns at once. A non-match falls through, so the formatted
                // name gets its own chance.
                if (isMatch) {
                    results[matched][0] = displayName + lastName
                        + " - " + phoneNumber;
                    results[matched][1] = phoneNumber;
                    matched++;
                    return matched;
                }
            }
        }

        // Fall back to the formatted name field.
        if (contactList.isSupportedField(Contact.FORMATTED_NAME)
                && contact.countValues(Contact.FORMATTED_NAME) != 0) {

            String formatted = contact.getString(Contact.FORMATTED_NAME, 0).trim();
            // The "No name " prefix is removed before matching.
            if (formatted.startsWith("No name ")) {
                formatted = formatted.substring("No name ".length());
            }

            if (formatted != null && formatted.length() > 0) {
                if (startsWithIgnoreCase(formatted, query)) {
                    results[matched][0] = formatted + " - " + phoneNumber;
                    results[matched][1] = phoneNumber;
                    matched++;
                }
            }
        }

        return matched;
    }

    // ------------------------------------------------------------------
    // Availability tracking (static state shared across all instances)
    // ------------------------------------------------------------------

    /**
     * Returns whether the JSR-75 PIM API is present. The class lookup runs
     * only once; a failed search also marks the API as unavailable.
     */
    public final boolean isPimAvailable() {
        // The lookup runs once. A failed search sets pimAvailable to false. If this check has not
        // run yet, its first call overwrites that value.
        if (!pimChecked) {
            try {
                Class.forName("javax.microedition.pim.PIM");
                pimAvailable = true;
            } catch (Exception | Error e) {
                pimAvailable = false;
            }
            pimChecked = true;
        }
        return pimAvailable;
    }

    // ------------------------------------------------------------------
    // Internal helpers
    // ------------------------------------------------------------------

    /**
     * Case-insensitive prefix match. Both arguments are upper-cased before
     * comparison, so the match is independent of case.
     */
    private static boolean startsWithIgnoreCase(String source, String prefix) {
        // Upper-casing uses the default locale.
        return source.toUpperCase().startsWith(prefix.toUpperCase());
    }
}
