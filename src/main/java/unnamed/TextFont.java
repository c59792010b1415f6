/*
 * Base for fonts that measure and draw strings, carrying height, colour and style, and offering
 * truncation to a pixel width.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class TextFont
{
	public int height;
	public int color;
	public int style;
	public TextFont(int height, int color, int style)
	{
		this.height = height;
		this.color = color;
		this.style = style;
	}
	public abstract int stringWidth(String text);
	public abstract void drawString(Graphics graphics, String text, int x, int y, int anchor);
	public final String truncate(String input, int maxWidth, String ellipsis)
	{
		if(stringWidth(input) <= maxWidth)
		{
			return input;
		} else
		{
			maxWidth -= stringWidth(ellipsis);
			int length = input.length();
			// Characters are dropped from the end until the prefix is strictly narrower than the
			// width left after the ellipsis. If even one character is too wide, the input comes
			// back unchanged.
			for(int endIndex = 0; endIndex < length; endIndex++)
				if(stringWidth(input.substring(0, length - endIndex)) < maxWidth)
					return (new StringBuffer()).append(input.substring(0, length - endIndex)).append(ellipsis).toString();

			return input;
		}
	}
}
