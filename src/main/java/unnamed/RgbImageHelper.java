package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Helper class for reading out RGB data from a region of an image.
 * Some platforms has troubles doing that so this class helps out.
 */
public final class RgbImageHelper
{
    /**
     * Decided once when the class loads. When true, every getRgbCached call uses the drawing-based
     * path instead of Image.getRGB.
     */
    private static boolean useRegionFallback = isRgbBroken() || !isAlphaSupported();

    // Number of pixels in numLines of the region, will contain RGB data of a given region
    private static int[] cachedPixels = null;

    // variables for region currently in the cache
    private static int cacheX = 9999;
    private static int cacheWidth = -1;
    private static int cacheY = 9999;
    private static int cacheHeight = -1;
    
    /**
     * Replaces the backing array with cacheWidth * cacheHeight ints. Nothing is read into it until
     * the next fallback call that misses the cached region.
     */
    public static void allocateCache(int cacheWidth, int cacheHeight) {
        cachedPixels = new int[cacheWidth * cacheHeight];
        
        RgbImageHelper.cacheHeight = cacheHeight;
        RgbImageHelper.cacheWidth = cacheWidth;
    }
    
    /**
     * With the array gone, getRgbWithCache reads straight into the caller's array until
     * allocateCache runs again.
     */
    public static void clearCache() {
        cachedPixels = null;
        RgbImageHelper.cacheX = 9999;
        RgbImageHelper.cacheWidth = -1;
        RgbImageHelper.cacheY = 9999;
        RgbImageHelper.cacheHeight = -1;
    }
    
    /**
     * Chooses between the fallback path and a direct Image.getRGB call, passing the same arguments
     * either way.
     */
    public static void getRgbCached(int[] rgbData, Image img, int offset, int scanlength, int x, int y, int width, int height) {
        if (useRegionFallback) {
            getRgbWithCache(rgbData, img, offset, scanlength, x, y, width, height);
        } else {
            img.getRGB(rgbData, offset, scanlength, x , y, width, height);
        }
    }

    /**
     * The brand is matched case-insensitively and the model number as written. Because && binds
     * tighter than ||, the three brand groups are alternatives.
     */
    private static boolean isRgbBroken()
    {
        return 
            (GekkoMIDlet.getPlatformName().toUpperCase().indexOf("NOKIA") > -1)
            && (GekkoMIDlet.getPlatformName().indexOf("3230") > -1
            || GekkoMIDlet.getPlatformName().indexOf("6670") > -1
            || GekkoMIDlet.getPlatformName().indexOf("7610") > -1
            || GekkoMIDlet.getPlatformName().indexOf("6620") > -1
            || GekkoMIDlet.getPlatformName().indexOf("6260") > -1
            || GekkoMIDlet.getPlatformName().indexOf("6600") > -1
            || GekkoMIDlet.getPlatformName().indexOf("7710") > -1)
            || (GekkoMIDlet.getPlatformName().toUpperCase().indexOf("PANASONIC") > -1)
            && (GekkoMIDlet.getPlatformName().indexOf("X700") > -1 || GekkoMIDlet.getPlatformName().indexOf("X800") > -1)
            || (GekkoMIDlet.getPlatformName().toUpperCase().indexOf("SAMSUNG") > -1)
            && (GekkoMIDlet.getPlatformName().indexOf("SDH-D720") > -1);
    }

    // Decodes a 1x1 test PNG and checks whether its pixel reads back with a zero alpha channel
    private static boolean isAlphaSupported()
    {
        byte[] pngData = new byte[]{-119, 80, 78, 71, 13, 10, 26, 10, 0, 0,
                0, 13, 73, 72, 68, 82, 0, 0, 0, 1,
                0, 0, 0, 1, 1, 3, 0, 0, 0, 37,
                -37, 86, -54, 0, 0, 0, 3, 80, 76, 84,
                69, -1, 0, 0, 25, -30, 9, 55, 0, 0,
                0, 1, 116, 82, 78, 83, 0, 64, -26, -40,
                102, 0, 0, 0, 10, 73, 68, 65, 84, 8,
                -103, 99, 96, 0, 0, 0, 2, 0, 1, -12,
                113, 100, -90, 0, 0, 0, 0, 73, 69, 78,
                68, -82, 66, 96, -126};
        int[] rgb = new int[1];
        // This runs during static initialization, so an exception thrown here makes the class fail
        // to load.
        Image i = Image.createImage(pngData, 0, pngData.length);
        i.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        // Only the alpha byte decides the result; the colour bits are masked off.
        return (rgb[0] & 0xFF000000) == 0;
    }

        

    /**
     * With no cache, or a height larger than cacheHeight, reads straight into rgbData. Otherwise
     * moves and refills the cache when the request falls outside it, then copies the rows out.
     */
    private static void getRgbWithCache(int[] rgbData, Image img, int offset, int scanlength, int x, int y, int width, int height) throws OutOfMemoryError
    {
        if (cachedPixels == null || height > cacheHeight)
        {
            extractAlphaRegion(rgbData, img, offset, scanlength, x, y, width, height);
        } else
        {
             // The requested region does not fit into the cache
            if (y < cacheY || y + height > cacheY + cacheHeight
                    || cacheX > x || cacheX + cacheWidth < x + width)
            {
                // Move upper left corner of cache
                cacheY = y;
                // The whole cache region is reread, so after a miss the request starts at the
                // cache origin.
                cacheX = x;
                // Reread the cache region
                extractAlphaRegion(cachedPixels, img, 0, cacheWidth, cacheX, cacheY, cacheWidth, cacheHeight);
            } // Copy the requested area out of the cache

            // Cache rows are cacheWidth pixels long. Example: with cacheY 10, y 12, cacheX 3 and
            // x 5, copying starts at cache index 2 * cacheWidth + 2.
            int startPixel = y - cacheY;

            for (int i = startPixel, areaPixel = offset; i < startPixel + height; i++, areaPixel += scanlength - width)
            {
                int startShadowPixel = i * cacheWidth + x - cacheX;
                for (int j = 0; j < width; j++)
                {
                    // Output rows start scanlength apart from offset, as with Image.getRGB.
                    rgbData[areaPixel++] = cachedPixels[startShadowPixel
                            + j];
                }
            }
        }
    }

    /**
     * Renders the region over black and then over white. A pixel that stays black on black and
     * white on white is written as 0. Every other pixel keeps its over-black value, so partial
     * alpha comes back blended with black.
     */
    private static void extractAlphaRegion(int[] rgbData, Image img, int offset, int scanlength, int x, int y, int width, int height) throws OutOfMemoryError
    {
        // Areas to calculate alpha
        int pixelLength = width * height;
        // Allocates two int buffers plus an image, each of width * height pixels. Large regions
        // can therefore throw OutOfMemoryError.
        int[] rgb1 = new int[pixelLength];
        int[] rgb2 = new int[pixelLength];

        // Create helper images
        Image img1 = Image.createImage(width, height);

        // Fill alphas and transparency
        Graphics g1 = img1.getGraphics();
        
        // ----------------------
        // Calculate alpha values
        // ----------------------
        //
        // ----------------
        // First iteration
        // ----------------
        // Clear to black
        g1.setColor(0);
        g1.fillRect(0, 0, width, height);
        g1.drawRegion(img, x, y, width, height, Sprite.TRANS_NONE, 0, 0, Graphics.TOP | Graphics.LEFT);

        img1.getRGB(rgb1, 0, width, 0, 0, width, height);

        // ----------------
        // Second iteration
        // ----------------
        // Clear to white
        g1.setColor(0xFFFFFF);
        // The same image is reused, so this fill must cover all of the first pass before the
        // region is drawn again.
        g1.fillRect(0, 0, width, height);
        g1.drawRegion(img, x, y, width, height, Sprite.TRANS_NONE, 0, 0, Graphics.TOP | Graphics.LEFT);
        img1.getRGB(rgb2, 0, width, 0, 0, width, height);


        // ----------------------------------------
        // Compute resulting pixels with alpha and put image
        // ----------------------------------------
        for (int i = 0; i < pixelLength; i++)
        {
            // Rows go scanlength apart from offset, as with Image.getRGB.
            int outPixel = offset + i / width * scanlength + i % width;
            // Only the colour bits are compared; the alpha read back from the helper image is
            // ignored.
            if ((rgb1[i] & 0xFFFFFF) == 0
                    && (rgb2[i] & 0xFFFFFF) == 0xFFFFFF)
            {
                // Transparent
                rgbData[outPixel] = 0;
            } else
            {
                rgbData[outPixel] = (rgb1[i]);
            }

        }


    }
}
