package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veltenia.cookbook.AbstractCookbookMIDlet;
import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;

/**
 * Base of the tests that drive the running MIDlet through its own canvas, as a user does.
 */
@RunWith(EmulatorRunner.class)
public abstract class AppTest {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /** Each test starts on the main menu: Back until it shows. */
    @Before
    public void backToMainMenu() throws Exception {
        waitFor(null);
        for (int i = 0; i < 6 && !screen().isPanel("mainMenu"); i++) {
            key(SOFT_RIGHT);
            waitFor(null);
        }
    }

    /** Waits until the named panel (null: any but the splash) is on screen and takes input. */
    static void waitFor(String panel) throws Exception {
        for (int i = 0; i < 200 && !(GameScreen.ready && screen() != null
                && (panel == null ? !screen().isPanel("splash") : screen().isPanel(panel))); i++) {
            Thread.sleep(50);
        }
        // The canvas takes no key in the first 100 ms on a new screen.
        Thread.sleep(200);
    }

    static AbstractCookbookMIDlet midlet() {
        return (AbstractCookbookMIDlet) ContentPanel.midlet;
    }

    static ContentPanel screen() {
        return GameScreen.currentMenu;
    }

    /** The focused list of the current screen. */
    static ItemList list() {
        return (ItemList) ((ScrollContainer) screen()).focused;
    }

    /** The text a list row shows. */
    static String label(Entity row) {
        return ((ScrollingLabel) row.children[1]).text;
    }

    /** From the main menu: opens the category at menu row categoryRow, then its meal at mealRow. */
    static void openMeal(int categoryRow, int mealRow) throws Exception {
        select(categoryRow);
        waitFor("categoryMeals");
        select(mealRow);
        waitFor("meal");
    }

    /** Moves the list selection to the row with the keys, then presses FIRE. */
    static void select(int row) throws Exception {
        while (list().selected != row) {
            key(list().selected < row ? DOWN : UP);
        }
        key(FIRE);
    }

    /** Opens the left soft-key menu and picks the entry with the given label. */
    static void menu(String label) throws Exception {
        key(SOFT_LEFT);
        MenuItem[] items = screen().getMenu();
        int i = 0;
        while (!items[i].getLabel().equals(label)) {
            i++;
        }
        for (int j = 0; j < i; j++) {
            key(DOWN);
        }
        key(FIRE);
    }

    /**
     * Presses a key as MicroEmulator delivers a user's key, on its event thread; the pause keeps
     * clear of the canvas's key debouncing.
     */
    static void key(int code) throws Exception {
        MIDletBridge.getMIDletAccess(midlet()).getDisplayAccess().keyPressed(code);
        Thread.sleep(400);
    }

    static void keys(int[] codes) throws Exception {
        for (int i = 0; i < codes.length; i++) {
            key(codes[i]);
        }
    }

    /** Opens the MIDP text box of the focused field with a key, types the text and posts it. */
    static void type(String text) throws Exception {
        TextInputItem2 field = (TextInputItem2) ((ScrollContainer) screen()).focused;
        key(FIRE);
        TextBox box = (TextBox) Display.getDisplay(midlet()).getCurrent();
        box.setString(text);
        field.commandAction(new Command(Strings.OK, Command.OK, 1), box);
    }

    static void tap(int x, int y) throws Exception {
        MIDletBridge.getMIDletAccess(midlet()).getDisplayAccess().pointerPressed(x, y);
        Thread.sleep(400);
    }

    /** Waits until the download has ended on the meal screen with the picture on tab 3. */
    static void waitForPicture() throws Exception {
        for (int i = 0; i < 100 && MealPlannerScreen.currentMeal.statusImage == null; i++) {
            Thread.sleep(100);
        }
        waitFor("meal");
        assertEquals(3, MealPlannerScreen.currentTab);
        assertTrue(((ScrollContainer) screen()).focused instanceof ScrollableItem);
    }

    /** Paints the current screen on the test thread, so a paint failure fails the test. */
    static void paint() {
        GekkoMIDlet.getCurrentController().render();
    }
}
