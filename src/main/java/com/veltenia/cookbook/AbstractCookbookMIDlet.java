/*
 * Runs a recipe cookbook MIDlet on top of GekkoMIDlet. setupGame builds the strings, UI factory,
 * menu items, image cache and feed client, registers the panels, and then restores the saved
 * lists. Recipes come from bundled data resources: a category scan over index files fills
 * ItemHolder.items with SavedItem entries, and loadMealDetails reads one meal's title, ingredients
 * and counts from a detail file. Favourites, planned meals and favourite ids live in Vectors that
 * saveLists writes and loadLists reads from one record in a fixed order. Per-name counters are
 * serialized separately by writeExtra and readExtra, and onStart relies on the feed client that
 * setupGame creates.
 */
package com.veltenia.cookbook;

import com.veltenia.midlet.GekkoMIDlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.MealPlannerScreen;
import unnamed.PlannedMealsScreen;
import unnamed.IngredientEntry;
import unnamed.MenuItem;
import unnamed.IngredientDetailsPanel;
import unnamed.UpdatePanel;
import unnamed.SavedItem;
import unnamed.ContentPanel;
import unnamed.RecipeDatabase;
import unnamed.ImageCache;
import unnamed.Strings;
import unnamed.GameScreen;
import unnamed.CategoryData;
import unnamed.MealListScreen;
import unnamed.AboutScreen;
import unnamed.ItemMetrics;
import unnamed.FeedClient;
import unnamed.DownloadIndicator;
import unnamed.RecipeMenuScreen;
import unnamed.TellFriendScreen2;
import unnamed.ShoppingPlanScreen;
import unnamed.ItemHolder;
import unnamed.PanelManager;
import unnamed.UiFactory;
import unnamed.TextFont;

/**
 * Subclasses supply createStrings, createFactory and onLayoutDone, and setupGame calls all three
 * before building anything else.
 */
public abstract class AbstractCookbookMIDlet extends GekkoMIDlet {

    public boolean showTellFriendOption = true;
    public boolean tellFriendEnabled = true;
    public boolean extraMenusEnabled = false;
    public boolean debugEnabled = false;
    public boolean reservedFlag = false;
    public static boolean loaded = false;
    /**
     * Shared ImageCache: createImageCache also stores it in database.context, and the FeedClient
     * is constructed with it.
     */
    public ImageCache state;
    public FeedClient newsLoader;
    public ItemMetrics categoryScreen;
    public ItemMetrics mealScreen;
    public ItemMetrics favouriteScreen;
    public ItemMetrics planScreen;
    public ItemMetrics settingsScreen;
    public UiFactory database;
    public RecipeDatabase config;
    /**
     * SavedItem entries; saveLists writes this list first, and removeFavourite matches entries by
     * name.
     */
    public Vector favourites = new Vector();
    /**
     * SavedItem entries; addPlannedMeal keeps names unique here.
     */
    public Vector plannedMeals = new Vector();
    /**
     * Integer ids; setFavouriteId keeps out duplicates, and isFavouriteId looks ids up by Integer
     * equality.
     */
    public Vector favouriteIds = new Vector();
    /**
     * Each element is an Object[] of {String name, Integer count}; incrementCounter creates an
     * element with count 1 the first time a name is seen.
     */
    public Vector mealCounters = new Vector();
    /**
     * Tag that writeExtra writes first; readExtra reads the rest of the data only when the stored
     * tag equals this value.
     */
    public static String formatVersion = "MAX2.0";
    public MenuItem tabStarters;
    public MenuItem tabMains;
    public MenuItem tabDesserts;
    public MenuItem tabDrinks;
    public MenuItem tabSides;
    public MenuItem tabSoups;
    public MenuItem tabSalads;
    public MenuItem tabBreads;
    public MenuItem tabSweets;
    public String selectedKey = null;

    /**
     * Order matters. createTabs reads fields of config, createImageCache writes into database, and
     * FeedClient needs the state built by createImageCache. Stored records are loaded only after
     * SavedItem has its factory.
     */
    public void setupGame() {
        onLayoutDone();
        this.config = this.createStrings();
        this.database = this.createFactory();
        SavedItem.setFactory(this.database);
        this.createTabs(this.config);
        bindFactory(this.database);
        this.createImageCache();
        this.newsLoader = new FeedClient(this.state, "http://recipes.example/cookbook-servlet/news.do", this);

        // addExtraPanels runs before addPanels, so a panel registered there under "tellfriend"
        // stops addPanels from adding TellFriendScreen2.
        addExtraPanels();
        this.addPanels();
        // The state record holds one entry per registered panel, so it is read once all are
        // registered.
        loadLists();
    }

    /**
     * Empty by default; an override runs after the feed client exists and before the standard
     * panels are registered.
     */
    public void addExtraPanels() {
    }

    /**
     * Gives IngredientEntry the same factory that setupGame has just given SavedItem.
     */
    private static void bindFactory(UiFactory factory) {
        IngredientEntry.setFactory(factory);
    }

    /**
     * Each tab pairs a label string taken from the RecipeDatabase with an int, so createStrings
     * must already have returned it.
     */
    private void createTabs(RecipeDatabase recipes) {
        this.tabStarters = new MenuItem(recipes.addFavourite, 0);
        this.tabMains = new MenuItem(recipes.addToShoppingList, 1);
        this.tabDesserts = new MenuItem(recipes.removeFavourite, 2);
        this.tabDrinks = new MenuItem(recipes.removeFromShoppingList, 3);
        this.tabSides = new MenuItem(recipes.showShoppingList, 5);
        this.tabSoups = new MenuItem(recipes.plannedMeals, 4);
        this.tabSalads = new MenuItem(recipes.reset, 0);
        new MenuItem(recipes.downloadImageLabel, 0);
        this.tabBreads = new MenuItem(recipes.aboutLabel, 6);
        this.tabSweets = new MenuItem(recipes.tellFriend, 7);
    }

    public abstract RecipeDatabase createStrings();

    public abstract UiFactory createFactory();

    public abstract void onLayoutDone();

    private void createImageCache() {
        this.state = new ImageCache();
        this.database.context = this.state;
    }

    private void addPanels() {
        PanelManager panels = super.dataManager;
        GekkoMIDlet.resetSession();
        panels.addPanel(new MealListScreen(this));
        panels.addPanel(new MealPlannerScreen(this));
        panels.addPanel(new UpdatePanel(this));
        // only add the tell-a-friend screen if none is registered yet
        if (this.tellFriendEnabled && panels.findPanel("tellfriend") == null) {
            panels.addPanel(new TellFriendScreen2(this));
        }
        // AboutScreen is gated by showTellFriendOption, not by tellFriendEnabled.
        if (this.showTellFriendOption) {
            panels.addPanel(new AboutScreen(this));
        }
        if (this.extraMenusEnabled) {
            panels.addPanel(new ShoppingPlanScreen(this));
            panels.addPanel(new PlannedMealsScreen(this));
            panels.addPanel(new IngredientDetailsPanel(this));
        }
        // DownloadIndicator is registered whatever the flags are.
        panels.addPanel(new DownloadIndicator(this));
    }

    public final void onStart() {
        // newsLoader is created in setupGame, so calling onStart before setupGame would throw a
        // NullPointerException here.
        super.dataManager.show("mainMenu");
        this.newsLoader.sendStats();
        this.newsLoader.flush();
    }

    public final void requestQuit() {
        // The lists are saved before the prompt appears, so they persist whichever answer the user
        // chooses.
        this.saveLists();
        GameScreen.currentMenu.showMessage(Strings.QUIT_CONFIRM, Strings.YES, Strings.NO, GekkoMIDlet.padding);
        GekkoMIDlet.setFullscreen(true);
    }

    public final int drawHeader(Graphics g, ContentPanel panel) {
        int focus = MealPlannerScreen.getCurrentTab();
        int headerHeight;
        // The factory paints the header for the focused tab. The height it returns is passed to
        // the current menu's paintFooter together with the screen height, and it is also this
        // method's result.
        headerHeight = this.database.paintTabHeader(g, panel, focus);
        if (GameScreen.currentMenu instanceof RecipeMenuScreen) {
            ((RecipeMenuScreen) GameScreen.currentMenu).paintFooter(g, headerHeight, GekkoMIDlet.getScreenHeight());
        }
        return headerHeight;
    }

    /**
     * Returns the footer height, which is 0 on RIM where nothing is drawn. The labels are inset
     * 4 px from each edge.
     */
    public final int drawFooterText(Graphics g, ContentPanel panel, String leftLabel, String rightLabel) {
        if (GekkoMIDlet.isRim()) {
            return 0;
        } else {
            g.setColor(super.bottomPalette.getNormalWidth(true));
            TextFont font;
            // The font comes from bottomPalette, and its height is both the label offset from the
            // bottom and the return value.
            int fontHeight = (font = super.bottomPalette.getFont(false)).height;
            this.database.paint(g);
            String[] labels = GekkoMIDlet.fitTwoLabels(leftLabel, rightLabel, font);
            // Both labels share y = screen height minus font height, anchored at their top. For
            // example, a 320 px screen with a 16 px font gives y = 304.
            font.drawString(g, labels[0], 4, GekkoMIDlet.getScreenHeight() - fontHeight, Graphics.TOP | Graphics.LEFT);
            font.drawString(g, labels[1], GekkoMIDlet.getScreenWidth() - 4, GekkoMIDlet.getScreenHeight() - fontHeight, Graphics.TOP | Graphics.RIGHT);
            return fontHeight;
        }
    }

    public final String getCategoryName(int category) {
        // Category 299 is answered from config.favourites without loading anything. Any other
        // value loads the category first, which refills ItemHolder.items as a side effect, and
        // must be a valid index into CategoryData.categoryNames.
        if (category == 299) {
            return this.config.favourites;
        } else {
            this.loadCategoryCount(category);
            return CategoryData.categoryNames[category];
        }
    }

    public final int loadCategoryCount(int category) {
        System.out.println("loadCategory");

        try {
            // The old array is dropped and collected before loadCategoryMeals allocates a new one,
            // so the two arrays are not held at the same time.
            ItemHolder.items = null;
            System.gc();
            this.loadCategoryMeals(category, -1);
            // Returns the length of the array that loadCategoryMeals allocated, which is its
            // chosen capacity. Any Exception or OutOfMemoryError gives -1 instead.
            return ItemHolder.items.length;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } catch (OutOfMemoryError e) {
            return -1;
        }
    }

    private void loadCategoryMeals(int category, int limit) throws Exception, Error {
        System.out.println("loadCategoryMeals");
        int found = 0;
        // With limit -1 and a stored count of 12, the capacity is max(-1, 12) = 12. With limit 5,
        // max gives 12 but the positive limit then overrides it to 5.
        int capacity = Math.max(limit, CategoryData.categoryCounts[category]);
        if (limit > 0) {
            capacity = limit;
        }

        ItemHolder.items = null;
        ItemHolder.items = new SavedItem[capacity];

        for (int file = 0; file < CategoryData.limit; ++file) {
            System.currentTimeMillis();
            // Index files are named by their number, from 0 up to CategoryData.limit - 1.
            InputStream resource = Thread.currentThread().getClass().getResourceAsStream("/D" + file + "N.data");
            System.currentTimeMillis();
            if (resource == null) {
                System.err.println("File not found: /D" + file + "N.data");
                // A missing file ends the whole scan, and matches from earlier files stay in
                // ItemHolder.items.
                return;
            }

            DataInputStream fileStream = new DataInputStream(resource);
            // Each file starts with a byte length and then that many bytes. The whole block is
            // read into memory and the stream closed before any parsing starts.
            byte[] data = new byte[fileStream.readInt()];
            fileStream.readFully(data);
            fileStream.close();
            ByteArrayInputStream bytes = new ByteArrayInputStream(data);
            DataInputStream in = new DataInputStream(bytes);

            try {
                // Payload layout: a meal count, then for each meal two UTF strings, a category
                // count and that many category ints. Every field is read even after a match, so
                // the stream stays aligned for the next meal.
                int mealCount = in.readInt();

                for (int meal = 0; meal < mealCount; ++meal) {
                    boolean matches = false;
                    String first = in.readUTF();
                    String second = in.readUTF();
                    int categoryCount = in.readInt();

                    // a meal may belong to several categories
                    for (int c = 0; c < categoryCount; ++c) {
                        int mealCategory = in.readInt();
                        if (!matches) {
                            matches = category == mealCategory;
                        }
                    }

                    if (matches) {
                        // The second string is passed before the first, together with the file
                        // number and the meal's position within that file.
                        ItemHolder.items[found++] = this.database.createSavedItem(second, first, file, meal);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            System.gc();
        }

    }

    /**
     * Fills a new IngredientEntry from item's name, type, height and width, then reads the detail
     * record that item.width and item.height point to.
     */
    public final IngredientEntry loadMealDetails(SavedItem item) {
        IngredientEntry entry;
        (entry = new IngredientEntry(item.name, this)).type = item.type;
        entry.height = item.height;
        entry.width = item.width;
        InputStream resource;
        // item.width selects the detail file, and item.height is the number of records to skip
        // inside it.
        if ((resource = Thread.currentThread().getClass().getResourceAsStream("/D" + item.width + "D.data")) == null) {
            System.err.println("File not found: /D" + item.width + "D.data");
            return null;
        } else {
            DataInputStream in = new DataInputStream(resource);

            try {
                int index = 0;

                parse:
                while (true) {
                    // Every record has the same layout: two UTF strings, a row count followed by
                    // three ints per row, then a count length followed by that many ints. Skipping
                    // a record has to consume all of these fields. For example, height 2 skips
                    // records 0 and 1 and then parses record 2.
                    if (index < item.height) {
                        // skip the records stored before this meal
                        in.readUTF();
                        in.readUTF();
                        int rows = in.readInt();

                        for (int row = 0; row < rows; ++row) {
                            for (int col = 0; col < 3; ++col) {
                                in.readInt();
                            }
                        }

                        int countsLength = in.readInt();

                        for (int i = 0; i < countsLength; ++i) {
                            in.readInt();
                        }

                        ++index;
                        continue;
                    }

                    entry.title = in.readUTF();
                    entry.subtitle = in.readUTF();
                    int[][] ingredients;
                    // Each ingredient row is always three ints wide.
                    int rowCount = (ingredients = new int[in.readInt()][]).length;

                    int row;
                    for (row = 0; row < rowCount; ++row) {
                        ingredients[row] = new int[3];

                        for (index = 0; index < 3; ++index) {
                            ingredients[row][index] = in.readInt();
                        }
                    }

                    entry.ingredients = ingredients;
                    int[] counts;
                    int countsLength = (counts = new int[in.readInt()]).length;
                    row = 0;

                    while (true) {
                        if (row < countsLength) {
                            counts[row] = in.readInt();
                            ++row;
                            continue;
                        }

                        entry.counts = counts;
                        break parse;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            System.gc();
            return entry;
        }
    }

    /**
     * Walks the plan until either a name matches, in which case nothing is added, or the list runs
     * out, in which case the item is appended. Adding "Soup" twice therefore leaves a single
     * entry.
     */
    public final void addPlannedMeal(SavedItem item) {
        Enumeration elements = this.plannedMeals.elements();

        do {
            if (!elements.hasMoreElements()) {
                this.plannedMeals.addElement(item);
                return;
            }
        } while (!((SavedItem) elements.nextElement()).name.equals(item.name));

    }

    /**
     * Matches by name rather than by reference, so a different SavedItem object with the same name
     * removes the stored one.
     */
    public final void removePlannedMeal(SavedItem item) {
        Enumeration elements = this.plannedMeals.elements();

        while (elements.hasMoreElements()) {
            SavedItem planned;
            if ((planned = (SavedItem) elements.nextElement()).name.equals(item.name)) {
                this.plannedMeals.removeElement(planned);
            }
        }

    }

    /**
     * Record layout: favourite count and items, firstRun flag, planned count and items, id count
     * and ints. loadLists reads this exact order. If writing fails, records[0] stays null and
     * is still handed to saveRecords.
     */
    public final void saveLists() {
        byte[][] records = new byte[1][];
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);

        try {
            out.writeInt(this.favourites.size());
            Enumeration elements = this.favourites.elements();

            SavedItem item;
            while (elements.hasMoreElements()) {
                System.out.println("WRITING FAVOURITE");
                item = (SavedItem) elements.nextElement();
                // Each item serializes itself through writeTo, and loadLists reads items back with
                // SavedItem.readFrom, so the two must stay in step.
                item.writeTo(out);
            }

            out.writeBoolean(MealPlannerScreen.firstRun);
            out.writeInt(this.plannedMeals.size());
            elements = this.plannedMeals.elements();

            while (elements.hasMoreElements()) {
                System.out.println("WRITING PLANNED MEAL");
                item = (SavedItem) elements.nextElement();
                item.writeTo(out);
            }

            out.writeInt(this.favouriteIds.size());
            elements = this.favouriteIds.elements();

            while (elements.hasMoreElements()) {
                System.out.println("WRITING ING");
                int id = ((Integer) elements.nextElement()).intValue();
                out.writeInt(id);
            }

            out.flush();
            records[0] = bytes.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (Exception e) {
            }

            try {
                bytes.close();
            } catch (Exception e) {
            }

        }

        // This runs even after an exception, because the exception is caught above.
        this.saveRecords(records);
    }

    private void loadLists() {
        // Called by setupGame only after all panels are registered and SavedItem has its factory,
        // which readFrom may depend on.
        byte[][] records = this.loadRecords();
        System.out.println("READ RECORD STORE");
        // With no stored records, the three lists keep whatever they already hold.
        if (records != null) {
            ByteArrayInputStream bytes = new ByteArrayInputStream(records[0]);
            DataInputStream in = new DataInputStream(bytes);

            try {
                int count = in.readInt();
                System.out.println("NUM FAVOURITES: " + count);

                for (int i = 0; i < count; ++i) {
                    System.out.println("READING FAVOURITE");
                    SavedItem favourite = SavedItem.readFrom(in);
                    this.favourites.addElement(favourite);
                }

                MealPlannerScreen.firstRun = in.readBoolean();
                count = in.readInt();

                for (int i = 0; i < count; ++i) {
                    System.out.println("READING PLANNED MEAL");
                    SavedItem planned = SavedItem.readFrom(in);
                    this.plannedMeals.addElement(planned);
                }

                count = in.readInt();

                for (int i = 0; i < count; ++i) {
                    Integer id = new Integer(in.readInt());
                    this.favouriteIds.addElement(id);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any read error, all three lists are replaced with empty Vectors, so partly
                // read data is dropped.
                this.favourites = new Vector();
                this.plannedMeals = new Vector();
                this.favouriteIds = new Vector();
            } finally {
                try {
                    in.close();
                } catch (Exception e) {
                }

            }
        }

    }

    public final boolean isFavouriteId(int id) {
        return this.favouriteIds.contains(new Integer(id));
    }

    public final void addFavourite(SavedItem item) {

        // Unlike removeFavourite, this saves at once, and it does not check for an existing entry
        // with the same name.
        this.favourites.addElement(item);
        this.saveLists();
    }

    /**
     * Matches by name. Does not save; the change is stored by the next saveLists.
     */
    public final void removeFavourite(SavedItem item) {
        for (int i = 0; i < this.favourites.size(); ++i) {
            if (((SavedItem) this.favourites.elementAt(i)).name.equals(item.name)) {
                this.favourites.removeElementAt(i);
            }
        }

    }

    /**
     * Reads data in the layout that writeExtra writes when full is true: tag, count, then one name
     * and int per counter. On a tag mismatch, nothing more is read and the counters stay
     * unchanged.
     */
    public final void readExtra(DataInputStream in) throws IOException {
        if (formatVersion.equals(in.readUTF())) {
            int count = in.readInt();
            System.out.println("READING CUSTOM STATS: " + count);

            for (int i = 0; i < count; ++i) {
                Object[] counter = new Object[]{in.readUTF(), new Integer(in.readInt())};
                this.mealCounters.addElement(counter);
            }
        }

    }

    /**
     * When full is true, every counter is written in readExtra's layout. Otherwise, ten chosen
     * counters are written, followed by each favourite's name and counter.
     */
    public final void writeExtra(DataOutputStream out, boolean full) throws IOException {
        out.writeUTF(formatVersion);
        if (!full) {
            // keep the ten highest meal counters
            Object[][] topCounters = new Object[10][3];

            int i;
            for (i = 0; i < topCounters.length; ++i) {
                topCounters[i] = new Object[]{"", new Integer(0)};
            }

            Enumeration elements = this.mealCounters.elements();
            while (elements.hasMoreElements()) {
                Object[] counter = (Object[]) elements.nextElement();
                if (minCounterValue(topCounters) < ((Integer) counter[1]).intValue()) {
                    topCounters[indexOfMinCounter(topCounters)] = new Object[]{counter[0], counter[1]};
                }
            }

            i = 0;

            // Counts slots whose value is above -1, and only that many slots from the front are
            // written.
            for (int j = 0; j < topCounters.length; ++j) {
                if (((Integer) topCounters[j][1]).intValue() > -1) {
                    ++i;
                }
            }

            out.writeInt(i);

            for (int j = 0; j < i; ++j) {
                out.writeUTF((String) topCounters[j][0]);
                out.writeInt(((Integer) topCounters[j][1]).intValue());
            }

            out.writeInt(this.favourites.size());
            elements = this.favourites.elements();

            while (elements.hasMoreElements()) {
                SavedItem favourite = (SavedItem) elements.nextElement();
                out.writeUTF(favourite.name);
                // getCounter gives 0 for favourites that have never been counted.
                out.writeInt(this.getCounter(favourite.name));
            }
        } else {
            Enumeration elements = this.mealCounters.elements();
            out.writeInt(this.mealCounters.size());

            while (elements.hasMoreElements()) {
                Object[] counter = (Object[]) elements.nextElement();
                System.out.println("WRITING MEAL COUNTER: " + counter[0] + ":" + counter[1]);
                out.writeUTF((String) counter[0]);
                out.writeInt(((Integer) counter[1]).intValue());
            }
        }

    }

    public final void onBeforeDestroy() {
        this.saveLists();
        // The lists are saved before the superclass tears down.
        super.onBeforeDestroy();
    }

    /**
     * Returns the count of the first counter whose name equals name, or 0 when no counter matches.
     */
    public final int getCounter(String name) {
        Enumeration elements = this.mealCounters.elements();

        Object[] counter;
        do {
            if (!elements.hasMoreElements()) {
                return 0;
            }
        } while (!(counter = (Object[]) elements.nextElement())[0].equals(name));

        return ((Integer) counter[1]).intValue();
    }

    private int minCounterValue(Object[][] counters) {
        return ((Integer) counters[indexOfMinCounter(counters)][1]).intValue();
    }

    /**
     * A linear scan for the smallest value, which returns early when the current minimum slot
     * holds -1. For slots {3, 0, 0}, min moves to 1 at i = 1 and stays there, because 0 > 0 is
     * false.
     */
    private static int indexOfMinCounter(Object[][] counters) {
        int min = 0;

        for (int i = 0; i < counters.length; ++i) {
            if (((Integer) counters[min][1]).intValue() == -1) {
                return min;
            }

            if (((Integer) counters[min][1]).intValue() > ((Integer) counters[i][1]).intValue()) {
                min = i;
            }
        }

        return min;
    }

    /**
     * Selecting an id adds it only when it is absent. Deselecting removes the first equal Integer,
     * and an absent id is simply ignored.
     */
    public final void setFavouriteId(int id, boolean selected) {
        Integer value = new Integer(id);
        if (selected) {
            if (!this.favouriteIds.contains(value)) {
                this.favouriteIds.addElement(value);
                return;
            }
        } else {
            this.favouriteIds.removeElement(value);
        }

    }

    /**
     * The first counter whose name matches is incremented: {"Soup", 2} becomes {"Soup", 3}. An
     * unseen name is appended as {name, 1}.
     */
    public final void incrementCounter(String name) {
        for (int i = 0; i < this.mealCounters.size(); ++i) {
            Object[] counter;
            if ((counter = (Object[]) this.mealCounters.elementAt(i))[0].equals(name)) {
                counter[1] = new Integer(((Integer) counter[1]).intValue() + 1);
                return;
            }
        }

        this.mealCounters.addElement(new Object[]{name, new Integer(1)});
    }
}
