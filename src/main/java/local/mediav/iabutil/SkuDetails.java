/*
 * Wraps one details JSON object and reads its fields on demand: a missing field reads as an empty
 * string through optString, and malformed JSON throws at construction.
 */
package local.mediav.iabutil;

import org.json.JSONException;
import org.json.JSONObject;

/** A catalogue entry, read from the service's details JSON. */
public class SkuDetails {
	final JSONObject o;

	SkuDetails(String json) throws JSONException {
		o = new JSONObject(json);
	}

	public String getSku() {
		return o.optString("productId");
	}

	public String getPrice() {
		return o.optString("price");
	}

	public String getTitle() {
		return o.optString("title");
	}

	public String getDescription() {
		return o.optString("description");
	}
}
