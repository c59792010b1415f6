package unnamed;

import com.veltenia.cookbook.AbstractCookbookMIDlet;
import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Canvas;

/**
 * The screen for sending a message to a friend.
 */
public final class TellFriendScreen extends RecipeMenuScreen implements
        ResultListener, SendListener {

    /**
     * The contacts found by the last search: the name of each contact
     * followed by the phone number.
     */
    private String[][] friendList;

    /**
     * False while a contact search is running.
     */
    public static boolean friendsLoaded = true;

    /**
     * The pim service for searching the address book.
     */
    private ContactSearcher contactSearcher;

    /**
     * The SMS service for sending the message.
     */
    private SmsSender smsService;

    /**
     * The text shown at the top of the screen.
     */
    private TextInputItem nameScreen;

    /**
     * The contact search field.
     */
    private TextFieldItem phoneScreen;

    /**
     * The button that starts the contact search.
     */
    private LayoutItem sendScreen;

    /**
     * The list of contacts found.
     */
    private ItemList friendsMenu;

    /**
     * The text shown above the phone number field.
     */
    private TextInputItem nameScreenAlt;

    /**
     * The phone number field.
     */
    private TextFieldItem phoneScreenAlt;

    /**
     * The button that sends the message.
     */
    private LayoutItem sendScreenAlt;

    /**
     * Either optional service may be null. Every screen state set in resetForm depends on which
     * ones exist.
     */
    public TellFriendScreen(AbstractCookbookMIDlet q) {
        super(q);
        nameScreen = (TextInputItem)
            		getComponent(UiFactory.textInputItemClass(), q.favouriteScreen);
        phoneScreen = (TextFieldItem)
            		getComponent(UiFactory.textFieldItemClass(), q.planScreen);
        sendScreen = (LayoutItem)
            		getComponent(model.layoutItemClass(), q.mealScreen);
        friendsMenu = (ItemList)
            		getComponent(UiFactory.itemListClass(), q.categoryScreen);
        nameScreenAlt = (TextInputItem)
			getComponent(UiFactory.textInputItemClass(), q.favouriteScreen);
		phoneScreenAlt = (TextFieldItem)
			getComponent(UiFactory.textFieldItemClass(), q.planScreen);
		sendScreenAlt = (LayoutItem)
			getComponent(model.layoutItemClass(), q.mealScreen);
        setMenu(null);
        contactSearcher = OptionalServices.findPimService();
        smsService = OptionalServices.findMessagingService();
        if (GekkoMIDlet.getPlatformName().indexOf("RIM WIRELESS") > -1) {
            // No contact search on BlackBerry.
        	contactSearcher = null;
        }
        hint = "";
        message = Strings.BACK;
        subtitle = Strings.OK;
        setPanelNames(new String[] { "tellfriend" },
            new String[] { "tf" });
    }

    /**
     * Called when the user selects an item.
     */
    public final void onChange() {
        if (focused == sendScreen) {
        	startSearch();
        	// Clears the number so a stale one is not kept after a new search.
        	phoneScreenAlt.text = "";
        } else if (focused == friendsMenu) {
            // Relies on list row i matching friendList row i, as filled by the search thread.
            // Column 1 holds the number.
            String selectedPhone = friendList[friendsMenu.selected][1];
            phoneScreenAlt.text = selectedPhone;
            setFocus(sendScreenAlt);
        } else if (focused == sendScreenAlt) {
        	// Send the message.
        	sendSms();
            // After sending, focus returns to the number field.
            setFocus(phoneScreenAlt);
        }
    }

    /**
     * Sends the SMS.
     */
    private void sendSms() {
        // Shown and painted before sending starts. Needs smsService non-null, which holds because
        // resetForm hides the send controls otherwise.
        showMessage(Strings.SENDING, Strings.OK, "",
            GekkoMIDlet.padding);
        cookbookMidlet.updateFrame();
        // The number is appended to the invite text, so the message body ends with the recipient's
        // own number.
        smsService.send(this,
        		phoneScreenAlt.getText(), new StringBuffer(
                String.valueOf(Strings.TELL_FRIEND_TEXT)).append(
                		phoneScreenAlt.getText()).toString());
    }

    public final void onSendFailed() {
        showMessage(Strings.SMS_FAILED, Strings.OK,
            "", GekkoMIDlet.padding);
        cookbookMidlet.updateFrame();
    }

    public final void onSent() {
        showMessage(Strings.SMS_SENT, Strings.OK,
            "", GekkoMIDlet.padding);
        cookbookMidlet.updateFrame();
    }

    /**
     * Shows the search progress. The object must be an Integer, or the cast throws
     * ClassCastException.
     */
    public final void update(Object progress) {
        showMessage(new StringBuffer(String.valueOf(Strings.SEARCHING_LABEL))
                .append(" (").append((Integer) progress).append(")").toString(), "",
            "", GekkoMIDlet.padding);
        cookbookMidlet.updateFrame();
    }

    /**
     * Searches the contacts in a background thread.
     */
    private void startSearch() {
        // Only a non-empty search text starts the background thread.
        if ("".equals(phoneScreen.getText())) {
            // Nothing to search for.
            showMessage(Strings.MIN_CHARS, Strings.OK,
                "", GekkoMIDlet.padding);
        } else {
        	friendsMenu.visible = false;
        	friendsMenu.locked = false;
            layoutContent();
        

        // A fresh 25-row table of name and number for each search. Rows past the returned count
        // keep null entries.
        friendList = new String[25][2];
        new Thread() {
        	public final TellFriendScreen screen;
        	private final ResultListener listener;

        	{
        		screen = TellFriendScreen.this;
        		listener = TellFriendScreen.this;
        	}
            public final void run() {
                // Query the contacts list.
                friendsLoaded = false;
                // A negative count means an error, zero means no match, and a positive count is
                // the number of filled rows.
                int added = TellFriendScreen.getContactSearcher(screen).search(
                		TellFriendScreen.getPhoneScreen(screen).getText(),
                	 TellFriendScreen.getFriendList(screen), listener);
                // Set back before any result is shown, so soft keys work again whatever the count.
                friendsLoaded = true;
                ContentPanel.showMessagePanel();
                if (added > 0) {
                    // We got some results!
                    Entity[] names = new Entity[added];
                    for (int i = 0; i < added; i++) {
                        names[i] = TellFriendScreen.getWidgetFactory(screen)
                        		.createTitleBar(TellFriendScreen.getFriendList(screen)[i][0]);
                    }
                    // Put these names in the list!
                    TellFriendScreen.getFriendsMenu(screen).setItems(names);
                    // Found names lock the list. The single no-result row leaves it unlocked.
                    TellFriendScreen.getFriendsMenu(screen).locked = true;
                    TellFriendScreen.getFriendsMenu(screen).visible = true;
                   	screen.layoutContent();
                } else if (added == 0){
                    // No names in the list.
                	TellFriendScreen.getFriendsMenu(screen).setItems(new Entity[] {
                    		TellFriendScreen.getWidgetFactory(screen)
                    	    .createTitleBar(Strings.NO_RESULTS) });
                	TellFriendScreen.getFriendsMenu(screen).visible = true;
                	TellFriendScreen.getFriendsMenu(screen).locked = false;
                	screen.layoutContent();
                } else {
                    // Error during the search.
                	screen.showMessage(
                        RecipeDatabase.searchUnsupported, Strings.OK,
                        "", GekkoMIDlet.padding);
                }
                ((GekkoMIDlet) TellFriendScreen.getMidlet(screen)).updateFrame();
            }
        }.start();
    }
    }



    public final void onStart() {
        super.onStart();
        // Reset values.
        resetForm();
    	sendScreen.title = Strings.SEARCH_LABEL;
        sendScreenAlt.title = Strings.SEND_LABEL;
        // Only where resetForm left the search field shown; otherwise its focus choice stands.
        if (phoneScreen.visible) {
            setFocus(phoneScreen);
        }
        
    }

    /**
     * Builds one of three states: no SMS service, number entry only, or contact search plus number
     * entry.
     */
    private void resetForm(){
    	sendScreen.title = Strings.SEARCH_LABEL;
        sendScreenAlt.title = Strings.SEND_LABEL;
        message = Strings.BACK;
        statusText = Strings.CANCEL;
        if (smsService == null) {
            // There is no sms service available, so we can't send any sms.
            nameScreen.locked = true;
            nameScreen.visible = true;
            nameScreen.text = Strings.SMS_UNSUPPORTED;
            phoneScreen.visible = false;
            friendsMenu.visible = false;
            phoneScreenAlt.visible = false;
            nameScreenAlt.visible = false;
            sendScreenAlt.visible = false;
            sendScreen.visible = false;
        } else {
        	 nameScreen.locked = false;
             friendsMenu.visible = false;
             friendsMenu.locked = false;
            // So there is a messaging service; it might either have just the phone
        	// number input or also options for contact search.
        	 phoneScreenAlt.maxWidth = GekkoMIDlet.getScreenWidth();
             
             phoneScreenAlt.inputType = 2;
             phoneScreenAlt.text = "";
             phoneScreenAlt.title = Strings.NUMBER_LABEL;
             phoneScreenAlt.configure(Strings.NUMBER_LABEL, 50, Strings.CANCEL, Strings.OK, 0);
             phoneScreenAlt.showHint = true;
                     
             sendScreenAlt.title = Strings.SEND;
             // First try to see if a PIM service is available.
             if ((contactSearcher != null) && (contactSearcher.isPimAvailable())) {
                 nameScreen.text = RecipeDatabase.searchHint;
                 phoneScreen.maxWidth = GekkoMIDlet.getScreenWidth();
                 phoneScreen.title = Strings.NAME_LABEL;
                 phoneScreen.configure(Strings.NAME_LABEL, 50,Strings.CANCEL, Strings.OK, 0);
                 phoneScreen.inputType = 1;

                 phoneScreen.text = "";
                 phoneScreen.showHint = true;
                 sendScreen.title = Strings.SEARCH;
                 nameScreenAlt.text = RecipeDatabase.callHint;
                 setFocus(phoneScreen);
             } else {
                 // Use the simpler option.
            	 nameScreenAlt.text = RecipeDatabase.callHint;
                 // Without contact search, the search field, its button and the list stay hidden.
                 phoneScreen.visible = false;
                 sendScreen.visible = false;
                 friendsMenu.visible = false;
                 setFocus(phoneScreenAlt);
             }
        }
        // Left and right insets are applied crossed over, as on the meal planner screen.
        nameScreen.marginRight = GekkoMIDlet.getLeftInset();
        nameScreen.marginLeft = GekkoMIDlet.getRightInset();
        nameScreenAlt.marginRight = GekkoMIDlet.getLeftInset();
        nameScreenAlt.marginLeft = GekkoMIDlet.getRightInset();
        layoutContent();
    }
    
    

    
    /**
     * Only the two soft-key codes are handled, and only while no search is running. All other keys
     * are dropped here.
     */
    public final void onKey(int keyCode, int keyState) {

    // Soft keys are ignored while a search is running.
    if (friendsLoaded) {
        if (keyState == -6 || keyState == -7) {
            super.onKey(keyCode, keyState);
            // The text of the message just closed tells whether the search failed.
            if (MessagePanel.messageText.equals(RecipeDatabase.searchUnsupported)) {
            	ContentPanel.showMessagePanel();

            	//Reset the focus
            	resetForm();
            	sendScreen.title = Strings.SEARCH_LABEL;
            	sendScreenAlt.title = Strings.SEND_LABEL;
            	
            } else {
            	// After any other message, focus moves to the contact list and its selected row.
            	setFocus(friendsMenu);
                if (friendsMenu.items != null) {
                    // The selected name gets focus.
                	friendsMenu.focusIndex(friendsMenu.selected);
                }
            }
        }
    }
 }
        
        

    
    public final void onKeyPressed(int keyCode, int action) {
            if (action == Canvas.UP) {
                // Moving up from the phone number field refocuses the
                // contact list.
                if (focused == phoneScreenAlt) {
                    if (friendsMenu.items != null) {
                    	// Targets the row before getState(). The index is not range-checked here.
                    	friendsMenu.focusIndex(
                        		friendsMenu.getState() - 1);
                    }

                }
            }
            // Code -6 stops here and never reaches super.
            if (action == -6) {
                return;
            }
            super.onKeyPressed(keyCode, action);
    }

    
    
 /**
     * Gets the contactSearcher.
     * @param screen the tell-a-friend screen.
     * @return  the screen's contactSearcher.
     */
    public static ContactSearcher getContactSearcher(TellFriendScreen screen) {
        // Static accessors let the search thread read private fields through a screen reference.
        return screen.contactSearcher;
    }
    
    /**
     * Gets the phoneScreen.
     * @param screen the tell-a-friend screen.
     * @return  the screen's TextFieldItem for the search field.
     */
    public static TextFieldItem getPhoneScreen(TellFriendScreen screen) {
        return screen.phoneScreen;
    }

    /**
     * Gets the friendList.
     * @param screen the tell-a-friend screen.
     * @return  the screen's String[][] for friends name and phone
     */
    public static String[][] getFriendList(TellFriendScreen screen) {
        return screen.friendList;
    }

    /**
     * Gets the model UiFactory.
     * @param screen the tell-a-friend screen.
     * @return  the screen's UiFactory.
     */
    public static UiFactory getWidgetFactory(TellFriendScreen screen) {
        return screen.model;
    }

    /**
     * Gets the friendsMenu ItemList.
     * @param screen the tell-a-friend screen.
     * @return  the screen's ItemList.
     */
    public static ItemList getFriendsMenu(TellFriendScreen screen) {
        return screen.friendsMenu;
    }

    /**
     * Gets the midlet.
     * @param screen the tell-a-friend screen.
     * @return  the screen's parent midlet AbstractCookbookMIDlet.
     */
    public static AbstractCookbookMIDlet getMidlet(TellFriendScreen screen) {
        return screen.cookbookMidlet;
    }


}
