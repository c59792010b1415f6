package unnamed;

import com.veltenia.cookbook.AbstractCookbookMIDlet;
import com.veltenia.midlet.GekkoMIDlet;

import org.junit.Before;
import org.junit.runner.RunWith;

/**
 * Base of the tests that drive the running MIDlet through its own canvas, as a user does.
 */
@RunWith(EmulatorRunner.class)
public abstract class AppTest {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    @Before
    public void waitForMainMenu() throws Exception {
        waitFor("mainMenu");
    }

    /** Waits until the named panel is on screen and takes input. */
    static void waitFor(String panel) throws Exception {
        for (int i = 0; i < 200 && !(GameScreen.ready && screen() != null && screen().isPanel(panel)); i++) {
            Thread.sleep(50);
        }
    }

    static AbstractCookbookMIDlet midlet() {
        return (AbstractCookbookMIDlet) ContentPanel.midlet;
    }

    static ContentPanel screen() {
        return GameScreen.currentMenu;
    }

    /** Presses a key on the canvas; the pause keeps clear of the canvas's key debouncing. */
    static void key(int code) throws Exception {
        GekkoMIDlet.getCurrentController().keyPressed(code);
        Thread.sleep(400);
    }

    static void keys(int[] codes) throws Exception {
        for (int i = 0; i < codes.length; i++) {
            key(codes[i]);
        }
    }

    static void tap(int x, int y) throws Exception {
        GekkoMIDlet.getCurrentController().pointerPressed(x, y);
        Thread.sleep(400);
    }

    /** Paints the current screen on the test thread, so a paint failure fails the test. */
    static void paint() {
        GekkoMIDlet.getCurrentController().render();
    }
}
