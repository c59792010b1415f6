/*
 * Text item that reports zero height and zero screen Y, so layout gives it no space.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

public class FooterPanel extends TextFieldItem {
  private int height;
  
  public FooterPanel() {
    super();
    
    text = "";
  }
  
  public final int computeHeight() {
    return 0;
  }
  
  public final int getScreenY() {
    return 0;
  }
  
  public final void paintBackground() {
    GekkoMIDlet.getCurrentController().setViewport(0, 0, 
      GekkoMIDlet.getScreenWidth(), height);
    GekkoMIDlet.refreshCanvas();
  }
  
  public final void paintAt(Graphics g, int w, int scrollRange) {
    // paintBackground uses this as the viewport height, so it stays 0 until paintAt has run.
    this.height = w;
    super.paintContent(g, 0, 0, scrollRange);
  }
}
