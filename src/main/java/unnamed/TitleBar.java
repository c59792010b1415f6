/*
 * Serves as a base entity holding one margined text cell, with fixed insets.
 */
package unnamed;

public abstract class TitleBar extends Entity {
	public TitleBar(String text) {
		children = new Cell[1];
		children[0] = new TextCell(text);
		children[0].setMargins(2, 2, 2, 2);
		children[0].alignment = 4;
		children[0].layoutMode = 0;
		setInsets(1, 0, 2, 2);
		layoutMode = 0;
	}
}
