package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

/**
 * An editable one-line field. A pointer tap edits it on GameScreen's on-screen keyboard, which
 * sends the text back through ScrollContainer.localize and setText; a key other than up, down and
 * the left soft key edits it in a TextBox.
 */
public class TextInputItem2 extends Widget implements CommandListener {

    /**
     * 1 text, 2 phone number, 3 date, 4 time. GameScreen picks its keyboard from it: the numpad for
     * 2, 3 and 4.
     */
    public int inputType = 1;

    /**
     * Input not yet committed, drawn after the text.
     */
    public String pendingText = "";

    /**
     * The field's left edge and the x of the text after scrolling, set by the subclass before
     * paintContent.
     */
    public int fieldX;
    public int textX;

    /**
     * Set while an edit is in progress.
     */
    public boolean editing;

    /**
     * The text box input constraint.
     */
    private int inputConstraint;

    /**
     * The title of the text box.
     */
    private String boxTitle = "";

    /**
     * The maximum length of the entry, in characters.
     */
    private int maxLength = 160;

    /**
     * The label of the back command.
     */
    private String backLabel;

    /**
     * The label to use for the OK-button.
     */
    private String okLabel;

    /**
     * The user-dialog.
     */
    private TextBox textBox;

    /**
     * Sets up the TextBox: its title, maximum length, command labels and input constraints.
     */
    public final void configure(String title, int maxLen, String backLabel, String okLabel, int constraints) {
        boxTitle = title;
        maxLength = maxLen;
        this.backLabel = backLabel;
        this.okLabel = okLabel;
        inputConstraint = constraints;
    }

    public final String getText() {
        return text;
    }

    /**
     * Restores the back and OK labels, then runs the resetToDefaults chain.
     */
    public void reset() {
        super.reset();
        backLabel = Strings.CANCEL;
        okLabel = Strings.OK;
        resetToDefaults();
    }

    public void resetToDefaults() {
        inputType = 1;
        pendingText = "";
        editing = false;
    }

    /**
     * Brings the display up to date after the text was changed from outside: date and time get
     * their final form and the edit is over.
     */
    public void applyLayout() {
        if (inputType == 3) {
            text = formatDateInput(text, true);
        } else if (inputType == 4) {
            text = formatTimeInput(text, true);
        }
        pendingText = "";
        editing = false;
    }

    public String setText(String text) {
        super.setText(text);
        paintBackground();
        return this.text;
    }

    /**
     * Called when the text changes: asks for the field's area to be painted again.
     */
    public void paintBackground() {
        owner.showPopup(screenY, computeHeight());
    }

    /**
     * Draws the text and the pending text from textX, and a caret after them while editing.
     */
    public void paintContent(Graphics g, int scroll, int top, int bottom) {
        TextFont font = getFont();
        font.drawString(g, text, textX, scrollPosition, Graphics.TOP | Graphics.LEFT);
        int end = textX + font.stringWidth(text);
        font.drawString(g, pendingText, end, scrollPosition, Graphics.TOP | Graphics.LEFT);
        if (editing) {
            end += font.stringWidth(pendingText);
            g.setColor(font.color);
            g.drawLine(end, scrollPosition, end, scrollPosition + font.height - 1);
        }
    }

    public void onPointer(int x, int y) {
        GameScreen.beginEdit(inputType, text, owner, this);
        editing = GameScreen.editMode;
    }

    public void handleKey(int keyCode, int action) {
        // Moving up or down keeps the normal handling, and so does the left soft key, which
        // ScrollContainer.onHide sends when an edit ends; other keys open the text box.
        if ((action != 1) && (action != 6) && (action != -6)) {
            editing = true;
            // The box replaces the current screen, and commandAction puts the controller back.
            textBox = createTextBox(
                boxTitle,
                super.text,
                maxLength,
                inputConstraint,
                backLabel,
                2,
                okLabel,
                Command.OK,
                this);
            Display.getDisplay(ContentPanel.midlet).setCurrent(textBox);
        } else {
            super.handleKey(keyCode, action);
        }
    }

    /**
     * Returns the text input box.
     * @return The text input box.
     */
    private static TextBox createTextBox(String caption, String initialText, int maxLength,
        int constraints, String cancelLabel, int cancelType, String postLabel,
        int postType, CommandListener controller) {
        // Construct a text box for entering text.
        TextBox dialog = new TextBox(caption, initialText,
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
        editing = false;
        // Only the OK command copies the text. Any other command closes the box and leaves the
        // text unchanged.
        if (aCommand.getCommandType() == Command.OK) {
            // User posted the text; update the current text
            super.text = textBox.getString();
            applyLayout();
            // Ends the edit the way GameScreen.exitEditMode does for the on-screen keyboard, so
            // the screen can act on the text.
            owner.onHide();
        }
        // Close the dialog.
        Display.getDisplay(ContentPanel.midlet).setCurrent(GekkoMIDlet.getCurrentController());
        // Repaints after returning so the new text shows.
        ContentPanel.midlet.updateFrame();
    }

    /**
     * Keeps at most eight digits as dd/mm/yyyy. While typing (complete false) a separator follows
     * a finished day or month, e.g. "1203" gives "12/03/"; complete leaves none at the end.
     */
    public String formatDateInput(String input, boolean complete) {
        return insertSeparators(input, 8, 2, 4, '/', complete);
    }

    /**
     * Keeps at most four digits as hh:mm, e.g. "123" gives "12:3" and, while typing, "12" gives
     * "12:".
     */
    public String formatTimeInput(String input, boolean complete) {
        return insertSeparators(input, 4, 2, -1, ':', complete);
    }

    private static String insertSeparators(String input, int maxDigits, int first, int second, char separator, boolean complete) {
        StringBuffer out = new StringBuffer();
        int digits = 0;
        for (int i = 0; i < input.length() && digits < maxDigits; i++) {
            char c = input.charAt(i);
            if (c >= '0' && c <= '9') {
                if (digits == first || digits == second) {
                    out.append(separator);
                }
                out.append(c);
                digits++;
            }
        }
        if (!complete && (digits == first || digits == second)) {
            out.append(separator);
        }
        return out.toString();
    }
}
