/*
 * Tests the native-overlay bridge under Robolectric. Each case calls one of MyNativeActivity's
 * static Show methods and builds the activity that call started for result from the recorded
 * intent. It then acts on that activity's view or dialog, hands its result code and intent back to
 * the game, and checks the static getters. The helpers share the game and started fields, so open
 * must follow a Show call, and close must follow open because close replies to the intent open
 * read.
 */
package local.mediav;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest {
	/**
	 * Built afresh by launch before each test; every overlay is started from it and its result
	 * goes back to it.
	 */
	private MyNativeActivity game;
	private Intent started;

	@Before
	public void launch() {
		game = Robolectric.buildActivity(MyNativeActivity.class).setup().get();
	}

	/**
	 * Takes the next activity the game started for result, which throws if no Show call started
	 * one, and runs the given class through its lifecycle with that intent.
	 */
	private <T extends Activity> T open(Class<T> c) {
		started = shadowOf(game).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(c, started).setup().get();
	}

	/**
	 * Idles the main looper first, so an overlay that finishes through a posted task is already
	 * finishing at the check; then delivers the overlay's result code and intent to the game
	 * against the intent open recorded.
	 */
	private void close(Activity o) {
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(o.isFinishing());
		shadowOf(game).receiveResult(started, shadowOf(o).getResultCode(), shadowOf(o).getResultIntent());
	}

	/**
	 * Takes the first child of the content frame, so each overlay is expected to set a single root
	 * view.
	 */
	private static View view(Activity o) {
		return ((ViewGroup) o.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Clicks a button of the most recently shown AlertDialog and idles the main looper so the
	 * click's handlers have run; returns that dialog for identity checks.
	 */
	private static AlertDialog click(int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	@Test
	public void editBoxDoneLimitAndBack() {
		MyNativeActivity.ShowEditBox(10, 20, 200, 40, "", "/none", 24, game, "number", 5);
		EditBoxActivity o = open(EditBoxActivity.class);
		EditText box = (EditText) view(o);
		assertEquals(InputType.TYPE_CLASS_NUMBER, box.getInputType());
		// Seven digits against a limit of 5: the text read back below holds only the first five.
		box.setText("1234567");
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		close(o);
		assertEquals("12345", MyNativeActivity.GetEditBoxText());
		assertFalse(MyNativeActivity.IsOpenEditBox());
		// Second round: a back press on a box holding abc gives an empty text, not abc.
		MyNativeActivity.ShowEditBox(10, 20, 200, 40, "abc", "", 24, game, "", 0);
		o = open(EditBoxActivity.class);
		o.onBackPressed();
		close(o);
		assertEquals("", MyNativeActivity.GetEditBoxText());
		assertFalse(MyNativeActivity.IsOpenEditBox());
	}

	@Test
	public void textBoxTapOutside() {
		MyNativeActivity.ShowTextBox(10, 20, 200, 100, 3, "a", "", 16, game);
		TextBoxActivity o = open(TextBoxActivity.class);
		EditText box = (EditText) view(o);
		assertEquals(3, box.getMaxLines());
		box.append("\nb\nc");
		// An ACTION_UP at (1,1), outside the box placed at 10,20, finishes the overlay and keeps
		// all three lines.
		o.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		close(o);
		assertEquals("a\nb\nc", MyNativeActivity.GetTextBoxText());
	}

	@Test
	public void messageBoxOkAndCancel() {
		// Runs once with OK and once with Cancel, so the second round also shows that the first
		// round's flags are replaced.
		for (boolean ok : new boolean[] {true, false}) {
			MyNativeActivity.ShowMessageBox("T", "M");
			assertTrue(MyNativeActivity.IsOpenMessageBox());
			MessageBoxActivity o = open(MessageBoxActivity.class);
			click(ok ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
			close(o);
			assertEquals(ok, MyNativeActivity.MessageBoxIsOKClicked());
			assertEquals(!ok, MyNativeActivity.MessageBoxIsCancelClicked());
			assertFalse(MyNativeActivity.IsOpenMessageBox());
		}
	}

	@Test
	public void pickerTapSecond() {
		MyNativeActivity.ShowPicker(0, 0, 100, 300, "a,b,c");
		// Empty before any item is picked.
		assertEquals("", MyNativeActivity.GetPickerText());
		PickerActivity o = open(PickerActivity.class);
		// Position 1 of the comma-separated list a,b,c is b.
		shadowOf((ListView) view(o)).performItemClick(1);
		close(o);
		assertEquals("b", MyNativeActivity.GetPickerText());
	}

	@Test
	public void buttonAndLabelTapFinishes() {
		MyNativeActivity.ShowButton(5, 6, 70, 30, "Go");
		tap(open(ButtonActivity.class), "Go");
		MyNativeActivity.ShowLabel(5, 6, 70, 30, "Hi");
		tap(open(LabelActivity.class), "Hi");
	}

	private void tap(Activity o, String text) {
		TextView v = (TextView) view(o);
		assertEquals(text, v.getText().toString());
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) v.getLayoutParams();
		// Left and top margins carry x and y, and width and height the size, from the Show call's
		// 5, 6, 70, 30.
		assertEquals("5 6 70 30", p.leftMargin + " " + p.topMargin + " " + p.width + " " + p.height);
		v.performClick();
		close(o);
	}

	@Test
	public void webViewLinkReachesNative() {
		MyNativeActivity.ShowWebView("https://x.org/", 0, 0, 300, 400);
		WebViewActivity o = open(WebViewActivity.class);
		WebView web = (WebView) view(o);
		assertEquals("https://x.org/", shadowOf(web).getLastLoadedUrl());
		// Hands the client a link as if the page had followed it; the last check expects that URL
		// as the first log entry under tag sh.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://x.org/n");
		close(o);
		assertEquals("https://x.org/n", ShadowLog.getLogsForTag("sh").get(0).msg);
	}

	@Test
	public void backKeyAsksToQuit() {
		// One down event is reused throughout; only its repeat count changes below.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		game.onKeyDown(back.getKeyCode(), back);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		game.onKeyDown(back.getKeyCode(), back);	// shown: no second
		// Cancel dismisses that same dialog without finishing the game.
		assertSame(d, click(AlertDialog.BUTTON_NEGATIVE));
		assertFalse(d.isShowing() || game.isFinishing());
		// A repeat count of 1 opens no new dialog.
		game.onKeyDown(back.getKeyCode(), KeyEvent.changeTimeRepeat(back, 0, 1));	// held key
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
		game.onKeyDown(back.getKeyCode(), back);
		// A fresh press builds a new dialog, and OK on it finishes the game.
		assertNotSame(d, click(AlertDialog.BUTTON_POSITIVE));
		assertTrue(game.isFinishing());
	}
}
