package local.mediav.iabutil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import java.util.List;
public class IabHelper {
	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase purchase); }
	public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }
	public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }
	public IabHelper(Context context, String key) {}
	public void enableDebugLogging(boolean enable) {}
	public void startSetup(OnIabSetupFinishedListener listener) {}
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String payload) {}
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) { return false; }
	public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {}
	public void queryInventoryAsync(boolean querySkuDetails, List<String> skus, QueryInventoryFinishedListener listener) {}
	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {}
	public void dispose() {}
}
