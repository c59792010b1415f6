package unnamed;

/**
 * Position in a paged list.
 */
public final class ListPosition {

    /**
     * The Font style bits.
     */
    public int style = 0;

    public int color;

    public int selectedColor;
    
    /**
     * The row alignment, read by ElementRow: 4 left, 1 centre, 8 right.
     */
    public int pageSize;

    /**
     * The metrics the fonts come from.
     */
    public ItemMetrics metrics;

    /**
     * The colours come from the metrics' normal widths for false and true. The alignment starts
     * at 4, left.
     */
    public ListPosition(ItemMetrics layout) {
        color = layout.getNormalWidth(false);
        selectedColor = layout.getNormalWidth(true);
        pageSize = 4;
        metrics = layout;
    }

}
