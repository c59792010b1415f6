package unnamed;

/**
 * The texts of the cookbook screens and menus. A language subclass fills them in loadStrings.
 */
public abstract class RecipeDatabase {
    public String mainTitle;
    public String downloadImage;
    public String autoDownload;
    public String aboutBook;
    public String aboutText;
    public String favourites;
    public String addFavourite;
    public String addToShoppingList;
    public String removeFavourite;
    public String removeFromShoppingList;
    public String showShoppingList;
    public String plannedMeals;
    public String reset;
    public String downloadImageLabel;
    public String aboutLabel;
    public String tellFriend;

    public static String searchHint;
    public static String callHint;
    public static String searchUnsupported;
}
