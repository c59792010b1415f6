package unnamed;

/**
 * The result of an SMS send: it was sent, or it failed.
 */
public interface SendListener {
	void onSent();
	void onSendFailed();
}
