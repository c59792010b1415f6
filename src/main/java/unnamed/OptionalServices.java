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
    public static e findPimService() {
        e result = null;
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
            Class clazz = Class.forName("e");
            result = (e)clazz.newInstance();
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
    public static cf findMessagingService() {
        cf result = null;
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
            Class clazz = Class.forName("cf");
            result = (cf)clazz.newInstance();
        } catch  (Exception e) {
            // Unlike the PIM lookup, a failed instantiation is printed. Either way null is
            // returned.
            e.printStackTrace();
        }
        return result;
    }
}
