package unnamed;

/**
 * One news feed as received: its id and its items.
 */
public final class FeedData {
    public final String id;
    public final FeedFieldRegistrar[] items;

    public FeedData(String id, FeedFieldRegistrar[] items) {
        this.id = id;
        this.items = items;
    }
}
