package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

public class UpdateCheckTest extends AppTest {
    @Test
    public void newerVersionOnTheServerOpensTheUpdateScreen() throws Exception {
        EmulatorRunner.FEED.put("version", "1.1");
        EmulatorRunner.FEED.put("message", "Ny versjon av kokeboken");
        openMeal(1, 0);
        keys(new int[] { RIGHT, RIGHT, RIGHT, FIRE });
        waitFor("update");
        Field item = UpdatePanel.class.getDeclaredField("updateItem");
        item.setAccessible(true);
        assertEquals("Ny versjon av kokeboken", ((Widget) item.get(screen())).text);
        paint();
    }
}
