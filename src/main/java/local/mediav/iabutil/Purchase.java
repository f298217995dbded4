package local.mediav.iabutil;

import org.json.JSONException;
import org.json.JSONObject;

/** An owned item, read from the purchase JSON that the service signed. */
public class Purchase {
	final String json;
	final JSONObject o;

	Purchase(String json) throws JSONException {
		this.json = json;
		o = new JSONObject(json);
	}

	public String getSku() {
		return o.optString("productId");
	}

	public String getToken() {
		return o.optString("purchaseToken");
	}

	public int getPurchaseState() {
		return o.optInt("purchaseState");
	}

	public String toString() {
		return json;
	}
}
