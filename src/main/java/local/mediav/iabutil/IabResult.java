package local.mediav.iabutil;
public class IabResult {
	public boolean isFailure() { return true; }
}
