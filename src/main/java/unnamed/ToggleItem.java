package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Item that displays a toggleable state as an indicator. The indicator size
 * is taken from the owner's style in {@link #getContentWidth()} and drawn by
 * {@link #paintBox}.
 */
public class ToggleItem extends Cell {

    /** Current toggle state. */
    public boolean         selected;

    /** Indicator size in pixels, computed by {@link #getContentWidth()}. */
    private int            size        = 0;

    public ToggleItem(boolean checked) {
        this.selected = checked;
    }

    /**
     * Computes the indicator size from the owner's font and returns it.
     */
    public final int getContentWidth() {
        // The size is set only here. paintBox and getContentHeight see 0 until this has run.
        size = container.getStyle().getFont(true).height;
        return size;
    }

    /** Flips the toggle state. */
    public final void reset() {
        // Flips the state rather than clearing it.
        selected = !selected;
    }

    public void paintBox(Entity row, Graphics g, boolean highlighted, int left,
                          int width, int top, int height) {
        // x is the left edge plus half the indicator size,
        // e.g. 10 + 16/2 = 18.
        int x = left + this.size / 2;
        int y = top;
        DrawUtil.drawToggle(g, row.getStyle().getNormalWidth(highlighted), x, y,
            this.size, (selected ? 1 : 4));
    }

    public int getContentHeight() {
        return this.size;
    }
}
