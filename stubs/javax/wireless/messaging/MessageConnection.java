package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Stand-in for the JSR-120 (Wireless Messaging API) interface of the same name, which
 * MicroEmulator 2.0.4 lacks. Only the members the app calls.
 */
public interface MessageConnection extends Connection {
    public static final String TEXT_MESSAGE = "text";

    /** Makes an empty message of the given type addressed to this connection's address. */
    public Message newMessage(String type);

    public void send(Message msg) throws IOException;
}
