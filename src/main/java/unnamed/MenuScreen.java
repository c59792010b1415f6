package unnamed;

import com.veltenia.apetina.MIDlet;
import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

/**
 * A menu entry made of an image cell and a scrolling label, drawn on a
 * rounded panel.
 */
public final class MenuScreen extends SavedItem {

    /**
     * Creates a new menu screen.
     * @param panelName The text of the label.
     * @param screenLabel The caption.
     * @param width The width.
     * @param height The height.
     */
    public MenuScreen(String panelName, String screenLabel, int width,
        int height) {
        this.name = screenLabel;
        this.width = width;
        this.height = height;
        this.type = panelName;
        layoutMode = 0;
        setInsets(0, 0, GekkoMIDlet.getLeftInset(), GekkoMIDlet.getRightInset());
        // The last two margins are a quarter and a half of the left inset, e.g. 2 and 4 for an
        // inset of 8.
        setMargins(6, 6, GekkoMIDlet.getLeftInset() / 4, GekkoMIDlet.getLeftInset() / 2);

        // Exactly two children: an image cell with no image yet, and a label that shows the panel
        // name.
        children = new Cell[2];
        children[0] = new TiledImageCell(null);
        children[0].layoutMode = 1;
        children[0].alignment = 3;
        children[0].setMargins(0, 0, 0, GekkoMIDlet.getLeftInset() / 4);

        children[1] = new ScrollingLabel(type);
        children[1].layoutMode = 0;
        children[1].alignment = 4;
    }

    public final void drawFrame(Graphics g, int x, int y, int width,
        int height) {
        MIDlet.drawRoundedPanel(g, x, y, width, height, highlighted);
    }
}
