/*
 * Keeps outstanding requests in parallel slot arrays (listener, payload, deadline, kind) indexed
 * by a ring counter, and hands each message to a MessageTransport. enqueue fills a slot and sends
 * its message. readResponse feeds each decoded reply to the subclass's handleReply and then clears
 * the slot, while checkTimeouts and failSlot report to the slot's FailureListener. The listeners
 * array doubles as the lock for slot updates. The serializer is not set here and must be assigned
 * before messages are read or written.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public abstract class MessageQueue {
    /**
     * The slot arrays are created with 20 entries and share one index; a slot whose listener is
     * null is skipped by checkTimeouts and failSlot.
     */
    public Object[] payloads;
    public FailureListener[] listeners;
    /**
     * Absolute time in milliseconds; 0 means no deadline is watched for that slot.
     */
    public long[] deadlines;
    public int[] kinds;
    public MessageTransport transport;
    /**
     * Slot the next enqueue uses; it wraps to 0 after the last slot, reusing a slot whether or not
     * it is still pending.
     */
    public int nextSlot;
    public MessageSerializer serializer;
    public final GekkoMIDlet midlet;

    public MessageQueue(String url, GekkoMIDlet gekkoMidlet) {
        payloads = new Object[20];
        listeners = new FailureListener[20];
        deadlines = new long[20];
        kinds = new int[20];
        nextSlot = 0;
        midlet = gekkoMidlet;
        transport = new MessageTransport(this, url);
    }

    public abstract boolean handleReply(ElementBuilder reply);

    /**
     * Reads replies until the serializer returns null, handing each to handleReply and ignoring
     * its result, then clears the slot and returns true in every case.
     */
    public final boolean readResponse(int slot, DataInputStream in) {
        ElementBuilder response;

        while ((response = serializer.read(in)) != null) {
            handleReply(response);
        }

        clearSlot(slot);
        return true;
    }

    /**
     * Takes the same lock as enqueue and failSlot; kinds[i] keeps its old value.
     */
    public final void clearSlot(int i) {
        synchronized (listeners) {
            listeners[i] = null;
            payloads[i] = null;
            deadlines[i] = 0L;
            System.out.println(new StringBuffer(String.valueOf(i)).append(" cleared").toString());
        }
    }

    /**
     * A negative index is only logged. Otherwise the slot's listener runs inside the lock before
     * the slot is cleared; a slot whose listener is already gone (its reply cleared it meanwhile)
     * is left as it is.
     */
    public void failSlot(String reason, int i) {
        System.err.println(new StringBuffer(String.valueOf(i)).append(" Communication failed").toString());

        if (i < 0) {
            return;
        }

        synchronized (listeners) {
            FailureListener listener = listeners[i];
            if (listener != null) {
                listener.onFailure(reason);
                clearSlot(i);
            }
        }
    }

    /**
     * Stores the slot data, sends the message, then sets the deadline delay milliseconds after
     * send returns; a delay of 60000 fails the slot a minute later unless a reply cleared it
     * first. Everything runs under the lock, so concurrent callers get distinct slots.
     */
    public final void enqueue(FailureListener listener, Object payload, ElementBuilder msg, long delay, int kind) {
        synchronized (listeners) {
            payloads[nextSlot] = payload;
            listeners[nextSlot] = listener;
            kinds[nextSlot] = kind;
            System.out.println(new StringBuffer(String.valueOf(nextSlot)).append(" Enqueued ").append(listener).toString());
            transport.send(nextSlot, msg);
            deadlines[nextSlot] = System.currentTimeMillis() + delay;
            nextSlot = (nextSlot + 1) % listeners.length;
        }
    }

    /**
     * Fails every slot with a live listener whose non-zero deadline has passed and reports whether
     * any did; it reads the arrays without the lock, and failSlot rechecks the listener under it.
     */
    public final boolean checkTimeouts() {
        boolean didTimeout = false;

        for (int i = 0; i < listeners.length; i++) {
            if ((listeners[i] == null) || (deadlines[i] <= 0L) || (deadlines[i] >= System.currentTimeMillis())) {
                continue;
            }

            System.out.println(new StringBuffer(String.valueOf(i)).append(" Time out").toString());

            failSlot("Timed out", i);
            didTimeout = true;
        }

        return didTimeout;
    }

    public final void writeMessage(ElementBuilder message, DataOutputStream out) {
        serializer.write(message, out);
    }

    /**
     * Sends every queued message now.
     */
    public final void flush() {
        transport.flush();
    }

    public static void registerStats(MessageSerializer serializer) {
        // Registers the two record layouts sendStats builds, with ids 100 and 101; their field
        // names match the addField calls below.
        serializer.register(new RecordField("gekkoStats", 100, (byte) 0, new TypedField[]{
                new TypedField("gekkoStatsVersionId", 1),
                new TypedField("gekkoStatsUniqueId", 1), new TypedField("gekkoStatsNumStarts", 2),
                new TypedField("gekkoStatsAverageStartInterval", 2)}));
        serializer.register(new RecordField("gekkoStatsPanel", 101, (byte) 4, new TypedField[]{
                new TypedField("gekkoStatsPanelName", 1), new TypedField("gekkoStatsPanelViewTime", 2),
                new TypedField("gekkoStatsPanelViewCount", 2)}));
    }

    /**
     * Hook that sees the finished stats tree just before it is queued; empty here.
     */
    public void onStatsBuilt(ElementBuilder statsRoot) {
    }

    public final void sendStats() {
        ElementBuilder root = new ElementBuilder("gekkoStats");
        root.addField("gekkoStatsVersionId", GekkoMIDlet.getGameName());
        root.addField("gekkoStatsUniqueId", GekkoMIDlet.getStoreKey());
        root.addField("gekkoStatsNumStarts", new Integer(GekkoMIDlet.getSessionCount()));
        root.addField("gekkoStatsAverageStartInterval", new Integer(GekkoMIDlet.getAverageMinutes()));

        ContentPanel[] panels = midlet.dataManager.panels;

        // One panel child per entry of each panel's panelStates, so panelIds and panelFlags must
        // be at least as long.
        for (int j = 0; j < panels.length; j++) {
            for (int k = 0; k < (panels[j].panelStates).length; k++) {
                ElementBuilder panel = new ElementBuilder("gekkoStatsPanel");
                panel.addField("gekkoStatsPanelName", panels[j].panelIds[k]);
                panel.addField("gekkoStatsPanelViewTime", new Integer(panels[j].panelFlags[k]));
                panel.addField("gekkoStatsPanelViewCount", new Integer(panels[j].panelStates[k]));
                root.addChild(panel);
            }
        }

        onStatsBuilt(root);

        FailureListener listener = new FailureListener() {
            public void onFailure(String reason) {
                System.err.println(new StringBuffer("Stats failed: ").append(reason).toString());
            }
        };

        // Kind -1, no payload, a 60-second deadline, and a listener that only logs the failure.
        enqueue(listener, null, root, 60000L, -1);
    }
}
