package app.net.fetch;

import java.util.ArrayList;
import java.util.List;

/**
 * A request to the serial service: its protocol and its query parameters, in order.
 */
public class FetchRequest {

	public ContentFormat format;
	public final List<String[]> params = new ArrayList<>();

	/**
	 * encoded: the value is already in the service's encoding (see Encoding).
	 */
	public void addParam(String name, String value, boolean encoded) {
		params.add(new String[]{name, value, String.valueOf(encoded)});
	}
}
