package unnamed;

public final class ItemKey {
  public String name;
  public ItemMetrics key;
  public int type;
  public int snapshot;
  public RichTextBlock provider;
  
  public ItemKey(String name, ItemMetrics key, int type) {
    super();
    
    this.name     = name;
    this.key      = key;
    this.type     = type;
    // Font height captured at construction time.
    this.snapshot = key.getFontHeight();
  }
  
  public final boolean equals(Object obj) {
    // Any non-ItemKey argument throws ClassCastException. The snapshot is compared against the
    // other key's current font height, so a key whose font height has changed stops matching.
    ItemKey other = (ItemKey) obj;
    
    if (this.name.equals(other.name) 
        && this.type == other.type
        && this.key.equals(other.key)
        && snapshot == other.key.getFontHeight()) {
      return true;
    } else {
      return false;
    }
  }
}
