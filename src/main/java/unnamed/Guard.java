package unnamed;

/**
 * Decides whether PanelManager may show panels now.
 */
public interface Guard {
    boolean allowsNavigation();
}
