/*
 * Supplies text fonts built from loaded glyph resources, falling back to a base font source.
 * fontFor answers from the base source when useBaseFont is set. Otherwise it reuses a matching
 * cached renderer in fonts, or builds a new one from a ResourceIndex in entries. addFontStream
 * loads resources into entries, and any load failure switches the whole cache to base fonts
 * through reloadFonts. That call also redirects every existing renderer to an equivalent base
 * font. renderGlyph rasterises a single character with the base font into an alpha image in the
 * requested colour.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GlyphFontCache extends FontCacheBase
{
	private final FontCache baseSource;
	private boolean useBaseFont;
	private Vector entries;
	private Vector fonts;
	public GlyphFontCache(FontCache source)
	{
		useBaseFont = false;

		baseSource = source;
		entries = new Vector();
		fonts = new Vector();
		// A ClipUtil level below 4 makes the cache hand every request to the base source from the
		// start, and addIndex then skips loading.
		if(ClipUtil.getLevel() < 4)
			useBaseFont = true;
	}
	public final TextFont fontFor(int height, int color, int style)
	{
		if(useBaseFont)
			return baseSource.fontFor(height, color, style);
		else if(height < 0)
			height = baseSource.heightForClass(height);
		for(int k = 0; k < fonts.size(); k++)
		{
			TextFont font = (GlyphFontRenderer)fonts.elementAt(k);
			// A negative height has already been converted by heightForClass. A cached renderer
			// matches when its style bits include every requested bit, so a cached style 3
			// satisfies a request for style 1.
			if(FontCacheBase.matches(color, font) && (font.style & style) == style && font.height == height)
				return font;
		}

		// entries is null after clearFonts and empty before any resource loads; in both cases the
		// base source answers instead of creating a renderer.
		if(entries == null || entries.size() == 0)
			return baseSource.fontFor(height, color, style);
		else
			return createFont(height, color, style);
	}
	private TextFont createFont(int size, int color, int style)
	{
		ResourceIndex entry = null;
		for(int suitable = 0; suitable < entries.size(); suitable++)
		{
			if((((ResourceIndex)entries.elementAt(suitable)).style & style) == style)
			{
				entry = (ResourceIndex)entries.elementAt(suitable);
				break;
			}
		}

		// When no entry covers the requested style, the first entry is used. The renderer is
		// always given the entry's style, not the requested one.
		if(entry == null)
			entry = (ResourceIndex)entries.elementAt(0);

		GlyphFontRenderer isFont = new GlyphFontRenderer(this, entry, size, color, entry.style);
		fonts.addElement(isFont);
		return isFont;
	}
	public final void addFontStream(InputStream stream, int style)
	{
		ResourceIndex entry = new ResourceIndex(stream);
		addIndex(entry, style);
	}
	private void addIndex(ResourceIndex entry, int style)
	{
		if(useBaseFont)
			return;
		try
		{
			// An IOException or running out of memory both switch the cache to base fonts, and the
			// failed entry is never added to entries.
			entry.load();
		}
		catch(IOException e)
		{
			e.printStackTrace();
			reloadFonts();
			return;
		}
		catch(OutOfMemoryError e)
		{
			entry.unload();
			System.gc();
			reloadFonts();
			return;
		}
		entry.style = style;
		entries.addElement(entry);
	}
	public final void glyphMissing(int character)
	{
		super.glyphMissing(character);
	}
	public final void reloadFonts()
	{
		super.reloadFonts();
		// Nothing here clears useBaseFont again, so every later fontFor call goes straight to the
		// base source.
		useBaseFont = true;
		for(int i = 0; i < fonts.size(); i++)
		{
			GlyphFontRenderer isFont = (GlyphFontRenderer)fonts.elementAt(i);
			TextFont basicFont = isFont;
			isFont.setDelegate(baseSource.fontFor(basicFont.height, basicFont.color, basicFont.style));
		}
	}
	public final Image renderGlyph(int size, int color, int style, int character)
	{
		// Text is drawn in opaque black on a mutable image, which MIDP starts out white, so the
		// low byte alone gives the ink. For example, a low byte of 0x40 becomes alpha 0xBF,
		// because the subtraction binds tighter than the shift.
		TextFont baseFont = baseSource.fontFor(size, 0xff000000, style);
		String s = (new StringBuffer()).append("").append((char)character).toString();
		int height = baseFont.height;
		Image wordImage = Image.createImage(baseFont.stringWidth(s), height);
		baseFont.drawString(wordImage.getGraphics(), s, 0, 0, Graphics.TOP | Graphics.LEFT);
		int sourcePixels[] = new int[wordImage.getWidth() * wordImage.getHeight()];
		wordImage.getRGB(sourcePixels, 0, wordImage.getWidth(), 0, 0, wordImage.getWidth(), wordImage.getHeight());
		// the darkness of each rendered pixel becomes the alpha over the given colour
		for(int i = 0; i < sourcePixels.length; i++)
			sourcePixels[i] = (255 - (sourcePixels[i] & 255) << 24) | (color & 0xffffff);

		return Image.createRGBImage(sourcePixels, wordImage.getWidth(), wordImage.getHeight(), true);
	}
	private void clearFonts()
	{
		// Dropping entries stops fontFor from creating renderers; renderers already made stay in
		// fonts but release their images.
		entries = null;
		for(int i = 0; i < fonts.size(); i++)
		{
			GlyphFontRenderer isFont;
			(isFont = (GlyphFontRenderer)fonts.elementAt(i)).flushImages();
		}
	}
	public final void loadMetrics(ItemMetrics[] metrics)
	{
		// Each metric loads its fonts before the cache is cleared, so this must follow all needed
		// lookups.
		for(int i = 0; i < metrics.length; i++)
			metrics[i].loadFonts();
		clearFonts();
	}
}
