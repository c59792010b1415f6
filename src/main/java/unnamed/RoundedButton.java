/*
 * Footer button that paints a rounded grey frame, bluish when deferred, with a white fill, and
 * sets its top padding from metrics and font height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class RoundedButton extends FooterPanel
{
	public static TiledImage metrics;
	public final void resetToDefaults()
	{
		super.resetToDefaults();
		// For example, a 16-pixel font gives max(22, 20) / 2 - 8 = 3, so padTop is getHeight2() +
		// 7.
		this.padTop = metrics.getHeight2() + 4 + Math.max(22, getFont().height + 4) / 2 - getFont().height / 2;
	}
	public final void paintBackground(Graphics g, int rectX, int rectY, int rectWidth, int rectHeight)
	{
		if(deferred)
			g.setColor(0xbedae8);
		else
			g.setColor(0xe8e8e8);
		g.fillRoundRect(rectX, rectY, rectWidth, rectHeight, 8, 8);
		g.setColor(0xffffff);
		g.fillRoundRect(rectX + 1, rectY + 1, rectWidth - 2, rectHeight - 2, 8, 8);
		g.setColor(getFontSet().getNormalWidth(deferred));
	}
}
