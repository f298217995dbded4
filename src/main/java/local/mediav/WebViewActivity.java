/*
 * Loads the URL given to setURL in a web view at the rectangle given to SetupWebView; both must be
 * set before the activity starts. When a link is clicked, the client does not follow it but
 * returns its URL as the result and finishes.
 */
package local.mediav;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A clicked link returns as "clickedurl"; Back cancels. */
public class WebViewActivity extends Activity {
	private static String url;
	private static int[] rect;

	public static void setURL(String url) {
		WebViewActivity.url = url;
	}

	public static void SetupWebView(int x, int y, int w, int h) {
		rect = new int[] {x, y, w, h};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView web = new WebView(this);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String clicked) {
				setResult(RESULT_OK, new Intent().putExtra("clickedurl", clicked));
				finish();
				return true;
			}
		});
		web.loadUrl(url);
		EditBoxActivity.place(this, web, rect);
	}
}
