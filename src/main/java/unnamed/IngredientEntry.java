package unnamed;

import com.veltenia.cookbook.AbstractCookbookMIDlet;

/**
 * One recipe loaded from a /D<n>D.data record: its info text, preparation text and ingredient
 * rows. width and height hold the file and entry index, as in SavedItem.
 */
public final class IngredientEntry {
    private static UiFactory factory;
    private AbstractCookbookMIDlet midlet;
    public String name;
    public String type;
    public int width;
    public int height;
    public String title;
    public String subtitle;
    public int[][] ingredients;
    public int[] counts;
    public TiledImage statusImage;

    public IngredientEntry(String name, AbstractCookbookMIDlet midlet) {
        this.name = name;
        this.midlet = midlet;
    }

    public static void setFactory(UiFactory uiFactory) {
        factory = uiFactory;
    }

    public final boolean isFavourite() {
        for (int i = 0; i < midlet.favourites.size(); i++) {
            if (((SavedItem) midlet.favourites.elementAt(i)).name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the list entry this recipe was loaded from, for favourites and planned meals.
     */
    public final SavedItem getId() {
        return factory.createSavedItem(type, name, width, height);
    }

    /**
     * One row per ingredient: "quantity unit" and the name, ticked when the ingredient is marked.
     */
    public final Entity[] getItems() {
        Entity[] items = new Entity[ingredients.length];
        for (int i = 0; i < ingredients.length; i++) {
            int[] row = ingredients[i];
            items[i] = factory.createIngredientRow(CategoryData.quantities[row[CategoryData.QUANTITY_INDEX]] + " "
                    + CategoryData.units[row[CategoryData.UNIT_INDEX]],
                    CategoryData.ingredientNames[row[CategoryData.INGREDIENT_INDEX]],
                    midlet.isFavouriteId(row[CategoryData.INGREDIENT_INDEX]));
        }
        return items;
    }

    /**
     * No menu item sends the save action, and a recipe keeps no state of its own to store.
     */
    public final void save() {
    }
}
