/*
 * Cell that paints a TiledImage at its box's top-left corner, clipped to the box, and reports the
 * image's size as its content size, or 0 without an image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TiledImageCell extends Cell {
    public TiledImage image;

    public TiledImageCell(TiledImage image) {
        this.image = image;
    }

    public TiledImageCell() {
    }

    public final void paintBox(Entity entity, Graphics graphics, boolean selected, int x, int width, int y, int height) {
        if (image == null) {
            return;
        }

        // Restored right after drawing so later painting is not held to this box.
        ClipUtil.setClip(graphics, x, y, width, height);
        image.draw(graphics, x, y, Graphics.TOP | Graphics.LEFT);
        ClipUtil.restoreClip(graphics);
    }

    public final int getContentWidth() {
        if (image != null) {
            return image.getWidth2();
        } else {
            return 0;
        }
    }

    public final int getContentHeight() {
        if (image != null) {
            return image.getHeight2();
        } else {
            return 0;
        }
    }
}
