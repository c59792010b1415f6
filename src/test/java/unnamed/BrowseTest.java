/*
 * Browses the cookbook as a user would, with keys and one tap: a category's recipe list, a
 * recipe's four tabs, and the way back. Each test starts on the main menu that AppTest restores.
 * The tests paint the screens they reach, so a drawing failure also fails the test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.veltenia.midlet.GekkoMIDlet;

public class BrowseTest extends AppTest {
    @Test
    public void categoryListsItsRecipesFromEveryDataFile() throws Exception {
        // "Supper" (category 6) is row 7, after "Favoriter"; its four recipes are in D1 and D2.
        select(7);
        waitFor("categoryMeals");
        assertEquals("Supper", screen().statusText);
        // The list must hold exactly as many rows as CategoryData counts for category 6.
        assertEquals(CategoryData.categoryCounts[6], list().items.length);
        assertEquals(1, ((SavedItem) list().items[0]).width);
        assertEquals(2, ((SavedItem) list().items[3]).width);
        paint();
    }

    @Test
    public void recipeShowsFourTabsSwitchedByKeysAndTaps() throws Exception {
        openMeal(1, 1);
        IngredientEntry meal = MealPlannerScreen.currentMeal;
        assertEquals("Fetabruschetta med tomat", meal.name);
        TextInputItem text = (TextInputItem) ((ScrollContainer) screen()).focused;
        assertTrue(text.text.indexOf("Sprøtt brød") > 0);
        paint();

        // RIGHT steps to the next tab, and tab 1 lists one row per ingredient of the meal.
        key(RIGHT);
        assertEquals(1, MealPlannerScreen.currentTab);
        assertEquals(meal.ingredients.length, list().items.length);
        Entity row = list().items[0];
        assertEquals("1  Baguetter", ((ScrollingLabel) row.children[0]).text);
        paint();

        key(RIGHT);
        assertEquals(2, MealPlannerScreen.currentTab);
        assertTrue(((TextInputItem) ((ScrollContainer) screen()).focused).text.startsWith("Skjær baguetten"));
        key(LEFT);
        assertEquals(1, MealPlannerScreen.currentTab);

        // The tab row sits just above the content; a tap in its last quarter picks the picture tab.
        tap(GekkoMIDlet.getScreenWidth() - 5, ((ScrollContainer) screen()).viewTop - 2);
        assertEquals(3, MealPlannerScreen.currentTab);
        paint();
    }

    @Test
    public void backRestoresThePreviousListAndItsSelection() throws Exception {
        // Category row 2 and meal row 2 were picked, so each Back must return to a list with row 2
        // still selected.
        openMeal(2, 2);
        key(SOFT_RIGHT);
        waitFor("categoryMeals");
        assertEquals(2, list().selected);
        key(SOFT_RIGHT);
        waitFor("mainMenu");
        assertEquals(2, list().selected);
    }
}
