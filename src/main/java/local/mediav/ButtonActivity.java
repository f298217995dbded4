package local.mediav;
import android.app.Activity;
public class ButtonActivity extends Activity {
	public static void SetupButton(int x, int y, int w, int h, String text) {}
}
