package unnamed;

import com.veltenia.apetina.MIDlet;

import javax.microedition.lcdui.Graphics;

/**
 * Rounded panel item: at least 20 by 20, with a padding of 10.
 */
public class FramePanel extends LayoutItem {

    public FramePanel() {
        originX = 20;
        // No minimum height field exists: the top and bottom padding of 10 keep it at least 20 high.
        defaultMarginRight = defaultMarginLeft = 10;
        defaultPadTop = defaultPadLeft = 10;
    }

    public final void paintBody(Graphics paramGraphics, int x, int y, int w, int h) {
        MIDlet.drawRoundedPanel(paramGraphics, x, y, w, h, deferred);
    }
}
