package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

/**
 * The "splash" panel shown while the recipe data and screens load. It has no header or footer,
 * since the factory that draws them does not exist yet.
 */
public final class SplashLoadTask extends ContentPanel {
    private TiledImage logo;

    /**
     * userId is the user id parsed from the MIDlet-Info-URL property, empty when there is none.
     */
    public SplashLoadTask(GekkoMIDlet midlet, TiledImage logo, String userId) {
        super(midlet);
        this.logo = logo;
        GekkoMIDlet.userId = userId;
        setPanelNames(new String[] { "splash" }, new String[] { "sl" });
        clearOnShow = false;
        active = false;
    }

    public final void paintPanel(Graphics g, int top, int bottom, PaintContext context) {
        g.setColor(0xffffff);
        g.fillRect(0, top, GekkoMIDlet.getScreenWidth(), bottom - top);
        logo.draw(g, GekkoMIDlet.getScreenWidth() / 2, (top + bottom) / 2, Graphics.HCENTER | Graphics.VCENTER);
    }
}
