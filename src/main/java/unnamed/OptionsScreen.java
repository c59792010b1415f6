/*
 * One option row holding a scrolling label with an ingredient name and an image cell, laid out
 * with the screen insets and margins. The label text is CategoryData.ingredientNames at the third
 * entry of the first int[] in items, so items must start with an int[] of at least three entries.
 * The second child holds the selection state, which isSelected and setSelected reach through a
 * ToggleItem cast.
 */
package unnamed;

import com.veltenia.apetina.MIDlet;
import com.veltenia.midlet.GekkoMIDlet;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class OptionsScreen extends ChoiceItem {

    public OptionsScreen(final Vector items, final Hashtable attributes, final boolean showMarker, final TiledImage tiledImage) {
        this.items = items;
        this.attributes = attributes;
        this.layoutMode = 0;
        this.children = new Cell[2];
        this.children[0] = new ScrollingLabel(CategoryData.ingredientNames[((int[]) items.firstElement())[2]]);
        this.children[0].layoutMode = 0;
        // 6 is VCENTER | LEFT: vertically centred, left-aligned.
        this.children[0].alignment = 6;
        this.children[1] = new ImageCellRenderer(showMarker, tiledImage);
        this.children[1].layoutMode = 1;
        this.setInsets(0, 0, GekkoMIDlet.getLeftInset(), GekkoMIDlet.getRightInset());
        this.setMargins(6, 6, GekkoMIDlet.getLeftInset() / 4, GekkoMIDlet.getLeftInset() / 2);
        this.paddingLeft = 1;
        this.paddingRight = 0;
    }

    public final boolean isSelected() {
        // The cast throws ClassCastException unless children[1] is a ToggleItem.
        return ((ToggleItem) this.children[1]).selected;
    }

    public final void setSelected(final boolean selected) {
        ((ToggleItem) this.children[1]).selected = selected;
    }

    public final boolean hasMultiple() {
        if (this.items.size() > 1) {
            return true;
        }
        return false;
    }

    @Override
    public final void activate() {
        // A row holding more than one item ignores activation.
        if (!this.hasMultiple()) {
            super.activate();
        }
    }

    public final void drawFrame(final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
        if (this.highlighted) {
            MIDlet.drawRoundedPanel(graphics, n, n2, n3, n4, this.highlighted);
        }
    }
}
