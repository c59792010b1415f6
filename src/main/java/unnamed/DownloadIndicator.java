package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

/**
 * The class DownloadIndicator is a panel which paints a busy indicator over the
 * main application content.
 */
public final class DownloadIndicator extends ContentPanel implements Timestamped {

	public static int dotY;

	/** The active dot. */
	public static int activeDot = 0;

	/**
	 * Instantiates a new download indicator.
	 * 
	 * @param _midlet
	 *            the midlet
	 */
	public DownloadIndicator(final GekkoMIDlet _midlet) {
		super(_midlet);
		setPanelNames(new String[] { "download", }, new String[] { "d", });
	}

	public final void onStart() {
		super.onStart();
		GekkoMIDlet.getCurrentController().addTask(this);
	}

	/**
	 * Paints four dots, the active one highlighted.
	 */
	public final void paintPanel(final Graphics _g, final int _y, final int _h,
			final PaintContext _ctx) {
		final TextFont font = ScrollContainer.defaultLayout.getFont(false);
		int dx = font.height;
		// Four dots of width dx, 2dx apart, span 7dx, so the start is the centre minus 3.5dx. With
		// dx 10 on a 240 screen, x is 85 and the last dot ends at 155.
		int x = (GekkoMIDlet.getScreenWidth() / 2) - 3 * dx
				- (dx / 2);
		// Places the dot row half a dot below (_y + _h) / 2.
		dotY = (_y + _h) / 2 + dx / 2;

		for (int i = 0; i < 4; i++) {
			if (activeDot == i) {
				_g.setColor(0x6F9F10);
			} else {
				_g.setColor(0xE8E8E8);
			}

			_g.fillRect(x + i * dx * 2, dotY, dx, dx);
		}
	}

	/**
	 * Advances the animation while this panel is the current menu.
	 */
	public final long getTimestamp() {
		// The task removes itself once another menu is current; onStart adds it again.
		if (GameScreen.currentMenu == this) {
			GekkoMIDlet.getCurrentController().setViewport(0,
					GameScreen.topBarHeight, GekkoMIDlet.getScreenWidth(),
					GameScreen.bottomY - GameScreen.topBarHeight);
			GekkoMIDlet.refreshCanvas();
			// The highlight steps through dots 0 to 3, one step every 250 ms.
			activeDot = (activeDot + 1) % 4;
		} else {
			GekkoMIDlet.getCurrentController().removeTask(this);
		}

		return System.currentTimeMillis() + 250;
	}
}
