package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One row of an ItemList: a line of cells. Rows of the same type share one array of
 * column widths, so their cells line up. Inside the insets a frame is drawn, and inside the margins
 * the cells are placed left to right.
 */
public abstract class Entity {

    public Cell[] children;

    /** Set to 0 by every row; nothing reads it. */
    public int layoutMode;

    /**
     * Set to 1 and 0 by the label-and-check rows (MessageDialog, OptionsScreen); nothing reads
     * them.
     */
    public int paddingLeft;
    public int paddingRight;

    /** Rows of equal type share the column widths of one ItemList slot array. */
    public int type;

    /** Offset of the row's top from the list's top, set by ItemList.layoutItems. */
    public int y;

    public boolean focusable = true;

    /** The selected-row flag, set by show and cleared by hide. */
    public boolean highlighted;

    public ItemList owner;

    private int insetTop;
    private int insetBottom;
    private int insetLeft;
    private int insetRight;
    private int marginTop;
    private int marginBottom;
    private int marginLeft;
    private int marginRight;

    /**
     * Column widths shared with the rows of the same type (ItemList makes the array one longer
     * than the first row's cells; the last entry is not used).
     */
    private int[] slots;
    private int width;

    /**
     * Outer space around the frame, in the order of Cell.setMargins.
     */
    public final void setInsets(int top, int bottom, int left, int right) {
        insetTop = top;
        insetBottom = bottom;
        insetLeft = left;
        insetRight = right;
    }

    /**
     * Space between the frame and the cells.
     */
    public final void setMargins(int top, int bottom, int left, int right) {
        marginTop = top;
        marginBottom = bottom;
        marginLeft = left;
        marginRight = right;
    }

    /**
     * Binds the row and its cells to the list, whose font set they paint with.
     */
    public void setOwner(ItemList list) {
        owner = list;
        for (int i = 0; i < children.length; i++) {
            children[i].container = this;
        }
    }

    public final ItemMetrics getStyle() {
        return owner.getFontSet();
    }

    /**
     * Measures the cells against the width left inside the insets and margins. Cells with a
     * layoutMode above 0 (images, checks) are measured first, then the others in order get what is
     * left. Each column keeps the widest cell of the rows sharing the slots.
     */
    public void layout(int viewWidth, int[] slots) {
        this.slots = slots;
        width = viewWidth - owner.marginRight - owner.marginLeft;
        int left = width - insetLeft - insetRight - marginLeft - marginRight;
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < children.length; i++) {
                if ((children[i].layoutMode > 0) == (pass == 0)) {
                    children[i].computeWidth(this, left);
                    left -= children[i].getComputedWidth();
                }
            }
        }
        for (int i = 0; i < children.length && i < slots.length - 1; i++) {
            if (slots[i] < children[i].getComputedWidth()) {
                slots[i] = children[i].getComputedWidth();
            }
        }
    }

    /**
     * Insets and margins plus the tallest cell. layout must have run, since some cells measure
     * their height from the width they were given.
     */
    public int getHeight() {
        int tallest = 0;
        for (int i = 0; i < children.length; i++) {
            if (tallest < children[i].getTotalHeight()) {
                tallest = children[i].getTotalHeight();
            }
        }
        return insetTop + insetBottom + marginTop + marginBottom + tallest;
    }

    /**
     * Paints the row with its top at the screen y given. The last cell of layoutMode 0 also takes
     * the width the columns leave free, so the cells after it sit at the right edge.
     */
    public void paint(ItemList list, Graphics g, int y, int index) {
        int height = getHeight();
        int x = list.marginRight + insetLeft;
        int w = width - insetLeft - insetRight;
        drawFrame(g, x, y + insetTop, w, height - insetTop - insetBottom);
        x += marginLeft;
        w -= marginLeft + marginRight;
        int top = y + insetTop + marginTop;
        int h = height - insetTop - insetBottom - marginTop - marginBottom;
        int free = w;
        int last = -1;
        for (int i = 0; i < children.length; i++) {
            free -= columnWidth(i);
            if (children[i].layoutMode == 0) {
                last = i;
            }
        }
        for (int i = 0; i < children.length; i++) {
            int cw = columnWidth(i);
            if (i == last && free > 0) {
                cw += free;
            }
            children[i].paintAligned(this, g, highlighted, x, cw, top, h, index);
            x += cw;
        }
    }

    private int columnWidth(int i) {
        if (slots != null && i < slots.length - 1) {
            return slots[i];
        }
        return children[i].getComputedWidth();
    }

    /**
     * Frame hook, called with the area inside the insets. Draws nothing by default.
     */
    public void drawFrame(Graphics g, int x, int y, int width, int height) {
    }

    public void show() {
        highlighted = true;
        for (int i = 0; i < children.length; i++) {
            children[i].onShow();
        }
        requestRefresh();
    }

    public void hide() {
        highlighted = false;
        for (int i = 0; i < children.length; i++) {
            children[i].onHide();
        }
        requestRefresh();
    }

    /**
     * The row's action: every cell runs its own (Cell.reset; a check flips).
     */
    public void activate() {
        for (int i = 0; i < children.length; i++) {
            children[i].reset();
        }
    }

    /**
     * Asks for the row's area to be painted again.
     */
    public void requestRefresh() {
        owner.setOffset(y, getHeight());
    }
}
