/*
 * A screen for texting a recommendation to a phone number that the user either types or picks from
 * a contact search. resetForm shows or hides the fields depending on whether an SMS sender and a
 * contact searcher were found and whether the searcher reports PIM available. onChange drives the
 * flow: the search button starts a background search that fills names and the contact list, and
 * choosing a contact copies its number into altMessageInput. The send button passes that number to
 * the SMS sender, whose onSent and onSendFailed callbacks report the outcome. While a search runs
 * the static searchIdle flag is false and onKey ignores keys.
 */
package unnamed;

import com.veltenia.cookbook.AbstractCookbookMIDlet;
import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Canvas;

public final class TellFriendScreen2 extends RecipeMenuScreen implements ResultListener, SendListener {
    /**
     * Search results, one row per contact: index 0 is the shown name, index 1 the number; a fresh
     * array with 25 rows is made for each search.
     */
    private String[][] names;
    // False while a contact search is running; key handling waits for it.
    public static boolean searchIdle = true;
    /**
     * Null when no contact service was found or on the excluded platform; resetForm then hides the
     * search field and search button.
     */
    private ContactSearcher contactSearcher;
    /**
     * Null when no messaging service was found; resetForm then shows only the locked unsupported
     * notice.
     */
    private SmsSender smsSender;
    private TextInputItem nameInput;
    private TextFieldItem messageInput;
    private LayoutItem sendButton;
    private ItemList contactList;
    private TextInputItem altNameInput;
    private TextFieldItem altMessageInput;
    private LayoutItem altSendButton;

    public TellFriendScreen2(AbstractCookbookMIDlet midlet) {
        super(midlet);
        nameInput = (TextInputItem) getComponent(UiFactory.textInputItemClass(), midlet.favouriteScreen);
        messageInput = (TextFieldItem) getComponent(UiFactory.textFieldItemClass(), midlet.planScreen);
        sendButton = (LayoutItem) getComponent(model.layoutItemClass(), midlet.mealScreen);
        contactList = (ItemList) getComponent(UiFactory.itemListClass(), midlet.categoryScreen);
        altNameInput = (TextInputItem) getComponent(UiFactory.textInputItemClass(), midlet.favouriteScreen);
        altMessageInput = (TextFieldItem) getComponent(UiFactory.textFieldItemClass(), midlet.planScreen);
        altSendButton = (LayoutItem) getComponent(model.layoutItemClass(), midlet.mealScreen);
        setMenu((MenuItem[]) null);
        contactSearcher = OptionalServices.findPimService();
        smsSender = OptionalServices.findMessagingService();

        // On platforms whose name contains this string, contact search is turned off, so resetForm
        // shows only the number field.
        if (GekkoMIDlet.getPlatformName().indexOf("RIM WIRELESS") > -1) {
            contactSearcher = null;
        }

        hint = "";
        message = Strings.BACK;
        subtitle = Strings.OK;
        setPanelNames(new String[]{"tellfriend"}, new String[]{"tf"});
    }

    public final void onChange() {
        // The search button: starts a search and resets the number field to "+".
        if (focused == sendButton) {
            startSearch();
            ((Widget) altMessageInput).text = "+";
        } else if (focused == contactList) {
            // Takes the number column of the chosen contact row, then moves focus to the send
            // button.
            String number = names[(contactList).selected][1];
            ((Widget) altMessageInput).text = number;
            setFocus(altSendButton);
        } else if (focused == altSendButton) {
            // After sending, focus returns to the number field.
            sendSms();
            setFocus(altMessageInput);
        }
    }

    private void sendSms() {
        // Repainted at once so the notice is on screen before send is called; the number comes
        // from the number field and the body is the fixed tell-a-friend text.
        showMessage(Strings.SENDING, Strings.OK, "", GekkoMIDlet.padding);
        ((GekkoMIDlet) midlet).updateFrame();
        smsSender.send(this, ((TextInputItem2) altMessageInput).getText(), Strings.TELL_FRIEND_TEXT);
    }

    /**
     * The failure notice replaces the sending notice; updateFrame shows it right away.
     */
    public final void onSendFailed() {
        showMessage(Strings.SMS_FAILED, Strings.OK, "", GekkoMIDlet.padding);
        ((GekkoMIDlet) midlet).updateFrame();
    }

    /**
     * Same as onSendFailed but with the success text.
     */
    public final void onSent() {
        showMessage(Strings.SMS_SENT, Strings.OK, "", GekkoMIDlet.padding);
        ((GekkoMIDlet) midlet).updateFrame();
    }

    /**
     * Progress text is the searching label followed by the count in brackets, so 7 gives "<label>
     * (7)"; o must be an Integer or the cast throws.
     */
    public final void update(Object o) {
        showMessage(new StringBuffer(String.valueOf(Strings.SEARCHING_LABEL)).append(" (").append((Integer) o).append(")").toString(), "", "", GekkoMIDlet.padding);
        ((GekkoMIDlet) midlet).updateFrame();
    }

    private void startSearch() {
        // An empty name shows the minimum-characters notice and starts no search.
        if ("".equals(((TextInputItem2) messageInput).getText())) {
            showMessage(Strings.MIN_CHARS, Strings.OK, "", GekkoMIDlet.padding);
        } else {
            (contactList).visible = false;
            (contactList).locked = false;
            layoutContent();
            // At most 25 contacts fit; the searcher receives this array to fill.
            names = new String[25][2];
            // The search thread passes this screen to the searcher as its ResultListener.
            final ResultListener listener = this;

            // Runs the search on its own thread; it reaches the screen's private fields through
            // the static accessors below.
            new Thread() {
                public final TellFriendScreen2 owner;
                private final ResultListener resultListener;

                {
                    owner = TellFriendScreen2.this;
                    resultListener = listener;
                }

                public final void run() {
                    // False for the whole search so onKey ignores keys meanwhile; set back before
                    // the results are shown.
                    searchIdle = false;
                    // The returned count decides the outcome: positive lists that many names, zero
                    // shows a single no-results row, negative shows the search-unsupported notice.
                    int count = getContactSearcher(owner).search(getSearchInput(owner).getText(), getNames(owner), resultListener);
                    searchIdle = true;
                    ContentPanel.showMessagePanel();

                    if (count > 0) {
                        Entity[] entities = new Entity[count];

                        for (int i = 0; i < count; i++) {
                            // Only the first count rows of names are read.
                            entities[i] = owner.model.createTitleBar(getNames(owner)[i][0]);
                        }

                        getList(owner).setItems(entities);
                        // Locked and visible only when real results exist; the no-results row
                        // stays unlocked.
                        getList(owner).locked = true;
                        getList(owner).visible = true;
                        owner.layoutContent();
                    } else if (count == 0) {
                        getList(owner).setItems(new Entity[]{owner.model.createTitleBar(Strings.NO_RESULTS)});
                        getList(owner).visible = true;
                        getList(owner).locked = false;
                        owner.layoutContent();
                    } else {
                        // onKey recognises this exact text later and resets the form.
                        owner.showMessage(RecipeDatabase.searchUnsupported, Strings.OK, "", GekkoMIDlet.padding);
                    }

                    ((GekkoMIDlet) owner.midlet).updateFrame();
                }
            }.start();
        }
    }

    public final void onStart() {
        super.onStart();
        // resetForm rebuilds the layout according to whether SMS sending and contact search are
        // available.
        resetForm();
        // Set after resetForm so they replace the SEARCH and SEND titles it assigns.
        sendButton.title = Strings.SEARCH_LABEL;
        altSendButton.title = Strings.SEND_LABEL;
        // Only where resetForm left the search field shown; otherwise its focus choice stands.
        if (((Widget) messageInput).visible) {
            setFocus(messageInput);
        }
    }

    /**
     * Rebuilds the form: without an SMS sender only a locked unsupported notice is shown.
     * Otherwise the number field is set up with a "+" prefix. The name search field and search
     * button appear only if a contact searcher exists and reports PIM available, focus going to
     * the search field, or else to the number field.
     */
    private void resetForm() {
        sendButton.title = Strings.SEARCH_LABEL;
        altSendButton.title = Strings.SEND_LABEL;
        message = Strings.BACK;
        errorText = Strings.CANCEL;

        if (smsSender == null) {
            ((Widget) nameInput).visible = true;
            ((Widget) nameInput).locked = true;
            ((Widget) nameInput).text = Strings.SMS_UNSUPPORTED;
            ((Widget) messageInput).visible = false;
            (contactList).visible = false;
            ((Widget) altMessageInput).visible = false;
            ((Widget) altNameInput).visible = false;
            altSendButton.visible = false;
            sendButton.visible = false;
        } else {
            ((Widget) nameInput).locked = false;
            (contactList).visible = false;
            (contactList).locked = false;
            // altMessageInput is the number field; it spans the screen width and starts as "+".
            altMessageInput.maxWidth = GekkoMIDlet.getScreenWidth();
            ((TextInputItem2) altMessageInput).inputType = 2;
            ((Widget) altMessageInput).text = "+";
            ((Widget) altMessageInput).title = Strings.NUMBER_LABEL;
            ((TextInputItem2) altMessageInput).configure(Strings.NUMBER_LABEL, 50, Strings.CANCEL, Strings.OK, 0);
            altMessageInput.showHint = true;
            altSendButton.title = Strings.SEND;

            if ((contactSearcher != null) && (contactSearcher.isPimAvailable())) {
                ((Widget) nameInput).text = RecipeDatabase.searchHint;
                messageInput.maxWidth = GekkoMIDlet.getScreenWidth();
                ((Widget) messageInput).title = Strings.NAME_LABEL;
                ((TextInputItem2) messageInput).configure(Strings.NAME_LABEL, 50, Strings.CANCEL, Strings.OK, 0);
                ((TextInputItem2) messageInput).inputType = 1;
                ((Widget) messageInput).text = "";
                messageInput.showHint = true;
                sendButton.title = Strings.SEARCH;
                ((Widget) altNameInput).text = RecipeDatabase.callHint;
                setFocus(messageInput);
            } else {
                ((Widget) altNameInput).text = RecipeDatabase.callHint;
                ((Widget) messageInput).visible = false;
                sendButton.visible = false;
                (contactList).visible = false;
                setFocus(altMessageInput);
            }
        }

        ((Widget) nameInput).marginRight = GekkoMIDlet.getLeftInset();
        ((Widget) nameInput).marginLeft = GekkoMIDlet.getRightInset();
        ((Widget) altNameInput).marginRight = GekkoMIDlet.getLeftInset();
        ((Widget) altNameInput).marginLeft = GekkoMIDlet.getRightInset();
        // Recomputes the layout after the visibility changes above.
        layoutContent();
    }

    /**
     * Acts only when no search is running and the action is -6 or -7; every other action, and any
     * key during a search, is dropped here.
     */
    public final void onKey(int keyCode, int gameAction) {
        if ((searchIdle) && ((gameAction == -6) || (gameAction == -7))) {
            super.onKey(keyCode, gameAction);

            // The unsupported-search notice resets the form; any other notice returns focus to the
            // contact list at its selected row.
            if (MessagePanel.messageText.equals(RecipeDatabase.searchUnsupported)) {
                ContentPanel.showMessagePanel();
                resetForm();
                sendButton.title = Strings.SEARCH_LABEL;
                altSendButton.title = Strings.SEND_LABEL;
            } else {
                setFocus(contactList);

                if ((contactList).items != null) {
                    (contactList).focusIndex((contactList).selected);
                }
            }
        }
    }

    public final void onKeyPressed(int keyCode, int action) {
        // With the number field focused, UP moves the list focus back one item. Action -6 is
        // swallowed.
        if ((action == Canvas.UP) && (focused == altMessageInput)) {
            if ((contactList).items != null) {
                (contactList).focusIndex((contactList).getState() - 1);
            }
        }

        if (action == -6) {
            return;
        }

        // All other actions go to the default handling.
        super.onKeyPressed(keyCode, action);
    }

    /**
     * Accessors used by the search thread to reach this screen's private fields.
     */
    public static ContactSearcher getContactSearcher(TellFriendScreen2 tellFriendScreen2) {
        return tellFriendScreen2.contactSearcher;
    }

    public static TextFieldItem getSearchInput(TellFriendScreen2 tellFriendScreen2) {
        return tellFriendScreen2.messageInput;
    }

    public static String[][] getNames(TellFriendScreen2 tellFriendScreen2) {
        return tellFriendScreen2.names;
    }

    public static ItemList getList(TellFriendScreen2 tellFriendScreen2) {
        return tellFriendScreen2.contactList;
    }
}
