/*
 * Switches the displayed ContentPanel and keeps a back-navigation history. Panels are registered
 * with addPanel and found by any of their names. The show methods go through showInternal, which
 * retires the current menu, activates the new panel and pushes its [name, data, args] record on
 * the active history stack. It then makes that panel the screen, all while synchronized on the
 * current controller. goBack replays history records through restoreTop, or quits or resets when
 * none are left. Overlays sit on a parent panel through showOverlay and dismissOverlay. When guard
 * is non-null, showInternal stops switching screens and later requests go into a five-slot ring.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import java.util.Stack;

public final class PanelManager
{
	private Guard guard;
	private GekkoMIDlet midlet;
	public ContentPanel[] panels;
	public PanelManager(GekkoMIDlet midlet)
	{
		panels = null;
		stackIndex = 0;
		defaultArg = null;
		depth = 0;
		defaultName = "";

		// Ring of POST_LIMIT slots that holds show requests made while queuing is set.
		pendingQueue = new Object[POST_LIMIT];
		queueHead = 0;
		queueTail = 0;

		this.midlet = midlet;
		// Starts with a single history stack, an empty default panel name and a null default
		// argument.
		init(1, "", null);
	}
	private void init(int stackCount, String defaultName, Object defaultArgs)
	{
		// One Stack and one overlay flag per navigation context; stackIndex picks the context in
		// use.
		history = new Stack[stackCount];
		overlayFlags = new boolean[stackCount];
		for(int index = 0; index < stackCount; index++)
		{
			history[index] = new Stack();
			overlayFlags[index] = false;
		}

		this.defaultName = defaultName;
		this.defaultArg = defaultArgs;
	}
	public final void addPanel(ContentPanel panel)
	{		
		if(panels != null)
		{
			// The array grows by exactly one slot per registration, with the new panel always
			// last.
			ContentPanel newPanels[] = new ContentPanel[panels.length + 1];
			System.arraycopy(panels, 0, newPanels, 0, panels.length);
			panels = newPanels;
		} else
		{
			panels = new ContentPanel[1];
		}
		panels[panels.length - 1] = panel;
		
		// Every id of the new panel is compared with every id of every other panel. A duplicate
		// throws, but only after the panel has already been appended.
		for(int i = 0; i < panels.length; i++)
			for(int j = 0; j < panels[i].panelIds.length; j++)
				for(int k = 0; k < panel.panelIds.length; k++)
				{
					if(panel != panels[i] && panel.panelIds[k].equals(panels[i].panelIds[j]))
					{
						throw new IllegalArgumentException((new StringBuffer()).append("Found duplicate panel id: ").append(panel.panelIds[k]).append(" for panel ").append(panel.panelNames[k]).toString());
					}
				}

	}
	public final void show(String name)
	{
		showPanel(name, null, true);
	}
	public final void showWithArg(String name, Object args)
	{
		showPanel(name, args, true);
	}
	public final void showPanel(String name, Object args, boolean addStack)
	{
		ContentPanel panel = findPanel(name);
		// The new panel gets the empty value as its data. refreshArgs first stores the outgoing
		// panel's current data into its history record so that goBack can restore it.
		Object data = ContentPanel.getEmptyValue();
		refreshArgs();
		showInternal(name, data, args, addStack, panel);
	}
	private void showWithArgs(String name, Object data, Object args, boolean addStack)
	{
		ContentPanel panel = findPanel(name);
		showInternal(name, data, args, addStack, panel);
	}
	public final void showOverlay(String name, Object args)
	{
		GekkoMIDlet.getCurrentController().initGraphics();
		synchronized(GekkoMIDlet.getCurrentController())
		{
			ContentPanel previous = GameScreen.currentMenu;
			// When the current menu is itself an overlay, it is shut down and its parent becomes
			// the new overlay's parent, so overlays never stack more than one deep.
			if(GameScreen.currentMenu.parentPanel != null)
			{
				previous = GameScreen.currentMenu.parentPanel;
				GameScreen.currentMenu.onRestart();
				GameScreen.currentMenu.onReady();
				
				GameScreen.currentMenu.onReset();
			}

			ContentPanel panel = findPanel(name);
			panel.parentPanel = previous;
			panel.parentPanel.onRestart();
			panel.activate(name, null, args);
			GekkoMIDlet.getCurrentController().setScreen(panel);
			panel.onStart();
			panel.onActive();
			GameScreen.enableInput();
		}
		midlet.updateFrame();
	}
	public final void closeIfCurrent(String name)
	{
		// currentPanel is compared against the name, so only the overlay shown under that name is
		// closed.
		if(name.equals(GameScreen.currentMenu.currentPanel))
			dismissOverlay();
	}
	public static void dismissOverlay()
	{
		// With no parent panel the current menu is not an overlay, and nothing happens.
		if(GameScreen.currentMenu.parentPanel != null)
		{
			GekkoMIDlet.getCurrentController().initGraphics();
			synchronized(GekkoMIDlet.getCurrentController())
			{
				GameScreen.currentMenu.onRestart();
				GameScreen.currentMenu.onReady();
				// The overlay is kept here so it can be reset after its parent is back on screen.
				ContentPanel currentPanel = GameScreen.currentMenu;
				
				GekkoMIDlet.getCurrentController().setScreen(GameScreen.currentMenu.parentPanel);
				GameScreen.currentMenu.onActive();
				GameScreen.enableInput();
				GameScreen.currentMenu.parentPanel = null;
				currentPanel.onReset();
			}
		}
	}
	private void showInternal(String name, Object data, Object args, boolean addStack, ContentPanel panel)
	{
		// once a guard is set, further requests go to the pending queue
		if(queuing)
		{
			enqueue(name, data, args, addStack, panel);
			return;
		}
		
		GekkoMIDlet.getCurrentController().initGraphics();
		synchronized(GekkoMIDlet.getCurrentController())
		{
			if(GameScreen.currentMenu != null)
			{
				// The outgoing panel drops its record reference, and input stays disabled until
				// the new panel is active.
				GameScreen.currentMenu.panelArgs = null;
				GameScreen.currentMenu.onRestart();
				GameScreen.disableInput();
				if(GameScreen.currentMenu.parentPanel != null)
					GameScreen.currentMenu.parentPanel.onRestart();
			}
			// This same array is pushed on the history stack, so refreshArgs later writes the
			// panel's data straight into the stored record.
			panel.panelArgs = (new Object[] {
				name, data, args
			});
			depth++;
			if(addStack)
				history[stackIndex].addElement(((Object []) (panel.panelArgs)));
			panel.activate(name, data, args);
			// With a guard the new panel is activated and recorded but not shown, and queuing
			// diverts every later request to enqueue.
			if(guard != null)
			{
				queuing = true;
			} else
			{
				if(GameScreen.currentMenu != null)
				{
					GameScreen.currentMenu.onReady();
					GameScreen.currentMenu.onReset();
					if(GameScreen.currentMenu.parentPanel != null)
					{
						GameScreen.currentMenu.parentPanel.onReady();
						GameScreen.currentMenu.parentPanel.onReset();
					}
				}
				GekkoMIDlet.getCurrentController().setScreen(panel);
				panel.onStart();
				panel.onActive();
				GameScreen.enableInput();
				midlet.updateFrame();
			}
		}
		// The flag records that the stack's top entry is the panel now on screen. It is true after
		// a push, or when the shown name matches the top record, as in the restoreTop path.
		overlayFlags[stackIndex] = addStack || !history[stackIndex].isEmpty() && name.equals(((Object []) history[stackIndex].peek())[0]);
		System.gc();
	}
	private void enqueue(String name, Object data, Object args, boolean addStack, ContentPanel panel)
	{
		// Each slot holds [name, data, args, addStack, panel]. With queueTail at 0, the fifth
		// request wraps queueHead back to 0 and prints the overrun message.
		pendingQueue[queueHead] = new Object[] {
			name, data, args, new Boolean(addStack), panel
		};
		queueHead = (queueHead + 1) % pendingQueue.length;
		if(queueHead == queueTail)
			System.out.println("Overrun in display queue!");
	}
	private void refreshArgs()
	{
		// The data is captured only when there is history and the current menu still owns a
		// record.
		if(!history[stackIndex].isEmpty() && GameScreen.currentMenu != null && GameScreen.currentMenu.panelArgs != null)
			GameScreen.currentMenu.panelArgs[1] = GameScreen.currentMenu.getPanelData();
	}
	public final ContentPanel findPanel(String name)
	{
		// Unmatched names log every registered panel name and return null; panels must already
		// hold at least one entry.
		for(int i = 0; i < panels.length; i++)
		{
			if(panels[i] == null || panels[i].panelNames == null)
				continue;
			for(int j = 0; j < panels[i].panelNames.length; j++)
				if(name.equals(panels[i].panelNames[j]))
					return panels[i];

		}

		System.err.println((new StringBuffer()).append("Unable to find panel: ").append(name).toString());
		System.err.println("Registered panels:");
		for(int k = 0; k < panels.length; k++)
		{
			if(panels[k] == null || panels[k].panelNames == null)
				continue;
			for(int l = 0; l < panels[k].panelNames.length; l++)
				System.err.println(panels[k].panelNames[l]);

		}

		return null;
	}
	public final boolean goBack()
	{
		// a single entry that is still the shown panel cannot be popped
		if(history[stackIndex].size() > 1 || history[stackIndex].size() == 1 && !overlayFlags[stackIndex])
		{
			// For example, with two entries and the flag set, restoreTop pops the shown entry and
			// redisplays the one beneath it.
			restoreTop();
			return true;
		} 
		// With one shown entry on the first stack the application quits; other stacks are cleared
		// and restart at the default panel.
		if(stackIndex == 0)
			midlet.requestQuit();
		else
		{
			clearHistory();
			showWithArg(defaultName, defaultArg);
		}
		return false;
	}
	private void restoreTop()
	{
		// Popping the shown entry makes peek return the previous panel's record.
		if(overlayFlags[stackIndex])
			history[stackIndex].pop();
		Object panelArgs[] = (Object [])history[stackIndex].peek();

		// addStack is false so the replay is not pushed again, and refreshArgs is skipped.
		showWithArgs((String)panelArgs[0], panelArgs[1], panelArgs[2], false);
		// This swaps the fresh array from showInternal for the stored record, so later data
		// refreshes update the history entry again.
		GameScreen.currentMenu.panelArgs = (Object [])history[stackIndex].peek();
		overlayFlags[stackIndex] = true;
	}
	public final void clearHistory()
	{
		history[stackIndex].removeAllElements();
		history[stackIndex] = null;
		history[stackIndex] = new Stack();
	}
	public final boolean canNavigate()
	{
		// Without a guard, navigation is always allowed.
		if(guard != null)
			return guard.allowsNavigation();
		else
			return true;
	}
	
	
	/**
	 * Each stack holds Object[] {name, data, args} records, with the newest on top.
	 */
	private Stack history[];
	private boolean overlayFlags[];
	private int stackIndex = 0;
	
	private boolean queuing;
	private static final int POST_LIMIT = 5;
	private Object pendingQueue[];
	private int queueHead;
	private int queueTail;
	
	private int depth;
	private String defaultName;
	private Object defaultArg;
}
