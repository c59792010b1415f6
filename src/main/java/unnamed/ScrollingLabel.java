/*
 * Draws one line of text in a cell, cutting it with ".." when it is wider than the cell, and while
 * shown scrolls the full text sideways as a timed task. computeWidth chooses displayText and the
 * scroll range, onShow adds the task and restarts the tween sequence, getTimestamp moves scrollX
 * and repaints, and onHide removes the task and resets the offset.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

public final class ScrollingLabel extends Cell implements Timestamped {
	public String text;

	private int scrollRange = 0;

	public int scrollX = 0;

	public String displayText;

	public boolean scrolling;

	private Tween scrollTimer;

	private TweenSequence scroller;

	public ScrollingLabel(final String _text) {
		text = _text;

		scrollTimer = new Tween(0, 1000);
		// scrollTimer runs second in the sequence, and computeWidth resets its range.
		scroller = new TweenSequence(new Tween[] { new Tween(2, 800, 0, 0), scrollTimer });
	}

	/**
	 * Hiding stops scrolling and falls back to the cut text. Showing, as the selected row, starts
	 * the scroll only when the text overflows.
	 */
	public final void onHide() {
		super.onHide();
		GekkoMIDlet.getCurrentController().removeTask(this);
		scrollX = 0;
		scrolling = false;
	}

	public final void onShow() {
		super.onShow();

		if ((getContentWidth() + marginLeft + marginRight) > getComputedWidth()) {
			GekkoMIDlet.getCurrentController().addTask(this);
			scroller.restart();
			scrolling = true;
		}
	}

	public final int computeWidth(final Entity _parent, final int _max) {
		final int width = super.computeWidth(_parent, _max);
		final int contentWidth = getContentWidth() + marginLeft + marginRight;

		if (contentWidth > width) {
			displayText = getContainer().getFont(true).truncate(text, width - marginLeft - marginRight, "..");
			// Example: content 150 and width 90 give 150 - 90 + 30 = 90, so the timer runs to 90
			// with 2700 as its duration argument. This leaves a 30 pixel gap after the text's end.
			scrollRange = contentWidth - width + width / 3;
			scrollTimer.reset(0, scrollRange * 30, 0, scrollRange);
		} else {
			displayText = text;
		}
		return width;
	}

	public final long getTimestamp() {
		final long currentTimeMillis = System.currentTimeMillis();
		// Restarting a finished sequence makes the scroll loop for as long as the task runs.
		if (scroller.isFinished()) {
			scroller.restart();
		}
		scrollX = scroller.currentValue();
		container.requestRefresh();
		GekkoMIDlet.refreshCanvas();
		return currentTimeMillis + 100L;
	}

	public final int getContentWidth() {
		final TextFont font = getContainer().getFont(true);
		return font.stringWidth(text);
	}

	public final void paintBox(final Entity _parent, final Graphics _graphics, final boolean _selected, final int _x, final int _y, final int _width, final int _height) {
		drawText(_graphics, _x, _y, _width, getContainer().getFont(_selected));
	}

	private void drawText(final Graphics _graphics, final int _x, final int _y, final int _width, final TextFont _font) {
		if (text == null) {
			return;
		}

		ClipUtil.clip(_graphics, _x, 0, _y, GekkoMIDlet.getScreenHeight());

		// While scrolling, the full text is drawn shifted left by scrollX; otherwise the cut text
		// is drawn.
		if (scrolling) {

			_font.drawString(_graphics, text, _x - scrollX, _width, Graphics.TOP | Graphics.LEFT);
		} else {
			_font.drawString(_graphics, displayText, _x - scrollX, _width, Graphics.TOP | Graphics.LEFT);
		}
		ClipUtil.restoreClip(_graphics);
	}

	public final int getContentHeight() {
		return container.getStyle().getFont(true).height;
	}
}
