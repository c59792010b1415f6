package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Carries the messages of one {@link MessageQueue} to its server. send() only queues a message;
 * flush() wakes a worker thread that POSTs each queued message on its own and hands the reply
 * stream back to the queue, or reports the failure for that slot. The worker also checks the
 * queue's deadlines about once a second.
 */
public final class MessageTransport implements Runnable {
    private final MessageQueue owner;
    private final String url;
    /** Queued {Integer slot, ElementBuilder message} pairs, oldest first. */
    private final Vector queued = new Vector();
    private boolean flushing;
    private Thread worker;

    public MessageTransport(MessageQueue owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    public final synchronized void send(int slot, ElementBuilder msg) {
        queued.addElement(new Object[] { new Integer(slot), msg });
    }

    public final synchronized void flush() {
        flushing = true;
        if (worker == null) {
            worker = new Thread(this);
            worker.start();
        }
        notify();
    }

    public final void run() {
        while (true) {
            Object[] next = null;
            synchronized (this) {
                if (flushing && !queued.isEmpty()) {
                    next = (Object[]) queued.elementAt(0);
                    queued.removeElementAt(0);
                } else {
                    flushing = false;
                    try {
                        wait(1000L);
                    } catch (InterruptedException e) {
                    }
                }
            }
            if (next != null) {
                post(((Integer) next[0]).intValue(), (ElementBuilder) next[1]);
            }
            owner.checkTimeouts();
        }
    }

    /**
     * One POST for one slot. A 200 reply goes to readResponse; anything else, or any exception
     * while connecting and sending, goes to failSlot.
     */
    private void post(int slot, ElementBuilder msg) {
        HttpConnection conn = null;
        InputStream in = null;
        String reason = null;
        try {
            conn = (HttpConnection) Connector.open(url);
            conn.setRequestMethod(HttpConnection.POST);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            DataOutputStream out = conn.openDataOutputStream();
            owner.writeMessage(msg, out);
            out.close();
            int code = conn.getResponseCode();
            if (code == HttpConnection.HTTP_OK) {
                in = conn.openInputStream();
            } else {
                reason = new StringBuffer("HTTP ").append(code).toString();
            }
        } catch (Exception e) {
            reason = e.toString();
        }
        try {
            if (in != null) {
                owner.readResponse(slot, new DataInputStream(new PrefetchInputStream(in)));
            } else {
                owner.failSlot(reason, slot);
            }
        } catch (RuntimeException e) {
            // A fault in a reply handler must not stop the worker.
            e.printStackTrace();
        }
        try {
            if (in != null) {
                in.close();
            }
            if (conn != null) {
                conn.close();
            }
        } catch (Exception e) {
        }
    }
}
