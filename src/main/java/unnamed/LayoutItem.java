/*
 * Draws a focusable titled box, sized from the alternate font and its paddings, placed
 * horizontally by alignment, with a coloured background and a centred title. Keys and taps go to
 * its owner. paintContent records drawY and clipBottom, which the down-key check in handleKey then
 * reads, so a paint must come before that check is meaningful.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class LayoutItem extends Widget {
	
	/**
	 * Restores the per-instance defaults: minWidth, alignment and radius come from originX,
	 * originY and defaultRadius, so set those first to change what a reset yields.
	 */
	public final void reset() {
		super.reset();
		minWidth = originX;
		alignment = originY;
		radius = defaultRadius;
		paddingTop = defaultPadding;
		extraPadding = extraSpace;
	}

	public final int computeHeight() {
		// Height is the font height times getState(), plus every vertical padding; an invisible
		// item takes no space.
		if (visible)
			return padTop + padLeft + paddingTop + getAltFont().height * getState() + extraPadding;
		else
			return 0;
	}

	public final int getWidth() {
		// The title width plus horizontal insets and 10 px is computed and cached. The wider of it
		// and minWidth is returned.
		contentWidth = x + y + marginRight + marginLeft + 10 + getAltFont().stringWidth(title);
		if (minWidth > contentWidth)
			return minWidth;
		else
			return contentWidth;
	}

	public final void setPosition(int posX, int posY) {
		screenX = posX;
		screenY = posY;
	}

	public final void paintContent(Graphics g, int scroll, int top, int bottom) {
		clipBottom = bottom;
		// Alignment 1 centres the item in the owner's view and 8 places its right edge at the
		// right inset; any other value adds x to the screenX left by setPosition.
		if (alignment == 1)
			screenX = owner.getViewWidth() / 2 - getWidth() / 2;
		else
			if (alignment == 8)
				screenX = (owner.getViewWidth() - GekkoMIDlet.getRightInset()) - getWidth();
		else
			screenX += x;
		// The body begins paddingTop below the item's position, shifted by the container top and
		// moved up by the scroll offset.
		drawY = getScreenY() + top + paddingTop - scroll;
		// The horizontal insets x and y are taken off the width and both paddings off the height,
		// so the body fills only the inner box.
		paintBody(g, screenX, drawY, getWidth() - (x + y), computeHeight() - (paddingTop + extraPadding));
		getAltFont().drawString(g, title, screenX + getWidth() / 2, drawY + padTop, Graphics.TOP | Graphics.HCENTER);
	}

	public final void handleKey(int keyCode, int action) {
		// FIRE, UP and DOWN are ignored when they come from the number keys 5, 2 and 8; an action
		// of -6 also triggers onChange.
		if (action == -6 || (action == Canvas.FIRE && keyCode != Canvas.KEY_NUM5)) owner.onChange();
		else if (action == Canvas.UP && keyCode != Canvas.KEY_NUM2) {
			owner.moveFocus(Canvas.UP);
		} else if (action == Canvas.DOWN && keyCode != Canvas.KEY_NUM8) {
			// move focus while the box, drawn from drawY, fits above the clip, otherwise scroll
			if (drawY + computeHeight() - (paddingTop + extraPadding) < clipBottom) {
				owner.moveFocus(Canvas.DOWN);
			} else {
				owner.scrollBy(getAltFont().height);
			}
		}
	}

	public final void onPointer(int x, int y) {
		owner.onChange();
	}

	public void paintBody(Graphics g, int left, int top, int width, int height) {
		int bgColor = getFontSet().getLeftWidth(deferred);
		int borderColor = getFontSet().getLowerWidth(deferred);
		g.setColor(bgColor);
		// The box is skipped when both colours are 0, though the colour is still set.
		if (bgColor != 0 || borderColor != 0) {
			ClipUtil.drawBox(g, left, top, width, height,radius, 48,
					bgColor, bgColor, borderColor, 1, 0, 100, -1, 1);
		}
	}
	public int originX;
	public int originY;
	public int defaultRadius;
	private int minWidth;
	private int clipBottom;
	private int contentWidth;
	private int drawY;
	public int alignment;
	private int radius;
	public int defaultPadding;
	public int extraSpace;
	public int paddingTop;
	private int extraPadding;
	{
		// The instance initializer runs before any constructor body, so minWidth, alignment and
		// radius start at 0, 4 and 0.
		originX = 0;
		originY = 4;
		defaultRadius = 0;
		minWidth = originX;
		alignment = originY;
		radius = defaultRadius;
		defaultPadding = 0;
		extraSpace = 0;
	}

}
