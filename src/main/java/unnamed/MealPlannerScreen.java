package unnamed;

import com.veltenia.cookbook.AbstractCookbookMIDlet;
import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Canvas;

/**
 * The screen for a single meal, with four tabs.
 */
public final class MealPlannerScreen extends RecipeMenuScreen {

    private String appName = "apetina";
    private String appVersion = "1.0";
    private boolean updateCheckEnabled = true;
   

    private ItemList recipesScreen;
    
    private TextInputItem settingsScreen;

    private LayoutItem shoppingScreen;

    private CheckItem mealPlanScreen;

    private ScrollableItem statusScreen;

    /**
     * The meal being shown.
     */
    public static IngredientEntry currentMeal;

    public static boolean firstRun = true;

    /**
     * The current tab, from 0 to 3.
     */
    public static int currentTab = 0;

    /**
     * The menu options shown by default.
     */
    private MenuItem[] tabMenu;

    /**
     * The menu options shown when the meal is a dessert.
     */
    private MenuItem[] alternateTabMenu;

    /**
     * Create a new meal planner screen.
     * @param q  the parent midlet.
     */
    public MealPlannerScreen(AbstractCookbookMIDlet q) {
        super(q, false);
        recipesScreen = (ItemList) getComponent(
                UiFactory.itemListClass(), q.categoryScreen);
        settingsScreen = (TextInputItem) getComponent(UiFactory.textInputItemClass(),
            q.favouriteScreen);
        shoppingScreen = (LayoutItem) getComponent(
            model.layoutItemClass(), q.mealScreen);
        mealPlanScreen = (CheckItem) getComponent(UiFactory.checkItemClass(),
            q.settingsScreen);
        statusScreen = (ScrollableItem) getComponent(UiFactory.scrollableItemClass());
        // One set of menu items for regular meals, and one for desserts.
        tabMenu = new MenuItem[6];
        tabMenu[0] = q.tabStarters;
        tabMenu[1] = q.tabMains;
        tabMenu[2] = q.tabSoups;
        tabMenu[3] = q.tabSalads;
        tabMenu[4] = q.tabBreads;
        tabMenu[5] = q.tabSweets;

        // Differs from tabMenu only in the first entry. onActive picks one by whether the meal is
        // a dessert.
        alternateTabMenu = new MenuItem[6];
        alternateTabMenu[0] = q.tabDesserts;
        alternateTabMenu[1] = q.tabMains;
        alternateTabMenu[2] = q.tabSoups;
        alternateTabMenu[3] = q.tabSalads;
        alternateTabMenu[4] = q.tabBreads;
        alternateTabMenu[5] = q.tabSweets;

        setPanelNames(new String[] { "meal" }, new String[] { "m" });
    }

    /**
     * Displays the meal planner screen for a specific meal.
     * @param path the panel path.
     * @param state not used here.
     * @param meal the meal to show, or null to keep the current one.
     */
    public final void activate(String path, Object state, Object meal) {
        super.activate(path, state, meal);
        // Every activation starts on the first tab, even when the meal is unchanged.
        currentTab = 0;
        if (meal != null) {
            currentMeal = (IngredientEntry) meal;
        }
        // Needs a meal on the first activation. With null, the previous meal is reused.
        cookbookMidlet.incrementCounter(currentMeal.name);
    }

    public final void onStart() {
        super.onStart();
        selectTab(currentTab);
    }

    public final void onKeyPressed(int keyCode, int action) {
        switch (action) {
            case Canvas.LEFT:
                // Move to previous tab; on the first tab this is a no-op.
                if (currentTab > 0) {
                    currentTab -= 1;
                    selectTab(currentTab);
                }
                break;
            case Canvas.RIGHT:
                // Move to next tab; on the last tab this is a no-op.
                if (currentTab < 3) {
                    currentTab += 1;
                    selectTab(currentTab);
                }
                break;
            default:
                super.onKeyPressed(keyCode, action);
                break;
        }

        // Remember the check box setting.
        AbstractCookbookMIDlet.loaded = mealPlanScreen.expanded;
    }

    /**
     * Called when the user selects an item.
     */
    public final void onChange() {
        // On the download controls, a selection starts the download instead of the default
        // handling.
        if (focused == shoppingScreen) {
            startDownload();
        } else {
            super.onChange();
        }
    }

    public final void onActive() {
        super.onActive();
        // Needs currentMeal set. selectTab also calls this on tab 1, which sets the menu again.
        if (currentMeal.isFavourite()) {
            setMenu(alternateTabMenu);
        }else {
            setMenu(tabMenu);
        }

    }

    /**
     * Hides every child, then shows only those for the given tab. An index outside 0 to 3 leaves
     * all of them hidden but still relayouts.
     */
    private void selectTab(int index) {
        MealPlannerScreen.currentTab = index;

        hideChildren();
        scrollOffset = 0;
        // The right margin takes the left inset and the left margin takes the right inset.
        settingsScreen.marginRight = GekkoMIDlet.getLeftInset();
        settingsScreen.marginLeft = GekkoMIDlet.getRightInset();

        // Based on the current tab, different forms should be used.
        switch (MealPlannerScreen.currentTab) {
            case 0:
                // Only tab 0 sets the heading. The other tabs keep whatever it was.
                statusText = currentMeal.name;
                settingsScreen.visible = true;
                settingsScreen.text = currentMeal.title;
                setFocus(settingsScreen);
                break;
            case 1:
                recipesScreen.visible = true;
                recipesScreen.setItems(currentMeal.getItems());
                setFocus(recipesScreen);
                recipesScreen.focusIndex(0);
               // Sets the menu for the current meal again while the recipe list is shown.
               onActive();
                break;
            case 2:
                settingsScreen.visible = true;
                settingsScreen.text = currentMeal.subtitle;
                setFocus(settingsScreen);
                scrollOffset = 0;
                break;
            case 3:
                // Image width is the screen width minus both insets and the scroll bar, e.g. 240 -
                // 8 - 8 - 6 = 218.
                currentMeal.statusImage =
                	navigator.fetchImageOrQueue(appName, currentMeal.name,
                        GekkoMIDlet.getScreenWidth() -
                    GekkoMIDlet.getLeftInset() - GekkoMIDlet.getRightInset() -
                    GekkoMIDlet.getScrollBarWidth(), 0, this, null,false);
                if (currentMeal.statusImage != null) {
                    // Show the image instead of the download controls.
                    shoppingScreen.visible = false;
                    statusScreen.visible = true;
                    statusScreen.content = currentMeal.statusImage;
                    setFocus(statusScreen);
                } else {
                      // With the auto-download setting on, the download starts at once instead of
                      // showing the controls.
                      if (AbstractCookbookMIDlet.loaded) {
                            startDownload();
                    } else {
                        shoppingScreen.visible = true;
                        shoppingScreen.title = database.downloadImage;
                        shoppingScreen.alignment = 1;
                        // Centres two text lines vertically: a 300 pixel view with 20 pixel lines
                        // gives (300 - 40) / 2 = 130.
                        shoppingScreen.paddingTop = (viewBottom - viewTop -
                            2 * shoppingScreen.getFontSet().getFontHeight()) / 2;
                        
                        setFocus(shoppingScreen);

                        mealPlanScreen.visible = true;
                        mealPlanScreen.title = database.autoDownload;
                        mealPlanScreen.expanded = AbstractCookbookMIDlet.loaded;
                    }
                }
                break;
            default:
                break;
        }
        // These labels are set again on every tab change, whichever tab is chosen.
        hint = Strings.MORE;
        label = Strings.OK;
        message = Strings.BACK;
        statusText = Strings.CANCEL;
        layoutContent();
       cookbookMidlet.updateFrame();
    }

    private void hideChildren() {
        recipesScreen.visible = false;
        settingsScreen.visible = false;
        shoppingScreen.visible = false;
        mealPlanScreen.visible = false;
        statusScreen.visible = false;
    }

    /**
     * Returns the shared current tab index.
     */
    public static int getCurrentTab() {
        return currentTab;
    }

    private void checkForUpdate() {
        MessageInfo info = navigator.fetchVersion(appName, appVersion,
			this, null);

        // Compare against newest.
        if ((info != null) && (info.isNew)) {
        	cookbookMidlet.dataManager.showWithArg("update", info);
        }
    }

    /**
     * Shows the download panel, optionally checks for an update, loads the image, and then
     * refreshes only if tab 3 is showing.
     */
    private void startDownload() {
    	cookbookMidlet.dataManager.showPanel("download", null, false);
        if (updateCheckEnabled){
        	checkForUpdate();
        }
        currentMeal.statusImage = navigator.fetchImage(appName, currentMeal.name,
                GekkoMIDlet.getScreenWidth() - GekkoMIDlet.getLeftInset() -
                GekkoMIDlet.getRightInset() - GekkoMIDlet.getScrollBarWidth(), 0, this, null);
        refreshTab(false);
    }

    /**
     * Reloads the image, returns to the meal panel, and always rebuilds tab 3.
     */
    public final void onImageUpdated() {
        System.out.println("CACHE UPDATED");
        currentMeal.statusImage = navigator.fetchImage(appName, currentMeal.name,
                GekkoMIDlet.getScreenWidth() - GekkoMIDlet.getLeftInset() -
                GekkoMIDlet.getRightInset() - GekkoMIDlet.getScrollBarWidth(), 0, this, null);
        cookbookMidlet.dataManager.showPanel("meal", null, false);
        refreshTab(true);
    }

    /**
     * Rebuilds tab 3 when it is current and showing, or when the argument is true. selectTab(3)
     * also makes tab 3 current.
     */
    private void refreshTab(boolean force) {
        if (MealPlannerScreen.currentTab == 3 && isShown() || force) {
            // If we are showing the screen, refresh the screen.
            selectTab(3);
        }
    }
    
    public final void onVersionFetched() {
        MessageInfo info = navigator.fetchVersion(appName,
        		appVersion, this, null);
        if ((info != null) && (info.isNew)) {
        	cookbookMidlet.dataManager.showWithArg("update", info);
        } else {
            // After a check finds no update, later downloads skip the update check.
            updateCheckEnabled = false;
            currentMeal.statusImage = navigator.fetchImage(appName, currentMeal.name, GekkoMIDlet.getScreenWidth() -
                    GekkoMIDlet.getLeftInset() - GekkoMIDlet.getRightInset() -
                    GekkoMIDlet.getScrollBarWidth(), 0, this, null);
            refreshTab(true);
        }
    }

    
    public final void onPointerPressed(int x, int y) {
        if (y < viewTop) {
            // A press above the content may select another tab.
            int index = model.tabAt(x, y, currentTab);

            // A press above the view that lands on the current tab is consumed without reaching
            // super.
            if (index != currentTab) {
                // Index is selected, so go to that tab.
                selectTab(index);
                return;
            }
        } else {
            super.onPointerPressed(x, y);
        }
    }


    /**
     * Handles input from the context menu in meal planner screen.
     */
    public final void handleCommand(int action) {
        switch (action) {
            case 8:
                // Save the current meal.
                currentMeal.save();
                break;
            default:
                break;
        }
    }

  

}
