package unnamed;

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
        FontCache2 fonts = new FontCache2(new FontCache());
        fonts.addFontStream(new ByteArrayInputStream(new byte[4]), 0);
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
        FontCache2 fonts = new FontCache2(new FontCache());
        fonts.addFontStream(new ByteArrayInputStream(bytes.toByteArray()), 0);
        TextFont font = fonts.fontFor(20, 0xff0000, 0);
        assertTrue(font instanceof GlyphFontRenderer);
        // Each character takes half the 16 px em plus 1 px; one without a glyph takes glyph 0's.
        assertEquals(9, font.stringWidth("A"));
        assertEquals(18, font.stringWidth("AB"));
        String cut = font.truncate("AAAAAAAAAA", 40, "A");
        assertTrue(cut, cut.length() < 10 && font.stringWidth(cut) <= 40);

        Image image = Image.createImage(40, 30);
        font.drawString(image.getGraphics(), "A", 0, 0, Graphics.TOP | Graphics.LEFT);
        int[] pixels = new int[40 * 30];
        image.getRGB(pixels, 0, 40, 0, 0, 40, 30);
        int red = 0;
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
        assertEquals(0xbbbbbb, pixel[0] & 0xffffff);
    }

    @Test
    public void repaintAskedForAsTheRefresherGoesToWaitIsStillPainted() throws Exception {
        GameScreen canvas = GekkoMIDlet.getCurrentController();
        Field field = GameScreen.class.getDeclaredField("refresher");
        field.setAccessible(true);
        Thread refresher = (Thread) field.get(canvas);
        Field requested = refresher.getClass().getDeclaredField("refreshRequested");
        requested.setAccessible(true);
        // Holds the refresher's lock as it ends a render pass and goes to wait, and asks for a
        // repaint while it is stopped there; when it was already waiting, tries again.
        boolean caught = false;
        for (int i = 0; i < 20 && !caught; i++) {
            canvas.requestRefresh();
            synchronized (refresher) {
                for (int j = 0; j < 200 && !caught && !topMethod(refresher).equals("wait"); j++) {
                    caught = refresher.getState() == Thread.State.BLOCKED && topMethod(refresher).equals("waitUntil");
                    Thread.sleep(caught ? 0 : 5);
                }
                if (caught) {
                    canvas.requestRefresh();
                }
            }
        }
        assertTrue(caught);
        for (int i = 0; i < 20 && requested.getBoolean(refresher); i++) {
            Thread.sleep(100);
        }
        assertFalse(requested.getBoolean(refresher));
    }

    private static String topMethod(Thread thread) {
        StackTraceElement[] frames = thread.getStackTrace();
        return frames.length > 0 ? frames[0].getMethodName() : "";
    }

    private static void assertClip(Graphics g, int x, int y, int w, int h) {
        assertEquals(x, g.getClipX());
        assertEquals(y, g.getClipY());
        assertEquals(w, g.getClipWidth());
        assertEquals(h, g.getClipHeight());
    }
}
