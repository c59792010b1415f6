package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * List-style row that draws an expand marker at its left for the
 * {@link #expanded} state, followed by its title. Keys {@code -6} and
 * {@code 8} or a pointer press toggle {@link #expanded}.
 */
public class CheckItem extends Widget {

    /** Alignment flag; {@code 1} centers the row horizontally. */
    private int alignment = 4;

    /** Expansion state passed to the marker drawing. */
    public boolean expanded = false;

    public CheckItem() {
    }

    /** CheckItem collapses to zero height when hidden. */
    public final int computeHeight() {
        // When hidden, the row's height is 0, and so are the marker size and text offset derived
        // from it.
        return this.visible ? getFont().height : 0;
    }

    public final void paintContent(Graphics g, int scroll, int top, int bottom) {
        if (alignment == 1) {
            // Example: view width 240 and row width 100 give screenX = 70. Other alignments keep the
            // current screenX.
            screenX = owner.getViewWidth() / 2 - getWidth() / 2;
        }
        scrollPosition = getScreenY() + top - scroll;
        // Paint the background highlight.
        paintBody(g, screenX, scrollPosition, GekkoMIDlet.getScreenWidth()
                - 2 * screenX, computeHeight() + padTop + padLeft);
        // Paint the expansion marker.
        g.setColor(getFontSet().getNormalWidth(deferred));
        // The marker sits in a line-height square at left. The text starts one line height further
        // right.
        DrawUtil.drawExpandMarker(g, expanded, getFontSet()
                .getNormalWidth(deferred),
                screenX + computeHeight() / 2, scrollPosition + padTop,
                computeHeight());
        // Paint the text.
        getFont().drawString(g, title, screenX + computeHeight(),
                scrollPosition + padTop, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Keys {@code -6} and {@code 8} toggle {@link #expanded}; all other
     * keys fall through to the default {@link Widget#handleKey}
     * implementation.
     */
    public final void handleKey(int keyCode, int action) {
        // Handled keys are not passed to super.
        if (action == -6 || action == Canvas.FIRE) {
            expanded = !expanded;
        } else {
            super.handleKey(keyCode, action);
        }
    }

    /** Pointer press also toggles expansion. */
    public final void onPointer(int x, int y) {
        // Any press toggles, wherever it lands.
        expanded = !expanded;
    }

    /**
     * Paint the row's background from the font set's background color; a
     * zero background means "transparent" and the fill is skipped.
     */
    public final void paintBody(Graphics g, int x, int y, int w, int h) {
        int bg = getFontSet().getLeftWidth(deferred);
        // Since 0 is skipped, a pure black background is never filled.
        if (bg != 0) {
            g.setColor(bg);
            g.fillRect(x, y, w, h);
        }
    }

}
