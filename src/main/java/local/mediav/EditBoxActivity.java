/*
 * Shows a single-line text field at a preset rectangle, set up from static fields that
 * SetupEditBox fills before the activity starts. onCreate builds the EditText. setupBox chooses
 * the input type, length limit and Done action, and style then sets the size, font and text before
 * place makes the field the activity's content. The keyboard's editor action, or a lifted touch
 * that the field does not consume, returns the text as the result. place is also the layout helper
 * of the other overlay activities.
 */
package local.mediav;

import android.app.Activity;
import android.app.NativeActivity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;

/** One-line box: Done or a tap outside returns "editboxtext"; Back cancels. */
public class EditBoxActivity extends Activity implements TextView.OnEditorActionListener {
	/**
	 * The settings are static so they can be set before the activity exists, and each new instance
	 * reads the latest values.
	 */
	private static int[] rect;
	private static String text, fontname, keyboardtype;
	private static int fontsize, inputlimit;

	EditText box;

	public static void SetupEditBox(int x, int y, int w, int h, String text, String fontname, int fontsize, NativeActivity app, String keyboardtype, int inputlimit) {
		rect = new int[] {x, y, w, h};
		EditBoxActivity.text = text;
		EditBoxActivity.fontname = fontname;
		EditBoxActivity.fontsize = fontsize;
		EditBoxActivity.keyboardtype = keyboardtype;
		EditBoxActivity.inputlimit = inputlimit;
	}

	// every overlay: its view at r = {x, y, w, h}
	static void place(Activity a, View v, int[] r) {
		// Example: r = {10, 20, 300, 50} gives a 300 by 50 pixel view, 10 pixels from the left and
		// 20 from the top; setContentView replaces any earlier content.
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(r[2], r[3]);
		p.leftMargin = r[0];
		p.topMargin = r[1];
		a.setContentView(v, p);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		box = new EditText(this);
		setupBox();
	}

	void setupBox() {
		int type = InputType.TYPE_CLASS_TEXT;
		// Any other keyboardtype, null included, keeps plain text. Number and phone replace the
		// class, while email and url add a variation to the text class.
		if ("number".equals(keyboardtype)) type = InputType.TYPE_CLASS_NUMBER;
		else if ("phone".equals(keyboardtype)) type = InputType.TYPE_CLASS_PHONE;
		else if ("email".equals(keyboardtype)) type |= InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
		else if ("url".equals(keyboardtype)) type |= InputType.TYPE_TEXT_VARIATION_URI;
		box.setInputType(type);	// one line
		// A limit of zero or less adds no length filter.
		if (inputlimit > 0) {
			box.setFilters(new InputFilter[] {new InputFilter.LengthFilter(inputlimit)});
		}
		// With IME_ACTION_DONE the keyboard offers a Done key, whose action arrives in
		// onEditorAction.
		box.setImeOptions(EditorInfo.IME_ACTION_DONE);
		box.setOnEditorActionListener(this);
		style(rect, text, fontname, fontsize);
	}

	// size in pixels; the font file only when it exists
	void style(int[] r, String t, String font, int size) {
		box.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		// A name that is not an existing file path keeps the default typeface.
		if (new File(font).exists()) {
			box.setTypeface(Typeface.createFromFile(font));
		}
		box.setText(t);
		place(this, box, r);
	}

	/**
	 * Every editor action, not only Done, finishes with the current text; returning true marks the
	 * action as handled.
	 */
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		done();
		return true;
	}

	private void done() {
		setResult(RESULT_OK, new Intent().putExtra("editboxtext", box.getText().toString()));
		finish();
	}

	// a tap outside the box
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP ends editing, so one tap calls done once rather than on both press and
		// release.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			done();
		}
		return true;
	}
}
