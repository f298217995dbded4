package local.mediav.iabutil;

/** Outcome of a billing call: the service's response code (0 is OK, negative codes are this client's) and a message. */
public class IabResult {
	final int response;
	final String message;

	IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isFailure() {
		return response != 0;
	}

	public String toString() {
		return message + " (response " + response + ")";
	}
}
