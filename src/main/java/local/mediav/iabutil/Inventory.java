package local.mediav.iabutil;
import java.util.List;
public class Inventory {
	public Purchase getPurchase(String sku) { return null; }
	public List<Purchase> getAllPurchases() { return null; }
	public SkuDetails getSkuDetails(String sku) { return null; }
}
