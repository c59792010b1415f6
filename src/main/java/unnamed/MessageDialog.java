/*
 * Shows a text label beside a toggle image and frames the row with a rounded panel only while
 * highlighted. execute clears the toggle's selected flag.
 */
package unnamed;

import com.veltenia.apetina.MIDlet;
import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

public final class MessageDialog extends Component {
	public MessageDialog(String s1, String s2, boolean flag, TiledImage tiledimage) {
		layoutMode = 0;
		children = new Cell[2];
		String s3;
		// A first string of a single space is dropped; otherwise both strings are joined with a
		// space, e.g. "2" and "eggs" give "2 eggs".
		if (!s1.equals(" "))
			s3 = (new StringBuffer(String.valueOf(s1))).append(" ").append(s2).toString();
		else
			s3 = s2;
		children[0] = new ScrollingLabel(s3);
		children[0].layoutMode = 0;
		children[0].alignment = 6;
		children[1] = new ImageCellRenderer(flag, tiledimage);
		children[1].layoutMode = 1;
		setInsets(0, 0, GekkoMIDlet.getLeftInset(), GekkoMIDlet.getRightInset());
		setMargins(6, 6, GekkoMIDlet.getLeftInset() / 4, GekkoMIDlet.getLeftInset() / 2);
		paddingLeft = 1;
		paddingRight = 0;
	}

	public final void drawFrame(Graphics g, int i, int j, int k, int l) {
		if (highlighted)
			MIDlet.drawRoundedPanel(g, i, j, k, l, highlighted);
	}

	/**
	 * This relies on children[1] being a ToggleItem, as the cast requires.
	 */
	public final void execute() {
		((ToggleItem) children[1]).selected = false;
	}
}
