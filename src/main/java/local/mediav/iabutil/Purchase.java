package local.mediav.iabutil;
public class Purchase {
	public String getSku() { return null; }
	public String getToken() { return null; }
	public int getPurchaseState() { return 0; }
}
