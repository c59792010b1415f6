package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A TextFont backed by a system font, with its height and top offset measured from rendered pixels
 * rather than from font metrics.
 */
public final class FontRenderer extends TextFont {

    private Font font;
    private int baseline;

    public FontRenderer(Font font, int size, int textColor, int fontStyle) {
        super(size, textColor, fontStyle);
        this.font = font;

        // Determine the height and baseline offset for this font.
        measure();
    }


    /**
     * Copy with a different colour. It reuses the measured height and offset without measuring
     * again.
     */
    private FontRenderer(FontRenderer font, int textColor) {
        super(font.height, textColor, font.style);
        this.font = font.font;
        this.baseline = font.baseline;
    }

    /**
     * Draws a string of text using this font.
     * @param graphics The graphics context.
     * @param value The string to draw.
     * @param posX The X-position in pixels to draw the text at.
     * @param posY The Y-position in pixels to draw the text at.
     * @param alignment The alignment to pass on to the graphics context.
     */
    public final void drawString(Graphics graphics, String value, int posX,
        int posY, int alignment) {
        graphics.setFont(font);
        if ((alignment & Graphics.BOTTOM) == Graphics.BOTTOM) {
            // Bottom alignment is turned into top alignment.
            posY -= height;
            // Subtracting the flag only works because the test above showed the bit is set.
            alignment -= Graphics.BOTTOM;
            alignment += Graphics.TOP;
        }

        if ((alignment & Graphics.VCENTER) == Graphics.VCENTER) {
            // Vertical centering is turned into top alignment.
            posY -= height / 2;
            alignment -= Graphics.VCENTER;
            alignment += Graphics.TOP;
        }
        graphics.setColor(color);

        // We always draw with a top alignment, and use the measured offset
        // to place the glyphs.
        graphics.drawString(value, posX, posY - baseline, alignment);
    }

    private void measure() {
        // Sample text with ascenders and descenders.
        String sample = "@p\u00C3\u0192\u00EF\u00BF\u00BD";
        // Three font heights tall: a blank line above the text, the text itself, and a line below
        // for descenders.
        Image image = Image.createImage(font.stringWidth(sample),
            font.getHeight() * 3);
        Graphics graphics = image.getGraphics();
        int data[] = new int[image.getWidth()];

        // Clear background.
        graphics.setFont(font);
        graphics.setColor(0x00FFFFFF);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());

        // Determine what pixel value represents background.
        image.getRGB(data, 0, image.getWidth(), 0, 0, image.getWidth(), 1);
        // The first pixel of the cleared image gives the background value as the device stores it,
        // which may differ from the colour that was set.
        int bkg = data[0];

        // Draw the sample text one line down, with top alignment, leaving
        // room above it for ascenders.
        graphics.setColor(0x00000000);
        graphics.drawString(sample, 0, font.getHeight(),
            Graphics.TOP | Graphics.LEFT);

        // Walk down to find the topmost pixel that does not have the same
        // color as the background.
        boolean found = false;
        int topmost = 0;
        while (!found && topmost < image.getHeight()) {
            image.getRGB(data, 0, image.getWidth(), 0, topmost,
                image.getWidth(), 1);
            for (int i = 0; i < data.length; i++) {
                if (data[i] != bkg) {
                    found = true;
                    break;
                }
            }
            topmost++;
        }
        // topmost ends one past the first inked row, and the text starts one font height down.
        // Example: height 12 with ink first at row 14 gives 15 - 12 = 3.
        baseline = topmost - font.getHeight();

        // Walk up to find the bottommost pixel that does not have the same
        // color as the background.
        found = false;
        int bottommost = 0;
        while (!found && bottommost < image.getHeight()) {
            image.getRGB(data, 0, image.getWidth(), 0,
                image.getHeight() - (bottommost + 1), image.getWidth(), 1);
            for (int i = 0; i < data.length; i++) {
                if (data[i] != bkg) {
                    found = true;
                    break;
                }
            }
            bottommost++;
        }

        // Construct composite metrics, with a margin above and below the
        // measured glyphs.
        int bottom = 2 * font.getHeight() - bottommost;
        // Example: bottom 15 and offset 2 give a span of 13, so 1 pixel is padded below, 2 above,
        // and the height is 15 + 1 - (2 - 2) = 16.
        int paddingEnd = Math.max((bottom - baseline) / 10, 1);
        int paddingStart = Math.max((bottom - baseline) / 10, 2);
        height = bottom + paddingEnd - (baseline - paddingStart);
        // Moves the drawing offset up by the top padding so the glyphs sit inside the padded
        // height.
        baseline -= paddingStart;
    }

    public final int stringWidth(String text) {
        return font.stringWidth(text);
    }

    public final FontRenderer withColor(int textColor) {
        return new FontRenderer(this, textColor);
    }
}
