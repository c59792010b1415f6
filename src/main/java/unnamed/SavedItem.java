/*
 * Stores an item as name, width, height and type, and readFrom reads them back in that same order
 * before asking the shared UiFactory to rebuild the item by type. setFactory must run before any
 * readFrom, and a null name or type fails inside writeUTF.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class SavedItem extends Entity {

    public String name;
    public int width;
    public int height;
    public String type;
    private static UiFactory factory;

    public final void writeTo(DataOutputStream os) throws IOException {
        os.writeUTF(name);
        os.writeInt(width);
        os.writeInt(height);
        os.writeUTF(type);
    }

    public static SavedItem readFrom(DataInputStream is) throws IOException {
        String name = is.readUTF();
        int width = is.readInt();
        int height = is.readInt();
        String type = is.readUTF();
        return factory.createSavedItem(type, name, width, height);
    }

    public static void setFactory(UiFactory factory) {
        SavedItem.factory = factory;
    }
}
