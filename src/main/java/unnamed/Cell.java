/*
 * Base for a box that subclasses size and paint, adding margins, alignment inside a larger slot
 * and width negotiation. A container calls computeWidth to settle the width, then paintAligned
 * with the slot rectangle. paintAligned records the slot in x, y, right and bottom, removes the
 * margins, aligns within what is left and calls paintBox with the final box. onShow, onHide and
 * reset are empty hooks for subclasses.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Cell {
    public int marginTop;
    public int marginBottom;
    public int marginLeft;
    public int marginRight;
    /**
     * Bits tested against the Graphics anchors BOTTOM, VCENTER, RIGHT and HCENTER; the default 20
     * is TOP | LEFT, which keeps content at the top-left of the slot.
     */
    public int alignment;
    public int computedWidth;
    public int maxWidth;
    /**
     * A negative value makes computeWidth all-or-nothing; zero or more clamps the width to the
     * space offered.
     */
    public int layoutMode;
    public int x;
    public int y;
    public int right;
    public int bottom;
    public Entity container;
    private int intrinsicWidth;

    public Cell() {
        this.alignment = 20;
        this.maxWidth = -1;
    }

    public abstract int getContentHeight();

    public abstract int getContentWidth();

    public abstract void paintBox(final Entity entity, final Graphics graphics, final boolean selected, final int x, final int width, final int y, final int height);

    public void onShow() {
    }

    public void onHide() {
    }

    public void reset() {
    }

    public final void paintAligned(final Entity entity, final Graphics graphics, final boolean b, final int x, int n, final int y, int n2, final int n3) {
        this.x = x;
        this.y = y;
        this.right = x + n;
        this.bottom = y + n2;
        int left = x + this.marginLeft;
        n -= this.marginLeft + this.marginRight;
        int top = y + this.marginTop;
        // Alignment applies only when the inner slot is taller than the content. Bottom alignment
        // shrinks the box to exactly the content height. Centring moves the top down by half the
        // slack and cuts the height by the same amount, so the bottom edge stays put: slack 10
        // gives top + 5 and height - 5.
        if ((n2 -= this.marginBottom + this.marginTop) > this.getContentHeight()) {
            if ((this.alignment & 0x20) == 0x20) {
                top += n2 - this.getContentHeight();
                n2 -= n2 - this.getContentHeight();
            }
            else if ((this.alignment & 0x2) == 0x2) {
                top += (n2 - this.getContentHeight()) / 2;
                n2 -= (n2 - this.getContentHeight()) / 2;
            }
        }
        if (n > this.getContentWidth()) {
            if ((this.alignment & 0x8) == 0x8) {
                left += n - this.getContentWidth();
                n -= n - this.getContentWidth();
            }
            else if ((this.alignment & 0x1) == 0x1) {
                left += (n - this.getContentWidth()) / 2;
                n -= (n - this.getContentWidth()) / 2;
            }
        }
        this.paintBox(entity, graphics, b, left, n, top, n2);
    }

    /**
     * Example: content 50 plus margins 4 and 4 gives 58, and maxWidth -1 means no cap. With n =
     * 40, a negative layoutMode yields 0 and any other yields 40.
     */
    public int computeWidth(final Entity entity, final int n) {
        this.computedWidth = this.getContentWidth() + this.marginLeft + this.marginRight;
        this.computedWidth = Math.max(this.computedWidth, this.getIntrinsicWidth());
        if (this.maxWidth != -1) {
            this.computedWidth = Math.min(this.computedWidth, this.maxWidth);
        }
        if (this.layoutMode < 0) {
            if (this.computedWidth > n) {
                this.computedWidth = 0;
            }
        }
        else {
            this.computedWidth = Math.min(this.computedWidth, n);
        }
        return this.computedWidth;
    }

    public int getComputedWidth() {
        return this.computedWidth;
    }

    public int getTotalHeight() {
        return this.getContentHeight() + this.marginBottom + this.marginTop;
    }

    public final void setMargins(final int marginTop, final int marginBottom, final int marginLeft, final int marginRight) {
        this.marginTop = marginTop;
        this.marginBottom = marginBottom;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
    }

    public final ItemMetrics getContainer() {
        return this.container.getStyle();
    }

    public int getIntrinsicWidth() {
        return this.intrinsicWidth;
    }
}
