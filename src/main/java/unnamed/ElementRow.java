/*
 * One line of a RichTextBlock: TextSegments painted side by side. The first segment's
 * format.pageSize picks left, centered or right alignment for the whole row, and split re-flows
 * the segments into rows no wider than a limit, appended to a caller's Vector.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ElementRow {
  private Vector items;
  private RichTextBlock owner;
  
  public ElementRow(RichTextBlock block) {
    super();
    this.items = new Vector();
    
    owner  = block;
  }
  
  public final void add(TextSegment item) {
    if (item != null) {
      // Only a row's first segment gets startLine(); later segments continue the same line.
      if (this.items.size() == 0) {
        item.startLine();
      }
      this.items.addElement(item);
    }
  }
  
  public final boolean hasItems() {
    if (items.size() > 0) {
      return true;
    } else {
      return false;
    }
  }  
  
  private void paintHorizontal(Graphics g, int x, int y, boolean alternate) {
    for (int i = 0, nextX = x; i < items.size(); i++) {
      nextX += ((TextSegment) items.elementAt(i)).paint(g, nextX, y, alternate);
    }
  }
  
  private void paintCentered(Graphics g, int x, int y, boolean alternate) {
    // Example: owner width 200, segments totalling 120 and x 10 give centeredX 50; a row wider
    // than the owner gets a negative offset.
    int centeredX = x + (owner.width - totalWidth()) / 2;
    
    paintHorizontal(g, centeredX, y, alternate);
  }  
  
  private int totalWidth() {
    int sum = 0;
    
    for (int i = 0; i < items.size(); i++) {
        sum += ((TextSegment) items.elementAt(i)).getWidth();
    }
    return sum;    
  }
  
  private void paintRightToLeft(Graphics g, int y, boolean alternate) {
    // The caller's x is ignored: segments are laid from the owner's right edge leftwards, so the
    // last one sits rightmost.
    int nextX = owner.width;
    
    for (int i = this.items.size() - 1; i > -1; i--) {
      nextX -= ((TextSegment) this.items.elementAt(i)).getWidth();
      ((TextSegment) this.items.elementAt(i)).paint(g, nextX, y, alternate);
    }
  }
  
  // Alignment values: 4 = left, 1 = centered, 8 = right.
  public final void paint(Graphics g, int x, int y, boolean alternate) {
    if (items.size() == 0) {
      return;
    }
    
    // Any other pageSize value paints nothing.
    if (((TextSegment) items.elementAt(0)).format.pageSize == 4) {
      paintHorizontal(g, x, y, alternate);
    } else if (((TextSegment) items.elementAt(0)).format.pageSize == 1) {
      paintCentered(g, x, y, alternate);
    } else if (((TextSegment) items.elementAt(0)).format.pageSize == 8) {
      paintRightToLeft(g, y, alternate);
    }
  }

  
  /**
   * Moves all segments into new rows no wider than maxWidth, appended to siblings, and leaves this row
   * empty. An already empty row is added as it is.
   */
  public final void split(Vector siblings, int maxWidth) {
    // empty row?
    if (this.items.size() == 0) {
      siblings.addElement(this);
      return;
    }    
    
    int usedWidth = 0;
    ElementRow wrappedRow = new ElementRow(owner);
    
    while (this.items.size() > 0) {
      TextSegment segment = (TextSegment) items.elementAt(0);
      int elementWidth    = segment.getWidth();
      
      // A segment that does not fit stays at the head of items; whatever segment.split returns
      // fills this row, which is closed, and the same segment is measured again against a fresh
      // empty row.
      if (usedWidth + elementWidth > maxWidth) {
        wrappedRow.add(segment.split(maxWidth, usedWidth));
        siblings.addElement(wrappedRow);
        wrappedRow      = new ElementRow(owner);
        usedWidth       = 0;
      } else {
        wrappedRow.add(segment);
        items.removeElementAt(0);
        usedWidth += elementWidth;
        // The final row is added only here, when the last segment fits.
        if (items.size() == 0) {
            siblings.addElement(wrappedRow);    
        }
      }
    }
  }
}
