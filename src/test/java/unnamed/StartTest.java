package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void startShowsMainMenuWithFavouritesFirst() throws Exception {
        assertTrue(screen().isPanel("mainMenu"));
        ItemList list = (ItemList) ((ScrollContainer) screen()).focused;
        assertEquals(15, list.items.length);
        assertEquals(299, ((TextStyle) list.items[0]).category);
        paint();
    }
}
