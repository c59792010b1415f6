package unnamed;

import com.veltenia.cookbook.AbstractCookbookMIDlet;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Shopping list screen &mdash; lists the ingredients of all saved recipes,
 * grouped by ingredient id, as {@link ChoiceItem} entries in a single
 * {@link ItemList}.
 *
 * <p>The scroll offset and selected index are returned by
 * {@link #getPanelData()}; {@link #onStart()} restores them from
 * {@link RecipeMenuScreen#yScroll} and {@link RecipeMenuScreen#xScroll}.</p>
 */
public final class ShoppingPlanScreen extends RecipeMenuScreen {

    /** The single ingredient list widget showing the aggregated plan. */
    private ItemList planList;

    /**
     * Constructor chains to {@link RecipeMenuScreen} and adds the ingredient
     * list.
     *
     * @param midlet cookbook application state holder
     */
    public ShoppingPlanScreen(AbstractCookbookMIDlet midlet) {
        super(midlet);
        // The list takes its metrics from midlet.categoryScreen.
        this.planList = (ItemList) getComponent(
           UiFactory.itemListClass(), midlet.categoryScreen);
        this.setPanelNames(new String[] { "shoppingPlaner" }, new String[] {
                "sp" });
    }

    /**
     * Re-populate the plan, layout and focus the list, and restore the
     * scroll offset and selection.
     */
    public final void onStart() {
        super.onStart();
        // Rebuilt on every start, before layout, so layout sees the current items.
        this.buildPlan();

        this.updateHint();

        this.layoutContent();
        this.setFocus(this.planList);

        // Zero or negative saved values restore the top and the first entry.
        if (yScroll > 0)
            this.scrollOffset = yScroll;
        else
            this.scrollOffset = 0;

        if (xScroll > 0)
            this.planList.focusIndex(xScroll);
        else
            this.planList.focusIndex(0);
    }

    /**
     * Rebuild the aggregated ingredient plan from the midlet's saved items:
     * one list entry per ingredient id.
     */
    private void buildPlan() {
        // ingredient id -> Vector of int[] ingredient rows
        Hashtable ingredientRows = new Hashtable();
        // ingredient id -> Vector<IngredientEntry>
        Hashtable ingredientEntries = new Hashtable();

        for (int i = 0; i < cookbookMidlet.plannedMeals.size(); i++) {
            SavedItem savedItem = (SavedItem) cookbookMidlet.plannedMeals
                    .elementAt(i);
            // One meal lookup per saved item. Its rows are grouped by their idIndex column.
            IngredientEntry entry = cookbookMidlet.loadMealDetails(
                    savedItem);

            for (int j = 0; j < entry.ingredients.length; j++) {
                int[] ingredientRow = entry.ingredients[j];
                // Ids are boxed to serve as Hashtable keys, so equal ids share one Vector.
                Vector rows = (Vector) ingredientRows
                        .get(new Integer(
                                ingredientRow[CategoryData.INGREDIENT_INDEX]));
                if (rows == null) {
                    rows = new Vector();
                    ingredientRows.put(new Integer(
                            ingredientRow[CategoryData.INGREDIENT_INDEX]),
                            rows);
                }
                rows.addElement(ingredientRow);

                Vector entries = (Vector) ingredientEntries
                    .get(new Integer(ingredientRow[CategoryData.INGREDIENT_INDEX]));
                if (entries == null) {
                    entries = new Vector();
                    ingredientEntries.put(new Integer(ingredientRow[CategoryData.INGREDIENT_INDEX]),
                            entries);
                }
                // The entry is added once per row, so a recipe that lists an id twice appears
                // twice.
                entries.addElement(entry);
            }
        }

        // One Entity per ingredient id, flagged when the ingredient is a
        // favourite.
        Entity[] plan = new Entity[ingredientRows.size()];
        int idx = 0;
        for (Enumeration e = ingredientRows.keys(); e
            .hasMoreElements();) {
            Vector rows = (Vector) ingredientRows
                .get(e.nextElement());
            // The favourite flag comes from column 2 of the first row for this id.
            boolean inFavourite = cookbookMidlet
                    .isFavouriteId(((int[]) rows.firstElement())[2]);
            // The whole entries table is passed, not just this id's entries.
            plan[idx++] = model.createChoiceItem(rows,
                ingredientEntries, inFavourite);
        }
        this.planList.setItems(plan);
    }

    /**
     * When the list is focused, opens the ingredient details for an entry
     * with several rows, otherwise stores the entry's selected state as the
     * favourite flag of its ingredient.
     */
    public final void onChange() {
        if (focused == planList) {
            // Assumes every list entry is a ChoiceItem.
            ChoiceItem item = (ChoiceItem) this.planList.getSelectedItem();
            if (item.hasMultiple()) {
                this.cookbookMidlet.dataManager
                    .showWithArg("ingredientDetails", this.planList.getSelectedItem());
            } else {
                cookbookMidlet
                    .setFavouriteId(((int[]) item.items.firstElement())[2],
                        item.isSelected());
            }
        }

        // Runs whatever the focus.
        super.onChange();
    }

    /**
     * Override so the hint text is cleared after key handling whenever a
     * {@link ChoiceItem} is selected.
     */
    public final void onKeyPressed(int keyCode, int action) {
        super.onKeyPressed(keyCode, action);

        updateHint();
    }

    private void updateHint() {
        if (this.planList.getSelectedItem() instanceof ChoiceItem) {
            // The hint is only cleared here, never restored.
            this.hint = "";
        }
    }

    /**
     * Returns the current scroll offset and the selected list index.
     */
    public final Object getPanelData() {
        // Order matters: the scroll offset first, then the selected index.
        return new int[] { this.scrollOffset, this.planList.selected };
    }
}
