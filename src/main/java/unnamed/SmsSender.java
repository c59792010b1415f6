package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * The Class SmsSender handles sending messages in a background thread.
 */
public class SmsSender {
	/**
	 * The party to send to.
	 */
	private String address;

	/**
	 * The message to send.
	 */
	private String text;

	private SendListener listener;

	/**
	 * Send an sms in the background from the given sender.
	 * 
	 * @param listener
	 *            the listener notified of the result
	 * @param number
	 *            the number
	 * @param message
	 *            the message
	 */
	public final void send(SendListener listener, String number, String message) {
		// Each send gets its own sender, so a second send cannot change what a running one reads.
		final SmsSender job = new SmsSender();
		job.listener = listener;
		job.address = "sms://" + number;
		job.text = message;
		// The message is sent on its own thread, so the caller is not held while the connection
		// opens and sends.
		Thread t = new Thread() {
			public final void run() {
				SmsSender.dispatch(job);
			}
		};
		t.start();
	}

	/**
	 * Do send the sms in the current thread.
	 */
	private void doSend() {
		MessageConnection conn = null;
		try {
			// Fails with ClassNotFoundException where the messaging API is absent. The catch turns
			// that into onSendFailed, like any other send failure.
			Class.forName("javax.wireless.messaging.Message");
			conn = (MessageConnection) Connector.open(address);
			TextMessage tmsg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
			tmsg.setPayloadText(text);
			conn.send(tmsg);
			conn.close();

			// Success reports onSent and any failure reports onSendFailed. A null listener is told
			// nothing.
			if (listener == null) {
				return;
			}

			listener.onSent();
		} catch (Exception ex) {
			// A connection opened before the failure is closed too.
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (Exception ignored) {
			}
			if (listener != null) {
				listener.onSendFailed();
			}
		}
	}

	/**
	 * Send an sms using the current thread.
	 * 
	 * @param sender
	 *            the sender
	 */
	public static void dispatch(SmsSender sender) {
		sender.doSend();
	}
}
