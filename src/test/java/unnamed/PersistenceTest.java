/*
 * Saves a favourite, a planned meal, a ticked ingredient and a view counter, and quits. It then
 * starts a second emulator on the same record store and checks the restored fields and the
 * statistics the new run uploads to the feed server. The second run's classes come from a new
 * class loader, so its objects are reached only by reflection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

import org.junit.Test;

public class PersistenceTest extends AppTest {
    @Test
    public void savedStateSurvivesARestartAndIsReportedToTheServer() throws Exception {
        openMeal(1, 0);
        menu("Legg til i mine favoritter");
        menu("Legg til i handleliste");
        menu("Planlagte måltider");
        waitFor("plannedMeals");
        menu("Vis handleliste");
        waitFor("shoppingPlaner");
        select(0);
        // The ticked row's first item is an int array whose third value is the id the tick stores;
        // it is compared with the restored ids below.
        int ticked = ((int[]) ((ChoiceItem) list().items[0]).items.firstElement())[2];
        // Four Backs climb from the shopping list to the main menu.
        for (int i = 0; i < 4; i++) {
            key(SOFT_RIGHT);
        }
        waitFor("mainMenu");
        int views = midlet().getCounter("Vannmelon med apetina og mynte");
        assertTrue(views > 0);
        // Back on the main menu opens the quit prompt, and SOFT_LEFT confirms it, so the first run
        // ends.
        key(SOFT_RIGHT);
        waitFor("gekkoMessagePanel");
        key(SOFT_LEFT);

        File stats = new File("target/stats-persistence.txt");
        // Deleted first, so a length of zero means nothing has arrived yet; FEED tells the server
        // where to write the stats.
        stats.delete();
        EmulatorRunner.FEED.put("stats", stats.getPath());
        // Passing false keeps target/home, so the new run reads the records the first one saved.
        ClassLoader next = EmulatorRunner.start(false);
        Object midlet = null;
        // The stored records are read last in setupGame, the favourite ids last of all.
        for (int i = 0; i < 100 && (midlet == null || ((Vector) field(midlet, "favouriteIds")).isEmpty()); i++) {
            Thread.sleep(100);
            // ContentPanel from the new loader is a different class from the one this test was
            // compiled against, so its static midlet is fetched by reflection on each pass until
            // it is set and holds favourite ids.
            midlet = next.loadClass("unnamed.ContentPanel").getField("midlet").get(null);
        }
        assertEquals("Vannmelon med apetina og mynte", field(((Vector) field(midlet, "favourites")).elementAt(0), "name"));
        assertEquals("Vannmelon med apetina og mynte", field(((Vector) field(midlet, "plannedMeals")).elementAt(0), "name"));
        assertTrue(((Vector) field(midlet, "favouriteIds")).contains(new Integer(ticked)));
        Object[] counter = (Object[]) ((Vector) field(midlet, "mealCounters")).elementAt(0);
        assertEquals("Vannmelon med apetina og mynte", counter[0]);
        assertEquals(new Integer(views), counter[1]);

        // The new run sends its usage statistics, with the counter and the session count.
        for (int i = 0; i < 50 && stats.length() == 0; i++) {
            Thread.sleep(100);
        }
        // A single read into an array sized to the file's length.
        byte[] bytes = new byte[(int) stats.length()];
        FileInputStream in = new FileInputStream(stats);
        in.read(bytes);
        in.close();
        String received = new String(bytes, "UTF-8");
        assertTrue(received, received.indexOf("gekkoStatsNumStarts=1") > 0);
        assertTrue(received, received.indexOf("customStatsMealName=\"Vannmelon med apetina og mynte\" customStatsMealViewCount=" + views) > 0);
    }

    /**
     * getField finds only public fields, so every name read here must be public on the new run's
     * classes.
     */
    private static Object field(Object o, String name) throws Exception {
        return o.getClass().getField(name).get(o);
    }
}
