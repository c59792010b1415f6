package javax.wireless.messaging;

/**
 * Stand-in for the JSR-120 (Wireless Messaging API) interface of the same name, which
 * MicroEmulator 2.0.4 lacks. Only the members the app and the stand-in connection use.
 */
public interface TextMessage extends Message {
    public String getPayloadText();

    public void setPayloadText(String data);
}
