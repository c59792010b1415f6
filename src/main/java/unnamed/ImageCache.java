/*
 * Keeps named image sources, each a resource URL or raw bytes, and decodes them into TiledImage
 * objects on demand. getImage first tries the weak reference left by the last decode and decodes
 * again only when it is empty or was collected, so images dropped under memory pressure are
 * rebuilt on the next request instead of being pinned. registerBytes decodes at once to reject
 * data that cannot become an image.
 */
package unnamed;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageCache
{
    private Hashtable cache = new Hashtable();

    public ImageCache()
    {
        new Hashtable();
    }

    public final void registerUrl(String name, String url)
    {
        registerImage(name, url, 0, 0);
    }

    /**
     * A width or height of 0 means the decoded size is kept.
     */
    private void registerImage(String name, String url, int width, int height)
    {

        ImageEntry entry = new ImageEntry(url, null, width, height);
        this.cache.put(name, entry);
    }

    public final TiledImage getImage(String name)
    {
        TiledImage img = null;
        ImageEntry entry;

        // Unknown names give null.
        if ((entry = (ImageEntry) this.cache.get(name)) != null)
        {
            if (entry.ref != null)
            {
                img = (TiledImage) entry.ref.get();
            }
            if (img == null)
            {
                img = loadImage(entry);
            }
        }

        return img;
    }

    /**
     * Decoding errors are printed and yield null, leaving any earlier reference in place; an entry
     * with neither URL nor bytes also yields null.
     */
    private static TiledImage loadImage(ImageEntry entry)
    {
        TiledImage img = null;
        try
        {
            if (entry.url != null)
            {
                img = new TiledImage(Image.createImage(entry.url));
                boolean resize = false;
                // Small differences are tolerated: a requested width of 100 against a decoded
                // width of 103 does not resize, while 94 does.
                if (entry.width != 0 && Math.abs(entry.width - img.getWidth2()) > 5)
                    resize = true;
                if (entry.height != 0 && Math.abs(entry.width - img.getHeight2()) > 5)
                    resize = true;
                    
                if (resize) {
                    img.resize(entry.width, entry.height, 1);
              
                    
                }
                // The weak reference points at the resized image, so later hits skip the resize.
                entry.ref = new WeakReference(img);
            } else if (entry.data != null)
            {
                img = new TiledImage(Image.createImage(entry.data, 0, entry.data.length));
                entry.ref = new WeakReference(img);
            }
        } catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        } catch (IOException ex)
        {
            ex.printStackTrace();
        }
        return img;
    }

    public final void registerBytes(String name, byte[] data)
    {
        ImageEntry entry = new ImageEntry(null, data, 0, 0);
        this.cache.put(name, entry);
        // Invalid bytes make Image.createImage throw IllegalArgumentException, which loadImage
        // does not catch; it arrives here and the entry is removed again.
        try
        {
            getImage(name);
        } catch (IllegalArgumentException ex)
        {
            this.cache.remove(name);
        }

    }

    private static final class ImageEntry
    {

        public String url;
        public int width;
        public int height;
        public WeakReference ref;
        public final byte[] data;

        ImageEntry(String url, byte[] data, int width, int height)
        {
            this.url = url;
            this.data = data;
            this.width = width;
            this.height = height;
        }
    }
}
