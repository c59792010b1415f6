/*
 * Creates the app's widgets and paints its screen chrome. Each create method wraps one concrete
 * widget, passing the theme image or the image context where needed. setViews must supply the
 * header, tabs and theme images before the paint or tab methods run, because those methods read
 * them. paintTabHeader draws the header and, on the meal panel, a four-tab strip, returning the
 * height it used; tabAt maps touches back to tab indices with the same geometry.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class WidgetFactory extends UiFactory {
	public WidgetFactory() {
	}

	public final void setViews(TiledImage headerImage, TiledImage tabsImage, TiledImage themeImage) {
		header = headerImage;
		tabs = tabsImage;
		theme = themeImage;
	}

	public final TitleBar createTitleBar(String text) {
		return new OptionalPanel(text);
	}

	public final AbstractGroup createGroup(String text) {
		return new TextGroup(text);
	}

	public final TextStyle createTextStyle(String name, int category) {
		return new CategoryButton(name, category, context);
	}

	public final Component createIngredientRow(String amount, String name, boolean selected) {
		return new MessageDialog(amount, name, selected, theme);
	}

	public final ChoiceItem createChoiceItem(Vector items, Hashtable attributes, boolean selected) {
		return new OptionsScreen(items, attributes, selected, theme);
	}

	public final SavedItem createSavedItem(String type, String name, int width, int height) {
		return new MenuScreen(type, name, width, height);
	}

	public final void paint(Graphics g) {
		TextFont textfont = ScrollContainer.defaultLayout.getFont(true);
		// Fills a bottom band one font line tall with a gradient from white to light grey.
		ClipUtil.fillGradient(g, 0, GekkoMIDlet.getScreenHeight() - textfont.height, GekkoMIDlet.getScreenWidth(), textfont.height, -1, 0xe8e8e8);
	}

	/**
	 * A y above the header band returns currentTab unchanged. Otherwise x maps to a tab index 0 to
	 * 3, e.g. x=130 on a 240-wide screen gives 2.
	 */
	public final int tabAt(int x, int y, int currentTab) {
		// The boundary matches j in paintTabHeader, and dividing 4 * x by the width splits the
		// screen into quarters.
		if (y < header.getHeight2() + 4)
			return currentTab;
		else
			return 4 * x / GekkoMIDlet.getScreenWidth();
	}

	public final int paintTabHeader(Graphics g, ContentPanel panel, int selectedTab) {
		TextFont textfont = ScrollContainer.defaultLayout.getFont(true);
		// j is the bottom of the header band, the header height plus 4, and k is the tab strip
		// height: at least 22 px, or the font height plus 4, e.g. a 20 px font gives 24.
		int j = header.getHeight2() + 4;
		int k = Math.max(22, textfont.height + 4);
		// In setColor only the low 24 bits count, so -1 paints white.
		g.setColor(-1);
		g.fillRect(0, 0, GekkoMIDlet.getScreenWidth(), j + k);
		ClipUtil.fillGradient(g, 0, 0, GekkoMIDlet.getScreenWidth(), textfont.height * 2, 0xbedae8, 0xe5eff3);
		tabs.draw(g, 0, j, Graphics.BOTTOM | Graphics.LEFT);
		header.draw(g, tabs.getWidth2(), 2, Graphics.TOP | Graphics.LEFT);
		ClipUtil.fillGradient(g, 0, j, GekkoMIDlet.getScreenWidth(), k, -1, 0xe8e8e8);
		if (panel.isPanel("meal")) {
			// Each tab takes a quarter of the screen width, and the box covers the selected tab.
			ClipUtil.drawBox(g, 1 + selectedTab * (GekkoMIDlet.getScreenWidth() / 4), j + 1, -2 + GekkoMIDlet.getScreenWidth() / 4, k - 2, 5, 48, 0xbedae8, 0x0f4d93, 0, 0, 0, 100, 0, 1);
			// Separators sit at the three inner quarter boundaries; one is skipped when it is the
			// selected tab's left edge (l == selectedTab) or right edge (l == selectedTab + 1),
			// e.g. selectedTab 1 draws only at l = 3.
			for (int l = 1; l < 4; l++)
				if (l != selectedTab && l != selectedTab + 1) {
					g.setColor(0xe8e8e8);
					g.drawLine(l * (GekkoMIDlet.getScreenWidth() / 4), 1 + j, l * (GekkoMIDlet.getScreenWidth() / 4), (j + k) - 1);
				}

			for (int i1 = 0; i1 < 4; i1++) {
				if (i1 == selectedTab)
					g.setColor(0xe8e8e8);
				else
					g.setColor(0x0f4d93);
				TiledImage tiledimage = context.getImage("info");
				String s = "";
				// Tab icons for indices 0 to 3 are info, list, recipe and photo.
				switch (i1) {
				default:
					break;

				case 0:
					s = "info";
					break;

				case 1:
					s = "list";
					break;

				case 2:
					s = "recipe";
					break;

				case 3:
					s = "photo";
					break;
				}
				// the selected tab uses the white icon variant
				if (i1 == selectedTab)
					s = (new StringBuffer(String.valueOf(s))).append("_w").toString();
				tiledimage = context.getImage(s);
				// Each icon is centred in its quarter, e.g. on a 240-wide screen tab 2 is centred
				// at x = 150.
				tiledimage.draw(g, i1 * (GekkoMIDlet.getScreenWidth() / 4) + (GekkoMIDlet.getScreenWidth() / 4) / 2, j + k / 2, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
		// The returned height is the header band plus the tab strip whether or not tabs were
		// drawn, so callers can place content below it.
		return j + k;
	}

	public final Class layoutItemClass() {
		Class cls;
		// The class is looked up by name once and cached in a static field; a missing class
		// surfaces as NoClassDefFoundError.
		if ((cls = cachedFramePanelClass) == null)
			try {
				cls = cachedFramePanelClass = Class.forName("unnamed.FramePanel");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		return cls;
	}

	public final Class footerPanelClass() {
		Class cls;
		// This uses the same lazy, cached lookup as above, for RoundedButton.
		if ((cls = cachedRoundedButtonClass) == null)
			try {
				cls = cachedRoundedButtonClass = Class.forName("unnamed.RoundedButton");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		return cls;
	}

	private TiledImage header;
	private TiledImage tabs;
	private TiledImage theme;
	public static Class cachedFramePanelClass;
	public static Class cachedRoundedButtonClass;
}
