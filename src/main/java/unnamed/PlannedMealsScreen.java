package unnamed;

import com.veltenia.cookbook.AbstractCookbookMIDlet;

/**
 * The planned meals screen.
 */
public final class PlannedMealsScreen extends RecipeMenuScreen {

    /**
     * The main list inside of the planned meals screen.
     */
    private ItemList mealList;

    /**
     * The menu items of the planned meals screen.
     */
    private MenuItem[] menuItems;

    
    /**
     * The constructor for this screen.
     * @param p the midlet reference.
     */
    public PlannedMealsScreen(AbstractCookbookMIDlet p) {
        super(p);
        mealList = (ItemList) getComponent(UiFactory.itemListClass(), p.categoryScreen);
        setPanelNames(
            new String[] {"plannedMeals"},
            new String[] { "p" });
        // A fixed set of menu entries, applied on every start.
        menuItems = new MenuItem[] {
        	p.tabSides,
        	p.tabDrinks,
        	p.tabBreads,
        	p.tabSweets
        };
    }

    /**
     * Called when a meal in the list is selected.
     */
    public final void onChange() {
        // Opens the meal panel with details loaded for the selected saved meal.
        if (focused == mealList) {
            cookbookMidlet
                    .dataManager.showWithArg("meal", cookbookMidlet.loadMealDetails(
                    (SavedItem)mealList.getSelectedItem()));
        }
    }

    /**
     * Returns the meal entries for the "planned meals" screen.
     * @return The list of entries to use on the "planned meals" screen.
     */
    private Entity[] plannedItems() {
        // Builds a new array each time, so later changes to plannedMeals only show after the next
        // start.
        Entity[] items = new Entity[cookbookMidlet.plannedMeals.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = (SavedItem) cookbookMidlet.plannedMeals.elementAt(i);
        }
        return items;
    }

    public final void onStart() {
        super.onStart();
        // Add the menu items.
        setMenu(menuItems);

        // Collect the items for the planned meals screen.
            mealList.setItems(plannedItems());
        layoutContent();
        // Set focus to this screen.
        setFocus(mealList);

        // If we have a previous scroll index in this screen, use it;
        // otherwise just reset.
        if (yScroll > 0) {
            scrollOffset = yScroll;
        } else {
            scrollOffset = 0;
        }
        // A saved index of 0 or less focuses the first row, and an empty list still gets
        // focusIndex(0).
        if (xScroll > 0) {
            // Actually use the previously selected index.
            mealList.focusIndex(xScroll);
        } else {
            // Set the first item in the list as selected.
            mealList.focusIndex(0);
        }
    }

    /**
     * Processes input from the context menu and the soft-buttons.
     * @param command The command to process.
     */
    public final void handleCommand(int command) {
        switch (command) {

            // Removes the meal, then shows the panel again so the list is rebuilt.
            case 3:
                // Remove the selected meal and show the list again.
            	cookbookMidlet.removePlannedMeal((
                        SavedItem) mealList.getSelectedItem());
            	cookbookMidlet
                    .dataManager.showPanel("plannedMeals", null, false);
                break;
            default:
                break;
        }
    }

    /**
     * Returns a transient view description for this screen.
     * @return A view description.
     */
    public final Object getPanelData() {
        // Holds the scroll offset and then the selected row, in that order.
        return new int[] { scrollOffset, mealList.selected };
    }
}
