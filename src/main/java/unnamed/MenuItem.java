package unnamed;

import javax.microedition.lcdui.Command;

/**
 * A soft-menu entry. The action code tells the screen's onSelect what to do.
 */
public final class MenuItem extends Command {
    public int action;

    public MenuItem(String label, int action) {
        super(label, Command.SCREEN, action);
        this.action = action;
    }
}
