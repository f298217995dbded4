package local.mediav.iabutil;
public class SkuDetails {
	public String getSku() { return null; }
	public String getPrice() { return null; }
	public String getTitle() { return null; }
	public String getDescription() { return null; }
}
