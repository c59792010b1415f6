/*
 * Walks the recipe menus by key presses: a meal is added to favourites and removed from the
 * favourites list, a shopping list is built from two planned meals with ticks and per-meal
 * amounts, and the about screen is shown. Results are checked both on the visible rows and on the
 * MIDlet's own collections.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MealMenuTest extends AppTest {
    @Test
    public void favouriteIsAddedListedAndRemoved() throws Exception {
        openMeal(1, 0);
        menu("Legg til i mine favoritter");
        assertEquals(1, midlet().favourites.size());
        // The menu now offers the removal instead.
        assertEquals("Fjerna fra favoritter", screen().getMenu()[0].getLabel());
        key(SOFT_RIGHT);
        waitFor("categoryMeals");
        key(SOFT_RIGHT);
        waitFor("mainMenu");
        // Row 0 of the main menu is Favoriter.
        select(0);
        waitFor("categoryMeals");
        assertEquals("Favoriter", screen().statusText);
        assertEquals(1, list().items.length);
        assertEquals("Vannmelon med apetina og mynte", ((SavedItem) list().items[0]).name);
        key(FIRE);
        waitFor("meal");
        menu("Fjerna fra favoritter");
        assertEquals(0, midlet().favourites.size());
    }

    @Test
    public void plannedMealsGiveAShoppingListWithTicksAndIngredientDetails() throws Exception {
        openMeal(1, 0);
        menu("Legg til i handleliste");
        key(SOFT_RIGHT);
        waitFor("categoryMeals");
        select(6);
        waitFor("meal");
        assertEquals("Lammekjøttboller med feta", MealPlannerScreen.currentMeal.name);
        menu("Legg til i handleliste");
        // Added a second time, yet the planned list below still has two rows, so repeating the add
        // for the same meal makes no extra entry.
        menu("Legg til i handleliste");
        menu("Planlagte måltider");
        waitFor("plannedMeals");
        assertEquals(2, list().items.length);

        menu("Vis handleliste");
        waitFor("shoppingPlaner");
        // Seven different ingredients; mynte, feta and olivenolje are in both recipes.
        assertEquals(7, list().items.length);
        paint();
        // Ticking a row stores that ingredient's id among the favourite ids; Vannmelon's is 0 and
        // Apetina feta's, below, is 90.
        select(row("Vannmelon"));
        assertTrue(midlet().isFavouriteId(0));
        assertTrue(((ChoiceItem) list().items[row("Vannmelon")]).isSelected());
        select(row("Apetina feta"));
        waitFor("ingredientDetails");
        String details = ((TextInputItem) ((ScrollContainer) screen()).focused).text;
        // One entry per planned meal using the ingredient: the meal name, a colon and the amount,
        // each ended by a br tag.
        assertEquals("Vannmelon med apetina og mynte : 200 g<br>Lammekjøttboller med feta : 100 g<br>", details);
        paint();
        // Back on the list after FIRE, the ingredient whose details were shown is ticked as well.
        key(FIRE);
        waitFor("shoppingPlaner");
        assertTrue(midlet().isFavouriteId(90));
        assertTrue(((ChoiceItem) list().items[row("Apetina feta")]).isSelected());

        key(SOFT_RIGHT);
        waitFor("plannedMeals");
        // Focus goes to row 0, the first planned meal, so the removal takes Vannmelon med apetina
        // og mynte and leaves the other.
        list().focusIndex(0);
        menu("Fjerne fra handleliste");
        waitFor("plannedMeals");
        assertEquals(1, midlet().plannedMeals.size());
        assertEquals(1, list().items.length);
        assertEquals("Lammekjøttboller med feta", ((SavedItem) list().items[0]).name);
        // The list was shown again in place, so Back leaves it in one press.
        key(SOFT_RIGHT);
        waitFor("meal");
    }

    @Test
    public void aboutShowsTheAboutText() throws Exception {
        menu("Om kokeboken");
        waitFor("about");
        TextInputItem text = (TextInputItem) ((ScrollContainer) screen()).focused;
        assertEquals(midlet().config.aboutText, text.text);
        // The <br> markup breaks lines, so the text is many lines tall.
        assertTrue(text.computeHeight() > 10 * ScrollContainer.defaultLayout.getFontHeight());
        paint();
    }

    /** The shopping-list row of the ingredient. */
    private static int row(String ingredient) {
        // The loop has no upper bound: an ingredient missing from the list runs past the end and
        // fails with ArrayIndexOutOfBoundsException.
        for (int i = 0; ; i++) {
            if (((ScrollingLabel) list().items[i].children[0]).text.equals(ingredient)) {
                return i;
            }
        }
    }
}
