package unnamed;

import java.util.Hashtable;

/**
 * One element of a message: a name, an optional value, child elements and the values of the
 * record's named parts. The part values are kept apart from the children.
 */
public final class ElementBuilder {
    public String name;
    public Object value;
    /**
     * Never null: RecordField writes and reads a child count for every kind 0 element.
     */
    public ElementBuilder[] children = new ElementBuilder[0];
    private final Hashtable parts = new Hashtable();

    public ElementBuilder(String name) {
        this.name = name;
    }

    /**
     * A null child (an element no handler could read) is not added.
     */
    public final void addChild(ElementBuilder child) {
        if (child == null) {
            return;
        }
        ElementBuilder[] tmp = new ElementBuilder[children.length + 1];
        System.arraycopy(children, 0, tmp, 0, children.length);
        tmp[children.length] = child;
        children = tmp;
    }

    /**
     * Returns this element, so a child can be built and added in one expression.
     */
    public final ElementBuilder setValue(Object v) {
        value = v;
        return this;
    }

    /**
     * Sets the value of a named part. A null value removes it, so the part is written with its
     * default.
     */
    public final void addField(String partName, Object v) {
        if (v == null) {
            parts.remove(partName);
        } else {
            parts.put(partName, v);
        }
    }

    public final Object getValue(String partName) {
        return parts.get(partName);
    }

    /**
     * Returns the first child with the given name, or null.
     */
    public final ElementBuilder getField(String childName) {
        for (int i = 0; i < children.length; i++) {
            if (childName.equals(children[i].name)) {
                return children[i];
            }
        }
        return null;
    }
}
