/*
 * Talks to the Play billing service through a bound interface. startSetup binds and reports
 * whether billing is supported, and launchPurchaseFlow starts the buy screen, whose result returns
 * through handleActivityResult. The inventory and consume calls make blocking service calls on a
 * new thread and post their results to the main looper. The connection callback sets the service
 * field and worker threads read it, so it is volatile and read once per call through service().
 * dispose unbinds and clears the service and the pending purchase listener.
 */
package local.mediav.iabutil;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Client of the Play billing service (API 3, item type "inapp"). Purchases count only when their
 * signature verifies against the app's public key. Listeners are called on the main thread.
 */
public class IabHelper {
	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase purchase); }
	public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }
	public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

	// Codes of this client, beside the service's own (0 OK, 1 cancelled, 3 unavailable, 8 not owned...)
	static final int NO_SERVICE = -1001, BAD_RESPONSE = -1002, BAD_SIGNATURE = -1003, CANCELLED = -1005;

	private final Context context;
	private final String key;
	/**
	 * Posting to this handler moves listener calls from worker threads onto the main thread.
	 */
	private final Handler main = new Handler(Looper.getMainLooper());
	private boolean debug;
	/**
	 * Null until connected and again after a disconnect or dispose.
	 */
	private volatile IInAppBillingService service;
	private ServiceConnection connection;
	/**
	 * Request code and listener of the purchase flow in progress; only one is tracked, so a second
	 * launch replaces the first.
	 */
	private int purchaseRequest;
	private OnIabPurchaseFinishedListener purchaseListener;

	public IabHelper(Context context, String base64PublicKey) {
		this.context = context.getApplicationContext();
		key = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		debug = enable;
	}

	private void log(String msg) {
		if (debug)
			Log.d("IabHelper", msg);
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// With no matching service, the listener hears code 3 at once and connection stays null,
		// so dispose has nothing to unbind.
		if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
			listener.onIabSetupFinished(new IabResult(3, "billing unavailable"));
			return;
		}
		connection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = IInAppBillingService.Stub.asInterface(binder);
				int r;
				try {
					// 0 means supported; a RemoteException is reported as NO_SERVICE.
					r = service.isBillingSupported(3, context.getPackageName(), "inapp");
				} catch (RemoteException e) {
					r = NO_SERVICE;
				}
				log("billing supported: " + r);
				listener.onIabSetupFinished(new IabResult(r, r == 0 ? "setup OK" : "billing not supported"));
			}

			public void onServiceDisconnected(ComponentName name) {
				// Later calls then fail in service() and report NO_SERVICE.
				service = null;
			}
		};
		context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Reading the field once means a disconnect between the check and the use cannot yield null.
	 * Turning null into a RemoteException lets callers handle a missing connection in the same
	 * catch as a failed remote call.
	 */
	private IInAppBillingService service() throws RemoteException {
		IInAppBillingService s = service;
		if (s == null)
			throw new RemoteException("billing service not connected");
		return s;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String payload) {
		int r;
		try {
			Bundle b = service().getBuyIntent(3, context.getPackageName(), sku, "inapp", payload);
			r = b.getInt("RESPONSE_CODE");
			// The listener is stored before the flow starts so that handleActivityResult can find
			// it.
			if (r == 0) {
				purchaseRequest = requestCode;
				purchaseListener = listener;
				PendingIntent pi = b.getParcelable("BUY_INTENT");
				act.startIntentSenderForResult(pi.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
		} catch (RemoteException | IntentSender.SendIntentException e) {
			// A failed send also drops the listener stored above, so a later result for this
			// request is ignored.
			purchaseListener = null;
			r = NO_SERVICE;
		}
		listener.onIabPurchaseFinished(new IabResult(r, "purchase not started for " + sku), null);
	}

	/** Returns false for results that are not of the pending purchase. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		OnIabPurchaseFinishedListener listener = purchaseListener;
		if (listener == null || requestCode != purchaseRequest)
			return false;
		purchaseListener = null;
		// A missing RESPONSE_CODE extra counts as 0, and no data at all counts as BAD_RESPONSE.
		int r = data == null ? BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", 0);
		if (resultCode != Activity.RESULT_OK) {
			// Example: backing out gives RESULT_CANCELED with response 0, reported as CANCELLED
			// (-1005); a nonzero service code such as 1 is passed on as it is.
			listener.onIabPurchaseFinished(new IabResult(r == 0 ? CANCELLED : r, "purchase cancelled"), null);
		} else if (r != 0) {
			listener.onIabPurchaseFinished(new IabResult(r, "purchase failed"), null);
		} else {
			// A purchase is accepted only once its signature verifies; otherwise the result is
			// BAD_SIGNATURE.
			Purchase p = verified(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
			if (p == null)
				listener.onIabPurchaseFinished(new IabResult(BAD_SIGNATURE, "purchase signature not verified"), null);
			else
				listener.onIabPurchaseFinished(new IabResult(0, "purchase OK"), p);
		}
		return true;
	}

	/** The purchase, when the signature of its JSON verifies (SHA1withRSA) against the key; else null. */
	private Purchase verified(String json, String signature) {
		try {
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT))));
			// The signature covers the exact UTF-8 bytes of the JSON string, so the string must be
			// verified as received.
			s.update(json.getBytes("UTF-8"));
			// Verified JSON that fails to parse throws in the Purchase constructor and also ends
			// in null.
			if (s.verify(Base64.decode(signature, Base64.DEFAULT)))
				return new Purchase(json);
		} catch (Exception e) {
			// A missing, malformed or unverifiable purchase or key counts as not verified.
		}
		log("signature not verified: " + json);
		return null;
	}

	public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {
		queryInventoryAsync(querySkuDetails, null, listener);
	}

	/**
	 * Each call starts a new thread. The listener always receives the inventory on the main
	 * thread, partly filled if a later step failed; details are fetched only when asked for, with
	 * skus not null, and after purchases succeed.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> skus, final QueryInventoryFinishedListener listener) {
		new Thread(() -> {
			Inventory inv = new Inventory();
			int r;
			try {
				r = queryPurchases(inv);
				if (r == 0 && querySkuDetails && skus != null)
					r = querySkuDetails(inv, skus);
			} catch (RemoteException e) {
				r = NO_SERVICE;
			} catch (JSONException e) {
				// Malformed details JSON fails the query as BAD_RESPONSE, though the purchases
				// already found stay in inv.
				r = BAD_RESPONSE;
			}
			IabResult result = new IabResult(r, r == 0 ? "inventory OK" : "inventory query failed");
			main.post(() -> listener.onQueryInventoryFinished(result, inv));
		}).start();
	}

	/**
	 * Pages through owned purchases, passing each continuation token back, until the service sends
	 * none.
	 */
	private int queryPurchases(Inventory inv) throws RemoteException {
		String continuation = null;
		do {
			Bundle b = service().getPurchases(3, context.getPackageName(), "inapp", continuation);
			int r = b.getInt("RESPONSE_CODE");
			// A nonzero code on any page stops paging and is returned, and purchases from earlier
			// pages remain in inv.
			if (r != 0)
				return r;
			ArrayList<String> data = b.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// The data and signature lists pair up by index; an entry that fails verification is
			// dropped.
			for (int i = 0; i < data.size(); i++) {
				Purchase p = verified(data.get(i), signatures.get(i));
				if (p != null)
					inv.purchases.add(p);
			}
			continuation = b.getString("INAPP_CONTINUATION_TOKEN");
		} while (continuation != null);
		return 0;
	}

	private int querySkuDetails(Inventory inv, List<String> skus) throws RemoteException, JSONException {
		Bundle q = new Bundle();
		// Copied because Bundle stores string lists only as ArrayList.
		q.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
		Bundle b = service().getSkuDetails(3, context.getPackageName(), "inapp", q);
		int r = b.getInt("RESPONSE_CODE");
		if (r == 0)
			for (String json : b.getStringArrayList("DETAILS_LIST")) {
				SkuDetails d = new SkuDetails(json);
				// Entries are keyed by their own productId, so a requested SKU the service does
				// not return has no entry.
				inv.details.put(d.getSku(), d);
			}
		return r;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(() -> {
			int r;
			try {
				r = service().consumePurchase(3, context.getPackageName(), purchase.getToken());
			} catch (RemoteException e) {
				r = NO_SERVICE;
			}
			IabResult result = new IabResult(r, r == 0 ? "consumed " + purchase.getSku() : "consume failed");
			main.post(() -> listener.onConsumeFinished(purchase, result));
		}).start();
	}

	/**
	 * A second call finds connection null and unbinds nothing; calls made after dispose report
	 * NO_SERVICE.
	 */
	public void dispose() {
		if (connection != null)
			context.unbindService(connection);
		connection = null;
		service = null;
		purchaseListener = null;
	}
}
