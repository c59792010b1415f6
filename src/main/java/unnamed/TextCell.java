/*
 * Wraps a string through TextLineCache: measuring asks for the wrapped height within the computed
 * width minus margins, and painting draws it in the owning entity's style. A null text measures 0
 * and paints nothing.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

public final class TextCell extends Cell {
	private String text;

	public TextCell(String text) {
		this.text = text;
	}

	/**
	 * The full screen width is reported as the preferred width.
	 */
	public final int getContentWidth() {
		return GekkoMIDlet.getScreenWidth();
	}

	public final void reset() {
	}

	public final void paintBox(Entity entity, Graphics g, boolean highlighted, int left, int width, int top, int height) {
		if (text == null)
			return;
		// Empty or negative areas are skipped before the text cache is called.
		if (width <= 0 || height <= 0) {
			return;
		} else {
			TextLineCache.drawText(g, text, left, top, width, height, entity.getStyle(), entity.highlighted);
			return;
		}
	}

	public final int getContentHeight() {
		if (text == null)
			return 0;
		else
			return TextLineCache.measureText(text, getComputedWidth() - marginLeft - marginRight, container.getStyle());
	}
}
