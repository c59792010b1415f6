package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Small vector indicators drawn without images.
 */
public final class DrawUtil {

    /**
     * Draws a size x size check box whose left edge is cx - size / 2 and top is y. State 1 is
     * selected and gets a filled mark; any other state draws the empty box.
     */
    public static void drawToggle(final Graphics g, final int color, final int cx, final int y, final int size, final int state) {
        final int x = cx - size / 2;
        g.setColor(color);
        g.drawRect(x + 1, y + 1, size - 3, size - 3);
        if (state == 1) {
            g.fillRect(x + 3, y + 3, size - 6, size - 6);
        }
    }

    /**
     * Draws a triangle centred in the size x size square whose centre column is cx and top is y:
     * pointing down when expanded, pointing right when collapsed.
     */
    public static void drawExpandMarker(final Graphics g, final boolean expanded, final int color, final int cx, final int y, final int size) {
        final int cy = y + size / 2;
        final int m = size / 4;
        g.setColor(color);
        if (expanded) {
            g.fillTriangle(cx - m, cy - m / 2, cx + m, cy - m / 2, cx, cy + m / 2);
        } else {
            g.fillTriangle(cx - m / 2, cy - m, cx - m / 2, cy + m, cx + m / 2, cy);
        }
    }
}
