package unnamed;

/**
 * Provider for optional services.
 */
public final class OptionalServices {

    /**
     * Tries to find a service for accessing contacts. This method
     * returns null if the service cannot be created.
     * @return The PIM service. If no such service could be created,
     *          this method will return null.
     */
    public static ContactSearcher findPimService() {
        ContactSearcher result = null;
        try {
            // See if the PIM class is available.
            if (Class.forName("javax.microedition.pim.PIM") == null) {
                return null;
            }
        } catch (Exception e) {
            // Not available.
            return null;
        }

        try {
            // Try to instantiate the class.
            Class clazz = Class.forName("unnamed.ContactSearcher");
            result = (ContactSearcher)clazz.newInstance();
        } catch  (Exception e) {
            // Do nothing.
        }
        return result;
    }

    /**
     * Tries to find a service for sending SMS messages. This method
     * returns null if the messaging service cannot be created.
     * @return The SMS service. If no such service could be created,
     *          this method will return null.
     */
    public static SmsSender findMessagingService() {
        SmsSender result = null;
        try {
            // See if the messaging class is available.
            if (Class.forName("javax.wireless.messaging.Message") == null) {
                return null;
            }
        } catch (Exception e) {
            // Not available.
            return null;
        }

        try {
            // Try to instantiate the class.
            Class clazz = Class.forName("unnamed.SmsSender");
            result = (SmsSender)clazz.newInstance();
        } catch  (Exception e) {
            // Unlike the PIM lookup, a failed instantiation is printed. Either way null is
            // returned.
            e.printStackTrace();
        }
        return result;
    }
}
