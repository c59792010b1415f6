package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Resolves classes by name on first use and caches them in public static fields. A non-null field
 * skips the lookup.
 */
public abstract class UiFactory
{	
	// each class lookup below is cached after its first use
	public static Class cachedBo = null;
	/**
	 * A missing class becomes NoClassDefFoundError, which is unchecked, so callers need no throws
	 * clause. The cache is written without locking; a race only repeats the lookup.
	 */
	public Class layoutItemClass()
	{
		Class cls = cachedBo;
		if(cls == null)
		{
			try
			{
				cachedBo = cls = Class.forName("unnamed.LayoutItem");
			}
			catch(ClassNotFoundException classnotfoundexception)
			{
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
		}
		return cls;
	}
	/**
	 * Like the fields beside it, this cache can be set or cleared from outside, which changes what
	 * the next call returns.
	 */
	public static Class cachedCu = null;
	public static Class itemListClass()
	{
		Class cls = cachedCu;
		if(cls == null)
		{
			try
			{
				cachedCu = cls = Class.forName("unnamed.ItemList");
			}
			catch(ClassNotFoundException classnotfoundexception)
			{
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
		}
		return cls;
	}
	public static Class cachedDd = null;
	
	public static Class textInputItemClass()
	{
		Class cls = cachedDd;
		if(cls == null)
		{
			try
			{
				cachedDd = cls = Class.forName("unnamed.TextInputItem");
			}
			catch(ClassNotFoundException classnotfoundexception)
			{
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
		}
		return cls;
	}
	public static Class cachedAk = null;
	
	public static Class textFieldItemClass()
	{
		Class cls = cachedAk;
		if(cls == null)
		{
			try
			{
				cachedAk = cls = Class.forName("unnamed.TextFieldItem");
			}
			catch(ClassNotFoundException classnotfoundexception)
			{
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
		}
		return cls;
	}
	public static Class cachedL = null;
	public static Class checkItemClass()
	{
		Class cls = cachedL;
		if(cls == null)
		{
			try
			{
				cachedL = cls = Class.forName("unnamed.CheckItem");
			}
			catch(ClassNotFoundException classnotfoundexception)
			{
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
		}
		return cls;
	}
	public static Class cachedAa = null;
	public static Class scrollableItemClass()
	{
		Class cls = cachedAa;
		if(cls == null)
		{
			try
			{
				cachedAa = cls = Class.forName("unnamed.ScrollableItem");
			}
			catch(ClassNotFoundException classnotfoundexception)
			{
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
		}
		return cls;
	}
	public static Class cachedG = null;
	public Class getFooterLayout()
	{
		Class cls = cachedG;
		if(cls == null)
		{
			try
			{
				cachedG = cls = Class.forName("unnamed.FooterPanel");
			}
			catch(ClassNotFoundException classnotfoundexception)
			{
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
		}
		return cls;
	}
	public ImageCache context;
	public abstract Component openStore(String resourceName, String name, boolean selectable);
	public abstract TextStyle createTextStyle(String name, int glow);
	public abstract SavedItem createRegion(String itemName, String topic, int index, int state);
	public abstract ChoiceItem createMenu(Vector items, Hashtable options, boolean exclusive);
	public abstract int computePanelHeight(Graphics graphics, ContentPanel panel, int width);
	
	public abstract TitleBar loadBitmap(String text);
	public abstract AbstractGroup loadTileSet(String jsonData);
	
	public abstract void paint(Graphics graphics);
	public abstract int measure(int width, int height, int base);
}
