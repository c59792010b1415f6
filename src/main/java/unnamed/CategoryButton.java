/*
 * Builds a category entry that pairs an icon cell with a scrolling label, with insets and margins
 * scaled from the screen's left inset, and paints a rounded panel behind it that reflects the
 * highlighted state.
 */
package unnamed;

import com.veltenia.apetina.MIDlet;
import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

public final class CategoryButton extends TextStyle {
	public CategoryButton(String label, int id, ImageCache imagecache) {
		category = id;
		children = new Cell[2];
		TiledImage tiledimage;
		// Id 299 loads the image keyed "catf"; any other id appends its number, e.g. id 12 gives
		// "cat12".
		if (299 == id)
			tiledimage = imagecache.getImage((new StringBuffer("cat")).append("f").toString());
		else
			tiledimage = imagecache.getImage((new StringBuffer("cat")).append(id).toString());
		children[0] = new TiledImageCell(tiledimage);
		children[1] = new ScrollingLabel(label);
		children[1].alignment = 6;
		children[1].setMargins(0, 0, GekkoMIDlet.getLeftInset() / 4, 0);
		children[1].layoutMode = 0;
		setInsets(0, 0, GekkoMIDlet.getLeftInset(), GekkoMIDlet.getRightInset());
		setMargins(GekkoMIDlet.getLeftInset() / 4, GekkoMIDlet.getLeftInset() / 4, GekkoMIDlet.getLeftInset() / 4, GekkoMIDlet.getLeftInset() / 2);
		layoutMode = 0;
	}

	public final void drawFrame(Graphics g, int i, int j, int k, int l) {
		MIDlet.drawRoundedPanel(g, i, j, k, l, highlighted);
	}
}
