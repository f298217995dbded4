package local.mediav.iabutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What a query found: the owned purchases whose signature verified, and the details asked for. */
public class Inventory {
	final List<Purchase> purchases = new ArrayList<Purchase>();
	final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();

	/** The first owned purchase of that SKU, or null. */
	public Purchase getPurchase(String sku) {
		for (Purchase p : purchases)
			if (p.getSku().equals(sku))
				return p;
		return null;
	}

	public List<Purchase> getAllPurchases() {
		return purchases;
	}

	public SkuDetails getSkuDetails(String sku) {
		return details.get(sku);
	}
}
