/*
 * Shows a text label at a preset rectangle through ButtonActivity.show, so tapping the label also
 * finishes the activity; SetupLabel must run first.
 */
package local.mediav;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class LabelActivity extends Activity {
	private static int[] rect;
	private static String text;

	public static void SetupLabel(int x, int y, int w, int h, String text) {
		rect = new int[] {x, y, w, h};
		LabelActivity.text = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButtonActivity.show(this, new TextView(this), rect, text);
	}
}
