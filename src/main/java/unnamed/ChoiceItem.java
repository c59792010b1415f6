package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public abstract class ChoiceItem extends Entity {

    public Vector items;
    public Hashtable attributes;

    // Implemented by each subclass.
    public abstract boolean isSelected();
    public abstract void setSelected(boolean flag);

    // True when there is more than one item.
    public boolean hasMultiple() {
        // items must be non-null, or this throws.
        if (this.items.size() > 1) {
            return true;
        }
        return false;
    }
}
