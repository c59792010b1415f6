/*
 * Hosts one ContentPanel at a time on a full-screen canvas. It paints the panel between a header
 * and a footer, overlays a pop-up command menu or an on-screen keyboard, and turns key, pointer
 * and RIM command events into calls on that panel. A private Refresher thread drives timing: it
 * advances due entries of a five-slot task table and, when requestRefresh has flagged it, calls
 * render, which repaints only the region gathered through setViewport and then flushes it. render,
 * setScreen and the task update all synchronize on the canvas, so a panel switch never lands in
 * the middle of a frame. Paint and input share static state: paintFrame records bottomY, menuTop
 * and the keyboard geometry, input handlers hit-test against the last frame's values, and editing
 * and editMode pick which handler gets an event.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements CommandListener {
    public GekkoMIDlet midlet;
    public static int rowHeight;
    /**
     * Row of the pop-up menu that is highlighted and accepted. It is set to 0 when the menu opens,
     * kept within 0..length-1 by the up and down keys, and set from the tap row by
     * handleMenuPointer.
     */
    public static int selectedIndex;
    /**
     * Time at which the current panel was shown. accumulateTime adds the time since this moment to
     * the panel's total.
     */
    private static long markedTime = 0;
    /**
     * Panel being shown and receiving input. Only render, leaveScreen, showScreen and onResize
     * check it for null; the input and paint paths dereference it directly.
     */
    public static ContentPanel currentMenu;
    public static Image cachedImage;
    public static boolean busy = false;
    /**
     * Chooses the menuPadding that layoutMenu sets: 5 when true, 0 when false.
     */
    public static boolean invertOrder = true;
    /**
     * True while the on-screen keyboard is up. While it is up, any key press closes it and pointer
     * presses are routed to the keyboard instead of the panel.
     */
    public static boolean editMode = false;
    /**
     * When true, QWERTY letters are appended as shown on the key; when false they are lowercased.
     * startEdit resets it to false.
     */
    public static boolean shiftOn = false;
    public static boolean repeatKeys = true;
    public static int scale = 1;
    /**
     * Height of the content band between header and footer. paintFrame sets it on each frame.
     */
    public static int margin = 0;
    public static int originX = 0;
    /**
     * Scroll amount subtracted from the y of the menu box and its item labels.
     */
    public static int scrollOffset;
    /**
     * Keyboard geometry written by drawKeyboard on each frame and read by handleEditorPointer. A
     * tap is therefore mapped using the layout of the last keyboard that was painted.
     */
    private static int keyboardHeight;
    private static int keyboardWidth;
    /**
     * Values 2, 3, 4 and 8 select the 4x3 number pad and any other value selects the QWERTY
     * layout. For date and time targets, setupEditor forces it to 3 or 4.
     */
    private static int keyboardMode;
    private static int keyWidth;
    private static int keyboardX;
    private static int keyboardY;
    private static int cursorX;
    /**
     * Translation applied around the second header paint. Like the pan pairs below, it is skipped
     * when both of its values are zero.
     */
    private static int offsetX = 0;
    private static int offsetY = 0;
    private static int panX = 0;
    private static int panY = 0;
    private static int textPanX = 0;
    private static int textPanY = 0;
    /**
     * Footer height returned by the second drawFooter call in paintFrame, used to place bottomY.
     */
    private static int bottomInset;
    /**
     * Key and pointer presses are ignored while this is false. setScreen clears it, so a new panel
     * gets no input until enableInput runs.
     */
    public static boolean ready;
    /**
     * Item whose text the keyboard edits, stored by beginEdit. paintFrame and exitEditMode
     * dereference it whenever editMode is on.
     */
    private static TextInputItem2 editTarget;
    private static ScrollContainer fontSet;
    /**
     * Canvas graphics obtained once by initGraphics after the canvas is shown, then shared by
     * every paint method.
     */
    public static Graphics graphics;
    /**
     * Footer texts chosen per frame. By default caption comes from the panel's hint and hint from
     * its message; an open menu or the keyboard overrides both.
     */
    private static String caption;
    private static String hint;
    /**
     * Text typed on the on-screen keyboard. handleEditorPointer builds it, and the QWERTY input
     * line shows it.
     */
    private static String inputText = "";
    /**
     * True while the pop-up command menu is open.
     */
    public static boolean editing;
    /**
     * True while a key or pointer handler is running. startEdit also sets it.
     */
    public static boolean inEvent = false;
    public static int menuPadding;
    /**
     * Header height of the last frame, or 0 when the panel's clearOnShow is false.
     */
    public static int topBarHeight;
    /**
     * Bottom edge of the content area. Pointer presses below it act as the two soft keys: the left
     * half sends -6 and the right half sends -7.
     */
    public static int bottomY;
    public static int menuTop;
    /**
     * Time of the last accepted soft-key press or menu opening. It throttles soft keys to one per
     * 250 ms and blocks accepting a menu within 350 ms of opening it.
     */
    private static long lastKeyTime = 0;
    /**
     * Set by showNotify and sizeChanged, and consumed under the canvas lock by checkResize at the
     * start of render.
     */
    private static boolean sizeDirty = false;
    /**
     * Separate text field painted above the keyboard while a date or time item is edited.
     */
    private TextFieldItem editorWidget = new TextFieldItem();
    public Command leftCommand;
    public Command rightCommand;

    /**
     * Number-pad labels indexed [row][column]. The C key at row 3, column 2 deletes instead of
     * appending.
     */
    private static String[][] numpadLayout = {
        {"7", "8", "9"},
        {"4", "5", "6"},
        {"1", "2", "3"},
        {"+", "0", "C"}
    };

    /**
     * QWERTY labels by row. The last row has seven labels but still spans eleven key widths,
     * because SPACE is drawn five keys wide: 3 + 5 + 3 = 11.
     */
    private static String[][] qwertyLayout = {
        {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "<-"},
        {"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P", ":"},
        {"A", "S", "D", "F", "G", "H", "J", "K", "L", "<", ">"},
        {"^", "Z", "X", "C", "V", "B", "N", "M", ",", ".", "+"},
        {"\u00c5", "\u00c4", "\u00d6", "SPACE", "?", "@", "!"},};

    /**
     * Up to five scheduled tasks. The same index in taskDeadlines holds each task's next due time
     * in milliseconds, and a null slot is free.
     */
    private Timestamped[] tasks = new Timestamped[5];
    private long[] taskDeadlines = new long[5];
    public static boolean inputEnabled = true;
    /**
     * Reused four-int buffer that receives the dirty rectangle for the clip on each frame.
     */
    private int[] clipRectOut = new int[4];
    /**
     * Dirty-region pair. setViewport grows the front context; paintFrame swaps the two, so the
     * region gathered since the last frame becomes backBuffer, which is painted and flushed.
     */
    private PaintContext frontBuffer;
    private PaintContext backBuffer;
    private Refresher refresher;
    /**
     * Once markDirty sets this, every requestRefresh also marks the whole screen as dirty.
     */
    private boolean needsRedraw = false;
    /**
     * Set by onResize; render then calls midlet.finishLayout once and clears it.
     */
    private boolean pendingRefresh = false;
    /**
     * Positioned by layoutMenu through navigateTo(menuTop). finishMenu passes it the chosen row,
     * or -1 on cancel.
     */
    public static Navigator menuController;

    // inserts the task into the list, the timestamp
    // will be used to determine when this task should be next
    // run.
    public final boolean addTask(Timestamped task) {

        // Adding a task that is already in the table returns true and leaves its deadline
        // unchanged.
        for (int i = 0; i < this.tasks.length; i++) {
            if (this.tasks[i] == task) {
                return true;
            }
        }

        // The first free slot gets the task with a deadline of now, so it is due on the
        // Refresher's next pass. The notify wakes a waiting Refresher, whose nextDeadline no
        // longer matches and so stops waiting. With all five slots taken, nothing is stored and
        // false is returned.
        for (int i = 0; i < this.tasks.length; i++) {
            if (tasks[i] == null) {
                tasks[i] = task;
                taskDeadlines[i] = System.currentTimeMillis();
                synchronized (refresher) {
                    refresher.notify();
                }
                return true;
            }
        }
        return false;
    }

    // removes a task from the list.
    public final void removeTask(Timestamped task) {
        // Clears every slot holding this reference and sends no notify. The stale deadline is
        // ignored because nextDeadline and updateDueTasks skip null slots.
        for (int i = 0; i < this.tasks.length; i++) {
            if (tasks[i] == task) {
                tasks[i] = null;
            }
        }
    }

    public GameScreen(GekkoMIDlet amidlet) {
        // Passing false to GameCanvas keeps game-key events flowing to keyPressed.
        super(false);

        setFullScreenMode(true);

        midlet = amidlet;

        // The thread starts before the buffers exist, but it renders only after requestRefresh has
        // flagged it.
        refresher = new Refresher();
        refresher.start();

        setCommandListener(this);

        frontBuffer = new PaintContext(0, 0, GekkoMIDlet.getScreenWidth(), GekkoMIDlet.getScreenHeight());
        backBuffer = new PaintContext(0, 0, GekkoMIDlet.getScreenWidth(), GekkoMIDlet.getScreenHeight());
    }

    /**
     * Flags the size as dirty so the next render re-reads the canvas size and repaints the whole
     * screen.
     */
    public final void showNotify() {
        setFullScreenMode(true);
        sizeDirty = true;
        requestRefresh();
    }

    /**
     * Time for the outgoing panel is booked and input is disabled before the swap. The swap and
     * visit count run under the canvas lock that render holds, so no frame sees a half-switched
     * panel.
     */
    public final void setScreen(ContentPanel screen) {
        leaveScreen();
        ready = false;
        synchronized (this) {
            showScreen(screen);
            countVisit();
        }
    }

    /**
     * Blocks the calling thread, polling every 100 ms, until the canvas is shown. Only then is the
     * graphics object fetched and kept.
     */
    public final void initGraphics() {
        // waits until the canvas is shown before taking its graphics
        if (graphics == null) {
            while (!isShown()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            graphics = getGraphics();
        }
    }

    private void leaveScreen() {
        // keyPressed and pointerPressed ignore input for 100 ms after this stamp. This keeps a
        // press on the old screen from reaching the new one.
        GekkoMIDlet.timestamp = System.currentTimeMillis();
        if (currentMenu != null) {
            accumulateTime(currentMenu);
            // Closes any open pop-up menu, so it does not carry over to the next panel.
            editing = false;
        }
    }

    private static void markTime() {
        markedTime = System.currentTimeMillis();
    }

    /**
     * panelFlags acts as a per-panel running total in milliseconds, and panels with index -1 are
     * not tracked. For example, a panel marked at 10,000 and left at 12,500 gains 2,500.
     */
    private static void accumulateTime(ContentPanel current) {
        if (current.getPanelIndex() != -1) {
            current.panelFlags[current.getPanelIndex()] += System.currentTimeMillis() - markedTime;
        }
    }

    /**
     * For an index of -1 the increment throws and is swallowed, so markTime is skipped as well.
     * That does no harm because accumulateTime ignores such panels.
     */
    private void countVisit() {
        try {
            currentMenu.panelStates[currentMenu.getPanelIndex()]++;
            markTime();
        } catch (Exception error) {
        }
    }

    private void showScreen(ContentPanel screenMenu) {
        // The old panel's commands are removed while it is still currentMenu, since removal walks
        // currentMenu's menu.
        if (currentMenu != null) {
            removeCommands();
        }
        currentMenu = screenMenu;
        refreshCommands();
    }

    /**
     * Native Commands are installed only on RIM devices. Elsewhere the soft-key labels are drawn
     * in the footer instead.
     */
    public final void refreshCommands() {
        removeCommands();
        if (GekkoMIDlet.isRim()) {
            addCommands();
        }
    }

    private void addCommands() {
        leftCommand = null;
        // The left command is the panel's message as BACK and the right is its hint as OK.
        // commandAction maps them back to the -7 and -6 soft-key codes.
        leftCommand = new Command(currentMenu.message, Command.BACK, 0);
        addCommand(leftCommand);
        if (!currentMenu.hasMenu && !currentMenu.hint.equals("")) {
            rightCommand = null;
            rightCommand = new Command(currentMenu.hint, Command.OK, 0);
            addCommand(rightCommand);
        }
        addListCommands();
    }

    private void addListCommands() {
        if (!currentMenu.hasMenu || currentMenu.getMenu() == null) {
            return;
        }
        for (int i = 0; i < currentMenu.getMenu().length; i++) {
            addCommand(currentMenu.getMenu()[i]);
        }
    }

    public final void removeCommands() {
        if (GekkoMIDlet.isRim()) {
            clearCommands();
        }
    }

    /**
     * Each removal is attempted separately, so a failure on one command does not skip the rest.
     */
    private void clearCommands() {
        try {
            removeCommand(leftCommand);
        } catch (Exception error) {
        }
        try {
            removeCommand(rightCommand);
        } catch (Exception error) {
        }
        try {
            removeListCommands();
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    private void removeListCommands() {
        if (!currentMenu.hasMenu || currentMenu.getMenu() == null) {
            return;
        }
        for (int i = 0; i < currentMenu.getMenu().length; i++) {
            removeCommand(currentMenu.getMenu()[i]);
        }
    }

    // called on rotation:
    public final void sizeChanged(int w, int h) {
        sizeDirty = true;
        requestRefresh();
    }

    /**
     * Marks the whole screen as dirty for the next frame without painting anything.
     */
    public final void repaintAll() {
        setViewport(0, 0, GekkoMIDlet.getScreenWidth(), GekkoMIDlet.getScreenHeight());
    }

    public final void setViewport(int x, int y, int width, int height) {
        frontBuffer.include(x, y, width, height);
    }

    /**
     * Runs on the Refresher thread. Without a panel, the midlet paints and flushes the full
     * screen, then runs finishLayout. With a panel, finishLayout runs before painting, and
     * painting happens only when a data manager exists and canNavigate is true; otherwise region
     * stays null and nothing is flushed.
     */
    public final void render() {
        initGraphics();
        int[] region = null;
        synchronized (this) {
            checkResize();
            if (currentMenu == null) {
                midlet.paintGame(graphics);
                flushGraphics();
                if (pendingRefresh) {
                    midlet.finishLayout();
                    pendingRefresh = false;
                }
            } else {
                if (pendingRefresh) {
                    // let the midlet do something before layout
                    midlet.finishLayout();
                    pendingRefresh = false;
                }
                // paint only when the data manager reports ready
                if (midlet.dataManager != null) {
                    if (midlet.dataManager.canNavigate()) {
                        region = paintFrame();
                    }
                }
            }
            // Undoes any translation left over from painting, so the next frame starts at the
            // origin.
            if (graphics.getTranslateX() != 0 || graphics.getTranslateY() != 0) {
                graphics.translate(graphics.getTranslateX() * -1, graphics.getTranslateY() * -1); // reset
            }
        }
        // The painted region is flushed outside the lock: in MicroEmulator flushGraphics waits for
        // the event thread, which may itself be waiting for this lock in a key handler.
        if (region != null) {
            flushGraphics(region[0], region[1], region[2], region[3]);
        }
    }

    private void checkResize() {
        if (sizeDirty) {
            sizeDirty = false;
            onResize();
        }
    }

    /**
     * Copies the canvas size into the global screen size, re-initializes the panel and resets both
     * contexts. The whole screen is then marked for repaint.
     */
    private void onResize() {
        GekkoMIDlet.setScreenWidth(getWidth());
        GekkoMIDlet.setScreenHeight(getHeight());
        pendingRefresh = true;
        if (currentMenu != null) {
            currentMenu.onInit();
        }
        // reset both buffers to the full screen
        frontBuffer.setBounds(0, 0, GekkoMIDlet.getScreenWidth(), GekkoMIDlet.getScreenHeight());
        backBuffer.setBounds(0, 0, GekkoMIDlet.getScreenWidth(), GekkoMIDlet.getScreenHeight());

        repaintAll();
    }

    private int[] paintFrame() {
        // Swaps the contexts: the region gathered by setViewport since the last frame becomes
        // backBuffer, and the other context is reset to full-screen bounds to collect the next
        // frame's region.
        PaintContext previous = frontBuffer;
        frontBuffer = backBuffer;
        frontBuffer.setBounds(0, 0, GekkoMIDlet.getScreenWidth(), GekkoMIDlet.getScreenHeight());
        backBuffer = previous;

        topBarHeight = 0;
        if (currentMenu.clearOnShow) {
            // The header is painted here only to learn its height. It is painted again after the
            // panel, so it stays on top.
            topBarHeight = midlet.drawHeader(graphics, currentMenu); // top label
        }

        currentMenu.offsetX = topBarHeight;
        bottomY = GekkoMIDlet.getScreenHeight();

        if (currentMenu.active && !GekkoMIDlet.isRim()) {
            // bottom label
            bottomY -= midlet.drawFooter(graphics, currentMenu, "", "");
        }

        currentMenu.offsetY = bottomY;
        // For example, a 320-pixel screen with a 30-pixel header and a 40-pixel footer gives
        // bottomY 280 and margin 250.
        margin = bottomY - topBarHeight;
        ClipUtil.resetClips();
        // Two clips are pushed: the content band between header and footer, then the dirty
        // rectangle. Painting is limited to both, and the two pops below must match these pushes.
        ClipUtil.pushClip(graphics, 0, topBarHeight, GekkoMIDlet.getScreenWidth(), bottomY);
        ClipUtil.pushClipRect(graphics, backBuffer.toArray(clipRectOut));
        GekkoMIDlet.fillBackground(graphics, topBarHeight, bottomY);
        if (getPanX() != 0 || getPanY() != 0) {
            graphics.translate(getPanX(), getPanY());
        }

        currentMenu.paintPanel(graphics, topBarHeight, bottomY, backBuffer);
        if (getPanX() != 0 || getPanY() != 0) {
            graphics.translate(-getPanX(), -getPanY());
        }
        // restore the two clips pushed above
        ClipUtil.popClip(graphics);
        ClipUtil.popClip(graphics);

        caption = currentMenu.hint;
        hint = currentMenu.message;
        if (currentMenu.clearOnShow) {
            if (getOffsetX() != 0 || getOffsetY() != 0) {
                graphics.translate(getOffsetX(), getOffsetY());
            }
            midlet.drawHeader(graphics, currentMenu);
            if (getOffsetX() != 0 || getOffsetY() != 0) {
                graphics.translate(-getOffsetX(), -getOffsetY());
            }
        }
        // Default for when no footer is drawn, on RIM or for an inactive panel: the last rowHeight
        // pixels then act as the soft-key strip.
        bottomY = GekkoMIDlet.getScreenHeight() - rowHeight;
        // Footer texts in priority order: the panel defaults set above, then label and error text
        // while the menu is open, then subtitle (or Strings.OK) while the keyboard is up.
        if (editing) {
            caption = currentMenu.label;
            hint = currentMenu.errorText;
        }
        if (editMode) {
            caption = currentMenu.subtitle == null ? Strings.OK : currentMenu.subtitle;
            hint = "";
        }

        if (currentMenu.active && !GekkoMIDlet.isRim()) {
            if (getTextPanX() != 0 || getTextPanY() != 0) {
                graphics.translate(getTextPanX(), getTextPanY());
            }
            setBottomInset(midlet.drawFooter(graphics, currentMenu, caption, hint));
            if (getTextPanX() != 0 || getTextPanY() != 0) {
                graphics.translate(-getTextPanX(), -getTextPanY());
            }
            bottomY = GekkoMIDlet.getScreenHeight() - getBottomInset();
        }

        // The open menu is laid out again on every frame, so its position follows the new bottomY.
        if (editing) {
            layoutMenu();
        }

        if (editMode) {
            // Date (3) and time (4) targets get the editor field redrawn on every frame. For other
            // targets, only the keyboard and its own input line are painted.
            if (editTarget.inputType == 4 || editTarget.inputType == 3) {
                currentMenu.onRestart();
                setupEditor();
            }
            drawKeyboard(bottomY);
        }

        // Returns the painted region as x, y, width and height, in the order flushGraphics takes
        // them.
        return backBuffer.toArray(new int[4]);
    }

    private void setupEditor() {
        // The target item is set non-deferred while the editor stands in for it, and exitEditMode
        // sets it back to deferred.
        editTarget.deferred = false;
        editorWidget.setPosition(0, 0);
        editorWidget.title = "";
        editorWidget.maxWidth = GekkoMIDlet.getScreenWidth() / 2;
        editorWidget.text = editTarget.getText();
        // Places the field five rows plus one pixel above the footer, measured from the header, at
        // half the screen width.
        editorWidget.screenY = bottomY - topBarHeight - rowHeight * 5 - 1;
        editorWidget.offset = GekkoMIDlet.getScreenWidth() / 4 - GekkoMIDlet.getLeftInset();
        editorWidget.owner = fontSet;

        // The keyboard mode is forced to match the target, so date and time items always get the
        // number pad.
        if (editTarget.inputType == 3) {
            keyboardMode = 3;
            editorWidget.inputType = 3;
        } else {
            keyboardMode = 4;
            editorWidget.inputType = 4;
        }

        editorWidget.deferred = true;

        editorWidget.applyLayout();
        editorWidget.paintContent(graphics, 0, topBarHeight, bottomY);
    }

    /**
     * Computes the keyboard geometry from the plain font and the screen width, then draws the keys
     * bottom-aligned at y. Both layouts finish by setting the footer caption and hint for the
     * keyboard.
     */
    private static void drawKeyboard(int y) {
        TextFont self = ScrollContainer.defaultLayout.getFont(false);

        if (keyboardMode == 2
                || keyboardMode == 3 || keyboardMode == 4 || keyboardMode == 8) {
            // times and numbers
            keyboardHeight = self.height * 4;
            // Each key is three digit-widths wide. With a font 16 high and an 8-wide "8", keys are
            // 24 wide and the pad is 72 by 64, centred horizontally.
            keyWidth = 3 * self.stringWidth("8");
            keyboardWidth = 3 * keyWidth;
            keyboardX = (GekkoMIDlet.getScreenWidth() - 3 * keyWidth) / 2;
            keyboardY = y - keyboardHeight;
            graphics.setColor(GekkoMIDlet.alertColor);
            graphics.fillRect(keyboardX, keyboardY, keyWidth * 3, keyboardHeight);
            graphics.setColor(GekkoMIDlet.labelColor);
            // Draws four vertical grid lines and five horizontal ones, one per row boundary, with
            // labels only in the twelve cells.
            for (int i = 0; i < 4; i++) {
                graphics.drawLine(keyboardX + i * keyWidth, keyboardY, keyboardX + i * keyWidth, keyboardY + self.height * 4);
                for (int j = 0; j < 5; j++) {
                    graphics.drawLine(keyboardX, keyboardY + j * self.height, keyboardX + 3 * keyWidth, keyboardY + j * self.height);
                    if (j < 4 && i < 3) {
                        self.drawString(graphics, numpadLayout[j][i], keyboardX + i * keyWidth + keyWidth / 2, keyboardY + j * self.height, Graphics.HCENTER | Graphics.TOP);
                    }
                }
            }
        } else {
            keyboardHeight = self.height * 5;
            // Eleven keys at a twelfth of the screen width. On a 240-wide screen, keys are 20
            // wide, the keyboard is 220 wide and starts at x 10.
            keyWidth = GekkoMIDlet.getScreenWidth() / 12;
            keyboardWidth = keyWidth * 11;
            keyboardX = GekkoMIDlet.getScreenWidth() / 2 - keyboardWidth / 2;
            keyboardY = y - keyboardHeight - 1;
            graphics.setColor(GekkoMIDlet.alertColor);
            graphics.fillRect(keyboardX, keyboardY, keyboardWidth, keyboardHeight);
            graphics.setColor(GekkoMIDlet.labelColor);
            graphics.drawRect(keyboardX, keyboardY, keyboardWidth, keyboardHeight);
            for (int i = 0; i < qwertyLayout.length; i++) {
                // cursorX walks along the row. SPACE advances five key widths without a label, and
                // the last line closes the row's right edge.
                cursorX = keyboardX;
                graphics.drawLine(keyboardX, keyboardY + i * self.height, keyboardX + keyboardWidth, keyboardY + i * self.height);
                for (int j = 0; j < qwertyLayout[i].length; j++) {
                    graphics.drawLine(cursorX, keyboardY + i * self.height, cursorX, keyboardY + i * self.height + self.height);
                    if (qwertyLayout[i][j].equals("SPACE")) {
                        cursorX += 5 * keyWidth;
                    } else {
                        self.drawString(graphics, qwertyLayout[i][j], cursorX + keyWidth / 2, keyboardY + i * self.height, Graphics.HCENTER | Graphics.TOP);
                        cursorX += keyWidth;
                    }
                }
                graphics.drawLine(cursorX, keyboardY + i * self.height, cursorX, keyboardY + i * self.height + self.height);
            }

            // input line above the keys
            graphics.setColor(GekkoMIDlet.alertColor);
            // Input line one font height tall just above the keys. It is drawn under a temporary
            // clip, and the saved clip is restored afterwards.
            graphics.fillRect(keyboardX, keyboardY - self.height, keyboardWidth, self.height);
            graphics.setColor(GekkoMIDlet.labelColor);
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            int clipW = graphics.getClipWidth();
            int clipH = graphics.getClipHeight();
            graphics.setClip(keyboardX, keyboardY - self.height, keyboardWidth, rowHeight);
            // scroll the text left until its end fits
            int move = 0;
            while (graphics.getFont().stringWidth(inputText) + GekkoMIDlet.getLeftInset() - move > keyboardWidth) {
                move += graphics.getFont().stringWidth("XX");
            }
            self.drawString(graphics, inputText, keyboardX + GekkoMIDlet.getLeftInset() - move, keyboardY - self.height, Graphics.LEFT | Graphics.TOP);
            graphics.setClip(clipX, clipY, clipW, clipH);
        }

        caption = currentMenu.subtitle == null ? Strings.OK : currentMenu.subtitle;
        hint = "";
    }

    public final void drawMenu(int top) {
        drawMenuItems(top, false);
    }

    /**
     * Draws a framed box sized to the item count, a button behind the selected row (a pressed
     * variant when asked) and each label truncated to the screen width. The selected label is
     * drawn in bold.
     */
    private void drawMenuItems(int top, boolean pressed) {
        graphics.setColor(GekkoMIDlet.fillColor);
        GekkoMIDlet.drawBox(graphics, originX, top - 1 - scrollOffset, currentMenu.menuWidth, ScrollContainer.defaultLayout.getFontHeight()
                * currentMenu.getMenu().length + 2);
        TextFont plain = ScrollContainer.defaultLayout.getFont(false);
        TextFont bold = ScrollContainer.defaultLayout.getFont(true);
        for (int i = 0; i < currentMenu.getMenu().length; i++) {
            if (i == selectedIndex) {
                if (pressed) {
                    GekkoMIDlet.drawPressedButton(graphics, i, GekkoMIDlet.borderWidth + originX,
                            top + ScrollContainer.defaultLayout.getFontHeight() * i, currentMenu.menuWidth - GekkoMIDlet.borderWidth * 2,
                            ScrollContainer.defaultLayout.getFontHeight());
                } else {
                    GekkoMIDlet.drawButton(graphics, i, GekkoMIDlet.borderWidth + originX,
                            top + ScrollContainer.defaultLayout.getFontHeight() * i, currentMenu.menuWidth - GekkoMIDlet.borderWidth,
                            ScrollContainer.defaultLayout.getFontHeight());
                }
            }
            String itemLabel = plain.truncate(currentMenu.getMenu()[i].getLabel(), GekkoMIDlet.getScreenWidth(), "\u2026");
            TextFont font = plain;
            if (i == selectedIndex) {
                font = bold;
            }
            font.drawString(graphics, itemLabel, 5 + originX,
                    top + rowHeight * i - scrollOffset, Graphics.LEFT | Graphics.TOP);
        }

        caption = currentMenu.label;
        hint = currentMenu.errorText;
    }

    /**
     * Places the menu so it grows upward from bottomY. For example, bottomY 280, rowHeight 20 and
     * three items give menuTop 219.
     */
    private static void layoutMenu() {
        currentMenu.computeMenuWidth();
        currentMenu.onRestart();
        if (invertOrder) {
            menuPadding = 5;
        } else {
            menuPadding = 0;
        }
        menuTop = bottomY - rowHeight * currentMenu.getMenu().length - 1;
        menuController.navigateTo(menuTop);
    }

    private final void closeMenu() {
        finishMenu(false);
    }

    /**
     * Closes the menu and runs the action of the chosen entry unless the selection is -1. onActive
     * is called in both cases.
     */
    public static final void selectItem(int selection) {
        editing = false;
        if (selection != -1) {
            currentMenu.onSelect(currentMenu.getMenu()[selection].action);
        }
        currentMenu.onActive();
    }

    // accept is false if the menu was closed without action
    private static void finishMenu(boolean accept) {
        if (!accept) {
            // -1 tells the controller that the menu was cancelled. The panel's menu index is reset
            // either way.
            menuController.forwardCommand(-1);
        } else {
            menuController.forwardCommand(selectedIndex);
        }
        currentMenu.resetMenuIndex();
    }

    public final void keyPressed(int code) {
        // A press is dropped unless input is ready and 100 ms have passed since the last screen
        // change. An Exception from the handler is printed and does not skip clearing inEvent.
        if (ready && System.currentTimeMillis() - GekkoMIDlet.timestamp > 100) {
            inEvent = true;
            try {
                handleKey(GekkoMIDlet.translateKeyCode(this, code), code);
            } catch (Exception error) {
                error.printStackTrace();
            }
            inEvent = false;
        }
    }

    /**
     * keyCode is the translated code and code is the raw one. The checks run in order: the
     * keyboard closes on any key, an open menu takes menu keys, -6 opens the menu when the panel
     * has one, soft keys and 8 are throttled, and everything else goes to the panel.
     */
    private void handleKey(int keyCode, int code) {
        if (GekkoMIDlet.isEmulator && code >= 96 && code <= 105) {
            // Maps emulator numpad codes 96 to 105 onto the digit codes 48 to 57, so numpad 5
            // (101) arrives as 53.
            code -= 48; // numpad keys
        }
        if (editMode) {
            exitEditMode();
        } else if (editing) {
            handleMenuKey(keyCode);
        } else if (keyCode == -6 && currentMenu.hasMenu) {
            selectedIndex = 0;
            editing = true;
            // Stamping the opening time makes handleMenuKey refuse to accept for 350 ms, so the
            // press that opened the menu cannot also select from it.
            lastKeyTime = System.currentTimeMillis();
        } else if ((keyCode == 8 && code != 53) || keyCode == -6 || keyCode == -7) {
            if (System.currentTimeMillis() - 250 > lastKeyTime) {
                lastKeyTime = System.currentTimeMillis();
                currentMenu.onKeyPressed(code, keyCode);
            }
        } else {
            currentMenu.onKeyPressed(code, keyCode);
        }
        // Panels with keyRepeat set ask the midlet for a new frame after every handled key.
        if (currentMenu.keyRepeat) {
            midlet.updateFrame();
        }
    }

    private void exitEditMode() {
        editMode = false;
        currentMenu.onRestart();
        editorWidget.reset();
        editTarget.applyLayout();
        editTarget.deferred = true;
        midlet.updateFrame();
        currentMenu.onHide();
    }

    /**
     * Values 1, 6 and 8 match Canvas.UP, DOWN and FIRE. Up and down stop at the ends of the list,
     * 8 and -6 accept after the 350 ms guard, -7 cancels, and other codes are ignored.
     */
    private void handleMenuKey(int key) {
        switch (key) {
            case 8:
                if (System.currentTimeMillis() - 350 > lastKeyTime) {
                    finishMenu(true);
                }
                break;
            case 1:
                if (selectedIndex > 0) {
                    selectedIndex--;
                }
                break;
            case 6:
                if (selectedIndex < currentMenu.getMenu().length - 1) {
                    selectedIndex++;
                }
                break;
            case -6:
                if (System.currentTimeMillis() - 350 > lastKeyTime) {
                    finishMenu(true);
                }
                break;
            case -7:
                closeMenu();
                break;
        }
    }

    public final void pointerPressed(int x, int y) {
        // Uses the same 100 ms and ready gating as keyPressed. The keyboard takes taps first, then
        // the soft-key strip below bottomY, then an open menu, and finally the panel.
        if (System.currentTimeMillis() - GekkoMIDlet.timestamp > 100 && ready) {
            inEvent = true;
            if (editMode) {
                handleEditorPointer(x, y);
            } else if (y > bottomY) {
                // On a 240-wide screen, a tap at x 100 below bottomY acts as -6 and a tap at x 150
                // acts as -7.
                if (x < GekkoMIDlet.getScreenWidth() / 2) {
                    handleKey(-6, -6);
                } else {
                    handleKey(-7, -7);
                }
            } else if (editing) {
                handleMenuPointer(x, y);
            } else {
                currentMenu.onPointerPressed(x, y);
            }
            if (currentMenu.keyRepeat) {
                midlet.updateFrame();
            }
            inEvent = false;
        }
    }

    private void handleMenuPointer(int x, int y) {
        // The row comes from the distance below menuTop. With menuTop 219 and rowHeight 20, a tap
        // at y 245 selects row 1. Any tap outside the menu cancels it.
        if (x < currentMenu.menuWidth && y > menuTop) {
            selectedIndex = (y - menuTop) / rowHeight;
            finishMenu(true);
        } else {
            closeMenu();
        }
    }

    private void handleEditorPointer(int x, int y) {
        // The bounds are strict, so a tap on the keyboard's outer edge counts as outside and
        // closes the keyboard.
        if (x > keyboardX && x < keyboardX + keyboardWidth && y > keyboardY && y < keyboardY + keyboardHeight) {
            TextFont font = ScrollContainer.defaultLayout.getFont(false);
            int keyRow = (y - keyboardY) / font.height;
            int keyCol = (x - keyboardX) / keyWidth;
            if (keyboardMode == 2 || keyboardMode == 3
                    || keyboardMode == 4 || keyboardMode == 8) {
                // C deletes one character. In time mode a trailing colon goes with it, and in date
                // mode a trailing slash, so "12:" becomes "1".
                if (keyRow == 3 && keyCol == 2) {
                    if (inputText.length() > 0) {
                        if (keyboardMode == 4 && inputText.endsWith(":")) {
                            inputText = inputText.substring(0, inputText.length() - 1);
                        }
                        if (keyboardMode == 3 && inputText.endsWith("/")) {
                            inputText = inputText.substring(0, inputText.length() - 1);
                        }
                        inputText = inputText.substring(0, inputText.length() - 1);
                    }
                } else {
                    // Any other pad key, including +, is appended, and the whole text is
                    // reformatted by the target's date or time formatter.
                    inputText += numpadLayout[keyRow][keyCol];
                    if (editTarget.inputType == 3) {
                        inputText = editTarget.formatDateInput(inputText, false);
                    } else if (editTarget.inputType == 4) {
                        inputText = editTarget.formatTimeInput(inputText, false);
                    }
                }
            } else {
                // Columns 3 to 7 of the last row are the wide SPACE key. Columns 8 to 10 shift
                // down by four to reach "?", "@" and "!".
                if (keyRow == 4 && keyCol > 2 && keyCol < 8) {
                    inputText += " ";
                } else {
                    if (keyRow == 4 && keyCol > 6) {
                        keyCol -= 4;
                    }
                    // Comparing with == works here because the table holds the same interned
                    // literals that are used in the comparisons.
                    if (qwertyLayout[keyRow][keyCol] == "^") {
                        shiftOn = !shiftOn;
                    } else if (qwertyLayout[keyRow][keyCol] == "<-") {
                        if (inputText.length() > 0) {
                            inputText = inputText.substring(0, inputText.length() - 1);
                        }
                    } else {
                        if (shiftOn) {
                            inputText += qwertyLayout[keyRow][keyCol];
                        } else {
                            inputText += qwertyLayout[keyRow][keyCol].toLowerCase();
                        }
                    }
                }
            }
            // The panel's localize pass runs over the whole text after every tap.
            inputText = currentMenu.localize(inputText);
        } else {
            exitEditMode();
        }
    }

    public final void pointerDragged(int x, int y) {
        // Drags reach the panel only while no menu is open and only inside the content band
        // between header and footer.
        if (!editing && y > topBarHeight && y < bottomY) {
            currentMenu.onPointerDragged(x, y);
        }
    }

    public final void pointerReleased(int x, int y) {
    }

    public final void keyRepeated(int i) {
        // When enabled, each repeat is handled as a fresh press, with the same gating and
        // throttling.
        if (repeatKeys) {
            keyPressed(i);
        }
    }

    public static void disableInput() {
        ready = false;
    }

    public static void enableInput() {
        ready = true;
    }

    private static void startEdit(int shortcutType, String initial) {
        // Ignored while inputEnabled is false. Sets inEvent and does not clear it.
        if (inputEnabled) {
            inEvent = true;
            keyboardMode = shortcutType;
            inputText = initial;
            shiftOn = false;
            editMode = true;
        }
    }

    /**
     * shortcutType becomes the keyboard mode, but for date and time targets setupEditor overrides
     * it during the next paint.
     */
    public static void beginEdit(int shortcutType, String initial, ScrollContainer fontSet_, TextInputItem2 ref) {
        startEdit(shortcutType, initial);
        editTarget = ref;
        fontSet = fontSet_;
    }

    public final void commandAction(Command c, Displayable d) {
        // Maps the RIM BACK command to -7 and the OK command to -6. Any other command is cast to
        // MenuItem and its action is sent to the panel, and a frame is requested in every case.
        if (c == leftCommand) {
            handleKey(-7, -7);
        } else if (c == rightCommand) {
            handleKey(-6, -6);
        } else {
            currentMenu.onSelect(((MenuItem) c).action);
        }
        midlet.updateFrame();
    }

    private static int getOffsetX() {
        return offsetX;
    }

    private static int getOffsetY() {
        return offsetY;
    }

    private static int getPanX() {
        return panX;
    }

    private static int getPanY() {
        return panY;
    }

    private static int getTextPanX() {
        return textPanX;
    }

    private static int getTextPanY() {
        return textPanY;
    }

    private static void setBottomInset(int inset) {
        bottomInset = inset;
    }

    private static int getBottomInset() {
        return bottomInset;
    }

    /**
     * Callable from any thread. wake sets the Refresher's flag and notifies it, and the repaint
     * happens on that thread.
     */
    public final void requestRefresh() {
        if (needsRedraw) {
            repaintAll();
        }
        refresher.wake();
    }

    public final void markDirty() {
        needsRedraw = true;
    }

    /**
     * Returns the live array rather than a copy, so a caller's writes change the schedule
     * directly.
     */
    public static long[] getTaskDeadlines(GameScreen access) {

        return access.taskDeadlines;
    }

    public static Timestamped[] getTaskQueue(GameScreen access) {

        return access.tasks;
    }

    // runs due tasks and repaints the screen when asked to
    private final class Refresher extends Thread {
        /**
         * Both fields refer to the enclosing screen. Locking on gameRef takes the same canvas lock
         * that render and setScreen hold.
         */
        private final GameScreen gameRef;
        private boolean refreshRequested;
        public final GameScreen owner;

        Refresher() {
            super("Refresher");
            owner = GameScreen.this;
            gameRef = GameScreen.this;
        }

        /**
         * The notify is sent under the Refresher's own lock, the one waitUntil waits on.
         */
        public final void wake() {
            refreshRequested = true;
            synchronized (this) {
                this.notify();
            }
        }

        /**
         * Loops forever. While the canvas is visible, each pass advances due tasks, reads the
         * earliest deadline, renders if flagged, then waits. While hidden, it only polls every 100
         * ms and neither tasks nor renders run.
         */
        public final void run() {
            while (true) {
                if (owner.isShown()) {
                    updateDueTasks();
                    long deadline = nextDeadline();
                    runPendingUpdate();
                    waitUntil(deadline);
                } else {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException error) {
                        error.printStackTrace();
                    }
                }
            }
        }

        private void runPendingUpdate() {
            if (!refreshRequested) {
                return;
            }
            // The flag is cleared before rendering, so a request that arrives during the render
            // triggers another pass.
            refreshRequested = false;
            try {
                owner.render();
            } catch (Exception error) {
                error.printStackTrace();
                retryUpdate();
            } catch (Error error) {
                error.printStackTrace();
                retryUpdate();
            }
        }

        /**
         * After a failed render, waits 10 ms, marks the whole screen as dirty and re-flags a
         * render, so the next pass repaints everything.
         */
        private void retryUpdate() {
            try {
                Thread.sleep(10);
            } catch (InterruptedException error) {
                error.printStackTrace();
            }
            try {
                owner.repaintAll();
            } catch (Exception error) {
            }
            refreshRequested = true;
        }

        private void waitUntil(long deadline) {
            try {
                // Checked under the lock that wake and addTask notify with, so that a request made
                // after the check is not lost: no waiting while a render is pending, or when a
                // task came or went after the deadline was read.
                synchronized (this) {
                    // An early return takes place if a render is pending, or if the earliest
                    // deadline has changed because a task was added or removed.
                    if (refreshRequested || nextDeadline() != deadline) {
                        return;
                    }
                    // -1 means no tasks are scheduled, so the thread sleeps until wake or addTask
                    // notifies it.
                    if (deadline == -1) {
                        this.wait();
                        return;
                    }
                    long remaining;
                    // Waits only if more than 5 ms remain. This matches the 5 ms slack in
                    // updateDueTasks; for example, a deadline 40 ms away waits 40.
                    if ((remaining = deadline - System.currentTimeMillis()) > 5) {
                        this.wait(remaining);
                    }
                }
            } catch (InterruptedException ex) {
            }
        }

        /**
         * Returns the smallest deadline among occupied slots, or -1 when none is occupied. For
         * example, slots holding null, 500 and 300 give 300.
         */
        private long nextDeadline() {
            long earliest = -1;
            for (int i = 0; i < this.owner.taskDeadlines.length; i++) {
                if (this.owner.tasks[i] != null && (earliest == -1 || this.owner.taskDeadlines[i] < earliest)) {
                    earliest = this.owner.taskDeadlines[i];
                }
            }
            return earliest;
        }

        private void updateDueTasks() {
            for (int i = 0; i < this.owner.taskDeadlines.length; i++) {
                // A task is due up to 5 ms early. At time 1000, a deadline of 1004 is due and a
                // deadline of 1005 is not.
                if (this.owner.tasks[i] == null || this.owner.taskDeadlines[i] - 5 >= System.currentTimeMillis()) {
                    continue;
                }
                try {
                    synchronized (gameRef) {
                        // Calling getTimestamp is the only call made on a due task, and its result
                        // becomes the slot's next deadline. A result not in the future makes the
                        // task due again on the next pass.
                        this.owner.taskDeadlines[i] = this.owner.tasks[i].getTimestamp();
                    }
                } catch (NullPointerException error) {
                    // A task removed between the check and the call leaves a null slot, and the
                    // resulting NullPointerException is ignored silently.
                    if (this.owner.tasks[i] != null) {
                        error.printStackTrace();
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
            }
        }
    }
}
