/*
 * Writes one named record, held in an ElementBuilder, to a data stream and reads it back. write
 * emits a header int packing id and kind, a child count for kind 0, each TypedField part, and then
 * either the children through codec or a single typed value. read rebuilds an ElementBuilder in
 * the same order after the header, which it does not consume: the caller passes kind in. codec
 * must be set before records with children are written or read.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class RecordField {
    public String name;
    public int id;
    /**
     * Low 8 bits of the header; 0 marks a record with children, and other values pick a writeTyped
     * or readTyped encoding.
     */
    private int kind;
    private TypedField[] parts;
    /**
     * Serializer for child records; write and read call it only for kind 0.
     */
    public MessageSerializer codec;

    public RecordField(final String name, final int id, final byte kind, final TypedField[] parts) {
        this.name = name;
        this.id = id;
        this.kind = kind;
        this.parts = parts;
    }

    public RecordField(final String name, final int id, final byte kind) {
        this(name, id, kind, null);
    }

    public final void write(final ElementBuilder elementBuilder, final DataOutputStream dataOutputStream) {
        try {
            // The id sits above the low 8 bits. Id 3 with kind 2 gives 770.
            dataOutputStream.writeInt((this.id << 8) + this.kind);
            // The count is written only when children exist; a kind-0 record without children
            // writes neither a count nor children.
            if (this.kind == 0 && elementBuilder.children != null) {
                dataOutputStream.writeInt(elementBuilder.children.length);
            }
            if (this.parts != null) {
                for (int i = 0; i < this.parts.length; ++i) {
                    this.parts[i].writeField(this, elementBuilder, dataOutputStream);
                }
            }
            // For kind 0 this writes the children; for any other kind it writes the record's
            // value.
            this.writeValue(this.kind, elementBuilder, dataOutputStream);
        }
        catch (IOException ex) {
            // I/O failures are printed and dropped, so the caller sees no exception and the stream
            // may hold only part of the record.
            ex.printStackTrace();
        }
    }

    private void writeValue(final int kind, final ElementBuilder elementBuilder, final DataOutputStream dataOutputStream) {
        if (kind == 0) {
            final ElementBuilder[] children;
            if ((children = elementBuilder.children) == null) {
                return;
            }
            for (int i = 0; i < children.length; ++i) {
                this.codec.write(children[i], dataOutputStream);
            }
        }
        else {
            writeTyped(kind, elementBuilder.value, dataOutputStream);
        }
    }

    /**
     * Kind 2 takes an Integer and 3 a Long; kind 1 writes toString() as UTF, and null as "";
     * kind 5 writes a byte array's length and bytes, and null as no bytes, as readTyped reads
     * them. Any other kind writes toString() as UTF, or nothing for null. A value of the wrong
     * class throws ClassCastException, which is not caught here.
     */
    public static void writeTyped(final int kind, final Object value, final DataOutputStream dataOutputStream) {
        try {
            switch (kind) {
                default: {
                    if (value != null) {
                        dataOutputStream.writeUTF(value.toString());
                        return;
                    }
                    return;
                }
                case 1: {
                    dataOutputStream.writeUTF(value == null ? "" : value.toString());
                    return;
                }
                case 5: {
                    final byte[] bytes = value == null ? new byte[0] : (byte[]) value;
                    dataOutputStream.writeInt(bytes.length);
                    dataOutputStream.write(bytes);
                    return;
                }
                case 2: {
                    dataOutputStream.writeInt((Integer) value);
                    return;
                }
                case 3: {
                    dataOutputStream.writeLong((Long) value);
                    break;
                }
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * kind is the parameter, not the field. For kind 0 the child count comes first, then the
     * parts, children and value, matching what write emits after its header.
     */
    public final ElementBuilder read(final int kind, final DataInputStream dataInputStream) throws IOException {
        final ElementBuilder elementBuilder = new ElementBuilder(this.name);
        int childCount = 0;
        if (kind == 0) {
            childCount = dataInputStream.readInt();
        }
        if (this.parts != null) {
            for (int i = 0; i < this.parts.length; ++i) {
                this.parts[i].readField(elementBuilder, dataInputStream);
            }
        }
        for (int i = 0; i < childCount; ++i) {
            elementBuilder.addChild(this.codec.read(dataInputStream));
        }
        // For kind 0 no value is read: readTyped returns null for kinds it does not handle,
        // without reading.
        final Object value = readTyped(kind, dataInputStream);
        if (value != null) {
            elementBuilder.setValue(value);
        }
        return elementBuilder;
    }

    public static Object readTyped(final int kind, final DataInputStream dataInputStream) {
        // Nothing is thrown from here: a failed or short read returns null, so a truncated stream
        // gives a record without its value.
        try {
            switch (kind) {
                case 1:
                    return dataInputStream.readUTF();
                case 2:
                    return new Integer(dataInputStream.readInt());
                case 3:
                    return new Long(dataInputStream.readLong());
                case 5:
                    try {
                        // Kind 5 reads a length, then that many bytes. Any Exception returns null,
                        // and so does an Error, such as one raised when a very large length is
                        // allocated.
                        final byte[] bytes = new byte[dataInputStream.readInt()];
                        dataInputStream.readFully(bytes);
                        return bytes;
                    }
                    catch (Exception ex) {
                        return null;
                    }
                    catch (Error err) {
                        break;
                    }
                default:
                    return null;
            }
            return null;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
