package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

import com.veltenia.cookbook.AbstractCookbookMIDlet;
import com.veltenia.midlet.GekkoMIDlet;

public class FeedTest extends AppTest {
    @Test
    public void pictureIsDownloadedOnRequestAndAtOnceWhenAutomatic() throws Exception {
        File pictures = new File("target/pictures");
        pictures.mkdirs();
        picture(new File(pictures, "Vannmelon med apetina og mynte.png"));
        picture(new File(pictures, "Fetabruschetta med tomat.png"));
        EmulatorRunner.FEED.put("images", pictures.getAbsolutePath());
        int width = GekkoMIDlet.getScreenWidth() - GekkoMIDlet.getLeftInset() - GekkoMIDlet.getRightInset()
                - GekkoMIDlet.getScrollBarWidth();

        openMeal(1, 0);
        keys(new int[] { RIGHT, RIGHT, RIGHT });
        LayoutItem button = (LayoutItem) ((ScrollContainer) screen()).focused;
        assertEquals("Last ned bilde", button.title);
        paint();
        // Tick "Automatisk nedlasting" below the button, then press the button.
        keys(new int[] { DOWN, FIRE, UP });
        assertTrue(AbstractCookbookMIDlet.loaded);
        key(FIRE);
        waitForPicture();
        assertEquals(width, MealPlannerScreen.currentMeal.statusImage.getWidth2());
        assertEquals(width * 3 / 4, MealPlannerScreen.currentMeal.statusImage.getHeight2());
        assertTrue(midlet().dataManager.findPanel("download").panelStates[0] > 0);
        paint();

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
        assertEquals(1, MealPlannerScreen.currentMeal.statusImage.getWidth2());
    }

    @Test
    public void failedStatsUploadIsReportedAndItsSlotFreed() throws Exception {
        String port = System.getProperty("http.proxyPort");
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        FeedClient feed = midlet().newsLoader;
        int slot = feed.nextSlot;
        feed.sendStats();
        feed.flush();
        for (int i = 0; i < 50 && feed.listeners[slot] != null; i++) {
            Thread.sleep(100);
        }
        System.setProperty("http.proxyPort", port);
        assertEquals(null, feed.listeners[slot]);
    }

    private static void picture(File file) throws Exception {
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", file);
    }
}
