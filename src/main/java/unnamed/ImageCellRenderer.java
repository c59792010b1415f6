/*
 * Draws a toggle box as a filled rounded rectangle, with the image centred on it while the item is
 * selected. Every size getter returns the image height plus 2, so the box is square: a
 * 16-pixel-high image gives an 18 by 18 box, and an empty image gives 2 by 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ImageCellRenderer extends ToggleItem {
    private TiledImage image;

    public ImageCellRenderer(boolean selected, TiledImage image) {
        super(selected);
        this.image = image;
    }

    public final void paintBox(Entity entity, Graphics graphics, boolean selected, int x, int width, int y, int height) {
        int renderX = x;
        int renderY = y;
        graphics.setColor(12507880);
        graphics.fillRoundRect(renderX, renderY, width, height, 5, 5);

        // Uses the selected state inherited from ToggleItem.
        if (this.selected) {
            // The +1 centres the image within the 2 extra pixels of height.
            image.draw(graphics, renderX + width / 2, renderY + height / 2 + 1, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    public final int getTotalHeight() {
        return image.getHeight2() + 2;
    }

    public final int getContentHeight() {
        return getTotalHeight();
    }

    public final int getIntrinsicWidth() {
        return getTotalHeight();
    }

    public final int getComputedWidth() {
        return getTotalHeight();
    }
}
