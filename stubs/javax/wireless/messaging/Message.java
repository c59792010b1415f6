package javax.wireless.messaging;

/**
 * Stand-in for the JSR-120 (Wireless Messaging API) interface of the same name, which
 * MicroEmulator 2.0.4 lacks. Only the members the app and the stand-in connection use.
 */
public interface Message {
    /** The destination address, e.g. "sms://+4791234567". */
    public String getAddress();
}
