package unnamed;

/**
 * Position in a paged list.
 */
public final class ListPosition {

    /**
     * The offset.
     */
    public int position = 0;

    public int startIndex;

    public int endIndex;
    
    /**
     * The row alignment, read by ElementRow: 4 left, 1 centre, 8 right.
     */
    public int pageSize;

    /**
     * The container.
     */
    public ItemMetrics source;

    /**
     * Start and end come from the source's normal widths for false and true. The alignment starts
     * at 4, left.
     */
    public ListPosition(ItemMetrics layout) {
        startIndex = layout.getNormalWidth(false);
        endIndex = layout.getNormalWidth(true);
        pageSize = 4;
        source = layout;
    }

}
