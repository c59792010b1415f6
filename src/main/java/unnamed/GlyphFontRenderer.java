/*
 * Draws text from a set of glyph shapes, turning each into a coloured Image on first use and
 * scaling advances to usableWidth pixels with 11-bit fixed point (advance * usableWidth >> 11).
 * Characters are found by binary search over the code table, and spaces in U+2000 to U+200D get
 * computed widths. Glyphs without an image are drawn through fallbackRenderer. On OutOfMemoryError
 * the fallback reloads its fonts and drawing resumes at the failing character. After setDelegate,
 * drawString and stringWidth forward to the delegate.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GlyphFontRenderer extends TextFont {
    private ResourceIndex imageSet;
    private Image[] glyphImages;
    private int[] glyphAdvances;
    /**
     * Sorted character codes; a code's position here is its index into glyphImages, glyphAdvances
     * and the image set.
     */
    private int[] glyphIndexes;
    private int glyphGap;
    private int topPad;
    private int bottomPad;
    private int usableWidth;
    private int ascent;
    public GlyphFontCache fallbackRenderer;
    private TextFont delegate;

    public GlyphFontRenderer(final GlyphFontCache fallbackRenderer, final ResourceIndex imageSet, final int size, final int textColor, final int fontStyle) {
        super(size, textColor, fontStyle);
        this.imageSet = imageSet;
        this.fallbackRenderer = fallbackRenderer;
        this.setGlyphTables(imageSet.advances, imageSet.codes);
        // For size 20: bottomPad 2, topPad 2, usableWidth 16. The floors of 1 and 2 apply to
        // small sizes.
        this.bottomPad = Math.max(size / 10, 1);
        this.topPad = Math.max(size / 10, 2);
        this.usableWidth = size - this.bottomPad - this.topPad;
        this.glyphImages = new Image[this.imageSet.glyphs.length];
        try {
            this.ascent = imageSet.ascent;
        }
        catch (OutOfMemoryError outOfMemoryError) {
            this.fallbackRenderer.reloadFonts();
            throw outOfMemoryError;
        }
    }

    private void setGlyphTables(final int[] glyphAdvances, final int[] glyphIndexes) {
        this.glyphGap = 1;
        this.glyphAdvances = glyphAdvances;
        this.glyphIndexes = glyphIndexes;
    }

    public final void drawString(final Graphics graphics, final String s, int n, final int n2, final int n3) {
        if (this.delegate != null) {
            this.delegate.drawString(graphics, s, n, n2, n3);
            return;
        }
        final char[] charArray = s.toCharArray();
        final int n5 = n2;
        final int n6 = n3;
        // penX is the left edge after horizontal anchoring: with RIGHT the string ends at n, and
        // with HCENTER it is centred, so a width of 60 at n = 100 starts at 70.
        int penX = alignStatic(n, n3, this.stringWidth(s));
        final int alignOffset = this.alignOffset(n2, n3);
        // Baseline shift: ascent 1600 with usableWidth 16 gives 1600 * 16 >> 11 = 12, so with
        // topPad 2 each glyph is drawn 14 px below the anchored top.
        final int n8 = -(this.ascent * this.usableWidth >> 11);
        int i = 0;
        try {
            while (i < charArray.length) {
                // i advances only after a glyph is drawn, so a retry after OutOfMemoryError starts
                // at the character that failed.
                penX = this.drawGlyph(graphics, alignOffset, penX, n8 - this.topPad, charArray[i]);
                ++i;
            }
        }
        catch (OutOfMemoryError outOfMemoryError) {
            this.fallbackRenderer.reloadFonts();
            // penX is already aligned, so the rest is drawn left-anchored from it.
            this.drawString(graphics, s.substring(i), penX, n5, n6 & ~(Graphics.RIGHT | Graphics.HCENTER));
        }
    }

    private int drawGlyph(final Graphics graphics, final int n, int n2, int n3, final int n4) throws OutOfMemoryError {
        final int n5 = n4;
        int n6;
        int index;
        if (isSpaceChar(n4)) {
            n6 = n2 + spaceWidth(n5, this.usableWidth);
        }
        else {
            // An image is built only while imageSet is still held; after flushImages or
            // setDelegate, no new images are made.
            if ((index = this.glyphIndex(n4)) != -1 && this.glyphImages[index] == null && this.imageSet != null) {
                this.glyphImages[index] = this.imageSet.glyphs[index].createImage(this.color, this.usableWidth);
            }
            if (index != -1 && this.glyphImages[index] != null) {
                graphics.drawImage(this.glyphImages[index], n2, n - n3, Graphics.TOP | Graphics.LEFT);
                n6 = n2 + (this.getAdvance(index) * this.usableWidth >> 11);
            }
            else {
                this.fallbackRenderer.glyphMissing(n4);
                final Image renderGlyph = this.fallbackRenderer.renderGlyph(this.height, this.color, this.style, n4);
                graphics.drawImage(renderGlyph, n2, n, Graphics.TOP | Graphics.LEFT);
                n6 = n2 + renderGlyph.getWidth();
            }
        }
        // Every character, spaces included, adds glyphGap (1 px) after its advance.
        return (n3 = n6) + this.glyphGap;
    }

    private int getAdvance(final int n) {
        return this.glyphAdvances[n];
    }

    /**
     * Sums glyphGap plus the scaled advance per character, as drawGlyph does; a character without
     * a glyph index is measured with glyph 0's advance.
     */
    public final int stringWidth(final String s) {
        if (this.delegate != null) {
            return this.delegate.stringWidth(s);
        }
        final char[] charArray = s.toCharArray();
        int n = 0;
        final int usableWidth = this.usableWidth;
        for (int i = 0; i < charArray.length; ++i) {
            char c;
            if (isSpaceChar(c = charArray[i])) {
                n += this.glyphGap + spaceWidth(c, this.usableWidth);
            }
            else {
                int n2;
                if ((n2 = this.glyphIndex(c)) >= this.glyphCount()) {
                    n2 = 0;
                }
                if (n2 < 0) {
                    n2 = 0;
                }
                n += this.glyphGap + (this.getAdvance(n2) * usableWidth >> 11);
            }
        }
        return n;
    }

    private int glyphCount() {
        return this.glyphImages.length;
    }

    private int glyphIndex(final int n) {
        return ArraySearch.binarySearch(this.glyphIndexes, n);
    }

    /**
     * VCENTER moves the top up by half the height and BOTTOM by the full height; any other anchor
     * leaves n as is.
     */
    private int alignOffset(int n, final int n2) {
        if ((0x2 & n2) == 0x2) {
            n -= this.height / 2;
        }
        else if ((0x20 & n2) == 0x20) {
            n -= this.height;
        }
        return n;
    }

    private static int alignStatic(final int n, final int n2, final int n3) {
        int n4 = n;
        if ((0x8 & n2) == 0x8) {
            n4 = n - n3;
        }
        else if ((0x1 & n2) == 0x1) {
            n4 = n - (n3 >> 1);
        }
        return n4;
    }

    private static boolean isSpaceChar(final int n) {
        return n >= 8192 && n <= 8205;
    }

    /**
     * Widths are fractions of usableWidth. With 16, codes 8193 and 8195 give 16; 8192, 8194 and
     * 8199 give 8; 8196 gives 5; 8197 and 8200 give 4; 8198, 8201 and 8202 give 2; 8203 to 8205
     * give 0.
     */
    private static int spaceWidth(final int n, final int n2) {
        switch (n) {
            default: {
                return -1;
            }
            case 8192:
            case 8194:
            case 8199: {
                return n2 >> 1;
            }
            case 8196: {
                return n2 / 3;
            }
            case 8193:
            case 8195: {
                return n2;
            }
            case 8197:
            case 8200: {
                return n2 >> 2;
            }
            case 8202: {
                return n2 >> 3;
            }
            case 8198:
            case 8201: {
                return n2 / 6;
            }
            case 8203:
            case 8204:
            case 8205: {
                return 0;
            }
        }
    }

    /**
     * Releases the glyph images and tables; from then on only the delegate draws and measures, and
     * flushImages returns at once.
     */
    public final void setDelegate(final TextFont delegate) {
        this.delegate = delegate;
        this.glyphImages = null;
        this.clearTables();
    }

    private void clearTables() {
        this.imageSet = null;
        this.glyphIndexes = null;
        this.glyphAdvances = null;
    }

    /**
     * Builds every glyph image still missing in the current colour, then drops imageSet so
     * drawGlyph creates no more.
     */
    public final void flushImages() {
        if (this.imageSet == null) {
            return;
        }
        for (int i = 0; i < this.glyphImages.length; ++i) {
            if (this.glyphImages[i] == null) {
                this.glyphImages[i] = this.imageSet.glyphs[i].createImage(this.color, this.usableWidth);
            }
        }
        this.imageSet = null;
    }
}
