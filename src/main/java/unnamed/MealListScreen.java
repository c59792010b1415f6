package unnamed;

import com.veltenia.cookbook.AbstractCookbookMIDlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Shows the category list, one category's meals or search results, chosen by the panel name passed
 * to activate. Up to ten loaded meals are kept in a small cache keyed by name.
 */
public final class MealListScreen extends RecipeMenuScreen {
	/** The cached meals. */
	private IngredientEntry[] mealCache = new IngredientEntry[10];

	/** The last access times. */
	private long[] cacheTimes = new long[10];

	/** The panel type. */
	private int state;

	/** The active widget. */
	private ItemList list;

	/** The category to show. */
	private int categoryId;

	/** The query to search with. */
	private String query;

	/** The tab commands. */
	private MenuItem[] commands;

	/**
	 * Instantiates a new meal list screen.
	 * 
	 * @param _midlet
	 *            the midlet
	 */
	public MealListScreen(AbstractCookbookMIDlet _midlet) {
		super(_midlet);

		list = (ItemList) getComponent(UiFactory.itemListClass(), _midlet.categoryScreen);

		setPanelNames(new String[] { "mainMenu", "categoryMeals", "searchResult", "liveCategories",
				"liveCategory", }, new String[] { "mm", "c", "s", "lcats", "lcat", });

		commands = new MenuItem[] { _midlet.tabSoups, _midlet.tabBreads, _midlet.tabSweets, };
	}

	public final void activate(String panel, Object before, Object after) {
		super.activate(panel, before, after);

		if (isPanel("mainMenu")) {
			// State 1 is the main menu, 2 a category and 3 a search. The live panels leave state,
			// categoryId and query as they were.
			state = 1;
		} else if (isPanel("categoryMeals")) {
			state = 2;
			// The value for "categoryMeals" must be an Integer; openCategory stores one under that
			// same name.
			categoryId = ((Integer) after).intValue();
		} else if (isPanel("searchResult")) {
			state = 3;
			query = (String) after;
		}
	}

	public final void onStart() {
		setMenu(commands);
		super.onStart();

		switch (state) {
		case 1:
			statusText = database.mainTitle;
			hint = Strings.MORE;
			message = Strings.EXIT;
			list.setItems(buildCategories());
			break;
		case 2:
			statusText = cookbookMidlet.getCategoryName(categoryId);
			hint = Strings.MORE;
			message = Strings.BACK;

			// 299 is the id buildCategories gives the favourites entry, so this category lists
			// saved favourites.
			if (categoryId == 299) {
				list.setItems(favouriteItems());
			} else {
				list.setItems(defaultItems());
			}
			break;
		case 3:
			hint = Strings.MORE;
			message = Strings.BACK;
			searchRecipes(query);
			break;
		default:
			break;
		}

		layoutContent();
		setFocus(list);

		// A saved scroll or selection of zero or less starts at the top and at the first item.
		if (yScroll > 0) {
			scrollOffset = yScroll;
		} else {
			scrollOffset = 0;
		}

		if (xScroll > 0) {
			list.focusIndex(xScroll);
		} else {
			list.focusIndex(0);
		}
	}

	public final void onChange() {
		if (focused == list) {
			switch (state) {
			case 1:
				// On the main menu, picking an entry stores its category id under the
				// "categoryMeals" panel name.
				openCategory(((TextStyle) list.getSelectedItem()).category);
				break;
			case 2:
				SavedItem se = (SavedItem) list.getSelectedItem();
				cookbookMidlet.dataManager.showWithArg("meal", getCachedMeal(se));
				break;
			case 3:
				se = (SavedItem) list.getSelectedItem();
				cookbookMidlet.dataManager.showWithArg("meal", getCachedMeal(se));
				break;
			}
		} else {
			super.onChange();
		}
	}

	/**
	 * Gets the cached meal, loading and caching it if needed.
	 * 
	 * @param se
	 *            the selected item
	 * 
	 * @return the cached meal
	 */
	private IngredientEntry getCachedMeal(SavedItem se) {
		// A hit also refreshes the entry's access time, inside findCachedMeal.
		IngredientEntry be = findCachedMeal(se.name);

		if (be != null) {
			return be;
		}

		be = cookbookMidlet.loadMealDetails(se);

		cacheMeal(be);
		return be;
	}

	/**
	 * A simple LRU cache: takes a free slot, or replaces the oldest entry.
	 * 
	 * @param ie
	 *            the meal to cache
	 */
	private void cacheMeal(IngredientEntry ie) {
		// Names are never stored twice. When all ten slots are used, the slot with the oldest
		// access time is overwritten.
		if (findCachedMeal(ie.name) == null) {
			int index = findFreeSlot();
			mealCache[index] = ie;
			cacheTimes[index] = System.currentTimeMillis();
		}
	}

	/**
	 * Finds a free cache slot.
	 * 
	 * @return the free slot, or the oldest one if all are used
	 */
	private int findFreeSlot() {
		for (int i = 0; i < mealCache.length; i++) {
			if (mealCache[i] == null) {
				return i;
			}
		}

		return findOldestSlot();
	}

	/**
	 * Finds the least recently used cache slot.
	 * 
	 * @return the slot index
	 */
	private int findOldestSlot() {
		// The comparison is strict, so among equal times the lowest index is chosen.
		long oldest = cacheTimes[0];
		int index = 0;
		for (int i = 0; i < mealCache.length; i++) {
			if (oldest > cacheTimes[i]) {
				oldest = cacheTimes[i];
				index = i;
			}
		}

		return index;
	}

	/**
	 * Find cached meal.
	 * 
	 * @param name
	 *            the name
	 * 
	 * @return the ingredient entry
	 */
	private IngredientEntry findCachedMeal(String name) {
		for (int i = 0; i < mealCache.length; i++) {
			if (mealCache[i] != null && mealCache[i].name.equals(name)) {
				System.out.println("RETURNING CACHED MEAL");
				// Reading counts as use, so meals opened often stay in the cache.
				cacheTimes[i] = System.currentTimeMillis();
				return mealCache[i];
			}
		}

		return null;
	}

	/**
	 * Builds the categories.
	 * 
	 * @return the category entries
	 */
	private TextStyle[] buildCategories() {
		// The favourites entry takes index 0 and shifts the real categories up by one, while their
		// ids stay their name index. With the flag set and 5 names, the array holds 6 and name 0
		// sits at index 1 with id 0.
		int count = cookbookMidlet.reservedFlag ? 1 : 0;
		TextStyle[] result = new TextStyle[count + CategoryData.categoryNames.length];

		for (int i = 0; i < CategoryData.categoryNames.length; i++) {
			result[i + count] = model.createTextStyle(CategoryData.categoryNames[i], i);
		}

		if (cookbookMidlet.reservedFlag) {
			result[0] = model.createTextStyle(database.favourites, 299);
		}
		return result;
	}

	/**
	 * Default items.
	 * 
	 * @return the items
	 */
	private static SavedItem[] defaultItems() {
		return ItemHolder.items;
	}

	/**
	 * Favourite items.
	 * 
	 * @return the entity[]
	 */
	private Entity[] favouriteItems() {
		Entity[] items = new Entity[cookbookMidlet.favourites.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = (SavedItem) cookbookMidlet.favourites.elementAt(i);
		}
		return items;
	}

	/**
	 * Search recipes. Stops after 30 matches.
	 * 
	 * @param query
	 *            the query
	 */
	private void searchRecipes(String query) {
		// Matching ignores case because both the query and the searched string are lowercased.
		query = query.toLowerCase();
		int total = 0;

		list.setItems(new Entity[0]);
		InputStream is;
		DataInputStream dis;
		// Each category has a file "/D<i>N.data": an int length, then a block holding an int
		// record count and, per record, two UTF strings and a counted list of ints that is
		// skipped. A missing file ends the search over the remaining categories.
		for (int i = 0; i < CategoryData.limit; i++) {
			System.currentTimeMillis();
			is = Thread.currentThread().getClass().getResourceAsStream("/D" + i + "N.data");
			System.currentTimeMillis();
			if (is == null) {
				System.err.println("File not found: /D" + i + "N.data");
				break;
			}

			dis = new DataInputStream(is);

			try {
				int len = dis.readInt();
				byte[] data = new byte[len];
				dis.readFully(data);
				dis.close();
				dis = null;

				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				dis = new DataInputStream(bais);

				int count = dis.readInt();
				for (int j = 0; j < count; j++) {
					String title = dis.readUTF();
					String tmp = new String(dis.readUTF());
					int indgrCount = dis.readInt();

					for (int k = 0; k < indgrCount; k++) {
						dis.readInt();
					}

					if (tmp.toLowerCase().indexOf(query) >= 0) {
						total++;
						// Each match is inserted at position 0, so results show in reverse order
						// of discovery.
						list.insertItem(model.createSavedItem(new String(tmp), title, i, j), 0);
					}

					// The limit of 30 counts matches across all files. Returning here still runs
					// the finally block, so the stream is closed.
					if (total == 30) {
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					dis.close();
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}

			dis = null;

			// Asks for collection after each file, whose whole data block was held in memory.
			System.gc();
		}
	}

	/**
	 * Open category.
	 * 
	 * @param category
	 *            the category
	 */
	private void openCategory(int category) {
		cookbookMidlet.dataManager.showWithArg("categoryMeals", new Integer(category));
	}

	/**
	 * Returns the scroll offset and the selected index.
	 * 
	 * @return the panel object
	 */
	public final Object getPanelData() {
		// The order is scroll offset first, then selected index.
		return new int[] { scrollOffset, list.selected };
	}
}
