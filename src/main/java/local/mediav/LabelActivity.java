package local.mediav;
import android.app.Activity;
public class LabelActivity extends Activity {
	public static void SetupLabel(int x, int y, int w, int h, String text) {}
}
