package local.mediav;
import android.app.Activity;
public class WebViewActivity extends Activity {
	public static void setURL(String url) {}
	public static void SetupWebView(int x, int y, int w, int h) {}
}
