package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class UpdateCheckTest extends AppTest {
    @Test
    public void newerVersionOnTheServerOpensTheUpdateScreen() throws Exception {
        EmulatorRunner.FEED.put("version", "1.1");
        EmulatorRunner.FEED.put("message", "Ny versjon av kokeboken");
        openMeal(1, 0);
        // Tick "Automatisk nedlasting", then press "Last ned bilde": the version's reply opens
        // the update screen.
        keys(new int[] { RIGHT, RIGHT, RIGHT, DOWN, FIRE, UP, FIRE });
        waitFor("update");
        Field item = UpdatePanel.class.getDeclaredField("updateItem");
        item.setAccessible(true);
        assertEquals("Ny versjon av kokeboken", ((Widget) item.get(screen())).text);
        paint();

        // With the newer version known, the automatic download on the next recipe's picture tab
        // opens the update screen from the key itself; the picture still arrives and keys are
        // still answered.
        key(SOFT_RIGHT);
        waitFor("meal");
        key(SOFT_RIGHT);
        waitFor("categoryMeals");
        select(1);
        waitFor("meal");
        ContentPanel update = midlet().dataManager.findPanel("update");
        int shown = update.panelStates[0];
        keys(new int[] { RIGHT, RIGHT, RIGHT });
        waitForPicture();
        assertEquals(shown + 1, update.panelStates[0]);
        key(SOFT_RIGHT);
        waitFor("update");
        assertTrue(screen().isPanel("update"));
    }
}
