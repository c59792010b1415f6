/*
 * Drives the tell-a-friend screen by keys: a typed number is sent, contacts are searched by name
 * and one is picked, and the messages for no match, empty input and a failed send are checked.
 * Widgets are private fields read by reflection from the tellfriend panel, and focus moves by UP
 * and DOWN until it lands on them. A send is checked both on the message panel and in the outbox
 * file named by the sms.outbox property.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;

import org.junit.Test;

public class TellFriendTest extends AppTest {
    @Test
    public void typedNumberGetsTheInvitationBySms() throws Exception {
        openTellFriend();
        focus("phoneScreenAlt");
        type("4791234567");
        focus("sendScreenAlt");
        key(FIRE);
        assertSent("4791234567");
    }

    @Test
    public void contactFoundByNameGetsTheInvitation() throws Exception {
        openTellFriend();
        ItemList found = searchContacts("nord");
        assertEquals(2, found.items.length);
        // Each row's label joins the contact name and number with a hyphen.
        assertEquals("Kari Nordmann - +4793456789", cellText(found.items[0]));
        paint();
        focus("friendsMenu");
        // Row 1 is the second match, whose number fills the alternate phone field.
        select(1);
        assertEquals("+4794567890", ((Widget) widget("phoneScreenAlt")).text);
        // Choosing a contact moves on to the send button.
        key(FIRE);
        assertSent("+4794567890");
    }

    @Test
    public void searchWithoutMatchOrTextSaysSo() throws Exception {
        openTellFriend();
        ItemList found = searchContacts("xyz");
        // No match still gives one row, which holds the notice.
        assertEquals(1, found.items.length);
        assertEquals("Ingen treff", cellText(found.items[0]));

        focus("phoneScreen");
        // An empty search text is refused with a message panel.
        type("");
        focus("sendScreen");
        key(FIRE);
        waitFor("gekkoMessagePanel");
        assertEquals("Du må skrive inn minst ett tegn", MessagePanel.messageText);
    }

    @Test
    public void smsThatCannotBeSentSaysSo() throws Exception {
        openTellFriend();
        focus("sendScreenAlt");
        // The number field is empty, which is no address an SMS can go to.
        key(FIRE);
        waitFor("gekkoMessagePanel");
        // messageText is compared by reference with the constant and polled for up to five
        // seconds, because the result can arrive after the panel is shown.
        for (int i = 0; i < 50 && MessagePanel.messageText != Strings.SMS_FAILED; i++) {
            Thread.sleep(100);
        }
        assertEquals("Beklager, men vi klarer ikke å sende meldingen.", MessagePanel.messageText);
    }

    /** Types the name in the search field, presses the search button and waits for the list. */
    private static ItemList searchContacts(String name) throws Exception {
        type(name);
        focus("sendScreen");
        key(FIRE);
        ItemList found = (ItemList) widget("friendsMenu");
        // Waits up to five seconds for the result list to become visible before waiting for the
        // screen.
        for (int i = 0; i < 50 && !found.visible; i++) {
            Thread.sleep(100);
        }
        waitFor("tellfriend");
        return found;
    }

    private static String cellText(Entity row) throws Exception {
        // The text is a private field of TextCell, and the row's first child is taken to be that
        // cell.
        Field text = TextCell.class.getDeclaredField("text");
        text.setAccessible(true);
        return (String) text.get(row.children[0]);
    }

    private static void openTellFriend() throws Exception {
        menu("Fortell en venn");
        waitFor("tellfriend");
    }

    /** Moves the focus with the keys to the named widget of the screen. */
    private static void focus(String name) throws Exception {
        Widget target = (Widget) widget(name);
        // At most ten presses, each UP or DOWN depending on whether the target lies above or below
        // the focused widget on screen; the assert below fails if the target is never reached.
        for (int i = 0; i < 10 && ((ScrollContainer) screen()).focused != target; i++) {
            key(target.getScreenY() < ((ScrollContainer) screen()).focused.getScreenY() ? UP : DOWN);
        }
        assertTrue(((ScrollContainer) screen()).focused == target);
    }

    private static Object widget(String name) throws Exception {
        Field field = TellFriendScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        // Read from the tellfriend panel itself rather than the current screen, so this works
        // while a message panel is on top.
        return field.get(midlet().dataManager.findPanel("tellfriend"));
    }

    /** The screen tells the SMS went out, and the SMS stand-in has it in its outbox. */
    private static void assertSent(String number) throws Exception {
        waitFor("gekkoMessagePanel");
        for (int i = 0; i < 50 && MessagePanel.messageText != Strings.SMS_SENT; i++) {
            Thread.sleep(100);
        }
        assertEquals(Strings.SMS_SENT, MessagePanel.messageText);
        // The outbox file is read to its end, and only the last line, the newest SMS, is checked.
        BufferedReader outbox = new BufferedReader(new FileReader(System.getProperty("sms.outbox")));
        String line;
        String last = null;
        while ((line = outbox.readLine()) != null) {
            last = line;
        }
        outbox.close();
        // The line must end with a tab, the number, a tab, and then the invitation text followed
        // by the same number.
        assertTrue(last, last.endsWith("\t" + number + "\t" + Strings.TELL_FRIEND_TEXT + number));
    }
}
