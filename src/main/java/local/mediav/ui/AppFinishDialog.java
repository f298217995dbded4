/*
 * Holds one shared instance that shows a quit confirmation: Yes finishes the given activity, and
 * No only closes the dialog.
 */
package local.mediav.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.d3p.planetvaderjp.R;

/** Asks to quit the game. */
public class AppFinishDialog {
	private static final AppFinishDialog instance = new AppFinishDialog();
	/**
	 * The last dialog shown, used to refuse a second dialog while it is visible.
	 */
	private AlertDialog dialog;

	public static AppFinishDialog GetInstance() {
		return instance;
	}

	public void show(final Activity activity, KeyEvent event) {
		// none for a held key, nor a second one
		if (event.getRepeatCount() > 0 || (dialog != null && dialog.isShowing())) {
			return;
		}
		dialog = new AlertDialog.Builder(activity)
			.setTitle(R.string.app_finish_title)
			.setMessage(R.string.app_finish_message)
			.setPositiveButton(R.string.app_finish_yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int which) {
					activity.finish();
				}
			})
			.setNegativeButton(R.string.app_finish_no, null)
			.show();
	}
}
