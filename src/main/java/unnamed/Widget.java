/*
 * Base for items placed in a ScrollContainer, holding a default and a current copy of flags,
 * position, margins, padding, selection and scroll values. reset copies the defaults back, while
 * the owner container supplies view bounds, scrolling and focus moves for key handling. Height
 * comes from the font height times state plus vertical padding and margins, and the deferred flag
 * picks which font variant is used.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class Widget {

    public ScrollContainer owner;

    //
    // Defaults
    //
    private boolean lockedDefault = true;
    public boolean visibleDefault = true;
    public boolean deferredDefault = false;
    public boolean focusedDefault = false;

    public int x = 0;
    public int y = 0;
    /**
     * Copies x when the object is built, so later changes to x do not move the default.
     */
    public int defaultX = x;
    public int defaultY = y;

    public int cursor = 0;
    public int defaultState = 1;

    public int defaultPadTop = 0;
    public int defaultPadLeft = 0;

    public int defaultMarginRight = 0;
    public int defaultMarginLeft = 0;
    public int defaultMarginTop = 0;
    public int defaultMarginBottom = 0;
    public ItemMetrics fontOverride = null;

    //
    // Initial values
    //
    public boolean locked = lockedDefault;
    /**
     * Field initializers run in order, so these start as the defaults above; a subclass that
     * changes a default in its constructor sees the change only after reset.
     */
    public boolean visible = visibleDefault;
    public boolean focused = focusedDefault;
    public boolean deferred = deferredDefault;
    public int state = defaultState;

    public int marginTop = defaultMarginTop;
    public int marginBottom = defaultMarginBottom;
    public int padLeft = defaultPadLeft;
    public int marginLeft = defaultMarginLeft;
    public int marginRight = defaultMarginRight;
    public int padTop = defaultPadTop;

    public String defaultTitle = "";
    public String defaultText = "DEFAULT";
    public String text = defaultText;
    public String title = defaultTitle;

    public int defaultScreenX = 0;
    public int defaultScreenY = 0;
    public int defaultScrollPosition = -1;

    public int defaultAnchor = 4;
    public int defaultSelectedIndex = 0;
    public int selectedIndex = defaultSelectedIndex;

    public int screenX = defaultScreenX;
    public int scrollPosition = defaultScrollPosition;
    public int anchor = defaultAnchor;
    public int screenY = defaultScreenY;

    /**
     * Leaves text, cursor and fontOverride untouched.
     */
    public void reset() {
        locked = lockedDefault;
        visible = visibleDefault;
        deferred = deferredDefault;
        focused = focusedDefault;

        selectedIndex = defaultSelectedIndex;
        state = defaultState;
        x = defaultX;
        y = defaultY;
        padTop = defaultPadTop;
        padLeft = defaultPadLeft;
        marginRight = defaultMarginRight;
        marginLeft = defaultMarginLeft;
        marginTop = defaultMarginTop;
        marginBottom = defaultMarginBottom;

        title = defaultTitle;
        screenX = defaultScreenX;
        screenY = defaultScreenY;
        scrollPosition = defaultScrollPosition;
        anchor = defaultAnchor;
    }

    /**
     * Sets the screen position, offsetting x by the right margin.
     */
    public void setPosition(int screenX, int screenY) {
        // screenY is stored unchanged, and marginLeft plays no part in the position.
        this.screenX = screenX + marginRight;
        this.screenY = screenY;
    }

    public int getState() {
        return state;
    }

    public int computeHeight() {
        if (visible) {
            int h = getFont().height;
            // state acts as a line count: font height 12, state 2, padTop 3, padLeft 0 and margins
            // 1 and 1 give 24 + 3 + 0 + 1 + 1 = 29. An invisible widget takes no height.
            return h * getState() + padTop + padLeft + marginTop + marginBottom;
        }
        return 0;
    }

    public final int getHeight() {
        return computeHeight();
    }

    public int getWidth() {
        // Needs owner set; the width is the owner's view width minus both horizontal margins.
        return owner.getViewWidth() - marginRight - marginLeft;
    }

    public void scroll(int keyCode) {
        // A locked, visible widget marks itself deferred instead of passing focus on, which also
        // switches getFont to its deferred variant.
        if (isBlockingVisible()) {
            deferred = true;
        } else {
            owner.moveFocus(keyCode);
        }
    }

    public void clearDeferred() {
        this.deferred = false;
    }

    public void onEnter() {
    }

    public void onExit() {
    }

    public void handleKey(int keyCode, int action) {
        switch (action) {
            case Canvas.UP:
                // I'm at the top
                if (scrollPosition < owner.viewTop && visible) {

                    // While the widget's top is above the view top, UP scrolls by one font line;
                    // once it is in view, focus moves up instead.
                    owner.scrollBy(0 - getFont().height);
                } else {
                    owner.moveFocus(Canvas.UP);
                }
                break;
            case Canvas.DOWN:
                // Scrolls down by one line while the widget's bottom, less padTop, is below the
                // view bottom; otherwise focus moves down.
                if (scrollPosition + computeHeight() - padTop > owner.viewBottom && visible) {

                    owner.scrollBy(getFont().height);
                } else {
                    owner.moveFocus(Canvas.DOWN);
                }
                break;
            // Action -6 behaves as FIRE and tells the owner the widget changed.
            case -6:
            case Canvas.FIRE:
                owner.onChange();
                break;
        }
    }

    public void onPointer(int x, int y)
    {
        
    }

    public String setText(String text) {
        this.text = text;
        // Returns the new text so callers can use it in the same expression.
        return text;
    }

    public int getScreenY() {
        return screenY;
    }

   

    /** Width of the widget's label; widgets with a label override it */
    public int getLabelWidth() {
        return 0;
    }

    public boolean isBlockingVisible() {
        if (this.locked && this.visible) {
            return true;
        }
        return false;
    }

    public void paintBody(Graphics g, int x, int y, int width, int height) {
    }

    /**
     * Paints the widget's content; subclasses override this method.
     *
     */
    public void paintContent(Graphics g, int scroll, int top, int bottom) {
    }

    public final TextFont getFont() {
        return getFontSet().getFont(deferred);
    }

    public final TextFont getAltFont() {
        return getFontSet().getSideFont(deferred);
    }

    public final ItemMetrics getFontSet() {
        // A per-widget override wins over the container-wide default layout.
        if(fontOverride != null) {
            return fontOverride;
        }
        
        return ScrollContainer.defaultLayout;
    }

    public void paintWithContext(Graphics g, int scroll, int top, int bottom, PaintContext ctx) {
        // The context is ignored by default; subclasses that need it override this method.
        paintContent(g,scroll,top,bottom);
    }

}
