package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * Runs with the class path of a phone without JSR-120 messaging (see the pom).
 */
public class NoMessagingTest extends AppTest {
    @Test
    public void tellAFriendSaysSmsIsNotSupported() throws Exception {
        menu("Fortell en venn");
        waitFor("tellfriend");
        Widget notice = widget("nameScreen");
        assertTrue(notice.visible);
        assertEquals(Strings.SMS_UNSUPPORTED, notice.text);
        assertFalse(widget("phoneScreen").visible);
        assertFalse(widget("phoneScreenAlt").visible);
        assertFalse(widget("sendScreenAlt").visible);
        paint();
    }

    private static Widget widget(String name) throws Exception {
        Field field = TellFriendScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Widget) field.get(screen());
    }
}
