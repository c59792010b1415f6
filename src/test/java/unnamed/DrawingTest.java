/*
 * Checks the drawing helpers on the emulator: text measured by a glyph font read from a font.res
 * stream, or by the system font when the stream holds none; the nested clip stack; the translucent
 * overlay fill; a repaint asked for while the refresher thread goes to wait; and reading pixels
 * from tiled pictures through Image.getRGB or the drawn fallback. Private state is reached by
 * reflection. Static switches that a test flips are reset in finally blocks, so the tests after it
 * run unchanged.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.veltenia.midlet.GekkoMIDlet;

public class DrawingTest extends AppTest {
    @Test
    public void withoutAGlyphFontTextIsMeasuredWithTheSystemFont() throws Exception {
        GlyphFontCache fonts = new GlyphFontCache(new FontCache());
        fonts.addFontStream(new ByteArrayInputStream(new byte[4]), 0);
        // No glyph font comes out of a four-byte stream, so the font for size -2 must give the
        // same widths and height as the bold medium proportional system font.
        TextFont font = fonts.fontFor(-2, 0x000000, Font.STYLE_BOLD);
        Font system = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        assertEquals(system.stringWidth("Hovedretter med kjøtt"), font.stringWidth("Hovedretter med kjøtt"));
        assertEquals(system.getHeight(), font.height);
    }

    @Test
    public void glyphFontFromFontResMeasuresAndDrawsItsGlyphs() throws Exception {
        // font.res: magic, one glyph, ascent; then code 'A', advance half an em, a 4 x 4 bitmap.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0x24224273);
        out.writeInt(1);
        out.writeInt(0);
        out.writeInt('A');
        out.writeInt(1024);
        out.writeShort(4);
        out.writeShort(4);
        for (int i = 0; i < 16; i++) {
            out.writeByte(0xff);
        }
        GlyphFontCache fonts = new GlyphFontCache(new FontCache());
        fonts.addFontStream(new ByteArrayInputStream(bytes.toByteArray()), 0);
        TextFont font = fonts.fontFor(20, 0xff0000, 0);
        assertTrue(font instanceof GlyphFontRenderer);
        // Each character takes half the 16 px em plus 1 px; one without a glyph takes glyph 0's.
        assertEquals(9, font.stringWidth("A"));
        assertEquals(18, font.stringWidth("AB"));
        // Ten A's take 90 px at 9 px each, so truncating to 40 px with "A" as the tail must drop
        // characters and stay within 40 px.
        String cut = font.truncate("AAAAAAAAAA", 40, "A");
        assertTrue(cut, cut.length() < 10 && font.stringWidth(cut) <= 40);

        Image image = Image.createImage(40, 30);
        font.drawString(image.getGraphics(), "A", 0, 0, Graphics.TOP | Graphics.LEFT);
        int[] pixels = new int[40 * 30];
        image.getRGB(pixels, 0, 40, 0, 0, 40, 30);
        int red = 0;
        // The bitmap's alpha bytes are all 0xff, so the glyph's pixels are fully opaque and land
        // as exactly 0xff0000 on the image.
        for (int i = 0; i < pixels.length; i++) {
            red += (pixels[i] & 0xffffff) == 0xff0000 ? 1 : 0;
        }
        assertTrue(red > 0);
    }

    @Test
    public void clipStackNestsAndRestores() throws Exception {
        Graphics g = Image.createImage(40, 40).getGraphics();
        ClipUtil.resetClips();
        ClipUtil.pushClip(g, 0, 0, 20, 20);
        ClipUtil.pushClip(g, 10, 5, 20, 20);
        // The second clip, 10,5 to 30,25, cut by the first, 0,0 to 20,20, leaves 10,5 to 20,20:
        // width 10, height 15. Each pop then restores the clip before it, down to the full 40 x 40
        // image.
        assertClip(g, 10, 5, 10, 15);
        ClipUtil.popClip(g);
        assertClip(g, 0, 0, 20, 20);
        ClipUtil.popClip(g);
        assertClip(g, 0, 0, 40, 40);
    }

    @Test
    public void overlayBehindDialogsDimsWhatIsBelow() throws Exception {
        Image image = Image.createImage(10, 10);
        Graphics g = image.getGraphics();
        g.setColor(0xffffff);
        g.fillRect(0, 0, 10, 10);
        ClipUtil.fillRoundRect(g, 0, 0, 10, 10, 0x44000000, 0, false, true);
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 5, 5, 1, 1);
        // Black at alpha 0x44 over white leaves each channel at 0xff - 0x44 = 0xbb.
        assertEquals(0xbbbbbb, pixel[0] & 0xffffff);
    }

    @Test
    public void repaintAskedForAsTheRefresherGoesToWaitIsStillPainted() throws Exception {
        final GameScreen canvas = GekkoMIDlet.getCurrentController();
        Field field = GameScreen.class.getDeclaredField("refresher");
        field.setAccessible(true);
        final Thread refresher = (Thread) field.get(canvas);
        Field requested = refresher.getClass().getDeclaredField("refreshRequested");
        requested.setAccessible(true);
        // While the refresher is stopped in render on the canvas lock held here, a second thread
        // takes the refresher's lock. Let go, the refresher ends its pass and stops at waitUntil,
        // and the repaint is asked for there.
        final boolean[] held = new boolean[2];
        Thread asker = new Thread() {
            public void run() {
                synchronized (refresher) {
                    // held[0] tells the main thread that the lock is taken, and held[1] records
                    // whether the refresher then blocks in waitUntil.
                    held[0] = true;
                    held[1] = blockedIn(refresher, "waitUntil");
                    canvas.requestRefresh();
                }
            }
        };
        synchronized (canvas) {
            canvas.requestRefresh();
            assertTrue(blockedIn(refresher, "render"));
            asker.start();
            // The canvas lock is kept until the asker owns the refresher's lock, so once render
            // can go on, the refresher can only stop at waitUntil.
            while (!held[0]) {
                Thread.sleep(5);
            }
        }
        asker.join();
        assertTrue(held[1]);
        // The request made while the refresher was blocked must still be served: the flag has to
        // clear within about 2 s, or the repaint was lost.
        for (int i = 0; i < 20 && requested.getBoolean(refresher); i++) {
            Thread.sleep(100);
        }
        assertFalse(requested.getBoolean(refresher));
    }

    /** Waits up to 2 s until the thread is blocked on a lock in the named method. */
    private static boolean blockedIn(Thread thread, String method) {
        for (int i = 0; i < 400; i++) {
            StackTraceElement[] frames = thread.getStackTrace();
            // Only the top frame is checked, so the lock must be waited for directly in the named
            // method; 400 tries of 5 ms make the 2 s.
            if (thread.getState() == Thread.State.BLOCKED && frames[0].getMethodName().equals(method)) {
                return true;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
            }
        }
        return false;
    }

    @Test
    public void resizingATiledPictureReadsEachOfItsTiles() throws Exception {
        // 64 x 8, left half red and right half blue; the first resize cuts it into two tiles.
        int[] argb = new int[64 * 8];
        for (int i = 0; i < argb.length; i++) {
            // i % 64 is the column, so columns 0 to 31 are red and 32 to 63 blue.
            argb[i] = i % 64 < 32 ? 0xffff0000 : 0xff0000ff;
        }
        Field fallback = rgbFallback();
        try {
            // With Image.getRGB, then with the drawn fallback that some phones take.
            for (int pass = 0; pass < 2; pass++) {
                fallback.setBoolean(null, pass == 1);
                TiledImage picture = new TiledImage(Image.createRGBImage(argb, 64, 8, false));
                picture.resize(64, 8, 1);
                assertEquals(2, picture.tiles[0].length);
                // Halving to 32 x 4 has to read both tiles: column 4 maps back to red column 8,
                // and column 24 to blue column 48.
                picture.resize(32, 4, 1);
                int[] row = new int[32];
                picture.tiles[0][0].getRGB(row, 0, 32, 0, 0, 32, 1);
                assertEquals(0xff0000, row[4] & 0xffffff);
                assertEquals(0x0000ff, row[24] & 0xffffff);
            }
        } finally {
            // The flag is static, so it is put back even after a failed assertion.
            fallback.setBoolean(null, false);
        }
    }

    @Test
    public void drawnRgbFallbackReadsRegionsAsImageGetRgbDoes() throws Exception {
        int[] argb = new int[16];
        for (int i = 0; i < argb.length; i++) {
            // Each index gives a different colour, so a pixel read from the wrong place does not
            // match.
            argb[i] = 0xff000000 | (i * 0x0f0d0b);
        }
        Image image = Image.createRGBImage(argb, 4, 4, false);
        // Columns 1-2 of rows 2-3, from index 2 on, rows 3 apart.
        int[] expected = new int[8];
        // With offset 2 and scan length 3, the two rows land at indices 2-3 and 5-6 of the 8-int
        // buffer.
        image.getRGB(expected, 2, 3, 1, 2, 2, 2);
        Field fallback = rgbFallback();
        fallback.setBoolean(null, true);
        try {
            int[] read = new int[8];
            RgbImageHelper.getRgbCached(read, image, 2, 3, 1, 2, 2, 2);
            assertArrayEquals(expected, read);
            // Then out of a cache that a read of the top row filled with the whole image.
            RgbImageHelper.allocateCache(4, 4);
            RgbImageHelper.getRgbCached(new int[4], image, 0, 4, 0, 0, 4, 1);
            read = new int[8];
            RgbImageHelper.getRgbCached(read, image, 2, 3, 1, 2, 2, 2);
            assertArrayEquals(expected, read);
        } finally {
            fallback.setBoolean(null, false);
            // The cache is static too, so it is cleared for the tests after this one.
            RgbImageHelper.clearCache();
        }
    }

    /** RgbImageHelper's choice of the drawn fallback, made once from the phone's name. */
    private static Field rgbFallback() throws Exception {
        Field fallback = RgbImageHelper.class.getDeclaredField("useRegionFallback");
        fallback.setAccessible(true);
        return fallback;
    }

    private static void assertClip(Graphics g, int x, int y, int w, int h) {
        assertEquals(x, g.getClipX());
        assertEquals(y, g.getClipY());
        assertEquals(w, g.getClipWidth());
        assertEquals(h, g.getClipHeight());
    }
}
