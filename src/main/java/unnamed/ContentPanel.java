/*
 * Base for a screen panel that keeps a table of panel names and ids, one menu of MenuItem entries
 * and a small lifecycle counter. activate records the current panel name and sets the state to 2,
 * onStart and onRestart set 3, onActive (also reached from the default onKey) sets 4, and onReset
 * sets 1; isShown is true only at 4. Message overlays go through the static midlet reference,
 * which each constructor taking a midlet overwrites, so all panels share the one set last.
 * Subclasses override the empty hooks and call setPanelNames once.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

public abstract class ContentPanel {

    /**
     * Both arrays are allocated by setPanelNames with one slot per panel name and stay null before
     * that call.
     */
    public int[] panelStates;
    public int[] panelFlags;
    /**
     * setMenu stores the items as the only row of this array, so getMenu and computeMenuWidth read
     * row menuIndex and throw NullPointerException until a non-null menu has been set.
     */
    private MenuItem[][] menus;
    private int menuIndex;

    public String currentPanel;
    public String[] panelNames = null;
    public String[] panelIds;
    public Object[] panelArgs = null;

    public int menuWidth;
    public String hint = "";
    public String label = "";
    public String subtitle = "";
    public String message = "";
    public String errorText = "";
    public String statusText = "";
    public boolean keyRepeat = true;
    public boolean clearOnShow = true;
    public boolean active = true;
    public boolean hasMenu = false;
    public volatile String pendingPanel = "";
    public static GekkoMIDlet midlet;
    public int offsetX = 0;
    public int offsetY = 0;
    public ContentPanel parentPanel = null;
    private int lifecycleState = 1;

    public ContentPanel()
    {
    }

    public ContentPanel(GekkoMIDlet midlet, int height)
    {
        this.midlet = midlet;
        hasMenu = false;
    }

    public ContentPanel(GekkoMIDlet midlet)
    {
        this.midlet = midlet;
    }

    /**
     * A second call prints a warning but still replaces names and ids and allocates fresh state
     * and flag arrays, losing the earlier values. The length check runs before anything is
     * changed, so a mismatch leaves the panel as it was.
     */
    public final void setPanelNames(String[] panelNames, String[] panelIds)
    {
        if (this.panelNames != null)
        {
            System.err.println("Warning: don't initialize twice - ContentPanel.setPanelNames: " + panelNames[0]);
        }

        if (panelNames.length != panelIds.length)
        {
            throw new IllegalArgumentException("There must be exactly one panel name per panel id");
        }

        panelStates = new int[panelNames.length];
        panelFlags = new int[panelNames.length];

        this.panelIds = panelIds;
        this.panelNames = panelNames;
    }

    /**
     * Returns the position of the first name equal to currentPanel, or -1 when the names or the
     * current panel are unset or no name matches.
     */
    public final int getPanelIndex()
    {
        int i;

        if ((panelNames == null) || (currentPanel == null))
        {
            return -1;
        }

        for (i = 0; i < panelNames.length; i++)
        {
            if (currentPanel.equals(panelNames[i]))
            {
                return i;
            }
        }
        return -1;
    }

    // Hooks overridden by derived classes
    public void onInit()
    {
    }

    public static void showMessagePanel()
    {

        // Closes the overlay under the same name that showMessageWithAction opens.
        midlet.dataManager.closeIfCurrent("gekkoMessagePanel");
    }

    public final void showMessage(String title, String message, String label, int width)
    {
        showMessageWithAction(title, message, label, null, null);
    }

    public static void showMessageWithAction(String title, String message, String label,
            MessageAction action, Object data)
    {
        // The overlay receives title, message, label, action and data in this order inside one
        // array, so its reader depends on that order.
        midlet.dataManager.showOverlay("gekkoMessagePanel",
                new Object[]
                {
                    title, message, label, action, data
                });
    }

    /**
     * Takes the widest label measured in the default layout's non-deferred font and adds 10; for
     * labels 40 and 55 pixels wide menuWidth becomes 65, and an empty menu gives 10.
     */
    public final void computeMenuWidth()
    {
        menuWidth = 0;

        for (int x = 0; x < menus[menuIndex].length; x++)
        {
            TextFont menuFont = ScrollContainer.defaultLayout.getFont(false);
            if (menuFont.stringWidth(menus[menuIndex][x].getLabel()) > menuWidth)
            {
                menuWidth = menuFont.stringWidth(menus[menuIndex][x].getLabel());
            }
        }


        menuWidth += 10; // accounts for some space around label
    }

    /**
     * Sets the commands for the current state of the screen. Any stored commands
     * are replaced unless <code>items</code> is <code>null</code>.
     * @param items the new commands.
     */
    public final void setMenu(MenuItem[] items)
    {
        // The controller's existing commands are taken off before the menu changes, so the old set
        // is not left behind.
        if (GekkoMIDlet.getCurrentController() != null)
        {
            GekkoMIDlet.getCurrentController().removeCommands();
        }

        // With null items the stored menu is kept, so hasMenu stays true once any menu has been
        // set.
        if (items != null)
        {
            menus =
                    new MenuItem[][]
            {
                items
            };
        }
        


        this.hasMenu = menus != null;

        // Commands are rebuilt only when this panel is the menu GameScreen currently shows.
        if (GameScreen.currentMenu == this)
        {
            GekkoMIDlet.getCurrentController().refreshCommands();
        }


    }

    public final void resetMenuIndex()
    {
        this.menuIndex = 0;
    }

    public final MenuItem[] getMenu()
    {
        return menus[menuIndex];
    }

    public void onSelect(int cursor)
    {
    }

    public void paintPanel(Graphics g, int w, int h, PaintContext context)
    {
    }

    public void onKey(int keyCode, int repeated)
    {
        // Any key moves the panel to the shown state, so an override that skips super leaves
        // isShown as it was.
        onActive();
    }

    public void onPointerPressed(int x, int y)
    {
    }

    public void onPointerDragged(int x, int y)
    {
    }

    public String localize(String key)
    {
        return key;
    }

    public void onHide()
    {
    }

    public void onKeyPressed(int keyCode, int action)
    {
    }

    public static Object getEmptyValue()
    {
        return null;
    }

    public Object getPanelData()
    {
        return null;
    }

    public void activate(String panelId, Object panelData, Object callingArgs)
    {
        // currentPanel is what getPanelIndex and isPanel compare against; subclasses call
        // super.activate before storing their own arguments.
        currentPanel = panelId;
        lifecycleState = 2;
    }

    public void onStart()
    {
        lifecycleState = 3;
    }

    public void onActive()
    {
        lifecycleState = 4;
    }

    public void onRestart()
    {
        lifecycleState = 3;
    }

    public final void onReady()
    {
        lifecycleState = 2;
    }

    public void onReset()
    {
        lifecycleState = 1;
    }

    public final boolean isShown()
    {
        return (lifecycleState == 4);
    }

    public final boolean isPanel(String name)
    {
        // Throws NullPointerException for a null name and returns false while no panel is current.
        return name.equals(currentPanel);
    }
}
