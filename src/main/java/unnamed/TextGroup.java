package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

/**
 * A heading row: one text cell that cannot be selected.
 */
public final class TextGroup extends AbstractGroup {
	public TextGroup(String text) {
		children = new Cell[1];
		children[0] = new TextCell(text);
		children[0].setMargins(2, 2, 2, 2);
		children[0].alignment = 4;
		setInsets(0, 0, GekkoMIDlet.getLeftInset(), GekkoMIDlet.getRightInset());
		focusable = false;
		// Its own type, so the full-width text does not widen the columns of the rows around it.
		type = 1;
	}
}
