/*
 * Abstract factory through which subclasses create rows, text styles, saved items, choice items,
 * title bars and groups, and paint tab headers. It also resolves several UI classes by name with
 * Class.forName, keeping each result in a public static field. Once a field is set, later calls
 * return it without another lookup.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class UiFactory
{	
	// each class lookup below is cached after its first use
	public static Class cachedLayoutItemClass = null;
	/**
	 * Although this is an instance method, it fills the shared static cache, so every factory sees
	 * the same result.
	 */
	public Class layoutItemClass()
	{
		Class cls = cachedLayoutItemClass;
		if(cls == null)
		{
			try
			{
				cachedLayoutItemClass = cls = Class.forName("unnamed.LayoutItem");
			}
			catch(ClassNotFoundException classnotfoundexception)
			{
				// A missing class becomes a NoClassDefFoundError carrying the same message, so
				// callers need not catch a checked exception.
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
		}
		return cls;
	}
	public static Class cachedItemListClass = null;
	/**
	 * Each static resolver follows the same pattern: it reads the cache, resolves on a null value,
	 * and stores the result before returning it.
	 */
	public static Class itemListClass()
	{
		Class cls = cachedItemListClass;
		if(cls == null)
		{
			try
			{
				cachedItemListClass = cls = Class.forName("unnamed.ItemList");
			}
			catch(ClassNotFoundException classnotfoundexception)
			{
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
		}
		return cls;
	}
	public static Class cachedTextInputItemClass = null;
	
	public static Class textInputItemClass()
	{
		Class cls = cachedTextInputItemClass;
		if(cls == null)
		{
			try
			{
				cachedTextInputItemClass = cls = Class.forName("unnamed.TextInputItem");
			}
			catch(ClassNotFoundException classnotfoundexception)
			{
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
		}
		return cls;
	}
	public static Class cachedTextFieldItemClass = null;
	
	public static Class textFieldItemClass()
	{
		Class cls = cachedTextFieldItemClass;
		if(cls == null)
		{
			try
			{
				cachedTextFieldItemClass = cls = Class.forName("unnamed.TextFieldItem");
			}
			catch(ClassNotFoundException classnotfoundexception)
			{
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
		}
		return cls;
	}
	public static Class cachedCheckItemClass = null;
	public static Class checkItemClass()
	{
		Class cls = cachedCheckItemClass;
		if(cls == null)
		{
			try
			{
				cachedCheckItemClass = cls = Class.forName("unnamed.CheckItem");
			}
			catch(ClassNotFoundException classnotfoundexception)
			{
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
		}
		return cls;
	}
	public static Class cachedScrollableItemClass = null;
	public static Class scrollableItemClass()
	{
		Class cls = cachedScrollableItemClass;
		if(cls == null)
		{
			try
			{
				cachedScrollableItemClass = cls = Class.forName("unnamed.ScrollableItem");
			}
			catch(ClassNotFoundException classnotfoundexception)
			{
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
		}
		return cls;
	}
	public static Class cachedFooterPanelClass = null;
	/**
	 * Like layoutItemClass, this is an instance method backed by a static cache field.
	 */
	public Class footerPanelClass()
	{
		Class cls = cachedFooterPanelClass;
		if(cls == null)
		{
			try
			{
				cachedFooterPanelClass = cls = Class.forName("unnamed.FooterPanel");
			}
			catch(ClassNotFoundException classnotfoundexception)
			{
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
		}
		return cls;
	}
	/**
	 * Image cache for subclasses to use; it is never assigned in this class.
	 */
	public ImageCache context;
	public abstract Component createIngredientRow(String amount, String name, boolean selected);
	public abstract TextStyle createTextStyle(String name, int category);
	public abstract SavedItem createSavedItem(String type, String name, int width, int height);
	public abstract ChoiceItem createChoiceItem(Vector items, Hashtable attributes, boolean selected);
	/**
	 * Paints the tab header for the given panel and selected tab, and returns an int result to the
	 * caller.
	 */
	public abstract int paintTabHeader(Graphics graphics, ContentPanel panel, int selectedTab);
	
	public abstract TitleBar createTitleBar(String text);
	public abstract AbstractGroup createGroup(String text);
	
	public abstract void paint(Graphics graphics);
	public abstract int tabAt(int x, int y, int currentTab);
}
