package app.net.fetch;

/**
 * The states the serial service gives a serial.
 */
public class MarkupDecoder {

	public enum Status {
		ACCEPTED,
		INVALID_SERIAL,
		ACTIVATION_PERIOD_EXPIRED,
		USAGE_PERIOD_EXPIRED,
		MAX_USERS_EXCEEDED,
		SERIAL_BLOCKED,
		SERIAL_NOT_ALLOWED_FOR_PLATFORM
	}

	public static Status statusOf(String name) {
		for (Status status : Status.values()) {
			if (status.name().equalsIgnoreCase(name)) {
				return status;
			}
		}
		return null;
	}
}
