package unnamed;

import com.veltenia.apetina.MIDlet;

import javax.microedition.lcdui.Graphics;

/**
 * A title bar that paints its frame only while highlighted.
 */
public final class OptionalPanel extends TitleBar {
    public OptionalPanel(String sample) {
        super(sample);
    }

    /**
     * Nothing is drawn unless highlighted, so the flag passed on is always true.
     */
    public final void drawFrame(Graphics g, int x, int y, int width, int height) {
        if (highlighted) {
            MIDlet.drawRoundedPanel(g, x, y, width, height, highlighted);
        }
    }
}
