/*
 * Shows one button at a rectangle stored in static fields, and tapping the button finishes the
 * activity. SetupButton must run before the activity is created, because onCreate reads those
 * fields; LabelActivity reuses show for its label.
 */
package local.mediav;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ButtonActivity extends Activity {
	private static int[] rect;
	private static String text;

	public static void SetupButton(int x, int y, int w, int h, String text) {
		rect = new int[] {x, y, w, h};
		ButtonActivity.text = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show(this, new Button(this), rect, text);
	}

	// button and label
	static void show(final Activity a, TextView v, int[] r, String text) {
		v.setText(text);
		// Any tap on the view finishes the activity that passed it in, whichever overlay that is.
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				a.finish();
			}
		});
		EditBoxActivity.place(a, v, r);
	}
}
