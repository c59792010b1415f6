package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

/**
 * An item that shows static text, and can let the user edit the
 * content by selecting it. Selecting the text pops up a text box to actually
 * let the user enter the text.
 */
public class TextInputItem extends Widget implements CommandListener {

    public int rowCount = 4;

    /**
     * When set, the item counts as blocking like a locked item.
     */
    public boolean required = false;

    /**
     * When set, selecting the item opens a text box.
     */
    public boolean numericOnly = false;

    /**
     * The values of the flags in effect.
     */
    private boolean wasNumericOnly = numericOnly, wasRequired = required;

    /**
     * The default footer, restored on reset.
     */
    private TiledImage headerItem = null;

    /**
     * A footer that should follow the item, if any.
     */
    private TiledImage footerItem = headerItem;

    /**
     * The text box input constraint.
     */
    private int inputConstraint;

    /**
     * The title of the text box.
     */
    private String text2 = "";

    /**
     * The maximum length of the entry, in characters.
     */
    private int maxLength = 160;

    /**
     * The label of the back command.
     */
    private String title2;

    /**
     * The label to use for the OK-button.
     */
    private String okLabel;

    /**
     * The preferred width, or -1 if not specified.
     */
    public int defaultSelection = -1;

    /**
     * The width in effect, or -1 if not specified.
     */
    public int selectedIndex2 = defaultSelection;

    /**
     * The minimum height.
     */
    private int minHeight = 0;

    /**
     * The user-dialog.
     */
    private TextBox textBox;

    /**
     * reset runs in the constructor, so the in-effect fields and labels start from their defaults.
     */
    public TextInputItem() {
        reset();
    }

    /**
     * Copies required, the footer and the width into their in-effect fields, and restores the back
     * and OK labels.
     */
    public final void reset() {
        super.reset();
        wasRequired = required;
        footerItem = headerItem;
        selectedIndex2 = defaultSelection;
        title2 = Strings.backLabel;
        okLabel = Strings.okLabel;
    }

    /**
     * With a footer, the text wraps in the width left beside it. The height is the taller of the
     * two plus padding, and never below minHeight.
     */
    public final int computeHeight() {
        int height = 0;
        if (footerItem == null) {
            int textHeight = TextLineCache.measureText(super.text,
                getWidth() - super.marginRight - super.marginLeft,
                getFontSet());
            // Example: text 30, padLeft 2, padTop 4 and minHeight 40 give 40.
            height += Math.max(minHeight,
                (textHeight + super.padLeft + super.padTop));
        } else {
            int textHeight = TextLineCache.measureText(super.text,
                getWidth() - super.marginRight - super.marginLeft -
                footerItem.getWidth2(),
                getFontSet());
            height += Math.max(minHeight,
                Math.max(textHeight, footerItem.getHeight2()) + super.padLeft + super.padTop);
        }
        return height;
    }

    public final int getWidth() {
        int width = super.owner.getViewWidth();
        // A preferred width of -1, or one wider than the view, falls back to the view width; e.g.
        // 300 in a 240 view gives 240.
        if ((selectedIndex2 > -1) && (selectedIndex2 <= width)) {
            width = selectedIndex2;
        }
        return width;
    }

    public final void paintContent(Graphics g, int left, int right, int top) {
        // Stores the screen Y of the text top. The body is drawn padTop above it.
        super.scrollPosition = getScreenY() + right + super.padTop - left;
        paintBody(g, GekkoMIDlet.getLeftInset() / 2,
            super.scrollPosition - super.padTop,
            getWidth(), computeHeight());

        // Draw the footer item, if any.
        if (footerItem != null) {
            // Anchored bottom-right at the text top plus the full height, so the footer sits at
            // the item's lower right.
            footerItem.draw(g, getWidth() - super.marginLeft, super.scrollPosition + computeHeight(),
                Graphics.RIGHT | Graphics.BOTTOM);
            // Then draw the text, aligned against the left side.
            TextLineCache.drawText(g, super.text,
                super.marginRight, super.scrollPosition,
                getWidth() - footerItem.getWidth2() - super.marginLeft, 0,
                getFontSet(), super.deferred);
        } else {
            TextLineCache.drawText(g, super.text,
                super.marginRight + super.x, super.scrollPosition,
                getWidth() - super.marginRight - super.marginLeft, 0,
                getFontSet(), super.deferred);
        }
    }

    public final boolean isBlockingVisible() {
        // Blocks while locked or required, but only while visible.
        return (super.locked || wasRequired) && super.visible;
    }

    public final void handleKey(int left, int right) {
        // Moving up or down keeps the normal handling; other keys open
        // the text box.
        if (wasNumericOnly && (right != 1) && (right != 6)) {
        	// The box replaces the current screen, and commandAction puts the controller back.
        	textBox =  createTextBox(
                text2,
                super.text,
                maxLength,
                inputConstraint,
                title2,
                2,
                okLabel,
                Command.OK,
                this);
        	Display.getDisplay(ContentPanel.midlet).setCurrent(textBox);

        } else {
            super.handleKey(left, right);
        }
    }

    /**
     * Returns the text input box.
     * @return The text input box.
     */
    private static TextBox createTextBox(String s, String string, int maxLength,
        int constraints, String cancelLabel, int cancelType, String postLabel,
        int postType, CommandListener controller) {
        // Construct a text box for entering text.
        TextBox dialog = new TextBox(s, string,
            maxLength, constraints);

        Command cancel = new Command(cancelLabel,
            cancelType, 1);

        // Add the post and cancel commands.
        dialog.addCommand(new Command(postLabel, postType, 1));
        dialog.addCommand(cancel);
        dialog.setCommandListener(controller);
        dialog.setMaxSize(maxLength);
        return dialog;
    }

    public void commandAction(Command aCommand, Displayable aScreen) {
        // Only the OK command copies the text. Any other command closes the box and leaves the
        // text unchanged.
        if (aCommand.getCommandType() == Command.OK) {
            // User posted the text; update the current text
            super.text = textBox.getString();
        }
        // Close the dialog.
        Display.getDisplay(ContentPanel.midlet).setCurrent(GekkoMIDlet.getCurrentController());
        // Repaints after returning so the new text shows.
        ContentPanel.midlet.updateFrame();
    }
}
