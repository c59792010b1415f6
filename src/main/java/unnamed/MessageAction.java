package unnamed;

/**
 * An action passed with a message; MessagePanel keeps it and, with one set, does not pass the
 * closing key to the parent panel.
 */
public interface MessageAction {
}
