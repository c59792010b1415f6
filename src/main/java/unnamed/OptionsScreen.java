package unnamed;

import com.veltenia.apetina.MIDlet;
import com.veltenia.midlet.GekkoMIDlet;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A row with a text label and an image cell, configured once from the first item.
 */
public final class OptionsScreen extends ChoiceItem {

    public OptionsScreen(final Vector items, final Hashtable attributes, final boolean showMarker, final TiledImage tiledImage) {
        this.items = items;
        this.attributes = attributes;
        this.focusIndex = 0;
        this.parts = new LayoutItem2[2];
        // items must be non-empty, and its first element must be an int[] whose index 2 selects
        // the label.
        this.parts[0] = new ScrollingLabel(CategoryData.labels[((int[]) items.firstElement())[2]]);
        this.parts[0].layoutMode = 0;
        // 6 is VCENTER (2) | LEFT (4).
        this.parts[0].alignment = 6;
        this.parts[1] = new ImageCellRenderer(showMarker, tiledImage);
        this.parts[1].layoutMode = 1;
        this.setMargins(0, 0, GekkoMIDlet.getLeftInset(), GekkoMIDlet.getRightInset());
        this.setPadding(6, 6, GekkoMIDlet.getLeftInset() / 4, GekkoMIDlet.getLeftInset() / 2);
        this.columnCount = 1;
        this.rowCount = 0;
    }

    public final boolean isSelected() {
        // The cast throws ClassCastException unless parts[1] is a ToggleItem.
        return ((ToggleItem) this.parts[1]).selected;
    }

    public final void setSelected(final boolean selected) {
        ((ToggleItem) this.parts[1]).selected = selected;
    }

    public final boolean hasMultiple() {
        if (this.items.size() > 1) {
            return true;
        }
        return false;
    }

    @Override
    public final void onAction() {
        // When there are several items, the action is not passed on.
        if (!this.hasMultiple()) {
            super.onAction();
        }
    }

    public final void paintFrame(final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
        if (this.showMarker) {
            MIDlet.drawRoundedPanel(graphics, n, n2, n3, n4, this.showMarker);
        }
    }
}
