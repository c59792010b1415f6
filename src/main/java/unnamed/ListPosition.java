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
     * The page size.
     */
    public int pageSize;

    /**
     * The container.
     */
    public ListSource source;

    /**
     * Start and end come from the source's normal widths for false and true. The page size is
     * fixed at 4.
     */
    public ListPosition(ListSource layout) {
        startIndex = layout.getNormalWidth(false);
        endIndex = layout.getNormalWidth(true);
        pageSize = 4;
        source = layout;
    }

}
