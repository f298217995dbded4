package local.mediav.host;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Play billing service (not served here, not rebuilt): in-memory SKU details and
 * owned purchases, filled only by a test's calls. Nothing is owned until a test adds it; the buy
 * screen does not exist here, so a purchase completes only when a test delivers its result.
 */
public class FakeBillingService extends IInAppBillingService.Stub {
	private final Context context;
	private final Map<String, String> catalogue = new LinkedHashMap<>();
	private final Map<String, String[]> owned = new LinkedHashMap<>(); // token -> {sku, json, signature}

	public FakeBillingService(Context context) {
		this.context = context;
	}

	public void addSku(String json) throws JSONException {
		catalogue.put(new JSONObject(json).getString("productId"), json);
	}

	public void addPurchase(String json, String signature) throws JSONException {
		JSONObject o = new JSONObject(json);
		owned.put(o.getString("purchaseToken"), new String[] {o.getString("productId"), json, signature});
	}

	private static Bundle response(int code) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", code);
		return b;
	}

	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
	}

	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
		ArrayList<String> details = new ArrayList<>();
		for (String sku : skus.getStringArrayList("ITEM_ID_LIST"))
			if (catalogue.containsKey(sku))
				details.add(catalogue.get(sku));
		Bundle b = response(0);
		b.putStringArrayList("DETAILS_LIST", details);
		return b;
	}

	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		if (!catalogue.containsKey(sku))
			return response(4); // item unavailable
		Intent screen = new Intent("local.mediav.host.BUY").putExtra("sku", sku);
		Bundle b = response(0);
		b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return b;
	}

	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), sigs = new ArrayList<>();
		for (String[] p : owned.values()) {
			skus.add(p[0]);
			data.add(p[1]);
			sigs.add(p[2]);
		}
		Bundle b = response(0);
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", sigs);
		return b;
	}

	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? 0 : 8; // 8: item not owned
	}
}
