/*
 * Checks the quit prompt on the main menu: answering Nei returns to the menu with the MIDlet still
 * running, and answering Ja destroys it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest extends AppTest {
    @Test
    public void backFromTheMainMenuAsksBeforeQuitting() throws Exception {
        key(SOFT_RIGHT);
        waitFor("gekkoMessagePanel");
        assertEquals("Er du sikker på at du vil avslutte?", MessagePanel.messageText);
        assertEquals("Ja", screen().hint);
        assertEquals("Nei", screen().message);
        paint();
        // SOFT_RIGHT picks Nei, so the emulator still holds a context for the MIDlet.
        key(SOFT_RIGHT);
        waitFor("mainMenu");
        assertNotNull(MIDletBridge.getMIDletContext(midlet()));
        key(SOFT_RIGHT);
        waitFor("gekkoMessagePanel");
        key(SOFT_LEFT);
        // The MIDlet has told the emulator it is destroyed.
        assertNull(MIDletBridge.getMIDletContext(midlet()));
    }
}
