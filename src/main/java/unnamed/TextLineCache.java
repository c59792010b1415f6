/*
 * Keeps up to six laid-out text blocks, keyed by text, font and width, so repeated draws and
 * measurements of the same text reuse one RichTextBlock. Both drawText and measureText go through
 * getOrCreateLayout, and when every slot is taken the entry whose block has the smallest
 * lastPaintTime is replaced.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextLineCache
{
    public static int cacheSize = 6;
    /**
     * The array length is fixed when the class loads, so changing cacheSize afterwards does not
     * resize it.
     */
    public static ItemKey[] entries = new ItemKey[cacheSize];

    private static RichTextBlock findEntry(ItemKey key)
    {
        for (int i = 0; i < entries.length; i++)
        {
            if ((entries[i] != null) && entries[i].equals(key))
            {
                return entries[i].provider;
            }
        }

        return null;
    }

    private static void storeEntry(ItemKey key)
    {
        int index = 0;

        for (; (index < entries.length) && (entries[index] != null); index++)
        {
        }

        if (index < entries.length)
        {
            entries[index] = key;
        } else
        {
            entries[findOldestIndex()] = key;
        }
    }

    /**
     * Called only when every slot is filled, so no entry is null; on a tie the lower index wins.
     */
    private static int findOldestIndex()
    {
        int oldestVal = 0;
        int j;

        for (j = 1; j < entries.length; j++)
        {
            if (entries[oldestVal].provider.lastPaintTime > entries[j].provider.lastPaintTime)
            {
                oldestVal = j;
            }
        }

        return oldestVal;
    }

    private static RichTextBlock getOrCreateLayout(ItemKey key)
    {
        RichTextBlock layout = findEntry(key);

        if (layout != null)
        {
            return layout;
        }

        layout = new RichTextBlock(key);
        // The key carries its block, which is what findEntry returns on later matches.
        key.provider = layout;
        storeEntry(key);
        return layout;
    }

    public static int drawText(Graphics g, String text, int x, int y,
            int width, int height, ItemMetrics font, boolean paint)
    {
        if (width <= 0)
        {
            return 0;
        }

        if (height == 0)
        {
            // Measuring first builds and stores the same key, so the lookup just below finds it.
            height = measureText(text, width, font);
        }

        ItemKey key = new ItemKey(text, font, width);
        RichTextBlock layout = getOrCreateLayout(key);

        layout.paint(g, x, y, height, paint);

        // The result is lines times font height whatever height was passed, e.g. 3 lines at 14
        // pixels give 42.
        return layout.getLineCount() * font.getFontHeight();
    }

    public static int measureText(String text, int requestedWidth, ItemMetrics font)
    {
        if (requestedWidth <= 0)
        {
            return 0;
        }

        ItemKey key = new ItemKey(text, font, requestedWidth);
        RichTextBlock layout = getOrCreateLayout(key);

        return layout.getLineCount() * font.getFontHeight();
    }
}
