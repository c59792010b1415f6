/*
 * Forwards an index to the current controller's drawMenu or to GameScreen.selectItem.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

public final class Navigator {
	 public final void navigateTo(int index) {
	GekkoMIDlet.getCurrentController().drawMenu(index);
	 }
	 public final void forwardCommand(int index) {
	GameScreen.selectItem(index);
	 }
}
