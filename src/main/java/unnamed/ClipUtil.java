package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A stack of saved clip rectangles, plus the gradient, rounded box and translucent panel fills.
 * Colours are RGB; the top byte is ignored except by the panel fill, where it is the alpha.
 */
public final class ClipUtil {
    /** x, y, width and height of each saved clip, 16 levels deep. */
    private static int[] clips = new int[64];
    private static int depth;

    public static void reset() {
        resetClips();
    }

    /**
     * Device level: 4 and above use the glyph fonts of /font.res, below 4 only system fonts.
     */
    public static int getLevel() {
        return 4;
    }

    public static void resetClips() {
        depth = 0;
    }

    /**
     * Saves the current clip and narrows it to its intersection with the given rectangle.
     */
    public static void pushClip(final Graphics g, final int x, final int y, final int w, final int h) {
        clips[depth++] = g.getClipX();
        clips[depth++] = g.getClipY();
        clips[depth++] = g.getClipWidth();
        clips[depth++] = g.getClipHeight();
        g.clipRect(x, y, w, h);
    }

    /** r holds x, y, width and height. */
    public static void pushClipRect(final Graphics g, final int[] r) {
        pushClip(g, r[0], r[1], r[2], r[3]);
    }

    /**
     * Restores the clip saved by the matching push.
     */
    public static void popClip(final Graphics g) {
        depth -= 4;
        g.setClip(clips[depth], clips[depth + 1], clips[depth + 2], clips[depth + 3]);
    }

    public static void setClip(final Graphics g, final int x, final int y, final int w, final int h) {
        pushClip(g, x, y, w, h);
    }

    public static void clip(final Graphics g, final int x, final int y, final int w, final int h) {
        pushClip(g, x, y, w, h);
    }

    public static void restoreClip(final Graphics g) {
        popClip(g);
    }

    public static void resetClip(final Graphics g) {
        popClip(g);
    }

    /**
     * Vertical gradient from cTop on the first row to cBottom on the last.
     */
    public static void fillGradient(final Graphics g, final int x, final int y, final int w, final int h, final int cTop, final int cBottom) {
        draw(g, x, y, w, h, 0, 0, cTop, cBottom, 0, 0, 0, 0, 0, 0);
    }

    /**
     * Vertical gradient from c1 to c2; the last five arguments are not used.
     */
    public static void draw(final Graphics g, final int x, final int y, final int w, final int h, final int c1, final int c2, final int p8, final int p9, final int p10, final int p11, final int span) {
        fillGradient(g, x, y, w, h, c1, c2);
    }

    public static void fillRoundRect(final Graphics g, final int x, final int y, final int w, final int h, final int radius, final int p7, final int c1, final int c2, final int borderColor, final int borderWidth, final int p12, final int p13, final int p14, final int p15) {
        draw(g, x, y, w, h, radius, p7, c1, c2, borderColor, borderWidth, p12, p13, p14, p15);
    }

    public static void drawBox(final Graphics g, final int x, final int y, final int w, final int h, final int radius, final int p7, final int c1, final int c2, final int borderColor, final int borderWidth, final int p12, final int p13, final int p14, final int p15) {
        draw(g, x, y, w, h, radius, p7, c1, c2, borderColor, borderWidth, p12, p13, p14, p15);
    }

    /**
     * Rounded box with corner radius, a vertical gradient c1 to c2 and a border borderWidth pixels
     * wide (none at 0). p7 and p12 to p15 are not used.
     */
    public static void draw(final Graphics g, final int x, final int y, final int w, final int h, final int radius, final int p7, final int c1, final int c2, final int borderColor, final int borderWidth, final int p12, final int p13, final int p14, final int p15) {
        final int steps = Math.max(h - 1, 1);
        for (int i = 0; i < h; i++) {
            // Rows within radius of the top or bottom are inset to round the corners.
            int d = 0;
            if (i < radius) {
                d = radius - i;
            } else if (i >= h - radius) {
                d = i - (h - 1 - radius);
            }
            final int inset = radius - sqrt(radius * radius - d * d);
            g.setColor(mix(c1 >> 16 & 0xFF, c2 >> 16 & 0xFF, i, steps) << 16
                | mix(c1 >> 8 & 0xFF, c2 >> 8 & 0xFF, i, steps) << 8
                | mix(c1 & 0xFF, c2 & 0xFF, i, steps));
            g.drawLine(x + inset, y + i, x + w - 1 - inset, y + i);
        }
        g.setColor(borderColor & 0xFFFFFF);
        for (int k = 0; k < borderWidth; k++) {
            g.drawRoundRect(x + k, y + k, w - 1 - 2 * k, h - 1 - 2 * k, 2 * radius, 2 * radius);
        }
    }

    public static void fillRoundRect(final Graphics g, final int x, final int y, final int w, final int h, final int fill, final int border, final boolean p8, final boolean p9) {
        draw(g, x, y, w, h, fill, border, p8, p9);
    }

    /**
     * Panel fill with a border. A fill with a top byte of 0 is opaque RGB; any other top byte is
     * its alpha, blended over what is already drawn. The two flags are not used.
     */
    public static void draw(final Graphics g, final int x, final int y, final int w, final int h, final int fill, final int border, final boolean p8, final boolean p9) {
        if ((fill >>> 24) == 0) {
            g.setColor(fill);
            g.fillRect(x, y, w, h);
        } else {
            final int[] row = new int[w];
            for (int i = 0; i < w; i++) {
                row[i] = fill;
            }
            // setColor drops the alpha, and MicroEmulator's drawRGB copies pixels without blending,
            // clipping or translating, so one translucent row image is drawn on every row instead.
            final Image image = Image.createRGBImage(row, w, 1, true);
            for (int j = 0; j < h; j++) {
                g.drawImage(image, x, y + j, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setColor(border & 0xFFFFFF);
        g.drawRect(x, y, w - 1, h - 1);
    }

    /** a + (b - a) * i / n */
    private static int mix(final int a, final int b, final int i, final int n) {
        return a + (b - a) * i / n;
    }

    /** Integer square root, rounded down. */
    private static int sqrt(final int v) {
        int s = 0;
        while ((s + 1) * (s + 1) <= v) {
            s++;
        }
        return s;
    }
}
