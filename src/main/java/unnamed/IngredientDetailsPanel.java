/*
 * Shows the ingredient lines of a ChoiceItem in one text input and lets FIRE toggle its favourite
 * state before going back. activate must come before onStart, because onStart reads the ChoiceItem
 * that activate takes from callingArgs. Each item of that ChoiceItem is an int[] of indices into
 * the CategoryData tables and into the ingredient Vector stored under its ingredient index.
 */
package unnamed;

import com.veltenia.cookbook.AbstractCookbookMIDlet;
import com.veltenia.midlet.GekkoMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class IngredientDetailsPanel
        extends RecipeMenuScreen
{

    private TextInputItem ingredientItem;
    private ChoiceItem shoppingList;

    public IngredientDetailsPanel(AbstractCookbookMIDlet midlet)
    {
        super(midlet);
        ingredientItem = (TextInputItem) getComponent(UiFactory.textInputItemClass(), midlet.favouriteScreen);
        super.setPanelNames(new String[]{"ingredientDetails"}, new String[]{"i"});
    }

    public void activate(String panelId, Object panelData, Object callingArgs)
    {

        super.activate(panelId, panelData, callingArgs);
        // callingArgs must be a ChoiceItem; any other type throws ClassCastException here, and
        // null makes onStart fail later.
        this.shoppingList = (ChoiceItem) callingArgs;
    }

    public void onStart()
    {
        super.onStart();

        ((Widget) ingredientItem).text = buildIngredientText();
        ((Widget) ingredientItem).marginRight = GekkoMIDlet.getLeftInset();
        ((Widget) ingredientItem).marginLeft = GekkoMIDlet.getRightInset();


        hint = "";
        setFocus(ingredientItem);
        layoutContent();
    }

    /**
     * For item i it reads element i of the Vector keyed by that item's ingredient index, then
     * writes the name, " : ", the quantity, a space and the unit, closing each line with a "<br>"
     * tag. An empty item list gives an empty string.
     */
    private String buildIngredientText()
    {
        StringBuffer msgText = new StringBuffer();
        for (int i = 0; i < shoppingList.items.size(); i++)
        {
            int[] ref = (int[]) shoppingList.items.elementAt(i);
            Vector data = (Vector) shoppingList.attributes.get(new Integer(ref[CategoryData.INGREDIENT_INDEX]));
            IngredientEntry verbose = (IngredientEntry) data.elementAt(i);

            msgText.append(verbose.name).append(" : ");
            msgText.append(CategoryData.quantities[ref[CategoryData.QUANTITY_INDEX]]).append(" ");
            msgText.append(CategoryData.units[ref[CategoryData.UNIT_INDEX]]).append("<br>");
        }
        return msgText.toString();
    }

    public void onKeyPressed(int keyCode, int action)
    {
        switch (action)
        {
            // Action -6 takes the same path as FIRE.
            case -6:
            case Canvas.FIRE:
                // Uses the first item's ingredient, so items must not be empty. The favourite flag
                // is stored as the inverse of the current selection, the selection flips to match,
                // then the data is flushed.
                cookbookMidlet.setFavouriteId(((int[]) shoppingList.items.firstElement())[CategoryData.INGREDIENT_INDEX], !shoppingList.isSelected());
                shoppingList.setSelected(!shoppingList.isSelected());
                cookbookMidlet.goBack();
                break;
            default:
                // Every other action is left to the superclass.
                super.onKeyPressed(keyCode, action);
        }
    }
}
