/*
 * Shows the database's about text in one focused text item, with the book's about title as status
 * text; the constructor finds the item and names the panel, and onStart refills it on every start.
 */
package unnamed;

import com.veltenia.cookbook.AbstractCookbookMIDlet;
import com.veltenia.midlet.GekkoMIDlet;

public final class AboutScreen extends RecipeMenuScreen {
	/** The about data. */
	private TextInputItem aboutData;

	/**
	 * Instantiates a new about screen.
	 * 
	 * @param _midlet
	 *            the midlet
	 */
	public AboutScreen(AbstractCookbookMIDlet _midlet) {
		super(_midlet);

		aboutData = (TextInputItem) getComponent(UiFactory.textInputItemClass(), _midlet.favouriteScreen);
		hint = "";
		setPanelNames(new String[] { "about", }, new String[] { "a", });
	}

	public final void onStart() {
		super.onStart();
		statusText = database.aboutBook;
		aboutData.text = database.aboutText;
		aboutData.marginRight = GekkoMIDlet.getLeftInset();
		aboutData.marginLeft = GekkoMIDlet.getRightInset();
		setFocus(aboutData);
		// Runs after the text and margins are set, so the layout measures the current content.
		layoutContent();
	}
}
