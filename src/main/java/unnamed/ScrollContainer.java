/*
 * Lays out a column of Widget children, scrolls them vertically inside a view band, and routes
 * keys and taps to the one focused child. getComponent takes children from a static pool shared by
 * all containers, so onStart resets each child, binds it to this container and then lays out. Each
 * paintPanel records the view bounds, decides whether a scroll bar is needed, applies any offset
 * chosen on the bar, and paints the children shifted by scrollOffset. Focus moves between children
 * that report focusable content, and a child such as ItemList calls moveFocus, scrollBy and
 * showPopup back on its owner.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

public abstract class ScrollContainer extends ContentPanel {
   /**
    * Child that receives keys; set to null after a tap on the scroll bar.
    */
   public Widget focused;
   private Widget[] children;
   /**
    * Space between visible children; -1 means a quarter of the default line height is used on the
    * next layout.
    */
   public int gap;
   public int padding;
   /**
    * Pixels of content scrolled above the view top; scrollBy keeps it at 0 or more.
    */
   public int scrollOffset;
   /**
    * Offset chosen by a scroll-bar tap and applied on the next paint; -1 means none.
    */
   public int pendingOffset;
   public int viewTop;
   public int viewBottom;
   /**
    * bottom - top from the last paintPanel; 0 until the first paint, which setFocus and moveFocus
    * test for.
    */
   public int viewHeight;
   public int thumbHeight;
   public int thumbY;
   public int labelWidth;
   /**
    * Height of the laid-out children plus the gaps between them and padding at both ends.
    */
   public int contentHeight;
   /**
    * True while content is taller than the view; getViewWidth then leaves room for the bar.
    */
   private boolean scrollable;
   /**
    * When set, short content keeps its offset, and scrollBy sets no upper limit.
    */
   public boolean freeScroll;
   /**
    * Metrics per child, matched with children by index; it has room for 15.
    */
   private ItemMetrics[] layouts;
   public static ItemMetrics defaultLayout;
   /**
    * Widget instances shared by every container; new entries go first.
    */
   private static Widget[] allComponents;

   public ScrollContainer() {
      this((GekkoMIDlet)null, 0);
   }

   public ScrollContainer(GekkoMIDlet gekkoMIDlet, int id) {
      super(gekkoMIDlet, id);
      this.focused = null;
      this.gap = -1;
      this.padding = 0;
      this.scrollOffset = 0;
      this.pendingOffset = -1;
      this.viewTop = 0;
      this.viewBottom = 0;
      this.viewHeight = 0;
      this.thumbHeight = 0;
      this.thumbY = 0;
      this.labelWidth = -1;
      this.scrollable = false;
      this.freeScroll = false;
      this.layouts = new ItemMetrics[15];
   }

   public ScrollContainer(GekkoMIDlet gekkoMIDlet) {
      super(gekkoMIDlet);
      this.focused = null;
      this.gap = -1;
      this.padding = 0;
      this.scrollOffset = 0;
      this.pendingOffset = -1;
      this.viewTop = 0;
      this.viewBottom = 0;
      this.viewHeight = 0;
      this.thumbHeight = 0;
      this.thumbY = 0;
      this.labelWidth = -1;
      this.scrollable = false;
      this.freeScroll = false;
      this.layouts = new ItemMetrics[15];
   }

   public static void registerComponents(Widget[] components) {
      if(allComponents == null) {
         allComponents = components;
      } else {
         // New components go in front, so findComponent tries them before older ones.
         Widget[] merged = new Widget[components.length + allComponents.length];
         System.arraycopy(components, 0, merged, 0, components.length);
         System.arraycopy(allComponents, 0, merged, components.length, allComponents.length);
         allComponents = merged;
      }
   }

   // reuses a registered component of the given class that is not in the excluded list, or creates one
   private static Widget findComponent(Widget[] exclude, Class type) {
      if(allComponents != null) {
         for(int i = 0; i < allComponents.length; ++i) {
            if(type.isInstance(allComponents[i])) {
               boolean found = false;
               // getComponent passes this container's children as exclude, so one container never
               // gets the same widget twice, while other containers may share it.
               if(exclude != null) {
                  for(int j = 0; j < exclude.length; ++j) {
                     if(exclude[j] == allComponents[i]) {
                        found = true;
                        break;
                     }
                  }
               }

               if(!found) {
                  return allComponents[i];
               }
            }
         }
      }

      try {
         // A new instance needs a public no-argument constructor, and it joins the pool for later
         // lookups.
         Widget component = (Widget)type.newInstance();
         registerComponents(new Widget[]{component});
         return component;
      } catch (InstantiationException e) {
         System.err.println("Unable to create component: " + e.toString());
         return null;
      } catch (IllegalAccessException e) {
         System.out.println("Unable to create component: " + e.toString());
         return null;
      }
   }

   public final Widget addChild(Widget widget, ItemMetrics itemMetrics) {
      if (this.children == null) {
         this.children = new Widget[1];
      }
      else {
         final Widget[] children = new Widget[this.children.length + 1];
         System.arraycopy(this.children, 0, children, 0, this.children.length);
         this.children = children;
      }
      // The widget and its metrics share an index; onStart relies on this when it sets
      // fontOverride.
      this.children[this.children.length - 1] = widget;
      this.layouts[this.children.length - 1] = itemMetrics;
      return this.children[this.children.length - 1];
   }

   public final Widget getComponent(Class type) {
      return this.getComponent(type, defaultLayout);
   }

   public final Widget getComponent(Class type, ItemMetrics metrics) {
      return this.addChild(findComponent(this.children, type), metrics);
   }

   public void onStart() {
      super.onStart();

      // reset clears state a pooled widget may hold from earlier use. The owner must be set before
      // layoutContent, because positioning a child such as ItemList lays it out through
      // owner.getViewWidth.
      for(int i = 0; i < this.children.length; ++i) {
         this.children[i].reset();
         this.children[i].owner = this;
         this.children[i].fontOverride = this.layouts[i];
      }

      this.layoutContent();
   }

   public void onReset() {
      super.onReset();
   }

   public final void onRestart() {
      super.onRestart();
      if(this.children != null) {
         for(int i = 0; i < this.children.length; ++i) {
            if(this.children[i] != null) {
               // Each child drops its deferred flag and runs onEnter; an ItemList hides all its
               // rows there.
               this.children[i].clearDeferred();
               this.children[i].onEnter();
            }
         }
      }

   }

   public void onActive() {
      super.onActive();
      if(this.children != null) {
         for(int i = 0; i < this.children.length; ++i) {
            if(this.children[i] != null && this.children[i].visible) {
               // Only visible children get onExit; the focused child is then offered focus with
               // direction 6.
               this.children[i].onExit();
            }
         }
      }

      if(this.focused != null) {
         this.focused.scroll(6);
      }

   }

   public final void layoutContent() {
      if(this.gap < 0) {
         // A line height of 16 gives a gap of 4.
         this.gap = defaultLayout.getLineHeight() / 4;
      }

      this.contentHeight = this.padding;
      this.computeLabelWidth();

      // Hidden children still get a position but add no height. With padding 4, visible heights 20
      // and 30 and a gap of 3, the children sit at 4 and 27 and contentHeight is 61.
      for(int i = 0; i < this.children.length; ++i) {
         this.children[i].setPosition(GekkoMIDlet.getLeftInset(), this.contentHeight);
         if(this.children[i].visible) {
            this.contentHeight += this.children[i].computeHeight();
            // A gap follows every visible child except the last by index, even when all later
            // children are hidden.
            if(i + 1 < this.children.length) {
               this.contentHeight += this.gap;
            }
         }
      }

      this.contentHeight += this.padding;
   }

   public void onChange() {
   }

   public final void setFocus(Widget widget) {
      if(this.focused != null) {
         // The old child drops its deferred flag before the new one is offered focus.
         this.focused.clearDeferred();
      }

      this.focused = widget;
      this.focused.scroll(6);
      // Skipped before the first paint. The view scrolls up in font-height steps until the child's
      // top is not above it. Then, if a focusable child exists before it, the view scrolls down
      // while the child's top is more than a font height inside the view and its bottom is below
      // the view.
      if(this.viewHeight > 0) {
         while(this.scrollOffset > this.focused.getScreenY()) {
            this.scrollOffset -= defaultLayout.getFontHeight();
         }

         if(this.focused != null && this.canMove(1)) {
            while(this.scrollOffset + defaultLayout.getFontHeight() < this.focused.getScreenY() && this.scrollOffset + this.viewHeight < this.focused.getScreenY() + this.focused.computeHeight()) {
               this.scrollOffset += defaultLayout.getFontHeight();
            }
         }

         if(this.scrollOffset < 0) {
            this.scrollOffset = 0;
         }

      }
   }

   public final void moveFocus(int direction) {
      // Direction 6 moves to a later child and 1 to an earlier one. Going to a later child, rows
      // scroll until the child's top is within the view minus one row; if the child is shorter
      // than the view, scrolling continues until its bottom is too. With a view of 100, a row of
      // 10, offset 0 and a child at 150 that is 30 high, the first loop stops at 60 and the second
      // at 90.
      if(direction == 6) {
         if(this.canMove(6)) {
            this.focusNext();
            if(this.viewHeight != 0) {
               while(this.scrollOffset + this.viewHeight - GameScreen.rowHeight < this.focused.getScreenY()) {
                  this.scrollOffset += GameScreen.rowHeight;
               }
            }

            if(this.focused.computeHeight() < this.viewHeight) {
               while(this.scrollOffset + this.viewHeight - GameScreen.rowHeight < this.focused.getScreenY() + this.focused.computeHeight()) {
                  this.scrollOffset += GameScreen.rowHeight;
               }
            }

            this.focused.scroll(direction);
         } else if(!this.isLastFocused() && this.scrollOffset + this.viewHeight - GameScreen.rowHeight < this.getLastVisibleChild().getScreenY() + this.getLastVisibleChild().computeHeight()) {
            this.scrollOffset += GameScreen.rowHeight;
         }
      } else if(direction == 1) {
         if(this.canMove(1)) {
            this.focusPrevious();
            // Going to an earlier child, one shorter than the view is scrolled fully into view; a
            // taller one only until its bottom two rows show.
            if(this.focused.computeHeight() < this.viewHeight) {
               while(this.scrollOffset > this.focused.getScreenY()) {
                  this.scrollOffset -= GameScreen.rowHeight;
               }
            } else {
               while(this.scrollOffset > this.focused.getScreenY() + this.focused.computeHeight() - 2 * GameScreen.rowHeight) {
                  this.scrollOffset -= GameScreen.rowHeight;
               }
            }

            // An offset of less than one row snaps to the top.
            if(this.scrollOffset < GameScreen.rowHeight) {
               this.scrollOffset = 0;
            }

            this.focused.scroll(direction);
         } else {
            // With no earlier focusable child, the view scrolls up one row, not below 0.
            this.scrollOffset -= GameScreen.rowHeight;
            if(this.scrollOffset < 0) {
               this.scrollOffset = 0;
            }
         }
      }

   }

   private void focusPrevious() {
      // The nearest earlier child with focusable content becomes focused; if focused is null or
      // there is no such child, focus stays as it was.
      boolean passedFocused = false;

      for(int i = this.children.length - 1; i >= 0; --i) {
         if(passedFocused && this.children[i].isBlockingVisible()) {
            if(this.focused != null) {
               this.focused.clearDeferred();
            }

            this.focused = this.children[i];
            return;
         }

         if(this.children[i] == this.focused) {
            passedFocused = true;
         }
      }

   }

   private boolean isLastFocused() {
      return this.focused == this.children[this.children.length - 1];
   }

   private void focusNext() {
      // The nearest later child with focusable content becomes focused; if focused is null or
      // there is no such child, focus stays as it was.
      boolean passedFocused = false;

      for(int i = 0; i < this.children.length; ++i) {
         if(passedFocused && this.children[i].isBlockingVisible()) {
            if(this.focused != null) {
               this.focused.clearDeferred();
            }

            this.focused = this.children[i];
            return;
         }

         if(this.children[i] == this.focused) {
            passedFocused = true;
         }
      }

   }

   private Widget getLastVisibleChild() {
      int i;
      // Scans back from the end but stops at index 0 whether or not that child is visible.
      for(i = this.children.length - 1; i != 0 && !this.children[i].visible; --i) {
         ;
      }

      return this.children[i];
   }

   public final boolean canMove(int dir) {
      // Only 6 and 1 are directions; any other value gives false.
      if(dir == 6) {
         return this.hasNextVisible();
      } else {
         return dir == 1?this.hasPrevVisible():false;
      }
   }

   private boolean hasPrevVisible() {
      // Looks for a visible child with focusable content before the focused one; false when
      // focused is null.
      boolean passedFocused = false;

      for(int i = this.children.length - 1; i >= 0; --i) {
         if(passedFocused && this.children[i].isBlockingVisible() && this.children[i].visible) {
            return true;
         }

         if(this.children[i] == this.focused) {
            passedFocused = true;
         }
      }

      return false;
   }

   private boolean hasNextVisible() {
      // Looks for a visible child with focusable content after the focused one; false when focused
      // is null.
      boolean passedFocused = false;

      for(int i = 0; i < this.children.length; ++i) {
         if(passedFocused && this.children[i].isBlockingVisible() && this.children[i].visible) {
            return true;
         }

         if(this.children[i] == this.focused) {
            passedFocused = true;
         }
      }

      return false;
   }

   public final void onInit() {
      this.computeLabelWidth();
      this.layoutContent();
   }

   /**
    * Largest getLabelWidth among children whose anchor is not 1, copied into every child's
    * selectedIndex.
    */
   public final void computeLabelWidth() {
      this.labelWidth = 0;

      int i;
      for(i = 0; i < this.children.length; ++i) {
         if(this.labelWidth < this.children[i].getLabelWidth() && this.children[i].anchor != 1) {
            this.labelWidth = this.children[i].getLabelWidth();
         }
      }

      for(i = 0; i < this.children.length; ++i) {
         this.children[i].selectedIndex = this.labelWidth;
      }

   }

   public final void paintFrame(Graphics graphics, int top, int bottom) {
      this.paintContent(graphics, top, bottom);
   }

   public void paintContent(Graphics graphics, int top, int bottom) {
   }

   public final void paintPanel(Graphics graphics, int top, int bottom, PaintContext context) {
      // The view bounds are stored before updateScroll, which compares contentHeight with the new
      // viewHeight.
      this.viewTop = top;
      this.viewBottom = bottom;
      this.thumbHeight = 0;
      this.viewHeight = bottom - top;
      // Any parent panel is painted first, so this container's children draw over it.
      this.paintOverlay(graphics, top, bottom, context);
      this.updateScroll();

      int i;
      for(i = 0; i < this.children.length; ++i) {
         // A child is painted when it is visible and its scrolled band meets the context. The
         // focused child is painted once more afterwards when its focused flag is set, so it draws
         // over its neighbours.
         if(this.children[i].visible && this.isChildVisible(i, top - this.scrollOffset, context)) {
            this.children[i].paintWithContext(graphics, this.scrollOffset, top, bottom, context);
         }
      }

      if(this.focused != null && this.focused.focused) {
         this.focused.paintWithContext(graphics, this.scrollOffset, top, bottom, context);
      }

      this.paintScrollbar(graphics, top, bottom);
   }

   private boolean isChildVisible(int index, int y, PaintContext context) {
      return context.intersects(0, y + this.children[index].getScreenY(), GekkoMIDlet.getScreenWidth(), this.children[index].computeHeight());
   }

   private void paintScrollbar(Graphics graphics, int top, int bottom) {
      if(this.scrollable && this.isShown()) {
         // Thumb size and position are view-to-content ratios. A view of 100, content of 400 and
         // an offset of 150 give a thumb 25 high starting 37 below top; a thumb that would run
         // past bottom is pinned to it.
         this.thumbHeight = this.viewHeight * this.viewHeight / this.contentHeight;
         int thumbOffset = this.viewHeight * this.scrollOffset / this.contentHeight;
         this.thumbY = top + thumbOffset;
         if(this.thumbY + this.thumbHeight > bottom) {
            this.thumbY = top + (this.viewHeight - this.thumbHeight);
         }

         GekkoMIDlet.clearRightBar(graphics, top, this.viewHeight);
         GekkoMIDlet.fillRightBar(graphics, this.thumbY, this.thumbHeight);
      }

   }

   private void updateScroll() {
      if(this.contentHeight > this.viewHeight) {
         // Turning the bar on narrows getViewWidth, so the children are laid out again at the new
         // width.
         if(!this.scrollable) {
            this.scrollable = true;
            this.layoutContent();
         }

         // An offset from a scroll-bar tap takes effect here; it is cleared below whether or not
         // it was used, so it applies at most once.
         if(this.pendingOffset >= 0) {
            this.scrollOffset = this.pendingOffset;
         }
      } else if(!this.freeScroll) {
         this.scrollOffset = 0;
         if(this.scrollable) {
            this.layoutContent();
         }

         this.scrollable = false;
      }

      this.pendingOffset = -1;
   }

   public final int getViewWidth() {
      if(this.scrollable) {
         return GekkoMIDlet.getScreenWidth() - GekkoMIDlet.getScrollBarWidth();
      } else {
         return GekkoMIDlet.getScreenWidth();
      }
   }

   private void paintOverlay(Graphics graphics, int top, int bottom, PaintContext paintContext) {
      if (this.parentPanel != null) {
         // The parent's offsetY and offsetX serve as the clip's bottom and top; an offsetX of 0
         // falls back to this view's own top and bottom. The height adds 1 because both ends are
         // included.
         int clipBottom = this.parentPanel.offsetY;
         int clipTop;
         if ((clipTop = this.parentPanel.offsetX) == 0) {
            clipTop = top;
            clipBottom = bottom;
         }
         ClipUtil.setClip(graphics, 0, clipTop, GekkoMIDlet.getScreenWidth(), clipBottom - clipTop + 1);
         this.parentPanel.paintPanel(graphics, clipTop, clipBottom, paintContext);
         ClipUtil.resetClip(graphics);
         // paintFrame forwards to paintContent, which draws nothing unless a subclass overrides
         // it.
         this.paintFrame(graphics, this.viewTop, this.contentHeight);
      }
   }

   public final void scrollBy(final int amount) {
      this.scrollOffset += amount;
      // The upper limit is contentHeight + one row - viewHeight: content of 400, a row of 10 and a
      // view of 100 allow 310. Content shorter than the view makes the limit negative, and the
      // check below then gives 0.
      if (!this.freeScroll && this.scrollOffset > this.contentHeight + GameScreen.rowHeight - this.viewHeight) {
         this.scrollOffset = this.contentHeight + GameScreen.rowHeight - this.viewHeight;
      }
      if (this.scrollOffset < 0) {
         this.scrollOffset = 0;
      }
   }



   public void onKeyPressed(int keyCode, int action) {
      // Actions -7 and -11 go back to the previous screen.
      if(action == -7 || action == -11) {
         // When isRim() is true, the controller's commands are removed before going back.
         if(GekkoMIDlet.isRim())
            GekkoMIDlet.getCurrentController().removeCommands();
         midlet.goBack();
      } else if(this.focused != null) {
         this.focused.handleKey(keyCode, action);
      }

   }

   public void onPointerPressed(int x, int y) {
      // A tap left of the scroll bar, or anywhere when there is no bar, picks a child; a tap on
      // the bar seeks.
      if(!this.scrollable || this.scrollable && x < GekkoMIDlet.getScreenWidth() - GekkoMIDlet.getScrollBarWidth()) {
         int contentY = y - this.viewTop + this.scrollOffset;

         int index;
         // Moves past hidden children and past children whose next sibling starts at or above
         // contentY. The focused child keeps a tap inside its own height even if the next sibling
         // starts earlier, and the last child takes any tap below the rest.
         for(index = 0; index < this.children.length - 1 && (!this.children[index].visible || contentY >= this.children[index + 1].getScreenY() && (this.focused != this.children[index] || contentY >= this.children[index].getScreenY() + this.children[index].getHeight())); ++index) {
            ;
         }

         if(index < this.children.length) {
            // Focus switches when the tapped child has focusable content and is not already
            // focused, or when the focused child is not holding keys.
            if(this.children[index].isBlockingVisible() && this.focused != this.children[index] || this.focused != null && !this.focused.deferred) {
               if(this.focused != null) {
                  this.focused.clearDeferred();
               }

               this.focused = this.children[index];
            }

            if(this.focused == null) {
               this.focused = this.children[index];
            }

            // The child gets raw screen coordinates; ItemList compares y with the scrollPosition
            // from its last paint.
            this.children[index].onPointer(x, y);
            // A child that did not start holding keys after the tap is offered focus with
            // direction 6.
            if(!this.children[index].deferred) {
               this.children[index].scroll(6);
            }
         }
      } else {
         // pointer on the scroll bar: jump to the matching content offset
         if(this.focused != null) {
            this.focused.clearDeferred();
         }

         // With focused null, onKeyPressed ignores every action except the two back actions.
         this.focused = null;
         int thumbTop;
         // The thumb is centred on the tap but not placed above viewTop. With viewTop 20,
         // viewHeight 100, contentHeight 400, thumbHeight 25 and y 80, thumbTop is 68 and
         // pendingOffset is 48 * 400 / 100 = 192.
         if(y > this.thumbHeight / 2 + this.viewTop) {
            thumbTop = y - this.thumbHeight / 2;
         } else {
            thumbTop = this.viewTop;
         }

         this.pendingOffset = (thumbTop - this.viewTop) * this.contentHeight / this.viewHeight;
         // Capped so the view does not run past the end of the content.
         if(this.pendingOffset + this.viewHeight > this.contentHeight) {
            this.pendingOffset = this.contentHeight - this.viewHeight;
         }

         // An offset of less than one row snaps to 0, unless the view is already at 0.
         if(this.pendingOffset < GameScreen.rowHeight && this.scrollOffset != 0) {
            this.pendingOffset = 0;
         }
      }

   }

   public final void onPointerDragged(int x, int y) {
      // Only drags on the bar act, each handled as a new tap followed by a frame update.
      if(this.scrollable && x > GekkoMIDlet.getScreenWidth() - GekkoMIDlet.getScrollBarWidth()) {
         this.onPointerPressed(x, y);
         midlet.updateFrame();
      }
   }

   public final String localize(String text) {
      // Needs a focused child; returns the child's setText result.
      return this.focused.setText(text);
   }

   public final void showPopup(int y, int height) {
      // Turns a y inside the content into a screen y by adding viewTop and subtracting
      // scrollOffset.
      GekkoMIDlet.getCurrentController().setViewport(0, this.viewTop + y - this.scrollOffset, GekkoMIDlet.getScreenWidth(), height);
   }

   public void activate(String name, Object data, Object extra) {
      super.activate(name, data, extra);
      // The scroll bar is decided again on the next paint.
      this.scrollable = false;
   }

   public void onHide() {
      // Sends action -6 to the focused child, which must not be null; an ItemList holding keys
      // treats it as activating its selected row.
      this.focused.handleKey(-6, -6);
      GameScreen.inEvent = false;
   }
}
