/*
 * Shows the message of a MessageInfo in one text input. activate takes the MessageInfo from
 * callingArgs and onStart copies its text and sets the margins from the screen insets, so activate
 * must run first.
 */
package unnamed;

import com.veltenia.cookbook.AbstractCookbookMIDlet;
import com.veltenia.midlet.GekkoMIDlet;

public final class UpdatePanel
        extends RecipeMenuScreen
{

    private TextInputItem updateItem;
    private MessageInfo updateInfo;

    public UpdatePanel(AbstractCookbookMIDlet midlet)
    {
        super(midlet);
        updateItem = (TextInputItem) getComponent(UiFactory.textInputItemClass());
        super.setPanelNames(new String[]{"update"}, new String[]{"ud"});
    }

    public void activate(String panelId, Object panelData, Object callingArgs)
    {

        super.activate(panelId, panelData, callingArgs);
        // A callingArgs of another type throws ClassCastException here.
        updateInfo = (MessageInfo) callingArgs;
    }

    public void onStart()
    {
        super.onStart();

        ((Widget) updateItem).text = updateInfo.message;
        ((Widget) updateItem).marginRight = GekkoMIDlet.getLeftInset();
        ((Widget) updateItem).marginLeft = GekkoMIDlet.getRightInset();
    }
}
