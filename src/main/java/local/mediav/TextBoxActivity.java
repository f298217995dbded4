/*
 * Reuses the edit box activity for a multi-line box. Its own static settings, filled by
 * SetupTextBox, feed the overridden setupBox, which sets the line count and then styles and places
 * the box. Unlike the parent's setupBox, it sets no input type, length limit or Done action.
 */
package local.mediav;

import android.app.NativeActivity;

/** EditBoxActivity's box with `line` lines. */
public class TextBoxActivity extends EditBoxActivity {
	private static int[] rect;
	private static String text, fontname;
	private static int line, fontsize;

	public static void SetupTextBox(int x, int y, int w, int h, int line, String text, String fontname, int fontsize, NativeActivity app) {
		rect = new int[] {x, y, w, h};
		TextBoxActivity.line = line;
		TextBoxActivity.text = text;
		TextBoxActivity.fontname = fontname;
		TextBoxActivity.fontsize = fontsize;
	}

	@Override
	void setupBox() {
		box.setLines(line);
		style(rect, text, fontname, fontsize);
	}
}
