/*
 * Draws a tiled image anchored at half the owner's view width, and sizes itself from that image
 * plus padding or margins. The anchor flags are copied at reset and only those copies are read
 * when painting. isBlockingVisible either latches a lock or scrolls the owner toward the item.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An item that displays a tiled image.
 */
public class ScrollableItem extends Widget {

    public int scrollOffset = 0;

    /**
     * Whether the image is also drawn right-aligned.
     */
    public boolean expanded = false;

    /**
     * Whether the image is drawn left-aligned instead of centred.
     */
    public boolean selected = false;

    /**
     * The image to display.
     */
    public TiledImage content;

    /**
     * The values of the flags at the last reset.
     */
    private boolean wasExpanded = expanded, wasSelected = selected;

    /**
     * Later changes to the flags take effect only after the next reset.
     */
    public final void reset() {
        super.reset();
        wasExpanded = expanded;
        wasSelected = selected;
    }

    /**
     * Zero without an image, so an empty item takes no vertical space.
     */
    public final int computeHeight() {
        int height = 0;
        if (content != null) {
            height += content.getHeight2() + padLeft + padTop;
        }
        return height;
    }

    public final int getWidth() {
        int width = 0;
        if (content != null) {
            width += content.getWidth2() + marginLeft + marginRight ;
        }
        return width;
    }

    /**
     * Content must be non-null here, and only the anchor flag decides which edge meets the centre
     * point.
     */
    public final void drawContent(Graphics g, int top, int imageAnchor) {
        content.draw(g, owner.getViewWidth() / 2, top, imageAnchor);
    }

    public final void paintContent(Graphics g, int scroll, int top,
        int bottom) {
        scrollPosition = getScreenY() + top - scroll + padTop;
        if (content != null) {
            // With the expanded copy set, a right-anchored image is drawn and then a left or
            // centred one, so two copies appear.
            if (wasExpanded) {
                drawContent(g, scrollPosition, Graphics.TOP | Graphics.RIGHT);
            }
            if (wasSelected) {
                drawContent(g, scrollPosition, Graphics.TOP | Graphics.LEFT);
            } else {
                drawContent(g, scrollPosition, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    public final boolean isBlockingVisible() {
        int scrollSpeed = getFont().height;
        // The lock latches once height plus one font line exceeds GameScreen.margin, and it clears
        // whenever the item is hidden.
        locked = ((computeHeight() + scrollSpeed> GameScreen.margin) || locked) && visible;
        if (!locked) {
            // Each call moves an unlocked item by one font height; for example, font height 12,
            // scrollPosition 30 and viewTop 40 give scrollBy(-12).
            if (scrollPosition < owner.viewTop) {
                owner.scrollBy(0 - scrollSpeed);
            } else if (scrollPosition + computeHeight() > owner.viewBottom) {
                owner.scrollBy(scrollSpeed);
            }
        }
        return locked;
    }
}
