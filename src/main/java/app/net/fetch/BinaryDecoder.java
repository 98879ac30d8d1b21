package app.net.fetch;

/**
 * The serial service's reply, lines of key=value: "status" (a MarkupDecoder.Status), "expiry"
 * (yyyy-MM-dd, absent for a serial that does not end), "activation_end" and "usage_end" (yyyy-MM-dd:
 * when the serial could be activated and used until, given with the states that say they passed)
 * and "error" (1 when the service failed).
 */
public class BinaryDecoder {

	public boolean hasError;
	public MarkupDecoder.Status status;
	public String expiryDate;
	public String activationEnd;
	public String usageEnd;

	public static BinaryDecoder decode(String reply) {
		final BinaryDecoder decoder = new BinaryDecoder();
		for (String line : reply.split("\n")) {
			final int eq = line.indexOf('=');
			if (eq < 0) {
				continue;
			}
			final String key = line.substring(0, eq).trim();
			final String value = line.substring(eq + 1).trim();
			if ("status".equals(key)) {
				decoder.status = MarkupDecoder.statusOf(value);
			} else if ("expiry".equals(key)) {
				decoder.expiryDate = value.isEmpty() ? null : value;
			} else if ("activation_end".equals(key)) {
				decoder.activationEnd = value.isEmpty() ? null : value;
			} else if ("usage_end".equals(key)) {
				decoder.usageEnd = value.isEmpty() ? null : value;
			} else if ("error".equals(key)) {
				decoder.hasError = "1".equals(value) || "true".equalsIgnoreCase(value);
			}
		}
		decoder.hasError |= decoder.status == null;
		return decoder;
	}
}
