/*
 * Reads a table of character codes, advances and per-item ResourceEntry records, plus an ascent,
 * from a stream in one pass, after checking a leading magic number. unload drops the three tables
 * but keeps ascent.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceIndex {
    public int revision;
    public int[] codes;
    public int[] advances;
    public ResourceEntry[] glyphs;
    public int ascent;
    public int style;
    private InputStream source;

    public ResourceIndex(InputStream source) {
        this.source = source;
    }

    public final void load() throws IOException {
        DataInputStream stream = null;
        int entries;

        try {
            // The stream must start with this magic number. It is followed by the entry count, then
            // ascent, then a character code, advance and glyph for each item.
            if ((entries = (stream = new DataInputStream(new PrefetchInputStream(source))).readInt()) != 606225011)
                throw new IOException("Wrong magic");

            // entries first held the magic value; from here it is the item count, which sizes all
            // three tables.
            entries = stream.readInt();

            this.ascent = stream.readInt();
            this.glyphs = new ResourceEntry[entries];
            codes = new int[entries];
            advances = new int[entries];

            for (int i = 0; i < entries; i++) {
                this.codes[i] = stream.readInt();
                this.advances[i] = stream.readInt();
                this.glyphs[i] = new ResourceEntry(stream);
            }
        } finally {
            // Close errors are ignored, including when the stream was never created because
            // construction failed.
            try {
                stream.close();
            } catch (Exception ex) {
            }
        }

        // The source is released only after a complete read; when reading throws, it stays set.
        source = null;
    }

    public final void unload() {
        glyphs = null;
        codes = null;
        advances = null;
    }
}
