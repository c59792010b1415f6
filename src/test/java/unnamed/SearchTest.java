package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.veltenia.midlet.GekkoMIDlet;

public class SearchTest extends AppTest {
    @Test
    public void searchFieldTypedInTheTextBoxListsMatchingRecipesNewestFirst() throws Exception {
        select(1);
        waitFor("categoryMeals");
        // Up from the first row reaches the search field in the header; a key there opens the
        // MIDP text box, and its OK hands the text back.
        key(UP);
        RoundedButton field = (RoundedButton) ((RecipeMenuScreen) screen()).content;
        assertTrue(((ScrollContainer) screen()).focused == field);
        type("KIKERTER");
        waitFor("searchResult");
        assertEquals(2, list().items.length);
        assertEquals("Søtpoteter med kikerter", ((SavedItem) list().items[0]).name);
        assertEquals("Tunfisksalat med kikerter", ((SavedItem) list().items[1]).name);
        paint();
        key(FIRE);
        waitFor("meal");
        assertEquals("Søtpoteter med kikerter", MealPlannerScreen.currentMeal.name);
    }

    @Test
    public void searchListsAtMostThirtyRecipes() throws Exception {
        while (list().selected > 0) {
            key(UP);
        }
        key(UP);
        type("feta");
        waitFor("searchResult");
        assertEquals(30, list().items.length);
    }

    @Test
    public void searchTypedOnTheScreenKeyboardReachesTheSearch() throws Exception {
        // A tap above the list edits the header field on the canvas's own keyboard.
        tap(GekkoMIDlet.getScreenWidth() / 2, 2);
        assertTrue(GameScreen.editMode);
        paint();
        String word = "MYNTE";
        for (int i = 0; i < word.length(); i++) {
            tapKey(word.charAt(i));
        }
        RoundedButton field = (RoundedButton) ((RecipeMenuScreen) screen()).content;
        assertEquals("mynte", field.getText());
        // A tap outside the keyboard closes it and submits the field.
        tap(GekkoMIDlet.getScreenWidth() / 2, 2);
        waitFor("searchResult");
        assertEquals(4, list().items.length);
        for (int i = 0; i < 4; i++) {
            assertTrue(label(list().items[i]).toLowerCase().indexOf("mynte") >= 0);
        }
    }

    @Test
    public void screenKeyboardSpaceKeyTypesABlankAcrossItsWidth() throws Exception {
        tap(GekkoMIDlet.getScreenWidth() / 2, 2);
        // The space key spans columns 3 to 7 of the bottom row; a tap on its right end, column 7.
        tapKey(7, 4);
        assertEquals(" ", ((RecipeMenuScreen) screen()).content.getText());
        // Erases it, closes the keyboard and moves the focus back down to the list.
        tapKey(10, 0);
        key(DOWN);
        key(DOWN);
    }

    /** Taps a letter on the canvas keyboard. */
    private static void tapKey(char c) throws Exception {
        String[] rows = { "1234567890", "QWERTYUIOP", "ASDFGHJKL", "^ZXCVBNM" };
        int row = 0;
        while (rows[row].indexOf(c) < 0) {
            row++;
        }
        tapKey(rows[row].indexOf(c), row);
    }

    /** Taps a key column of a keyboard row, laid out as GameScreen.drawKeyboard draws them. */
    private static void tapKey(int column, int row) throws Exception {
        int keyWidth = GekkoMIDlet.getScreenWidth() / 12;
        int height = ScrollContainer.defaultLayout.getFont(false).height;
        int x = GekkoMIDlet.getScreenWidth() / 2 - keyWidth * 11 / 2 + column * keyWidth + keyWidth / 2;
        int y = GameScreen.bottomY - height * 5 - 1 + row * height + height / 2;
        tap(x, y);
    }
}
