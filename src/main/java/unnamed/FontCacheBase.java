package unnamed;

/**
 * Common base of the font caches: hands out a TextFont for a size, colour and style.
 */
public abstract class FontCacheBase {

    /**
     * size is a size class (-1 small, -2 medium, -3 large) or a pixel height of 0 or more.
     */
    public abstract TextFont fontFor(int size, int color, int style);

    public static boolean matches(final int color, final TextFont font) {
        return font.color == color;
    }

    /**
     * Hook called with the character code of a glyph that has no image. Does nothing here.
     */
    public void glyphMissing(final int character) {
    }

    /**
     * Hook called when the cache falls back to base fonts. Does nothing here.
     */
    public void reloadFonts() {
    }
}
