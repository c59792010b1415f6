package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * One glyph record of /font.res: u16 width, u16 height, then width * height alpha bytes, row by
 * row. The bitmap height is the em, so createImage scales it to the requested em size.
 */
public final class ResourceEntry {
    private int width;
    private int height;
    private byte[] alpha;

    public ResourceEntry(final DataInputStream in) throws IOException {
        this.width = in.readUnsignedShort();
        this.height = in.readUnsignedShort();
        this.alpha = new byte[this.width * this.height];
        in.readFully(this.alpha);
    }

    /**
     * Returns the glyph scaled to px pixels tall (nearest pixel), in the RGB of argb with the
     * stored alpha. An empty bitmap returns null, so the caller draws the character another way.
     */
    public final Image createImage(final int argb, final int px) {
        if (this.alpha.length == 0) {
            return null;
        }
        // Rounded up, so a glyph at least one pixel wide stays at least one pixel wide.
        final int w = (this.width * px + this.height - 1) / this.height;
        final int[] rgb = new int[w * px];
        final int color = argb & 0xFFFFFF;
        for (int y = 0; y < px; y++) {
            final int row = (y * this.height / px) * this.width;
            for (int x = 0; x < w; x++) {
                rgb[y * w + x] = (this.alpha[row + x * this.width / w] & 0xFF) << 24 | color;
            }
        }
        return Image.createRGBImage(rgb, w, px, true);
    }
}
