/*
 * Exercises the MIDlet's traffic with the in-JVM feed server: picture downloads from a recipe's
 * picture tab, a stats upload that cannot connect, a slot timeout racing the reply that clears the
 * slot, and round trips through the MIDlet's own message serializer. Tests steer the server
 * through EmulatorRunner.FEED and the http.proxyPort property, and read the running MIDlet's state
 * through midlet() and static fields.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

import com.veltenia.cookbook.AbstractCookbookMIDlet;
import com.veltenia.midlet.GekkoMIDlet;

public class FeedTest extends AppTest {
    @Test
    public void pictureIsDownloadedOnRequestAndAtOnceWhenAutomatic() throws Exception {
        // Both PNGs go into one folder, whose absolute path reaches the server under "images";
        // their file names match the first two recipes opened below, and the third recipe has no
        // file.
        File pictures = new File("target/pictures");
        pictures.mkdirs();
        picture(new File(pictures, "Vannmelon med apetina og mynte.png"));
        picture(new File(pictures, "Fetabruschetta med tomat.png"));
        EmulatorRunner.FEED.put("images", pictures.getAbsolutePath());
        // The width the picture is expected to be scaled to: the screen width less both insets and
        // the scroll bar.
        int width = GekkoMIDlet.getScreenWidth() - GekkoMIDlet.getLeftInset() - GekkoMIDlet.getRightInset()
                - GekkoMIDlet.getScrollBarWidth();

        openMeal(1, 0);
        // Three RIGHT presses reach the picture tab, whose focused item is the download button.
        keys(new int[] { RIGHT, RIGHT, RIGHT });
        LayoutItem button = (LayoutItem) ((ScrollContainer) screen()).focused;
        assertEquals("Last ned bilde", button.title);
        paint();
        // Tick "Automatisk nedlasting" below the button, then press the button.
        keys(new int[] { DOWN, FIRE, UP });
        assertTrue(AbstractCookbookMIDlet.loaded);
        key(FIRE);
        waitForPicture();
        // The 400 by 300 source is scaled to the content width with its 4:3 ratio kept; a width of
        // 240, for example, gives 240 * 3 / 4 = 180 rows.
        assertEquals(width, MealPlannerScreen.currentMeal.statusImage.getWidth2());
        assertEquals(width * 3 / 4, MealPlannerScreen.currentMeal.statusImage.getHeight2());
        assertTrue(midlet().dataManager.findPanel("download").panelStates[0] > 0);
        paint();

        // Back to the category list and into the second recipe; with automatic download ticked,
        // opening the picture tab fetches the picture with no button press.
        key(SOFT_RIGHT);
        waitFor("categoryMeals");
        select(1);
        waitFor("meal");
        keys(new int[] { RIGHT, RIGHT, RIGHT });
        waitForPicture();
        assertEquals("Fetabruschetta med tomat", MealPlannerScreen.currentMeal.name);

        // No picture on the server: the empty one is kept, so the tab does not ask again.
        key(SOFT_RIGHT);
        waitFor("categoryMeals");
        select(2);
        waitFor("meal");
        keys(new int[] { RIGHT, RIGHT, RIGHT });
        waitForPicture();
        // A width of 1 marks that kept empty picture rather than a scaled one.
        assertEquals(1, MealPlannerScreen.currentMeal.statusImage.getWidth2());
    }

    @Test
    public void failedStatsUploadIsReportedAndItsSlotFreed() throws Exception {
        // The working proxy port is saved so it can be restored afterwards.
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 gets a free port from the system, and closing it at once leaves the proxy
        // setting pointing where nothing listens, so the upload's connection fails.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        FeedClient feed = midlet().newsLoader;
        // The slot the upload will take is read before sending, so the loop below can watch that
        // exact listener.
        int slot = feed.nextSlot;
        feed.sendStats();
        feed.flush();
        // Polls up to 50 times at 100 ms, about five seconds, for the failure handling to empty
        // the slot.
        for (int i = 0; i < 50 && feed.listeners[slot] != null; i++) {
            Thread.sleep(100);
        }
        // The port is restored before the assertion, so a failure here does not leave later tests
        // in this JVM pointed at the dead port.
        System.setProperty("http.proxyPort", port);
        assertEquals(null, feed.listeners[slot]);
    }

    @Test
    public void timeoutOfASlotItsReplyClearsMeanwhileIsDropped() throws Exception {
        final FeedClient feed = midlet().newsLoader;
        final int slot = feed.nextSlot;
        // A throwable in the timeout thread would not fail the test on its own, so it is caught
        // into this array and checked after join.
        final Throwable[] thrown = new Throwable[1];
        Thread timeout = new Thread() {
            public void run() {
                try {
                    feed.failSlot("Timed out", slot);
                } catch (Throwable t) {
                    thrown[0] = t;
                }
            }
        };
        // The timeout sees the listener, then waits for the lock while the reply clears the slot.
        synchronized (feed.listeners) {
            feed.listeners[slot] = new FailureListener() {
                public void onFailure(String reason) {
                }
            };
            timeout.start();
            // Polling the thread state until it is BLOCKED ensures the clear below runs only after
            // failSlot has reached the monitor, so the interleaving is the same on every run.
            while (timeout.getState() != Thread.State.BLOCKED) {
                Thread.sleep(10);
            }
            feed.clearSlot(slot);
        }
        timeout.join();
        // Null means failSlot finished without throwing after its slot had been cleared.
        assertEquals(null, thrown[0]);
    }

    @Test
    public void imageDataKeepsItsBytesInTheMessageFormat() {
        ElementBuilder reply = new ElementBuilder("imagereply");
        reply.addChild(new ElementBuilder("id").setValue("Salat"));
        // The imagedata field carries a byte array rather than text and must read back as the same
        // three bytes.
        reply.addChild(new ElementBuilder("imagedata").setValue(new byte[] { 1, 2, 3 }));
        assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) writtenAndRead(reply).getField("imagedata").value);
    }

    @Test
    public void textFieldWithoutValueKeepsTheNextFieldsReadable() {
        ElementBuilder reply = new ElementBuilder("versionreply");
        // The feedid element has no value at all; the reader must still consume it in step, so
        // message comes out as the second of exactly two children.
        reply.addChild(new ElementBuilder("feedid"));
        reply.addChild(new ElementBuilder("message").setValue("Ny versjon"));
        ElementBuilder read = writtenAndRead(reply);
        assertEquals(2, read.children.length);
        assertEquals("Ny versjon", read.getField("message").value);
    }

    private static void picture(File file) throws Exception {
        // A blank 400 by 300 RGB image has the 4:3 ratio the scaling checks need; its pixels are
        // never compared.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    private static ElementBuilder writtenAndRead(ElementBuilder message) {
        // The codec is the one the MIDlet's own feed client holds, so the round trip tests the
        // code that talks to the server.
        MessageSerializer codec = midlet().newsLoader.serializer;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Written into memory and read back from those bytes, with no network in between.
        codec.write(message, new DataOutputStream(bytes));
        return codec.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }
}
