/*
 * Base MIDlet for a game: it builds the display and controller on start, runs a loader thread
 * through device detection, view setup and game setup, and offers drawing, key-mapping and
 * persistence helpers that subclasses share. initialize runs on the lifecycle thread and starts a
 * loader thread, which blocks on lock until finishLayout marks the layout ready, then calls
 * setupGame and onStart. Most settings live in static fields (platform name, screen size, colors,
 * insets, device type), so every helper reads the same process-wide values. Session counters and
 * panel states are stored in one record store, with record 1 holding the state written by
 * writeState and later records holding caller items.
 */
package com.veltenia.midlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.ClipUtil;
import unnamed.ContentPanel;
import unnamed.FontCache;
import unnamed.GameScreen;
import unnamed.ItemMetrics;
import unnamed.MessagePanel;
import unnamed.Navigator;
import unnamed.PanelManager;
import unnamed.PlatformDetector;
import unnamed.ScrollContainer;
import unnamed.TextFont;

/**
 * extendable midlet class
 */
public abstract class GekkoMIDlet extends MIDlet {

    /** display of this midlet */
    public static Display display;
    /** session number */
    private static int sessionCount = 0;
    /** datestamp of last start */
    public static long lastStartMillis = -1;
    /** average session length in minutes */
    private static int averageMinutes = 0;
    /** unique key of current game */
    public static String storeKey;
    /** unique user id */
    public static String userId = "";
    /** name of running game */
    public static String gameName = "";
    /** extra info string, saved with the state */
    private static String extraInfo;
    /** compact layout flag */
    private static boolean compactLayout = false;
    /** running on MicroEmulator */
    public static boolean isEmulator = false;
    /**
     * Holds "A" until runLoadSequence stores the uppercased platform property, so name checks made
     * before then match nothing.
     */
    private static String platformName = "A";
    private static int screenWidth = 0;
    private static int screenHeight = 0;    
    private static boolean fullscreen = false;
    /**
     * Created in createView; setCurrentScreen keeps its context equal to currentScreen.
     */
    public MessagePanel gameView;
    /** running on a RIM device */
    private static boolean isRim = false;
    /**
     * Seeded in initialize; randomInt and buildRecordKey need initialize to have run first.
     */
    private static Random random;
    public static long timestamp;
    /** name of the record store */
    public String storeName = "GEKKO";
    /** loaded fonts */
    public FontCache navigator;
    /**
     * Created by the loader thread in runLoadSequence, so it is null until then; the record
     * methods check it before touching panels.
     */
    public PanelManager dataManager;    
    /** the thread is running */
    private volatile boolean running = true;
    /** the midlet is initialzed */
    private boolean initialized;
    /** the midlet is launched */
    private boolean launched = false;
    
    /**
     * Monitor the loader thread waits on; finishLayout notifies it once initialized is set.
     */
    private Object lock;
    
    /**
     * Matches the stored platform name without regard to case and sets deviceType, the compact
     * flag, the RIM flag or the emulator flag. Branches are tried in order, so the first match
     * wins. For the E90 the value depends on screen orientation, so the screen size must be set
     * before the call: width 320 and height 240 gives 3 and compact layout, otherwise 0. Names
     * that match nothing leave every flag unchanged.
     */
    public static void detectDevice() {
        if (getPlatformName().toUpperCase().indexOf("NOKIAE90") > -1) {
            if (getScreenWidth() > getScreenHeight()) {
                deviceType = 3;
                setCompactLayout(true);
            } else
                deviceType = 0;
        } else if (getPlatformName().toUpperCase().indexOf("NOKIA9300") > -1) {
            deviceType = 4;
        } else if ((getPlatformName().toUpperCase().indexOf("NOKIAE71") > -1) || (getPlatformName().toUpperCase().indexOf("NOKIAE61") > -1)) {
            deviceType = 5;
            setCompactLayout(true);
        } else if (getPlatformName().toUpperCase().indexOf("RIM WIRELESS") > -1)
            setRim(true);
        else if (getPlatformName().toUpperCase().indexOf("MICROEMULATOR") > -1) {
            deviceType = 6;
            isEmulator = true;
        }
    }
    
    /**
     * Hook for a splash panel name; a non-null result is passed to dataManager.show before
     * setupGame runs.
     */
    public String addSplashPanel() {
        return null;
    }
    
    /** sets up the game's content; called from the loader thread */
    public abstract void setupGame();
    /**
     * Written by detectDevice, translateKeyCode and readState, and saved at the end of the full
     * state.
     */
    public static int deviceType = 0;
    // --------------------------- LAYOUT SETTINGS -----------------------------
    /** Standard padding */
    public static int padding = 4;
    /** border standard color */
    public static int borderColor = 0xAAAAAA;
    /** standard fill color */
    public static int fillColor = 0xD9D9D9;
    /** standard light color */
    public static int highlightColor = 0xCC0000;
    /** standard shadow color */
    public static int shadowColor = 0xCC0000;
    /** standard text color */
    public static int textColor = 0xFFFFFF;
    /** standard accent color */
    public static int accentColor = 0xFF0000;
    /** standard border width */
    public static int borderWidth = 2;
    /** right bar background color */
    public static int clearColor = 0x000000;
    /** scrollbar standard color */
    public static int barColor = 0xFF0000;
    /** alert - warning color */
    public static int alertColor = 0xFF0000;
    /** color of label */
    public static int labelColor = 0xFFFFFF;
    /** gap in pixels */
    public static int gapSize = 3;
    /** left inset used when fitting labels */
    private static int leftInset = 10;
    /** right inset used when fitting labels */
    private static int rightInset = 4;
    /** width of scrollbar */
    private static int scrollBarWidth = 6;
    /** metrics of the current screen */
    private ItemMetrics currentScreen;
    /** current callback to handle events */
    private static GameScreen activeController;

    /**
     * Runs once, from the first startApp. It creates what the loader thread depends on, shows the
     * controller, and hands the slow setup to a background thread so startApp can return.
     */
    public final void initialize() {            
        // Must be created before the loader starts, because runLoadSequence synchronizes on it
        // straight away.
        lock = new Object();
        ClipUtil.reset();
        display = Display.getDisplay(this);
        display.numColors();
        random = new Random(System.currentTimeMillis());
        this.navigator = new FontCache();
        // One ItemMetrics object is shared by the default layout, both palettes and the current
        // screen, so a change made through any of them shows in all of them.
        ScrollContainer.defaultLayout = new ItemMetrics();
        bottomPalette = ScrollContainer.defaultLayout;
        topPalette = ScrollContainer.defaultLayout;
        setCurrentScreen(ScrollContainer.defaultLayout);
        // The controller needs this MIDlet and must exist before it is shown and before platform
        // detection uses it.
        setCurrentController(new GameScreen(this));
        display.setCurrent(getCurrentController());
        try {
            // Any Throwable from platform detection is swallowed, so startup goes on even if
            // detection fails.
            PlatformDetector.checkPlatform(this, getCurrentController());
        } catch (Throwable e) {}
        // The anonymous thread keeps the enclosing MIDlet in a final field and passes it to
        // startLoader.
        Thread loader = new Thread() {
            public final GekkoMIDlet midlet;
            
            {
                this.midlet = GekkoMIDlet.this;
            }
            
            public final void run() {
                GekkoMIDlet.startLoader(this.midlet);
            }
        };
        loader.start();
    }
    
    /**
     * Loader-thread body. It first blocks until finishLayout sets initialized, then detects the
     * device, builds the panel manager and main view, shows an optional splash, calls setupGame,
     * counts the session, clears panel history and calls onStart.
     */
    private void runLoadSequence() {
        // Each wait has a one-second timeout, so the loop checks initialized again even if a
        // notify arrives before the wait starts.
        while (!initialized) {
            synchronized(lock) {
                try{
                    lock.wait(1000);
                } catch(InterruptedException ie) {
                }
            }
        }
        String splashName;
        try {
            // A missing property throws NullPointerException on toUpperCase and falls back to
            // SYSTEMEX, which none of the device checks match.
            setPlatformName(System.getProperty("microedition.platform").toUpperCase());
        } catch (Exception e) {
            setPlatformName("SYSTEMEX");
        }
        // Has to come after the platform name is set, because detectDevice reads that name.
        detectDevice();
        // The manager is created before createView, which registers the main view with it.
        this.dataManager = new PanelManager(this);
        createView();
        // The default addSplashPanel returns null, so nothing is shown unless a subclass overrides
        // it.
        try {
            if ((splashName = addSplashPanel()) != null)
                dataManager.show(splashName);
        } catch (Exception e) {
        } catch (Error e) {
        }
        try {
            // setupGame is the subclass hook; any Throwable from it or the later steps is printed,
            // and the loader ends without calling onStart.
            setupGame();
            countSession();
            dataManager.clearHistory();            
            // Polls each second on this object's monitor for as long as running is false.
            while (!running)
                synchronized(this) {
                    this.wait(1000);
                }
            onStart();
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }
    }
    /**
     * Both palettes start as the shared default layout object; drawHeader reads topPalette and
     * drawFooterText reads bottomPalette.
     */
    public ItemMetrics bottomPalette;
    public ItemMetrics topPalette;
    
    /**
     * Needs dataManager to exist, and uses whatever metrics setCurrentScreen last stored.
     */
    private void createView() {
        gameView = new MessagePanel(this, currentScreen);
        this.dataManager.addPanel(gameView);
    }
    
    /**
     * Runs after setupGame, so the times and counts read back from the record store are the ones
     * updated.
     */
    private void countSession() {
        // When no earlier start is known (lastStartMillis is -1), the running average is left
        // alone and only the start time is recorded.
        long time;
        if (lastStartMillis != -1) {
            time = System.currentTimeMillis() - lastStartMillis;
            // Elapsed time is turned into whole minutes by truncating division. A backward clock
            // step of a minute or more gives a negative value and skips the update.
            if ((time /= 60000) >= 0) {
                // Incremental mean: with 3 sessions averaging 10 minutes and 30 new minutes, the
                // result is (3*10+30)/4 = 15 and the count becomes 4.
                averageMinutes = (sessionCount * averageMinutes + (int) time) / (sessionCount + 1);
                sessionCount++;
            }
        }
        // This start time is what the next session measures from once it is saved with the state.
        lastStartMillis = System.currentTimeMillis();
        setExtraInfo(userId);
    }
    
    /**
     * Does nothing when no controller is set, so it can be called before initialize.
     */
    public static void refreshCanvas() {
        if (getCurrentController() == null) return;
        getCurrentController().requestRefresh();
    }
    
    /**
     * Unlike refreshCanvas, this needs a controller to be set and throws if there is none.
     */
    public final void updateFrame() {
        getCurrentController().repaintAll();
        refreshCanvas();
    }
    
    public final void goBack() {
        dataManager.goBack();
    }
    
    /**
     * The first call initializes. Later calls, after a pause, only show the controller again.
     */
    public void startApp() throws MIDletStateChangeException {
        try {
            // launched is set only after initialize returns, so an Exception thrown from
            // initialize leaves it false and the next startApp tries again.
            if (launched) resumeCanvas();
            else {
                initialize();
                launched = true;
            }
        } catch (Error e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * A failure while removing commands is ignored, so the canvas still comes back to the screen.
     */
    private void resumeCanvas() {
        display.setCurrent(getCurrentController());
        try {
            getCurrentController().removeCommands();
        } catch (Throwable e) {
        }
    }
    
    /**
     * Static entry point for the loader thread; it runs the load sequence on that thread.
     */
    public static void startLoader(GekkoMIDlet midlet) {
        midlet.runLoadSequence();
    }
    
    /**
     * Prints only on platforms whose stored name contains one of two vendor strings. The name is
     * not uppercased here, so this relies on runLoadSequence having stored it in upper case.
     */
    public static void logDebug(final String tag, final String log) {
        String name = getPlatformName();
        // An empty tag prints the message without the bracketed prefix.
        if (name.indexOf("SUNMICROSYSTEMS") > -1 || name.indexOf("SONYERICSSON") > -1) {
            if (tag.length() > 0)
                System.out.println("[" + tag + "]: " + log);
            else System.out.println(log);
        }
    }
    
    /**
     * Swaps in a new Navigator as the shared menu controller used by GameScreen.
     */
    public static void resetSession() {
        GameScreen.menuController = new Navigator();
    }
    
    public abstract void onStart();
    
    public void onBeforeDestroy() {
    }
    
    public void requestQuit() {
        this.quit();
    }
    
    /**
     * onBeforeDestroy runs before notifyDestroyed, so subclasses can save state while the MIDlet
     * is still alive.
     */
    public final void quit() {
        onBeforeDestroy();
        destroyApp(true);
    }
    
    /**
     * A pause that arrives before startup has finished ends the MIDlet instead of pausing it.
     */
    public void pauseApp() {
        if (!launched) quit();
    }
    
    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
    
    public static void drawFrame(Graphics g, int x, int y, int width, int height, int radius, int h, int topColor, int bottomColor, int lineColor, int lineWidth, int s, int t, int gradflag, int shade) {
        ClipUtil.draw(g, x, y, width, height, radius, h, topColor, bottomColor, lineColor, lineWidth, s, t, gradflag, shade);
    }
    
    /**
     * Maps a raw key code to a game action constant, a soft-key code (-6 or -7), the value -10101,
     * or the raw code, depending on the platform name. When nothing matches on the name-based
     * path, the result is getGameAction's value, which can be 0.
     */
    public static int translateKeyCode(GameCanvas canvas, int keyCode) {
        int keyCode2 = 0;
        // On Sony devices the soft-key codes -6 and -7 are returned unchanged before any other
        // mapping.
        if ((keyCode == -6 || keyCode == -7) && (getPlatformName().toUpperCase().indexOf("SONY") >= 0))
            keyCode2 = keyCode;
        else {
            // On Nokia and on Panasonic X70 devices the fixed negative codes are mapped directly;
            // any code not listed is returned as it is.
            if ((getPlatformName().toUpperCase().indexOf("NOKIA") >= 0) || ((getPlatformName().toUpperCase().indexOf("PANASONIC") >= 0) && (getPlatformName().toUpperCase().indexOf("X70") >= 0))) {
                if (keyCode == -1)
                    keyCode2 = Canvas.UP;
                else if (keyCode == -2)
                    keyCode2 = Canvas.DOWN;
                else if (keyCode == -3)
                    keyCode2 = Canvas.LEFT;
                else if (keyCode == -4)
                    keyCode2 = Canvas.RIGHT;
                else if ((keyCode == -5) || (keyCode == 10))
                    keyCode2 = Canvas.FIRE;
                else if ((keyCode == -8) || (keyCode == 8)) {
                    // Codes -8 and 8 also switch on the compact layout; both the Clear-key path
                    // and the RIM path return the same -10101.
                    setCompactLayout(true);
                    keyCode2 = -10101;
                } else
                    keyCode2 = keyCode;
                // The device type is worked out again on every key press from the canvas
                // orientation, so a rotated E90-1 switches between 0 (portrait) and 3 (landscape).
                if (getPlatformName().toUpperCase().indexOf("NOKIAE90-1") > -1) {
                    if (getCurrentController().getHeight() > getCurrentController().getWidth())
                        deviceType = 0;
                    else
                        deviceType = 3;
                } else if ((getPlatformName().toUpperCase().indexOf("NOKIAE71") > -1) || (getPlatformName().toUpperCase().indexOf("NOKIAE61") > -1)) {
                    deviceType = 5;
                    setCompactLayout(true);
                }
            } else {
                // Other platforms are matched by key name: a name containing FIRE or SEL becomes
                // FIRE.
                if ((canvas.getKeyName(keyCode).toUpperCase().indexOf("FIRE") >= 0) || (canvas.getKeyName(keyCode).toUpperCase().indexOf("SEL") >= 0))
                    keyCode2 = Canvas.FIRE;
                // Soft keys: a name with 1 or LEFT gives -6, and a name with 2, 4 or RIGHT gives
                // -7. The second check runs last, so a name matching both gives -7, and a
                // SELECTION soft key overrides the FIRE set above.
                if ((canvas.getKeyName(keyCode).toUpperCase().indexOf("SOFT") >= 0) || (canvas.getKeyName(keyCode).toUpperCase().indexOf("SELECTION") >= 0)) {
                    if ((canvas.getKeyName(keyCode).indexOf("1") >= 0) || (canvas.getKeyName(keyCode).toUpperCase().indexOf("LEFT") >= 0))
                        keyCode2 = -6;
                    if ((canvas.getKeyName(keyCode).indexOf("2") >= 0) || (canvas.getKeyName(keyCode).indexOf("4") >= 0) || (canvas.getKeyName(keyCode).toUpperCase().indexOf("RIGHT") >= 0))
                        keyCode2 = -7;
                }
                // A Clear or C key is handled only when nothing has matched yet and the device is
                // not the emulator.
                if (!isEmulator && keyCode2 == 0 && (canvas.getKeyName(keyCode).toUpperCase().indexOf("CLEAR") >= 0 || canvas.getKeyName(keyCode).toUpperCase().equals("C"))) {
                    setCompactLayout(true);
                    keyCode2 = -10101;
                }
                // RIM devices get a fixed table: 8 gives the shared back result, 10 and -8 give
                // FIRE, and the listed character codes give 9. Arrow codes 131 or 2 and 132 or 5
                // give LEFT and RIGHT, and 35 is kept only when deviceType is 2.
                if (getPlatformName().toUpperCase().indexOf("RIM WIRELESS") > -1) {
                    // This check runs after the name checks, so on RIM it replaces any mapping
                    // made from the key name.
                    if (keyCode == 8) {
                        setCompactLayout(true);
                        keyCode2 = -10101;
                    } else if (keyCode == 10)
                        keyCode2 = Canvas.FIRE;
                    else if (keyCode == -8)
                        keyCode2 = Canvas.FIRE;
                    else if (keyCode == 114 || keyCode == 117 || keyCode == 97 || keyCode == 115 || keyCode == 100 || keyCode == 102 || keyCode == 101
                            || keyCode == 120 || keyCode == 69 || keyCode == 103 || keyCode == 114 || keyCode == 104 || keyCode == 106 || keyCode == 107
                            || keyCode == 108 || keyCode == 99 || keyCode == 98 || keyCode == 110 || keyCode == 109 || keyCode == 32 || keyCode == 48 || keyCode == 82
                            || keyCode == 89 || keyCode == 65 || keyCode == 83 || keyCode == 68 || keyCode == 70 || keyCode == 71 || keyCode == 72 || keyCode == 74
                            || keyCode == 75 || keyCode == 76 || keyCode == 88 || keyCode == 78 || keyCode == 77 || keyCode == 67 || keyCode == 85 || keyCode == 95
                            || keyCode == 36 || keyCode == 165)
                        keyCode2 = 9;
                    else if ((keyCode == 131) || (keyCode == 2))
                        keyCode2 = Canvas.LEFT;
                    else if ((keyCode == 132) || (keyCode == 5))
                        keyCode2 = Canvas.RIGHT;
                    else if (keyCode == 35 && deviceType == 2) keyCode2 = 35;
                }
                // emulator: map numpad codes to digit keys
                if (isEmulator && keyCode >= 96 && keyCode <= 105)
                    keyCode -= 48;
                // Used only when no earlier rule gave a value. On the emulator the numpad codes
                // 96-105 are first shifted down by 48, so 97 is looked up as 49.
                if (keyCode2 == 0) keyCode2 = canvas.getGameAction(keyCode);
            }
        }
        return keyCode2;
    }
    
    /**
     * Runs once; later calls return straight away. The screen size must be set beforehand, because
     * the insets and font size class come from it.
     */
    public final void finishLayout() {
        if (initialized) return;
        // Sets the shared default layout's ranges, offsets and pressed start, and attaches the
        // font cache as its style.
        ScrollContainer.defaultLayout.setRanges(0xFFFF0000, 1, 0xFF000000, 0);
        ScrollContainer.defaultLayout.setSideOffsets(255, 0xFFFFFFFF);
        ScrollContainer.defaultLayout.setLowerRange(0xFFFF0000, 0xFF000000);
        ScrollContainer.defaultLayout.setSideRanges(0xFF000000, 1, 0xFF000000, 0);
        ScrollContainer.defaultLayout.padding = 0xFF000000;
        ScrollContainer.defaultLayout.setPressedStart(0xFFFFFFFF);
        ScrollContainer.defaultLayout.style = this.navigator;
        // Insets scale with the screen: a width of 240 gives left and right insets of 12 and a
        // scrollbar width of 6.
        setLeftInset(getScreenWidth() / 20);
        setRightInset(getLeftInset());
        setScrollBarWidth(getRightInset() / 2); 
        // The font cache chooses a size class for the screen; that class sets both GameScreen's
        // row height and the layout's font index.
        int index = this.navigator.chooseSizeClass(getScreenWidth(), getScreenHeight());
        GameScreen.rowHeight = navigator.heightForClass(index);
        ScrollContainer.defaultLayout.setFontIndex(index);
        // The hook runs before initialized is set, so the loader thread does not go on until it
        // returns.
        onLayoutDone();
        if (!initialized) initialized = true;
        try {
            // Wakes the loader thread waiting in runLoadSequence; any exception or error while
            // notifying is ignored.
            synchronized(lock) {
                lock.notify();
            }
        } catch (Exception e2) {
        } catch (Error e2) {
        }
    }
    
    public void onLayoutDone(){
    }
    
    public static void drawPanel(Graphics g, int x, int y, int width, int height, int fill, int border, boolean pressed, boolean clear) {
        ClipUtil.draw(g, x, y, width, height, fill, border, pressed, clear);
    }
    
    /**
     * Returns null and logs the URL when the image cannot be created, so callers must check for
     * null.
     */
    public static Image loadImage(String url) {
        Image image = null;
        try {
            image = Image.createImage(url);
        } catch (Throwable e) {
            logDebug("GekkoMIDlet.loadImage", "FAILED TO LOAD: " + url);
        }
        return image;
    }
    
    /**
     * Fills a full-width band from top down by height.
     */
    public static void fillBackground(Graphics g, int top, int height) {
        // Takes the default layout's getLeftWidth(false) value as the fill color.
        g.setColor(ScrollContainer.defaultLayout.getLeftWidth(false));
        g.fillRect(0, top, getScreenWidth(), height);
    }
    
    /**
     * The random number is added straight after the time with no separator: user "u", time 1000
     * and number 42 give "u:100042". random must already be seeded.
     */
    public static String buildRecordKey() {
        return userId + ":" + System.currentTimeMillis() + randomInt(999);
    }
    
    public final byte[][] loadRecords() {
        return readRecords(true);
    }
    
    /**
     * Record ids are 1-based. With withState set and panels present, record 1 holds the state read by
     * readState and the result holds records 2..n, so it is one shorter than the store. Returns
     * null if the store is missing or any read fails.
     */
    public final byte[][] readRecords(boolean withState) {
        // Reads every record in id order; the store is closed in finally on every path.
        RecordStore store = null;
        byte[][] result = null;
        // A new key is built before reading; on the state path readState then replaces it with the
        // saved key.
        storeKey = buildRecordKey();
        try {
            // Passing false means a missing store throws, and the outer catch then returns null.
            store = RecordStore.openRecordStore(storeName, false);
            if (withState && dataManager != null && dataManager.panels != null) {
                try {
                    int size = store.getNumRecords();
                    // An empty store makes this size -1, which throws, and the inner catch returns
                    // null.
                    result = new byte[size - 1][];
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                    readState(in);
                    // Record i+1 goes into slot i-1, so records 2..n fill the result from index 0.
                    for (int i = 1; i < size; i++)
                        result[i - 1] = store.getRecord(i + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                }
            } else {
                // Without state, record i+1 goes into slot i, and every record is returned.
                final int size = store.getNumRecords();
                result = new byte[size][];
                for (int i = 0; i < size; i++) {
                    byte[] rec = store.getRecord(i+1);
                    result[i] = rec;
                }
            }
        }
        catch (Exception e) {
            // Any store error returns null, even if some records have already been read.
            result = null;
        }
        finally {
            if (store != null)
                try {
                    store.closeRecordStore();
                } catch (RecordStoreException e) {
                }
        }
        return result;
    }
    
    public final int saveRecords(byte[][] items) {
        return writeRecords(items, true);
    }
    
    /**
     * Writes a state record first when withState is set and panels exist, then the items in order.
     * Returns the number of items stored, not counting the state record.
     */
    public final int writeRecords(byte[][] items, boolean withState) {
        // The whole store is replaced: the old store is deleted first, so earlier records never
        // remain.
        RecordStore store = null;
        int count = 0;
        try {
            // Deleting a store that does not exist throws; that is ignored.
            RecordStore.deleteRecordStore(storeName);
        } catch (Exception e3) {
        }
        try {
            store = RecordStore.openRecordStore(storeName, true);
            // The state is written first so that it becomes record 1, which is where readRecords
            // expects it.
            if (withState && dataManager != null && dataManager.panels != null) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(os);
                writeState(out, true);
                out.flush();
                byte[] data = os.toByteArray();
                store.addRecord(data, 0, data.length);
                out.close();
                os.close();
            }
            // Each item is added on its own. An item that fails is printed and skipped, so later
            // items take lower record ids and the count is smaller than items.length.
            for (int i = 0; i < items.length; i++)
                try {
                    store.addRecord(items[i], 0, items[i].length);
                    count++;
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (store != null)
                try {
                    store.closeRecordStore();
                } catch (RecordStoreException e1) {
                }
        }
        return count;
    }
    
    /**
     * With isFull set, the layout is the tag, name, key, last start time, counters, saved items,
     * subclass extra data and device type, which matches what readState reads. Without it, the
     * tag, time and device type are left out, and the user id and extra info string follow the key
     * instead.
     */
    public final void writeState(DataOutputStream out, boolean isFull) throws IOException {
        // readState accepts this tag without regard to case and throws IOException if it is
        // absent.
        if (isFull) out.writeUTF("GEKKO");
        out.writeUTF(gameName);
        out.writeUTF(storeKey);
        if (isFull) out.writeLong(lastStartMillis);
        else {
            out.writeUTF(userId);
            out.writeUTF(getExtraInfo());
        }
        out.writeInt(sessionCount);
        out.writeInt(averageMinutes);
        // Saved items are written only when a panel manager exists; readState still expects the
        // item count int that comes with them.
        if (dataManager != null)
            writeSavedItems(out);
        // Subclass data comes before the trailing device type, so readExtra must read exactly what
        // writeExtra wrote.
        writeExtra(out, isFull);
        if (isFull)
            out.writeInt(deviceType);
    }
    
    /**
     * Writes a total count, then one id, state and flag entry per state slot, panel by panel. The
     * length of panelStates sets the count, so panelIds and panelFlags must be at least that long.
     */
    private void writeSavedItems(DataOutputStream out) throws IOException {
        int i, numItems;
        numItems = 0;
        final ContentPanel[] panels = dataManager.panels;
        // First pass only adds up the slots, so the count can be written before the entries.
        for (i = 0; i < panels.length; i++)
            numItems += panels[i].panelStates.length;
        out.writeInt(numItems);
        for (i = 0; i < panels.length; i++) {
            for (int j = 0; j < panels[i].panelStates.length; j++) {
                out.writeUTF(panels[i].panelIds[j]);
                out.writeInt(panels[i].panelStates[j]);
                out.writeInt(panels[i].panelFlags[j]);
            }
        }
    }
    
    public void writeExtra(DataOutputStream out, boolean isFull) throws IOException {
    }
    
    /**
     * Reads the full layout written by writeState with isFull set. Panel entries are read into the
     * current panel arrays, so the panels must have the same number of slots they had when saved.
     */
    public final void readState(DataInputStream in) throws IOException {
        if (!in.readUTF().toUpperCase().equals("GEKKO")) throw new IOException();
        final String name = in.readUTF();
        // A saved game name is used only when none is set yet.
        if (gameName == null || gameName.length() == 0) gameName = name;
        storeKey = in.readUTF();
        lastStartMillis = in.readLong();
        sessionCount = in.readInt();
        averageMinutes = in.readInt();
        // The saved item count is read and discarded; the current panel array sizes decide how
        // many entries are read.
        in.readInt();
        // Needs dataManager and its panels to exist; readRecords calls this only when they do.
        final ContentPanel[] panels = dataManager.panels;
        for (int i = 0; i < panels.length; i++) {
            for (int j = 0; j < panels[i].panelStates.length; j++) {
                panels[i].panelIds[j] = in.readUTF();
                panels[i].panelStates[j] = in.readInt();
                panels[i].panelFlags[j] = in.readInt();
            }
        }
        // readExtra must consume exactly what writeExtra wrote, or the device type read after it
        // will be wrong.
        readExtra(in);
        // Data with no trailing device type leaves deviceType as it was, because the end-of-stream
        // exception is swallowed.
        try {
            deviceType = in.readInt();
        } catch (Exception e1) {
        }
    }
    
    public void readExtra(DataInputStream in) throws IOException {
    }
    
    /**
     * Draws the top band and returns its height for the caller's layout. While GameScreen is busy,
     * the cached image is placed according to GameScreen.scale.
     */
    public int drawHeader(Graphics g, ContentPanel panel) {
        TextFont font = topPalette.getFont(false);
        int height = font.height;
        
        int min_height = height;
        
        // Scales 1 and 4 put the image beside the text, so the band takes the taller of the two;
        // scale 2 stacks the image over the text, adding the image height and gapSize.
        if (GameScreen.busy) {
            if (GameScreen.scale == 1 || GameScreen.scale == 4)
                min_height = GameScreen.cachedImage.getHeight() > min_height ? GameScreen.cachedImage.getHeight() : min_height;
            else if (GameScreen.scale == 2)
                min_height += GameScreen.cachedImage.getHeight() + gapSize;
        }
        // The band color comes from topPalette.getLeftWidth(true).
        g.setColor(topPalette.getLeftWidth(true));
        g.fillRect(0, 0, getScreenWidth(), min_height);
        // Scale 1 centers the text in the space left of the image, which sits flush right: width
        // 240 and image width 20 center the text at x 110. It is used only when text and image fit
        // within width minus 5.
        if (GameScreen.busy && GameScreen.scale == 1 &&
                font.stringWidth(panel.statusText) + GameScreen.cachedImage.getWidth() < getScreenWidth() - 5) {
            font.drawString(g, panel.statusText, (getScreenWidth() - GameScreen.cachedImage.getWidth()) / 2, 0, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(GameScreen.cachedImage, getScreenWidth(), 0, Graphics.TOP | Graphics.RIGHT);
        } else if (GameScreen.busy && GameScreen.scale == 2) {
            // Scale 2 draws the image centered at gapSize from the top and the text centered below
            // it.
            g.drawImage(GameScreen.cachedImage, getScreenWidth() / 2, gapSize, Graphics.TOP | Graphics.HCENTER);
            font.drawString(g, panel.statusText, getScreenWidth() / 2, 0 + GameScreen.cachedImage.getHeight() + gapSize, Graphics.TOP | Graphics.HCENTER);
        } else if (GameScreen.busy && GameScreen.scale == 4 &&
                font.stringWidth(panel.statusText) + GameScreen.cachedImage.getWidth() < getScreenWidth() - 5) {
            // Scale 4 mirrors scale 1, with the image flush left and centered vertically in the
            // band.
            font.drawString(g, panel.statusText, (getScreenWidth() + GameScreen.cachedImage.getWidth()) / 2, 0, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(GameScreen.cachedImage, 0, min_height / 2, Graphics.LEFT | Graphics.VCENTER);
        } else {
            // The fallback, also used when scale 1 or 4 does not fit, draws only the status text
            // cut to the screen width with "..".
            font.drawString(g,
                    font.truncate(panel.statusText, getScreenWidth(), ".."),
                    getScreenWidth() / 2, 0, Graphics.TOP | Graphics.HCENTER);
        }
        return min_height;
    }
    
    public final int drawFooter(Graphics g, ContentPanel panel, String left, String right) {
        return drawFooterText(g, panel, left, right);
    }
    
    /**
     * Returns 0 and draws nothing on RIM devices, so callers give no room to a footer there.
     */
    public int drawFooterText(Graphics g, ContentPanel panel, String left, String right) {
        // Otherwise it fills a band one font line tall at the bottom and draws the two labels 4
        // pixels in from each edge, after fitting them with fitTwoLabels.
        if (isRim())
            return 0;
        g.setColor(bottomPalette.getLeftWidth(true));
        TextFont font = bottomPalette.getFont(false);
        final int footerHeight = font.height;
        // The band color is bottomPalette.getLeftWidth(true).
        g.fillRect(0, getScreenHeight() - footerHeight, getScreenWidth(), footerHeight);
        String[] labels = fitTwoLabels(left, right, font);
        font.drawString(g, labels[0], 4, getScreenHeight() - footerHeight, Graphics.TOP | Graphics.LEFT);
        font.drawString(g, labels[1], getScreenWidth() - 4, getScreenHeight() - footerHeight, Graphics.TOP | Graphics.RIGHT);
        return footerHeight;
    }
    
    /**
     * Fits a left and a right label into the screen width minus both insets. The result always
     * holds exactly two strings, left first.
     */
    public static String[] fitTwoLabels(String left, String right, TextFont font) {
        int leftWidth = font.stringWidth(left);
        int rightWidth = font.stringWidth(right);
        // With width 240 and insets of 12, half is 108.
        int half = (getScreenWidth() - getLeftInset() - getRightInset()) / 2;
        // If both labels are wider than half, each is cut to half with an ellipsis.
        if (leftWidth > half && rightWidth > half)
            return new String[]{
                font.truncate(left, half, "\u2026"),
                font.truncate(right, half, "\u2026")
            };
        else if (leftWidth + rightWidth > half * 2) {
            // Here exactly one label is wider than half, because two labels no wider than half
            // cannot add up to more than 2*half. The wider one is cut to the screen width minus
            // the narrower label's width minus its own inset: left 150 and right 40 give l = 200,
            // and left is cut to 188.
            int l = getScreenWidth() - Math.min(leftWidth, rightWidth);
            if (leftWidth > half)
                return new String[]{
                    font.truncate(left, l - getLeftInset(), "\u2026"),
                    right
                };
            else
                return new String[]{
                    left,
                    font.truncate(right, l - getRightInset(), "\u2026")
                };
        } else
            return new String[]{
                left,
                right
            };
    }
    
    /**
     * Without invertOrder, draws a flat fill and a one-pixel border; with it, ClipUtil draws the
     * box using GameScreen.menuPadding and the shared fill, border and width settings.
     */
    public static void drawBox(Graphics g, int x, int y, int width, int height) {
        if (!GameScreen.invertOrder) {
            g.setColor(fillColor);
            g.fillRect(x, y, width, height);
            g.setColor(borderColor);
            // Height minus 1 keeps the border's bottom edge inside the filled area.
            g.drawRect(x, y, width, height - 1);
            return;
        }
        ClipUtil.draw(g, x, y, width, height, GameScreen.menuPadding, 16, fillColor, fillColor, borderColor, borderWidth, 0, 100, -1, 1);
    }
    
    /**
     * Flag 0 together with invertOrder uses the framed style; every other case fills with the
     * highlight color.
     */
    public static void drawButton(Graphics g, int flag, int x, int y, int width, int height) {
        if (flag == 0 && GameScreen.invertOrder)
            drawFrame(g, x, y, width, height, GameScreen.menuPadding, 16, GekkoMIDlet.shadowColor, GekkoMIDlet.highlightColor, GekkoMIDlet.borderColor, GekkoMIDlet.borderWidth, 0, 100, 0xff000000, 1);
        else {
            g.setColor(GekkoMIDlet.highlightColor);
            g.fillRect(x, y, width, height);
            // The gradient over the top half is drawn only when the highlight and shadow colors
            // differ, since equal colors would give a solid fill.
            if (GekkoMIDlet.highlightColor != GekkoMIDlet.shadowColor)
                fillGradient(g, x, y, width + 1, height / 2, GekkoMIDlet.shadowColor, GekkoMIDlet.highlightColor);
        }
    }
    
    /**
     * Pressed look: a gradient from the text color to the accent color over the top half, then a
     * solid accent fill below it.
     */
    public static void drawPressedButton(Graphics g, int flag, int x, int y, int width, int height) {
        if (flag == 0 && GameScreen.invertOrder)
            drawFrame(g, x, y, width, height, GameScreen.menuPadding, 16, GekkoMIDlet.shadowColor, GekkoMIDlet.highlightColor, GekkoMIDlet.borderColor, GekkoMIDlet.borderWidth, 0, 100, 0xff000000, 1);
        else {
            fillGradient(g, x, y, width + 1, height / 2, GekkoMIDlet.textColor, GekkoMIDlet.accentColor);
            g.setColor(GekkoMIDlet.accentColor);
            // The extra row makes up for the row lost when an odd height is halved: height 7 gives
            // a 3-row top and a 4-row bottom.
            g.fillRect(x, y + height / 2, width + 1, height / 2 + 1);
        }
    }
    
    public static void fillGradient(Graphics g, int x, int y, int width, int height, int topColor, int bottomColor) {
        ClipUtil.draw(g, x, y, width, height, topColor, bottomColor, 0, 0, 0, 0, height);
    }
    
    /**
     * Returns a value from 0 to limit-1: for limit 999 the remainder lies in 0..11987 and dividing
     * by 12 gives 0..998.
     */
    public static int randomInt(int limit) {
        return Math.abs(random.nextInt()) % (limit * 12) / 12;
    }
    
    /**
     * Fills the bar at the right edge from top down by height.
     */
    public static void fillRightBar(Graphics g, int top, int height) {
        g.setColor(barColor);
        
        // The bar is a strip scrollBarWidth pixels wide against the right edge; clearRightBar
        // paints the same strip in clearColor.
        g.fillRect(getScreenWidth() - getScrollBarWidth(), top, getScrollBarWidth(), height);
    }
    
    public static void clearRightBar(Graphics g, int top, int height) {
        g.setColor(clearColor);
        g.fillRect(getScreenWidth() - getScrollBarWidth(), top, getScrollBarWidth(), height);
    }
    
    public boolean onDrawOverlay(Graphics g, int x, int y, int width, int height) {
        return false;
    }
    
    public static void setCurrentController(GameScreen gameScreen) {
        activeController = gameScreen;
    }
    
    public static GameScreen getCurrentController() {
        return activeController;
    }
    
    public static void setScreenWidth(int width) {
        screenWidth = width;
    }
    
    public static int getScreenWidth() {
        return screenWidth;
    }
    
    public static void setScreenHeight(int height) {
        screenHeight = height;
    }
    
    public static int getScreenHeight() {
        return screenHeight;
    }
    
    public static void setScrollBarWidth(int value) {
        scrollBarWidth = value;
    }
    
    public static int getScrollBarWidth() {
        return scrollBarWidth;
    }
    
    public static void setLeftInset(int value) {
        leftInset = value;
    }
    
    public static int getLeftInset() {
        return leftInset;
    }
    
    public static void setRightInset(int value) {
        rightInset = value;
    }
    
    public static int getRightInset() {
        return rightInset;
    }
    
    public static void setPlatformName(String name) {
        platformName = name;
    }
    
    public static String getPlatformName() {
        return platformName;
    }
    
    public static void setRim(boolean val) {
        isRim = val;
    }
    
    public static boolean isRim() {
        return isRim;
    }
    
    public static void setCompactLayout(boolean val) {
        compactLayout = val;
    }
    
    public static boolean isCompactLayout() {
        return compactLayout;
    }
    
    public static void setExtraInfo(String info) {
        extraInfo = info;
    }
    
    public static String getExtraInfo() {
        return extraInfo;
    }
    
    public static void setFullscreen(boolean val) {
        fullscreen = val;
    }
    
    public static boolean isFullscreen() {
        return fullscreen;
    }
    
    /**
     * Also updates the main view's context once it exists, so the view and this field keep the
     * same metrics.
     */
    public final void setCurrentScreen(ItemMetrics metrics) {
        currentScreen = metrics;
        if (gameView != null) gameView.context = metrics;
    }
    
    // -------------------------------- PAINT AND UPDATE METHODS -----------------
    /** what to paint on canvas */
    public void paintGame(Graphics g) {
    }
    
    public static String getGameName() {
        return gameName;
    }
    
    public static String getStoreKey() {
        return storeKey;
    }
    
    public static int getAverageMinutes() {
        return averageMinutes;
    }
    
    public static int getSessionCount() {
        return sessionCount;
    }
}
