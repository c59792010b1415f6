package unnamed;

import com.veltenia.apetina.MIDlet;

import javax.microedition.lcdui.Graphics;

/**
 * A title bar that paints its frame only while locked.
 */
public final class OptionalPanel extends TitleBar {
    public OptionalPanel(String sample) {
        super(sample);
    }

    /**
     * Nothing is drawn while unlocked, so the locked flag passed on is always true.
     */
    public final void paintIfVisible(Graphics g, int x, int y, int width, int height) {
        if (locked) {
            MIDlet.drawRoundedPanel(g, x, y, width, height, locked);
        }
    }
}
