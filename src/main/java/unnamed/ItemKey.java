/*
 * Lookup key of a name, an ItemMetrics and a width, plus the metrics' font height captured at
 * construction.
 */
package unnamed;

public final class ItemKey {
  public String name;
  public ItemMetrics metrics;
  public int width;
  public int snapshot;
  public RichTextBlock provider;
  
  public ItemKey(String name, ItemMetrics metrics, int width) {
    super();
    
    this.name     = name;
    this.metrics  = metrics;
    this.width    = width;
    this.snapshot = metrics.getFontHeight();
  }
  
  public final boolean equals(Object obj) {
    // obj must be an ItemKey; snapshot is checked against the other key's current font height, so
    // stale keys stop matching.
    ItemKey other = (ItemKey) obj;
    
    if (this.name.equals(other.name) 
        && this.width == other.width
        && this.metrics.equals(other.metrics)
        && snapshot == other.metrics.getFontHeight()) {
      return true;
    } else {
      return false;
    }
  }
}
