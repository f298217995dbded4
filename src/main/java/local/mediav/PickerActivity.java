package local.mediav;
import android.app.Activity;
public class PickerActivity extends Activity {
	public static void SetupPicker(int x, int y, int w, int h, String pick) {}
	public static String GetSelectedItem() { return ""; }
}
