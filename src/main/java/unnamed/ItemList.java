/*
 * Shows a vertical list of Entity rows for its owner and tracks one selected index among the
 * focusable rows. setItems and insertItem set each row's owner and call layoutItems, which gives
 * each row its y offset and a slot array shared by rows of the same type; layout needs owner set,
 * because it asks for owner.getViewWidth. paintWithContext records scrollPosition, the list's top
 * on screen. handleKey, onPointer and scrollToSelected then use that value to choose between
 * moving the selection and asking the owner to scroll. Focus arrives through scroll and leaves
 * through owner.moveFocus when no focusable row remains in the pressed direction.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

public class ItemList extends Widget {

    /**
     * Font height. scrollBy uses it as one capped step and caps any request of 1.5 times its value
     * or more.
     */
    private int pageSize;
    public int selected;
    /**
     * Rows in display order; each row's y is its offset from the list top, set by layoutItems.
     */
    public Entity[] items;
    /**
     * One array per distinct row type, in the order getDistinctTypes returns them; rebuilt on each
     * layoutItems.
     */
    private int[][] slots;
    /**
     * Count of focusable rows, recomputed by setItems and increased by insertItem when it grows an
     * existing list.
     */
    private int focusableCount = 0;
    /**
     * While false, setSelected hides the old row and shows none; onExit sets it true, onEnter and
     * reset set it false.
     */
    private boolean active;

    public ItemList() {
        this.reset();
    }

    public final void reset() {
        super.reset();
        // isBlockingVisible reports false unless locked is true, so a reset list counts its
        // focusable rows again.
        this.locked = true;
        if (this.slots != null) {
            for (int i = 0; i < this.slots.length; ++i) {
                if (this.slots[i] != null) {
                    this.slots[i] = null;
                }
            }
        }
        this.slots = null;
        this.items = null;
        this.selected = 0;
        this.pageSize = this.getFont().height;
        this.active = false;
    }

    public final void onEnter() {
        super.onEnter();
        if (this.items != null) {
            for (int i = 0; i < this.items.length; ++i) {
                // Every row is hidden, the selected one included, so no row stays shown while the
                // list is inactive.
                this.items[i].hide();
            }
        }
        this.active = false;
    }

    public final void onExit() {
        super.onExit();
        // Only a list holding keys (deferred, set by scroll) shows its selection again; the range
        // check covers an out-of-range selected index.
        if (this.items != null && this.deferred && this.selected >= 0 && this.selected < this.items.length) {
            this.items[this.selected].show();
        }
        this.active = true;
    }

    public final void paintWithContext(final Graphics graphics, final int offset, final int top, final int bottom, final PaintContext paintContext) {
        if (this.items == null || this.items.length == 0) {
            return;
        }
        // scrollPosition is getScreenY plus top and padTop, minus the owner's offset; key and
        // pointer handling later rely on this value from the last paint.
        this.scrollPosition = this.getScreenY() + top + this.padTop - offset;
        int y = this.scrollPosition;
        // The body is drawn for the full height from computeHeight, even when only part of the
        // list is on screen.
        this.paintBody(graphics, this.marginRight, this.scrollPosition, GekkoMIDlet.getScreenWidth() - this.marginLeft - this.marginRight, this.computeHeight());
        int i;
        // skip the items that lie entirely above the visible area
        for (i = 0; i < this.items.length; ++i) {
            // Null rows are passed over without adding height.
            if (this.items[i] != null) {
                if (y + this.items[i].getHeight() >= top) {
                    break;
                }
                y += this.items[i].getHeight();
            }
        }
        // Paints from the first row that reaches top and stops once y passes either bottom or
        // paintContext.bottom; a row is drawn only if paintContext.intersects accepts it.
        while (i < this.items.length) {
            if (this.isItemVisible(i, y, paintContext)) {
                final Entity entity = this.items[i];
                this.items[i].getHeight();
                entity.paint(this, graphics, y, i);
            }
            if ((y += this.items[i].getHeight()) > bottom) {
                break;
            }
            if (y > paintContext.bottom) {
                break;
            }
            ++i;
        }
    }

    private boolean isItemVisible(final int index, final int y, final PaintContext paintContext) {
        // lastY is the row's last pixel row, y + height - 1; a 10-high row at y 40 gives 49.
        final int lastY = y + this.items[index].getHeight() - 1;
        return paintContext.intersects(0, y, GekkoMIDlet.getScreenWidth(), lastY);
    }

    public final Entity getSelectedItem() {
        return this.items[this.selected];
    }

    public final void handleKey(final int keyCode, final int action) {
        // canNavigate is true when the list cannot take the key itself: it is hidden, has no
        // focusable rows, is not holding keys, has no rows or has no owner; the Widget default
        // then handles it.
        if (this.canNavigate()) {
            super.handleKey(keyCode, action);
            return;
        }
        switch (action) {
            default: {
                return;
            }
            // Actions -6 and 8 activate the selected row and then call owner.onChange.
            case -6:
            case 8: {
                this.items[this.selected].activate();
                this.owner.onChange();
                return;
            }
            // Up: while the bottom of the nearest focusable row above is still above the top bar,
            // the list only scrolls; once that bottom is on screen, the selection moves there.
            // With topBarHeight 20, scrollPosition -50 and a previous row ending at 60, edge is
            // 10, so the owner scrolls by -10 and the selection stays.
            case 1: {
                int edge = this.scrollPosition + this.getPrevEnd();
                if (edge >= GameScreen.topBarHeight) {
                    final int findPrevSelectable;
                    if ((findPrevSelectable = this.findPrevSelectable()) == -1) {
                        // No focusable row above and the list top is on screen: the selection is
                        // hidden and direction 1 goes to owner.moveFocus.
                        this.hideSelected();
                        this.owner.moveFocus(1);
                        return;
                    }
                    this.setSelected(findPrevSelectable);
                    // Recomputed for the next candidate above the new selection, so the list may
                    // still scroll to bring that row's bottom into view.
                    edge = this.scrollPosition + this.getPrevEnd();
                }
                final int delta;
                // A negative delta means that edge is above the content top, so the owner scrolls up
                // by that much. scrollBy caps the step.
                if ((delta = edge - GameScreen.topBarHeight) < 0) {
                    this.scrollBy(delta);
                    return;
                }
                return;
            }
            // Down mirrors up, using the top of the next focusable row (or the list's full height
            // when there is none) against GameScreen.bottomY.
            case 6: {
                int edge = this.scrollPosition + this.getNextStart();
                if (edge <= GameScreen.bottomY) {
                    final int findNextSelectable;
                    if ((findNextSelectable = this.findNextSelectable()) == -1) {
                        this.hideSelected();
                        this.owner.moveFocus(6);
                        return;
                    }
                    this.setSelected(findNextSelectable);
                    edge = this.scrollPosition + this.getNextStart();
                }
                final int delta;
                if ((delta = edge - GameScreen.bottomY) > 0) {
                    this.scrollBy(delta);
                    return;
                }
            }
        }
    }

    public final void setSelected(final int selected) {
        // The index is not range-checked here; focusIndex, onPointer and handleKey pass indexes
        // they have already checked or found.
        this.hideSelected();
        this.selected = selected;
        if (this.active && this.items != null) {
            this.items[this.selected].show();
        }
    }

    public final void hideSelected() {
        if (this.items != null && this.selected >= 0 && this.selected < this.items.length) {
            this.items[this.selected].hide();
        }
    }

    private void showSelected() {
        if (this.items != null && this.selected >= 0 && this.selected < this.items.length) {
            this.items[this.selected].show();
        }
    }

    private boolean canNavigate() {
        return !this.visible || !this.isBlockingVisible() || !this.deferred || this.items == null || this.owner == null;
    }

    /**
     * Bottom edge, in list coordinates, of the nearest focusable row above the selection; 0 when
     * there is none, so handleKey then tests the list top itself.
     */
    private int getPrevEnd() {
        final int findPrevSelectable;
        if ((findPrevSelectable = this.findPrevSelectable()) != -1) {
            return this.items[findPrevSelectable].y + this.items[findPrevSelectable].getHeight();
        }
        return 0;
    }

    public final int findPrevSelectable() {
        for (int i = this.selected - 1; i >= 0; --i) {
            if (this.items[i].focusable) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Top of the next focusable row below; with none, computeHeight stands in for the list bottom.
     */
    private int getNextStart() {
        final int findNextSelectable;
        if ((findNextSelectable = this.findNextSelectable()) != -1) {
            return this.items[findNextSelectable].y;
        }
        return this.computeHeight();
    }

    public final int findNextSelectable() {
        for (int i = this.selected + 1; i < this.items.length; ++i) {
            if (this.items[i].focusable) {
                return i;
            }
        }
        return -1;
    }

    /**
     * padTop, plus the heights of all non-null rows, plus padLeft; pads of 2 and 3 with rows of 10
     * and 12 give 27. A hidden list counts as 0 high.
     */
    public final int computeHeight() {
        if (!this.visible) {
            return 0;
        }
        if (this.items == null) {
            return 0;
        }
        int total = 0;
        for (int i = 0; i < this.items.length; ++i) {
            if (this.items[i] != null) {
                total += this.items[i].getHeight();
            }
        }
        return this.padTop + total + this.padLeft;
    }

    public final void clearDeferred() {
        // The list stops holding keys and its selection is hidden.
        this.deferred = false;
        this.hideSelected();
    }

    /**
     * True only when locked and some non-null row is focusable; ScrollContainer uses it to decide
     * whether this child can take focus.
     */
    public final boolean isBlockingVisible() {
        if (!this.locked) {
            return false;
        }
        boolean b = false;
        if (this.items != null) {
            for (int i = 0; !b && i < this.items.length; ++i) {
                if (this.items[i] != null && this.items[i].focusable) {
                    b = true;
                }
            }
        }
        return b;
    }

    /**
     * Offered focus: a visible list with focusable rows shows its selection and sets deferred,
     * which makes handleKey process keys. Otherwise the same direction goes straight on to
     * owner.moveFocus.
     */
    public final void scroll(final int direction) {
        if (this.isBlockingVisible() && this.visible && this.items != null) {
            this.showSelected();
            this.deferred = true;
            return;
        }
        this.hideSelected();
        this.owner.moveFocus(direction);
    }

    public final void onPointer(final int x, final int y) {
        if (this.items == null) {
            return;
        }
        if (this.items.length == 0) {
            return;
        }
        int index = -1;
        // Walks row heights from the content top until the tap offset is used up. With rows 10
        // high and an offset of 15, index goes to 0 and then 1, and stops at remaining -5, so row
        // 1 is hit. An offset of 0 or less leaves -1, and an offset past the last row gives
        // items.length; both fail the checks below.
        for (int remaining = y - (this.scrollPosition + this.padTop); remaining > 0; remaining -= this.items[index].getHeight()) {
            if (++index >= this.items.length) {
                remaining = 0;
                break;
            }
        }
        // A tap on the row already selected activates it; a tap on another focusable row only
        // selects it.
        if (this.selected == index) {
            this.items[this.selected].activate();
            this.owner.onChange();
            return;
        }
        if (index < this.items.length && index >= 0 && this.items[index].focusable) {
            this.setSelected(index);
        }
    }

    private void scrollToSelected() {
        // A scrollPosition of -1 counts as having no screen position, so nothing scrolls.
        if (this.scrollPosition == -1) {
            return;
        }
        final int start, end = (start = this.scrollPosition + this.items[this.selected].y) + this.items[this.selected].getHeight();
        // Scrolls so the row's top reaches the top bar or its bottom reaches bottomY, with each
        // step capped by scrollBy.
        if (start < GameScreen.topBarHeight) {
            this.scrollBy(start - GameScreen.topBarHeight);
            return;
        }
        if (end > GameScreen.bottomY) {
            this.scrollBy(end - GameScreen.bottomY);
        }
    }

    public final void setItems(final Entity[] items) {
        this.items = items;
        this.attachItems();
        this.layoutItems();
        // The first row is selected only when one exists; setSelected shows it only if the list is
        // active.
        if (this.items != null && this.items.length > 0) {
            this.setSelected(0);
        }
        this.updateFocusableCount();
    }

    private void updateFocusableCount() {
        this.focusableCount = 0;
        if (this.items != null) {
            for (int i = 0; i < this.items.length; ++i) {
                if (this.items[i] != null && this.items[i].focusable) {
                    ++this.focusableCount;
                }
            }
        }
    }

    private void attachItems() {
        if (this.items != null && this.items.length > 0) {
            for (int i = 0; i < this.items.length; ++i) {
                this.items[i].setOwner(this);
            }
        }
    }

    public final void insertItem(final Entity entity, int index) {
        // First row: the array is built directly, and this path leaves focusableCount and the
        // selection unchanged.
        if (this.items == null) {
            this.items = new Entity[1];
            this.items[0] = entity;
            this.attachItems();
            this.layoutItems();
            return;
        }
        entity.setOwner(this);
        // The index is clamped to 0..length, so index 5 in a 3-row list appends at 3.
        if (index < 0) {
            index = 0;
        }
        if (index > this.items.length) {
            index = this.items.length;
        }
        final Entity[] items = new Entity[this.items.length + 1];
        if (index != 0) {
            System.arraycopy(this.items, 0, items, 0, index);
        }
        items[index] = entity;
        if (index != this.items.length) {
            System.arraycopy(this.items, index, items, index + 1, this.items.length - index);
        }
        this.items = null;
        this.items = items;
        if (entity.focusable) {
            ++this.focusableCount;
        }
        // Every row's owner is set again, and layout recomputes the offsets of all rows.
        this.attachItems();
        this.layoutItems();
    }

    public final void layoutItems() {
        if (this.items == null) {
            return;
        }
        if (this.items.length == 0) {
            return;
        }
        final int[] distinctTypes;
        final int length = (distinctTypes = this.getDistinctTypes()).length;
        // Needs owner set; the width comes from the owner.
        final int viewWidth = this.owner.getViewWidth();
        this.slots = new int[length][];
        int y = 0;
        for (int i = 0; i < this.items.length; ++i) {
            int j = 0;
            // items of the same type share one slot array
            while (j < length) {
                if (this.items[i].type != distinctTypes[j]) {
                    ++j;
                }
                else {
                    // The slot array is sized from the first row of its type, children.length + 1,
                    // and the same array is then passed to every later row of that type.
                    if (this.slots[j] == null) {
                        this.slots[j] = new int[this.items[i].children.length + 1];
                    }
                    this.items[i].layout(viewWidth, this.slots[j]);
                    break;
                }
            }
            // Offsets are cumulative with no padding: rows of 10 and 12 get y 0 and 10.
            this.items[i].y = y;
            y += this.items[i].getHeight();
        }
    }

    /**
     * Types in order of first appearance: rows typed 4, 7, 4 give {4, 7}. The scratch array starts
     * at -1 in every entry, and a new type is stored at the first unused position, count.
     */
    private int[] getDistinctTypes() {
        final int[] array = new int[this.items.length];
        for (int i = 0; i < array.length; ++i) {
            array[i] = -1;
        }
        int count = 0;
        for (int j = 0; j < this.items.length; ++j) {
            final int type = this.items[j].type;
            int k;
            for (k = 0; k < array.length && type != array[k]; ++k) {
                if (k >= count) {
                    array[k] = type;
                    count = k + 1;
                    break;
                }
            }
        }
        final int[] result = new int[count];
        System.arraycopy(array, 0, result, 0, count);
        return result;
    }

    public final void focusIndex(final int index) {
        // Ignores out-of-range and non-focusable rows; otherwise it selects the row and scrolls it
        // into view.
        if (this.items == null || index < 0 || index >= this.items.length) {
            return;
        }
        if (this.items[index].focusable) {
            this.setSelected(index);
            this.scrollToSelected();
        }
    }

    public final void setPosition(final int x, final int y) {
        // Layout runs before the position is applied, so row offsets are current whenever the list
        // is positioned.
        this.layoutItems();
        super.setPosition(x, y);
    }

    public final void setOffset(final int offset, final int height) {
        // Turns an offset inside the list's content into a y for owner.showPopup: screen y plus
        // top padding plus offset.
        this.owner.showPopup(this.getScreenY() + this.padTop + offset, height);
    }

    private void scrollBy(final int amount) {
        // A request of 1.5 times pageSize or more, in either direction, becomes a single pageSize
        // step. With pageSize 12 the limit is 18: 10 scrolls 10, 18 or 30 scroll 12, and -30
        // scrolls -12.
        if (amount >= 0) {
            if (amount < this.pageSize * 150 / 100) {
                this.owner.scrollBy(amount);
            }
            else {
                this.owner.scrollBy(this.pageSize);
            }
        }
        else if (amount > -this.pageSize * 150 / 100) {
            this.owner.scrollBy(amount);
        }
        else {
            this.owner.scrollBy(-this.pageSize);
        }
    }

    public final int getState() {
        // Row count, or 0 when there are no rows.
        if (this.items != null) {
            return this.items.length;
        }
        return 0;
    }
}
