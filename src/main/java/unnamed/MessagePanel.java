package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

/**
 * Message panel with a centered body text and, on RIM devices, up to two
 * buttons. Texts, an optional action and extra data are passed in through
 * {@link #activate}.
 */
public final class MessagePanel extends ScrollContainer implements SendListener {

    /** Rich-text item that shows the message body. */
    public TextInputItem  gekkoMessageBody;
    /** First button; shown only on RIM when {@link #okLabel} is not empty. */
    public LayoutItem      okButton;
    /** Second button; shown only on RIM when {@link #cancelLabel} is not empty. */
    public LayoutItem      secondButton;
    /** Margin around the panel, half the default font height. */
    public int           margin;
    /** Action passed in with the texts; without one the key goes to the parent panel. */
    private MessageAction messageAction;
    /** Extra data passed in with the texts. */
    private Object        dialogData;
    /** 0 = no key yet, 1 = key -6, 2 = other closing key. */
    private int           resultCode;
    /** Body text; set before show via {@link #setTexts}. */
    public static String         messageText;
    /** First button label; when empty the button is hidden. */
    public static String         okLabel;
    /** Second button label; when empty the button is hidden. */
    public static String         cancelLabel;
    /** Metrics supplying the item fonts and the panel frame widths. */
    public ItemMetrics     context;

    public MessagePanel(GekkoMIDlet midlet, ItemMetrics context) {
        super(midlet);
        this.context = context;
        this.setPanelNames(new String[] { "gekkoMessagePanel" }, new String[] { "gmp" });
        // Children are added in order: body, first button, second button.
        this.gekkoMessageBody = (TextInputItem) addChild(new TextInputItem(), context);
        this.okButton = (LayoutItem) addChild(new LayoutItem(), context);
        this.secondButton = (LayoutItem) addChild(new LayoutItem(), context);
        this.setMenu(null);
        this.statusText = "";
        this.clearOnShow = false;
    }

    public final void onStart() {
        super.onStart();
        // Example: font height 20 gives a margin of 10.
        this.margin = ScrollContainer.defaultLayout.getFontHeight() / 2;
        // setupItems runs first. positionBody reads contentHeight from the first layout, and the
        // second layout applies the new padTop.
        this.setupItems();
        this.layoutContent();
        this.positionBody();
        this.layoutContent();
        if (GekkoMIDlet.isRim() && !cancelLabel.equals(""))
            this.setFocus(this.secondButton);
        else
            this.setFocus(this.okButton);
        // When content is taller than the space between the top bar and bottom, scrolling starts
        // at the top.
        if (GameScreen.bottomY - GameScreen.topBarHeight < contentHeight)
            this.scrollOffset = 0;
    }

    public final void onChange() {
        // Activating a button is routed through the key path: -6 for the first, -7 for the second.
        if (focused == okButton)
            onKeyPressed(-6, -6);
        else
            onKeyPressed(-7, -7);
    }

    /** Centers the body vertically, or puts it at the margin when the screen is too small. */
    private void positionBody() {
        // RIM centers the whole content, buttons included. Others center the body only. Example:
        // screen 320 and body 120 give padTop 100.
        this.gekkoMessageBody.padTop = 0;
        if (GekkoMIDlet.isRim()) {
            if (GekkoMIDlet.getScreenHeight() < contentHeight)
                this.gekkoMessageBody.padTop = this.margin;
            else
                this.gekkoMessageBody.padTop = GekkoMIDlet.getScreenHeight()
                    / 2 - contentHeight / 2;
        } else if (GekkoMIDlet.getScreenHeight() < this.gekkoMessageBody
                .computeHeight())
            this.gekkoMessageBody.padTop = this.margin;
        else
            this.gekkoMessageBody.padTop = GekkoMIDlet.getScreenHeight()
                / 2 - this.gekkoMessageBody.computeHeight() / 2;
    }

    private void setupItems() {
        this.label = okLabel;
        this.hint = okLabel;
        this.message = cancelLabel;
        this.errorText = cancelLabel;
        this.gekkoMessageBody.fontOverride = context;
        this.okButton.fontOverride = context;
        this.secondButton.fontOverride = context;
        this.gekkoMessageBody.selectedIndex2 = GekkoMIDlet.getScreenWidth();
        // Example: margin 10 gives 15 px on each side.
        this.gekkoMessageBody.marginRight = this.margin * 3 / 2;
        this.gekkoMessageBody.marginLeft = this.margin * 3 / 2;
        // A null text would be concatenated as "null".
        this.gekkoMessageBody.text = "<p center>" + messageText + "</p>";
        // positionBody overwrites this padTop after the first layout.
        this.gekkoMessageBody.padTop = ScrollContainer.defaultLayout.getFontHeight() / 3;
        this.gekkoMessageBody.padLeft = ScrollContainer.defaultLayout.getFontHeight() / 3;
        this.gekkoMessageBody.locked = false;
        // Buttons are hidden by default; only RIM shows them.
        this.okButton.visible = false;
        this.secondButton.visible = false;
        this.okButton.marginRight = ScrollContainer.defaultLayout.getFontHeight();
        this.okButton.marginLeft = ScrollContainer.defaultLayout.getFontHeight();
        this.secondButton.marginRight = ScrollContainer.defaultLayout.getFontHeight();
        this.secondButton.marginLeft = ScrollContainer.defaultLayout.getFontHeight();
        this.secondButton.paddingTop = ScrollContainer.defaultLayout
            .getFontHeight() / 2;
        if (GekkoMIDlet.isRim()) {
            if (!okLabel.equals("")) {
                this.okButton.visible = true;
                this.okButton.alignment = 1;
                this.okButton.title = okLabel;
                this.okButton.locked = true;
            }
            if (!cancelLabel.equals("")) {
                this.secondButton.visible = true;
                this.secondButton.alignment = 1;
                this.secondButton.title = cancelLabel;
                this.secondButton.locked = true;
            }
        }
    }
    public final void onKeyPressed(int h, int keyCode) {
        // In fullscreen, -6 quits the midlet, and handling continues below.
        if (GekkoMIDlet.isFullscreen() && keyCode == -6)
            ContentPanel.midlet.quit();
        // Keys 1, 6, 8 and 53 stay with the container. Any other key closes the panel.
        if (keyCode == 1 || keyCode == 6 || keyCode == 8
                || keyCode == 53)
            super.onKeyPressed(h, keyCode);
        else {
            GekkoMIDlet.setFullscreen(false);
            // 1 for key -6, 2 for any other closing key.
            if (keyCode == -6)
                resultCode = 1;
            else
                resultCode = 2;
            PanelManager.dismissOverlay();
            // The key reaches the parent only when no action was passed in.
            if (messageAction == null)
                this.parentPanel.onKey(h, keyCode);
        }
    }

    /**
     * Static, so the last activation sets the texts for every instance.
     */
    private static void setTexts(String t1, String t2, String t3) {
        messageText = t1;
        okLabel = t2;
        cancelLabel = t3;
    }

    public final void onReset() {
        super.onReset();
    }
    public final void paintContent(Graphics g, int top, int size) {
        int x = 0 + margin;
        // Frame: example top 0, padTop 100, margin 10, size 300 gives y 90 and height 220.
        int y = top + gekkoMessageBody.padTop - margin;
        int width = GekkoMIDlet.getScreenWidth() - this.margin * 2;
        int height = size + this.margin * 2
                        - this.gekkoMessageBody.padTop;
        // The default frame is drawn only when onDrawOverlay returns false.
        if (!ContentPanel.midlet.onDrawOverlay(g,
                x, y, width, height)) {
            ContentPanel.midlet.drawHeader(g, this.parentPanel);
            GekkoMIDlet.drawPanel(g, x, y, width, height, 
                this.context.getLeftWidth(true),
                this.context.getLowerWidth(true),
                false, false);
        }
    }

    /** Takes body text, two labels, the action and extra data from {@code obj}. */
    public final void activate(String h, Object t, Object obj) {
        super.activate(h, t, obj);
        // obj must be an Object[] of at least five: three Strings, a MessageAction or null, then
        // extra data.
        Object[] param = (Object[]) obj;
        MessagePanel.setTexts((String) param[0], (String) param[1], (String) param[2]);
        this.messageAction = (MessageAction) param[3];
        this.dialogData = param[4];
        // Cleared so the result reflects this activation only.
        this.resultCode = 0;
    }

    public final void onSendFailed() {
        // The send result goes to the parent only when it is a SendListener.
        if (this.parentPanel != null
                && this.parentPanel instanceof SendListener)
            ((SendListener) this.parentPanel).onSendFailed();
    }

    public final void onSent() {
        if (this.parentPanel != null
                && this.parentPanel instanceof SendListener)
            ((SendListener) this.parentPanel).onSent();
    }

}
