package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public abstract class ChoiceItem extends Entity {

    public Vector items;
    public Hashtable attributes;

    // 抽象方法：子类需实现
    public abstract boolean isSelected();
    public abstract void setSelected(boolean flag);

    // 方法：返回是否存在多个条目（items.size() > 1）
    public boolean hasMultiple() {
        // items must be non-null, or this throws.
        if (this.items.size() > 1) {
            return true;
        }
        return false;
    }
}
