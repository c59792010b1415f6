package unnamed;

/**
 * The recipe tables shared by all screens, filled by RecipeDataLoader.initialize(). Each row of a
 * recipe's ingredient table holds a quantity index, a unit index and an ingredient index.
 */
public class CategoryData {
    /** How many /D<n>N.data and /D<n>D.data file pairs are tried; the scan stops at a missing one. */
    public static int limit;
    public static String[] ingredientNames;
    public static String[] units;
    public static String[] quantities;
    public static String[] sectionTitles;
    public static String[] categoryNames;
    public static int[] categoryCounts;

    public static final int QUANTITY_INDEX = 0;
    public static final int UNIT_INDEX = 1;
    public static final int INGREDIENT_INDEX = 2;
}
