package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

/**
 * An item that shows static rich text. Editable one-line fields are TextInputItem2.
 */
public class TextInputItem extends Widget {

    public int rowCount = 4;

    /**
     * When set, the item counts as blocking like a locked item.
     */
    public boolean required = false;

    /**
     * The value of required in effect.
     */
    private boolean wasRequired = required;

    /**
     * The default footer, restored on reset.
     */
    private TiledImage defaultFooter = null;

    /**
     * A footer that should follow the item, if any.
     */
    private TiledImage footerItem = defaultFooter;

    /**
     * The preferred width, or -1 if not specified.
     */
    public int defaultWidth = -1;

    /**
     * The width in effect, or -1 if not specified.
     */
    public int selectedIndex2 = defaultWidth;

    /**
     * The minimum height.
     */
    private int minHeight = 0;

    /**
     * reset runs in the constructor, so the in-effect fields and labels start from their defaults.
     */
    public TextInputItem() {
        reset();
    }

    /**
     * Copies required, the footer and the width into their in-effect fields.
     */
    public final void reset() {
        super.reset();
        wasRequired = required;
        footerItem = defaultFooter;
        selectedIndex2 = defaultWidth;
    }

    /**
     * With a footer, the text wraps in the width left beside it. The height is the taller of the
     * two plus padding, and never below minHeight.
     */
    public final int computeHeight() {
        int height = 0;
        if (footerItem == null) {
            int textHeight = TextLineCache.measureText(super.text,
                getWidth() - super.marginRight - super.marginLeft,
                getFontSet());
            // Example: text 30, padLeft 2, padTop 4 and minHeight 40 give 40.
            height += Math.max(minHeight,
                (textHeight + super.padLeft + super.padTop));
        } else {
            int textHeight = TextLineCache.measureText(super.text,
                getWidth() - super.marginRight - super.marginLeft -
                footerItem.getWidth2(),
                getFontSet());
            height += Math.max(minHeight,
                Math.max(textHeight, footerItem.getHeight2()) + super.padLeft + super.padTop);
        }
        return height;
    }

    public final int getWidth() {
        int width = super.owner.getViewWidth();
        // A preferred width of -1, or one wider than the view, falls back to the view width; e.g.
        // 300 in a 240 view gives 240.
        if ((selectedIndex2 > -1) && (selectedIndex2 <= width)) {
            width = selectedIndex2;
        }
        return width;
    }

    public final void paintContent(Graphics g, int scroll, int top, int bottom) {
        // Stores the screen Y of the text top. The body is drawn padTop above it.
        super.scrollPosition = getScreenY() + top + super.padTop - scroll;
        paintBody(g, GekkoMIDlet.getLeftInset() / 2,
            super.scrollPosition - super.padTop,
            getWidth(), computeHeight());

        // Draw the footer item, if any.
        if (footerItem != null) {
            // Anchored bottom-right at the text top plus the full height, so the footer sits at
            // the item's lower right.
            footerItem.draw(g, getWidth() - super.marginLeft, super.scrollPosition + computeHeight(),
                Graphics.RIGHT | Graphics.BOTTOM);
            // Then draw the text, aligned against the left side.
            TextLineCache.drawText(g, super.text,
                super.marginRight, super.scrollPosition,
                getWidth() - footerItem.getWidth2() - super.marginLeft, 0,
                getFontSet(), super.deferred);
        } else {
            TextLineCache.drawText(g, super.text,
                super.marginRight + super.x, super.scrollPosition,
                getWidth() - super.marginRight - super.marginLeft, 0,
                getFontSet(), super.deferred);
        }
    }

    public final boolean isBlockingVisible() {
        // Blocks while locked or required, but only while visible.
        return (super.locked || wasRequired) && super.visible;
    }
}
