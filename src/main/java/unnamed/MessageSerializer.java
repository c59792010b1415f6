package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Converts binary messages to and from {@link ElementBuilder} objects by
 * dispatching to the registered {@link RecordField} handlers.
 *
 * <p>Each message starts with an int header: {@code header >> 8} selects the
 * handler and {@code header % 256} is passed on to it.</p>
 */
public final class MessageSerializer {

    // ------------------------------------------------------------------
    // Handler registry
    // ------------------------------------------------------------------

    private RecordField[] handlers = new RecordField[5];
    /**
     * count is the number of filled slots. capacity always equals the array length.
     */
    private int               count = 0;
    private int           capacity = 5;

    /** Register a {@link RecordField} with this serializer. */
    public final void register(RecordField handler) {
        if (count == capacity) {
            // Grows by five slots whenever the array is full.
            grow();
        }
        handlers[count++] = handler;
        // The handler keeps a back-reference to this serializer. Registering the same handler
        // twice lists it twice.
        handler.codec = this;
    }

    private void grow() {
        capacity += 5;
        RecordField[] tmp = new RecordField[capacity];
        System.arraycopy(handlers, 0, tmp, 0, handlers.length);
        handlers = tmp;
    }

    // ------------------------------------------------------------------
    // Serialization
    // ------------------------------------------------------------------

    /**
     * Serialize an {@link ElementBuilder} with every handler whose name
     * matches the element's name.
     *
     * @param elem   the structured message to send
     * @param output the output stream to write to
     */
    public final void write(ElementBuilder elem, DataOutputStream output) {
        // Every handler whose name matches writes, in registration order. With no match, nothing
        // is written.
        for (int i = 0; i < count; i++) {
            if (handlers[i].name.equals(elem.name)) {
                handlers[i].write(elem, output);
            }
        }
    }

    // ------------------------------------------------------------------
    // Deserialization
    // ------------------------------------------------------------------

    /**
     * Deserialize a binary message from {@code input} and return the
     * corresponding {@link ElementBuilder}.
     *
     * @param  input the input stream to read from
     * @return parsed element, or null if no handler matches or on I/O error
     */
    public final ElementBuilder read(DataInputStream input) {
        try {
            int header = input.readInt();
            // Example: header 0x0305 gives id 3 and kind 5. A negative header gives a
            // negative kind, and the shift keeps the sign.
            int kind = header % 256;
            int id   = header >> 8;

            // Find the handler registered for this id.
            for (int i = 0; i < count; i++) {
                // The first registered handler with an equal id wins. Later ones with the same
                // id are never reached.
                if (handlers[i].id == id) {
                    return handlers[i].read(kind, input);
                }
            }
        } catch (IOException e) {
            // The error is printed and null is returned. Part of the message may already have been
            // consumed from the stream.
            e.printStackTrace();
        }
        return null;
    }
}
