/*
 * Checks the tell-a-friend screen on a class path without SMS support: only the notice widget is
 * visible, carrying Strings.SMS_UNSUPPORTED, and FIRE leaves no MIDP text box on the display.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/**
 * Runs with the class path of a phone without JSR-120 messaging (see the pom).
 */
public class NoMessagingTest extends AppTest {
    @Test
    public void tellAFriendSaysSmsIsNotSupported() throws Exception {
        menu("Fortell en venn");
        waitFor("tellfriend");
        // On this class path the nameScreen widget holds the notice instead of a name field.
        Widget notice = widget("nameScreen");
        assertTrue(notice.visible);
        assertEquals(Strings.SMS_UNSUPPORTED, notice.text);
        assertFalse(widget("phoneScreen").visible);
        assertFalse(widget("phoneScreenAlt").visible);
        assertFalse(widget("sendScreenAlt").visible);
        paint();
    }

    @Test
    public void fireOnTheNoticeOpensNoTextBox() throws Exception {
        menu("Fortell en venn");
        waitFor("tellfriend");
        // No field is shown, so no field takes the key.
        key(FIRE);
        assertFalse(Display.getDisplay(midlet()).getCurrent() instanceof TextBox);
    }

    private static Widget widget(String name) throws Exception {
        // The widgets are private fields of TellFriendScreen, read by reflection from the current
        // screen, so the tellfriend screen must already be showing.
        Field field = TellFriendScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Widget) field.get(screen());
    }
}
