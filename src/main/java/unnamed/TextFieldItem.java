/*
 * A text input row whose optional title sits above the field in hint mode, beside it on the left
 * with anchor bit 4, or inside the empty field as a placeholder with anchor bit 1. resetToDefaults
 * restores the layout fields from their default copies, and the constructor ends by calling it.
 * getAvailableWidth gives the field box width that computeHeight, getPreferredWidth and
 * paintContent build on. paintContent moves the inherited scrollPosition to each part's top while
 * painting and leaves it at the row top when done.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

public class TextFieldItem extends TextInputItem2 {
    public int defaultExtraHeight;
    public int extraHeight;
    public boolean defaultShowHint;
    public boolean showHint;
    public int defaultMaxWidth;
    public int defaultOffset;
    public int offset;
    public int defaultPad;
    private int pad;
    public int maxWidth;
    /**
     * Shared by all instances: the gap between the field edge and the text, counted on both sides
     * when the text overflows.
     */
    public static int defaultInset;
    private int inset;

    static {
        TextFieldItem.defaultInset = 5;
    }

    public TextFieldItem() {
        this.defaultExtraHeight = 0;
        this.extraHeight = 0;
        this.defaultShowHint = false;
        this.showHint = this.defaultShowHint;
        this.defaultMaxWidth = GekkoMIDlet.getScreenWidth();
        this.defaultOffset = 0;
        this.offset = this.defaultOffset;
        this.defaultPad = 0;
        this.pad = this.defaultPad;
        this.maxWidth = this.defaultMaxWidth;
        this.inset = TextFieldItem.defaultInset;
        this.resetToDefaults();
    }

    public void resetToDefaults() {
        super.resetToDefaults();
        ((Widget) this).padTop = ((Widget) this).defaultPadTop;
        ((Widget) this).padLeft = ((Widget) this).defaultPadLeft;
        this.extraHeight = this.defaultExtraHeight;
        this.showHint = this.defaultShowHint;
        this.maxWidth = this.defaultMaxWidth;
        this.inset = TextFieldItem.defaultInset;
        this.offset = this.defaultOffset;
        this.pad = this.defaultPad;
    }

    /**
     * Hint mode adds a second font height plus extraHeight for the title line. Example: font 14,
     * padTop 2, padLeft 2, margins 3 and 3, pad 0 and extraHeight 0 give 39 with a hint and 25
     * otherwise; the title and no-title branches give the same value.
     */
    public int computeHeight() {
        final int height;
        if (this.hasHint()) {
            height = ((Widget) this).getFont().height;
            return ((Widget) this).getFont().height + height + ((Widget) this).padTop + ((Widget) this).padLeft + ((Widget) this).marginTop + ((Widget) this).marginBottom + 1 + this.pad + this.extraHeight;
        }
        if (((Widget) this).title != null && ((Widget) this).title.length() > 0) {
            return ((Widget) this).getFont().height + ((Widget) this).padTop + ((Widget) this).padLeft + ((Widget) this).marginTop + ((Widget) this).marginBottom + 1 + this.pad;
        }
        final int height2;
        return (height2 = ((Widget) this).getFont().height) + ((Widget) this).padTop + ((Widget) this).padLeft + ((Widget) this).marginTop + ((Widget) this).marginBottom + 1 + this.pad;
    }

    /**
     * Without a hint, selectedIndex, when it is 0 or more, is used as a fixed label width in
     * place of the title width, plus a 5 px gap.
     */
    public final int getPreferredWidth() {
        if (this.hasHint()) {
            if (this.getAvailableWidth() > ((Widget) this).getFont().stringWidth(((Widget) this).title)) {
                return this.getAvailableWidth();
            }
            return ((Widget) this).getFont().stringWidth(((Widget) this).title);
        }
        else if (((Widget) this).selectedIndex > -1) {
            return this.getAvailableWidth() + ((Widget) this).selectedIndex + 5;
        }
        else {
            return this.getAvailableWidth() + ((Widget) this).getFont().stringWidth(((Widget) this).title) + 5;
        }
    }

    /**
     * Hint mode needs a non-empty title, showHint, and an anchor value other than exactly 1.
     */
    public final boolean hasHint() {
        return this.hasText() && ((Widget) this).anchor != 1 && this.showHint;
    }

    public final boolean hasText() {
        return ((Widget) this).title != null && !((Widget) this).title.equals("");
    }

    public final int getAvailableWidth() {
        // Example: view width 240, insets 4 and 4, margins 2 and 2 and offset 0 give 228. A side
        // title 40 wide, with anchor bit 4 and no hint, removes the 5 px gap and the label,
        // leaving 183. The result never exceeds maxWidth.
        int n = ((Widget) this).owner.getViewWidth() - (GekkoMIDlet.getLeftInset() + GekkoMIDlet.getRightInset() + ((Widget) this).marginRight + ((Widget) this).marginLeft + this.offset);
        if (((Widget) this).anchor != 1 && this.hasText() && !this.hasHint()) {
            n -= 5;
        }
        if (!this.hasHint() && this.hasText() && (((Widget) this).anchor & 0x4) == 0x4) {
            if (((Widget) this).selectedIndex > -1) {
                n -= ((Widget) this).selectedIndex;
            }
            else {
                n -= ((Widget) this).getFont().stringWidth(((Widget) this).title);
            }
        }
        if (this.maxWidth < n) {
            return this.maxWidth;
        }
        return n;
    }

    public final void paintContent(final Graphics graphics, final int n, final int n2, final int n3) {
        ((Widget) this).scrollPosition = ((Widget) this).getScreenY() + ((Widget) this).padTop + n2 - n;
        int leftInset = GekkoMIDlet.getLeftInset();
        final int height = ((Widget) this).getFont().height;
        if (this.hasHint()) {
            ((Widget) this).scrollPosition += height + this.extraHeight;
        }
        else if ((((Widget) this).anchor & 0x4) == 0x4 && this.hasText()) {
            leftInset += ((Widget) this).selectedIndex + 5;
        }
        int n4 = leftInset + this.offset;
        this.paintBackground(graphics, n4, ((Widget) this).scrollPosition + this.pad, this.getAvailableWidth(), ((Widget) this).getFont().height + ((Widget) this).marginTop + ((Widget) this).marginBottom);
        // The title is drawn only with anchor bit 4, at the left inset plus offset; in hint mode
        // scrollPosition moves back up for it, then down again.
        if (this.hasText()) {
            if (!this.hasHint()) {
                if ((((Widget) this).anchor & 0x4) == 0x4) {
                    n4 -= ((Widget) this).selectedIndex + 5;
                }
            }
            else {
                ((Widget) this).scrollPosition -= height + this.extraHeight;
            }
            if ((((Widget) this).anchor & 0x4) == 0x4) {
                final Graphics graphics2 = graphics;
                final String title = ((Widget) this).title;
                int leftInset2;
                if ((((Widget) this).anchor & 0x4) == 0x4) {
                    leftInset2 = GekkoMIDlet.getLeftInset() + this.offset;
                }
                else {
                    leftInset2 = n4 + this.getAvailableWidth();
                }
                ((Widget) this).getAltFont().drawString(graphics2, title, leftInset2, ((Widget) this).scrollPosition, 20);
            }
            if (!this.hasHint()) {
                if ((((Widget) this).anchor & 0x4) == 0x4) {
                    n4 += ((Widget) this).selectedIndex + 5;
                }
            }
            else {
                ((Widget) this).scrollPosition += height + this.extraHeight;
            }
        }
        ((Widget) this).scrollPosition += this.pad;
        int n5 = 0;
        // While deferred, text plus pendingText wider than the field minus both insets is shifted
        // left by the overflow so its end stays visible: field 100, inset 5 and text 120 give n5 =
        // 30.
        if (((Widget) this).deferred && ((Widget) this).getFont().stringWidth(new StringBuffer().append(((Widget) this).text).append(super.pendingText).toString()) > this.getAvailableWidth() - 2 * this.inset) {
            n5 = ((Widget) this).getFont().stringWidth(new StringBuffer().append(((Widget) this).text).append(super.pendingText).toString()) + 2 * this.inset - this.getAvailableWidth();
        }
        super.fieldX = n4;
        super.textX = n4 + this.inset - n5 + ((Widget) this).marginRight;
        // Placeholder: with anchor bit 1, empty text and no editing, the title is drawn in the
        // alternate font where the text would start.
        if ((((Widget) this).anchor & 0x1) == 0x1 && ((Widget) this).text.length() == 0 && !super.editing) {
            ((Widget) this).getAltFont().drawString(graphics, ((Widget) this).title, super.textX, ((Widget) this).scrollPosition, 20);
        }
        ((Widget) this).scrollPosition += ((Widget) this).marginTop;
        ClipUtil.pushClip(graphics, n4, ((Widget) this).scrollPosition + this.pad, this.getAvailableWidth(), ((Widget) this).getFont().height + ((Widget) this).marginBottom + ((Widget) this).marginTop);
        super.paintContent(graphics, n, n2, n3);
        ClipUtil.popClip(graphics);
        // Undoes the hint, pad and marginTop shifts made above.
        if (this.hasHint()) {
            ((Widget) this).scrollPosition -= ((Widget) this).getFont().height + this.extraHeight;
        }
        ((Widget) this).scrollPosition -= this.pad;
        ((Widget) this).scrollPosition -= ((Widget) this).marginTop;
    }

    public final int getLabelWidth() {
        if (((Widget) this).title != null) {
            return ((Widget) this).getAltFont().stringWidth(((Widget) this).title);
        }
        return 0;
    }

    /**
     * Fill and border colours come from the font set for the current deferred state, and a value
     * of 0 skips that step. drawRect covers one pixel more than fillRect in each direction.
     */
    public void paintBackground(final Graphics graphics, final int left, final int top, final int width, final int height) {
        final int fontSet;
        if ((fontSet = ((Widget) this).getFontSet().getLeftWidth(((Widget) this).deferred)) != 0) {
            graphics.setColor(fontSet);
            graphics.fillRect(left, top, width, height);
        }
        final int fontSet2;
        if ((fontSet2 = ((Widget) this).getFontSet().getLowerWidth(((Widget) this).deferred)) != 0) {
            graphics.setColor(fontSet2);
            graphics.drawRect(left, top, width, height);
        }
    }
}
