package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceIndex {
    public int revision;
    public int[] offsets;
    public int[] sizes;
    public ResourceEntry[] entries;
    public int entryCount;
    private InputStream source;

    public ResourceIndex(InputStream source) {
        this.source = source;
    }

    public final void load() throws IOException {
        DataInputStream stream;
        int entries;

        // The stream must start with this magic number. It is followed by the entry count, then
        // entryCount, then an offset, size and entry for each item.
        if ((entries = (stream = new DataInputStream(new PrefetchInputStream(source))).readInt()) != 606225011)
            throw new IOException("Wrong magic");

        entries = stream.readInt();

        this.entryCount = stream.readInt();
        this.entries = new ResourceEntry[entries];
        offsets = new int[entries];
        sizes = new int[entries];

        for (int i = 0; i < entries; i++) {
            this.offsets[i] = stream.readInt();
            this.sizes[i] = stream.readInt();
            this.entries[i] = new ResourceEntry(stream);
        }

        try {
            stream.close();
        } catch (Exception ex) {
        }

        // The source is dropped after one load, so a second load has nothing to read.
        source = null;
    }

    public final void unload() {
        entries = null;
        offsets = null;
        sizes = null;
    }
}
