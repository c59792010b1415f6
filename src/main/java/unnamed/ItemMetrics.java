package unnamed;

/**
 * Holds the size ranges for five fonts. Each font is fetched from style on first use and kept
 * until a setter that affects it clears it.
 */
public final class ItemMetrics {
	/** The normal start. */
	private int normalStart = 0;

	/** The selected start. */
	private int selectedStart = 0;

	/** The normal end. */
	private int normalEnd;

	/** The selected end. */
	private int selectedEnd;

	/** The left start. */
	private int leftStart = 0;

	/** The right start. */
	private int rightStart = 0;

	/** The left end. */
	private int leftEnd;

	/** The right end. */
	private int rightEnd;

	/** The left offset. */
	private int leftOffset = 0;

	/** The right offset. */
	private int rightOffset = 0;

	/** The lower start. */
	private int lowerStart = 0;

	/** The lower end. */
	private int lowerEnd = 0;

	/** The padding. */
	public int padding = 0;

	/** The pressed start. */
	private int pressedStart = 0;

	/** The font index. */
	private int fontIndex;

	/** The source of the fonts. */
	public FontCacheBase style;

	/** The normal font. */
	private TextFont normalFont;

	/** The selected font. */
	private TextFont selectedFont;

	/** The pressed font. */
	private TextFont pressedFont;

	/** The left font. */
	private TextFont leftFont;

	/** The right font. */
	private TextFont rightFont;

	/**
	 * Instantiates a new item metrics.
	 */
	public ItemMetrics() {
		// default
	}

	/**
	 * Copy.
	 * 
	 * @param _proto
	 *            the proto
	 */
	public ItemMetrics(final ItemMetrics _proto) {
		// Fonts are not copied, so the copy fetches its own on first use.
		normalStart = _proto.normalStart;
		selectedStart = _proto.selectedStart;
		normalEnd = _proto.normalEnd;
		selectedEnd = _proto.selectedEnd;
		leftStart = _proto.leftStart;
		rightStart = _proto.rightStart;
		leftEnd = _proto.leftEnd;
		rightEnd = _proto.rightEnd;
		leftOffset = _proto.leftOffset;
		rightOffset = _proto.rightOffset;
		lowerStart = _proto.lowerStart;
		lowerEnd = _proto.lowerEnd;
		padding = _proto.padding;
		pressedStart = _proto.pressedStart;
		fontIndex = _proto.fontIndex;
		style = _proto.style;
	}

	/**
	 * Gets the font height.
	 * 
	 * @return the font height
	 */
	public final int getFontHeight() {
		// style must be set before any font getter, since loadFonts calls it unguarded.
		loadFonts();
		return normalFont.height;
	}

	/**
	 * Sets the font index.
	 * 
	 * @param _fontIndex
	 *            the font index
	 */
	public final void setFontIndex(final int _fontIndex) {
		// Only a different index drops the cached fonts; setting the same index keeps them.
		if (_fontIndex != fontIndex) {
			leftFont = null;
			rightFont = null;
			normalFont = null;
			selectedFont = null;
			pressedFont = null;
			fontIndex = _fontIndex;
		}
	}

	/**
	 * Load fonts.
	 */
	public final void loadFonts() {
		if (leftFont == null) {
			leftFont = style.fontFor(fontIndex, leftStart, leftEnd);
		}

		if (rightFont == null) {
			rightFont = style.fontFor(fontIndex, rightStart, rightEnd);
		}

		if (normalFont == null) {
			normalFont = style.fontFor(fontIndex, normalStart, normalEnd);
		}

		if (selectedFont == null) {
			selectedFont = style.fontFor(fontIndex, selectedStart, selectedEnd);
		}

		if (pressedFont == null) {
			// The pressed font pairs pressedStart with selectedEnd. Only setPressedStart and
			// setFontIndex clear it, so a new selectedEnd reaches it only after one of those.
			pressedFont = style.fontFor(fontIndex, pressedStart, selectedEnd);
		}
	}

	/**
	 * Sets the ranges.
	 * 
	 * @param _selectedStart
	 *            the selected start
	 * @param _selectedEnd
	 *            the selected end
	 * @param _normalStart
	 *            the normal start
	 * @param _normalEnd
	 *            the normal end
	 */
	public final void setRanges(final int _selectedStart, final int _selectedEnd, final int _normalStart, final int _normalEnd) {
		this.normalStart = _normalStart;
		this.selectedStart = _selectedStart;
		this.selectedEnd = _selectedEnd;
		this.normalEnd = _normalEnd;
		normalFont = null;
		selectedFont = null;
	}

	/**
	 * Gets the normal width.
	 * 
	 * @param selected
	 *            the selected
	 * 
	 * @return the normal width
	 */
	public final int getNormalWidth(final boolean selected) {
		// Returns the stored start value, not a width measured from a font.
		if (selected) {
			return selectedStart;
		}
		return normalStart;
	}

	/**
	 * Sets the side offsets.
	 * 
	 * @param _rightOffset
	 *            the right offset
	 * @param _leftOffset
	 *            the left offset
	 */
	public final void setSideOffsets(final int _rightOffset, final int _leftOffset) {
		// The right offset comes first. getLeftWidth returns rightOffset when selected and
		// leftOffset otherwise.
		this.leftOffset = _leftOffset;
		this.rightOffset = _rightOffset;
	}

	/**
	 * Gets the side offset.
	 * 
	 * @param selected
	 *            the selected
	 * 
	 * @return the left width
	 */
	public final int getLeftWidth(final boolean selected) {
		if (selected) {
			return rightOffset;
		}
		return leftOffset;
	}

	/**
	 * Sets the lower range.
	 * 
	 * @param e
	 *            the lower end
	 * @param _lowerStart
	 *            the lower start
	 */
	public final void setLowerRange(final int e, final int _lowerStart) {
		// The first parameter is the lower end. getLowerWidth returns it when selected.
		this.lowerStart = _lowerStart;
		this.lowerEnd = e;
	}

	/**
	 * Gets the lower width.
	 * 
	 * @param selected
	 *            the selected
	 * 
	 * @return the lower width
	 */
	public final int getLowerWidth(final boolean selected) {
		if (selected) {
			return lowerEnd;
		}
		return lowerStart;
	}

	/**
	 * Sets the side ranges.
	 * 
	 * @param _rightStart
	 *            the right start
	 * @param _rightEnd
	 *            the right end
	 * @param _leftStart
	 *            the left start
	 * @param _leftEnd
	 *            the left end
	 */
	public final void setSideRanges(final int _rightStart, final int _rightEnd, final int _leftStart, final int _leftEnd) {
		this.leftStart = _leftStart;
		this.leftEnd = _leftEnd;
		this.rightStart = _rightStart;
		this.rightEnd = _rightEnd;
		leftFont = null;
		rightFont = null;
	}

	/**
	 * Sets the pressed start.
	 * 
	 * @param _pressedStart
	 *            the pressed start
	 */
	public final void setPressedStart(final int _pressedStart) {
		pressedFont = null;
		this.pressedStart = _pressedStart;
	}

	/**
	 * Gets the height of the normal font.
	 * 
	 * @return the normal font height
	 */
	public final int getLineHeight() {
		// Returns the normal font's height, the same value as getFontHeight.
		loadFonts();
		return normalFont.height;
	}

	/**
	 * Gets the font.
	 * 
	 * @param selected
	 *            the selected
	 * 
	 * @return the font
	 */
	public final TextFont getFont(boolean selected) {
		loadFonts();
		if (selected) {
			return selectedFont;
		}
		return normalFont;
	}

	/**
	 * Gets the side font.
	 * 
	 * @param selected
	 *            the selected
	 * 
	 * @return the side font
	 */
	public final TextFont getSideFont(boolean selected) {
		loadFonts();
		// A selected item uses the right font; otherwise the left one is used.
		if (selected) {
			return rightFont;
		}
		return leftFont;
	}

	/**
	 * New font with a range of sizes.
	 * 
	 * @param start
	 *            the size range start
	 * @param end
	 *            the size range end
	 * 
	 * @return the new font
	 */
	public final TextFont createFont(int start, int end) {
		// The font is not cached; each call asks style again.
		return style.fontFor(fontIndex, start, end);
	}
}
