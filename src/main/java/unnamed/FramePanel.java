package unnamed;

import com.veltenia.apetina.MIDlet;

import javax.microedition.lcdui.Graphics;

/**
 * Rounded panel item: at least 20 by 20, with a padding of 10.
 */
public class FramePanel extends LayoutItem {

    public FramePanel() {
        minWidth = 20;
        minHeight = 20;
        paddingX = 10;
        paddingY = 10;
    }

    public final void paintBody(Graphics paramGraphics, int x, int y, int w, int h) {
        MIDlet.drawRoundedPanel(paramGraphics, x, y, w, h, rounded);
    }
}
