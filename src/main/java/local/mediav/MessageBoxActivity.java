/*
 * Shows an alert dialog with the title and message stored by SetupMessageBox, and records how it
 * closed in static flags that callers read after the activity ends. Setup clears both flags. OK
 * sets okclicked, while Cancel or dismissing the dialog sets cancelclicked; either way
 * isOpenMessageBox is cleared and the activity finishes.
 */
package local.mediav;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/** OK or Cancel (Back too) sets its flag. */
public class MessageBoxActivity extends Activity implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
	public static boolean isOpenMessageBox;
	private static String title, message;
	private static boolean okclicked, cancelclicked;

	public static void SetupMessageBox(String title, String message) {
		MessageBoxActivity.title = title;
		MessageBoxActivity.message = message;
		okclicked = cancelclicked = false;
	}

	public static boolean isOKClicked() {
		return okclicked;
	}

	public static boolean isCancelClicked() {
		return cancelclicked;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
			.setPositiveButton(android.R.string.ok, this)
			.setNegativeButton(android.R.string.cancel, this)
			.setOnCancelListener(this).show();
	}

	public void onClick(DialogInterface dialog, int which) {
		// Exactly one flag ends true, because any button other than the positive one counts as
		// cancel.
		okclicked = which == DialogInterface.BUTTON_POSITIVE;
		cancelclicked = !okclicked;
		isOpenMessageBox = false;
		finish();
	}

	public void onCancel(DialogInterface dialog) {
		onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}
