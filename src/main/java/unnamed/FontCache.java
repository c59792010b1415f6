/*
 * Hands out text renderers in three size classes, -1, -2 and -3, each with its own list of cached
 * FontRenderer objects built on the platform's proportional face. The instance initializer creates
 * one style-0 renderer per class to learn its pixel height. Because createFont caches what it
 * builds, that also seeds each list. fontFor maps a pixel height or a class to a class, then
 * reuses an exact colour and style match, recolours a same-style renderer, or builds a new one.
 * chooseSizeClass picks a class from two dimensions using heightForClass.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class FontCache extends FontCacheBase {
    /**
     * Lists are kept per class only; every renderer created or recoloured for that class is
     * appended here.
     */
    private Vector smallFonts;
    private Vector mediumFonts;
    private Vector largeFonts;
    private int smallHeight;
    private int mediumHeight;
    private int largeHeight;

    {
        this.smallFonts = new Vector();
        this.mediumFonts = new Vector();
        this.largeFonts = new Vector();
        this.smallHeight = this.createFont(-1, 0, 0).height;
        this.mediumHeight = this.createFont(-2, 0, 0).height;
        this.largeHeight = this.createFont(-3, 0, 0).height;
    }

    /**
     * Trace: n2 = 280 with a medium height of 20 starts at -2 and finds 14 lines, over 12, so it
     * stays -2. Since 14 > 12 and 280 < 300, it then becomes -3. An n below 135 forces -1
     * regardless.
     */
    public final int chooseSizeClass(final int n, final int n2) {
        int n3 = -2;
        if (n2 <= 250) {
            n3 = -1;
        }
        if (n2 / this.heightForClass(n3) > 12) {
            n3 = -2;
            if (n2 / this.heightForClass(-2) > 12 && n2 < 300) {
                n3 = -3;
            }
        }
        if (n < 135) {
            n3 = -1;
        }
        return n3;
    }

    public final TextFont fontFor(int n, final int n2, final int n3) {
        // A non-negative n is a pixel height snapped to the nearest class, with ties going to the
        // smaller class. With small 12 and medium 16, n = 15 is 3 from small and 1 from medium,
        // giving -2, while n = 13 gives -1. Heights at or above the large height give -3. A
        // negative n is used as a class unchanged.
        if (n >= 0) {
            if (n <= this.smallHeight) {
                n = -1;
            }
            else if (n <= this.mediumHeight) {
                if (n - this.smallHeight > this.mediumHeight - n) {
                    n = -2;
                }
                else {
                    n = -1;
                }
            }
            else if (n < this.largeHeight && n - this.mediumHeight <= this.largeHeight - n) {
                n = -2;
            }
            else {
                n = -3;
            }
        }
        final FontRenderer cachedFont;
        // For a class outside -1 to -3, both lookups print an error and the result is null.
        if ((cachedFont = this.findCachedFont(n, n2, n3)) == null) {
            return this.createFont(n, n2, n3);
        }
        return cachedFont;
    }

    private FontRenderer createFont(final int n, final int n2, final int n3) {
        Vector vector = null;
        int n4 = 0;
        switch (n) {
            default: {
                System.err.println(new StringBuffer().append("Incorrect height!: ").append(n).toString());
                return null;
            }
            case -1: {
                vector = this.smallFonts;
                n4 = Font.SIZE_SMALL;
                break;
            }
            case -2: {
                vector = this.mediumFonts;
                n4 = Font.SIZE_MEDIUM;
                break;
            }
            case -3: {
                vector = this.largeFonts;
                n4 = Font.SIZE_MEDIUM;
                break;
            }
        }
        // n3 is passed as the platform font style and stored as the renderer's style; n2 is the
        // value findCachedFont later matches as the colour.
        final FontRenderer fontRenderer = new FontRenderer(Font.getFont(Font.FACE_PROPORTIONAL, n3, n4), n, n2, n3);
        vector.addElement(fontRenderer);
        return fontRenderer;
    }

    private FontRenderer findCachedFont(final int n, final int n2, final int n3) {
        Vector vector = null;
        switch (n) {
            default: {
                System.err.println(new StringBuffer().append("Incorrect height!: ").append(n).toString());
                FontErrorLog.report();
                return null;
            }
            case -1: {
                vector = this.smallFonts;
                break;
            }
            case -2: {
                vector = this.mediumFonts;
                break;
            }
            case -3: {
                vector = this.largeFonts;
                break;
            }
        }
        FontRenderer sameStyle = null;
        // Returns the first renderer matching both colour and style, while remembering the last
        // one with the right style for the recolour path below.
        for (int i = 0; i < vector.size(); ++i) {
            final FontRenderer fontRenderer;
            if (FontCacheBase.matches(n2, fontRenderer = (FontRenderer) vector.elementAt(i)) && fontRenderer.style == n3) {
                return fontRenderer;
            }
            if (fontRenderer.style == n3) {
                sameStyle = fontRenderer;
            }
        }
        // With no exact colour match, the last same-style renderer is recoloured and cached. The
        // result is null only if no renderer has that style.
        if (sameStyle != null) {
            final FontRenderer recoloured;
            vector.addElement(recoloured = sameStyle.withColor(n2));
            return recoloured;
        }
        return null;
    }

    /**
     * Any value other than the three classes is returned as is, so a pixel height passes straight
     * through.
     */
    public final int heightForClass(final int n) {
        switch (n) {
            default: {
                return n;
            }
            case -1: {
                return this.smallHeight;
            }
            case -2: {
                return this.mediumHeight;
            }
            case -3: {
                return this.largeHeight;
            }
        }
    }
}
