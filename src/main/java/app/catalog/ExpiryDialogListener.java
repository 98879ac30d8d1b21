package app.catalog;

import java.util.List;

/**
 * OK on the expired-serial message: those serials count as announced, and the notifier's
 * follow-up runs.
 */
public class ExpiryDialogListener implements Runnable {

	public final SerialManager.ExpiryNotifier notifier;
	public final List<SerialManager.ProductSerial> serials;

	public ExpiryDialogListener(SerialManager.ExpiryNotifier notifier, List<SerialManager.ProductSerial> serials) {
		this.notifier = notifier;
		this.serials = serials;
	}

	@Override
	public void run() {
		notifier.markNotified(serials);
		if (notifier.onDone != null) {
			notifier.onDone.run();
		}
	}
}
