/*
 * Checks the first screen after start-up: the splash has been shown once, and the main menu lists
 * Favoriter first, then all 14 categories in CategoryData order, each with a 16-pixel-wide icon.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void startShowsTheSplashThenTheCategoriesWithFavouritesFirst() throws Exception {
        assertEquals(1, midlet().dataManager.findPanel("splash").panelStates[0]);
        assertTrue(screen().isPanel("mainMenu"));
        assertEquals(15, list().items.length);
        // Favoriter carries category 299, outside the 0 to 13 range that the category rows below
        // use.
        assertEquals(299, ((TextStyle) list().items[0]).category);
        assertEquals("Favoriter", label(list().items[0]));
        for (int i = 0; i < 14; i++) {
            TextStyle row = (TextStyle) list().items[i + 1];
            assertEquals(i, row.category);
            assertEquals(CategoryData.categoryNames[i], label(row));
            assertEquals(16, ((TiledImageCell) row.children[0]).image.getWidth2());
        }
        paint();
    }
}
