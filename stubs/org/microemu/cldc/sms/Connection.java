package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Stand-in for a device's SMS service: the connection MicroEmulator's ConnectorImpl loads for
 * "sms://" URLs (by the name org.microemu.cldc.&lt;scheme&gt;.Connection). Nothing is sent over
 * the air: each sent text message is appended as one line "time TAB number TAB text" (UTF-8,
 * line breaks in the text written as \n) to the file named by the system property sms.outbox,
 * or printed to standard output when that property is not set.
 * The address must be "sms://" followed by an optional "+" and digits, with an optional
 * ":port"; anything else is refused with IllegalArgumentException.
 */
public class Connection implements MessageConnection, ConnectionImplementation {
    private String address;
    private String number;
    private boolean closed;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
            throws IOException {
        number = parseNumber(name);
        address = name;
        return this;
    }

    /**
     * Returns the number of an address "sms://[+]digits[:port]".
     */
    static String parseNumber(String name) {
        if (name == null || !name.startsWith("sms://")) {
            throw new IllegalArgumentException("not an sms address: " + name);
        }
        String rest = name.substring(6);
        int colon = rest.indexOf(':');
        String num = colon < 0 ? rest : rest.substring(0, colon);
        if (colon >= 0 && !allDigits(rest.substring(colon + 1), 0)) {
            throw new IllegalArgumentException("bad port in " + name);
        }
        if (!allDigits(num, num.startsWith("+") ? 1 : 0)) {
            throw new IllegalArgumentException("bad number in " + name);
        }
        return num;
    }

    private static boolean allDigits(String s, int from) {
        if (s.length() <= from) {
            return false;
        }
        for (int i = from; i < s.length(); i++) {
            if (s.charAt(i) < '0' || s.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    public Message newMessage(String type) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("unsupported message type " + type);
        }
        return new Text(address);
    }

    public void send(Message msg) throws IOException {
        if (closed) {
            throw new IOException("connection closed");
        }
        if (!(msg instanceof TextMessage)) {
            throw new IllegalArgumentException("unsupported message");
        }
        String to = parseNumber(msg.getAddress());
        String text = ((TextMessage) msg).getPayloadText();
        if (text == null) {
            throw new NullPointerException("no payload");
        }
        StringBuffer line = new StringBuffer();
        line.append(System.currentTimeMillis()).append('\t').append(to).append('\t');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                line.append("\\n");
            } else if (c == '\r') {
                line.append("\\r");
            } else if (c == '\\') {
                line.append("\\\\");
            } else {
                line.append(c);
            }
        }
        line.append('\n');
        byte[] bytes = line.toString().getBytes("UTF-8");
        String outbox = System.getProperty("sms.outbox");
        if (outbox == null) {
            System.out.print("SMS sent: " + line);
            return;
        }
        synchronized (Connection.class) {
            OutputStream out = new FileOutputStream(outbox, true);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        }
    }

    public void close() throws IOException {
        closed = true;
    }

    /** A text message addressed at creation time. */
    static final class Text implements TextMessage {
        private final String address;
        private String payload;

        Text(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public String getPayloadText() {
            return payload;
        }

        public void setPayloadText(String data) {
            payload = data;
        }
    }
}
