package local.mediav;
import android.app.Activity;
import android.app.NativeActivity;
public class TextBoxActivity extends Activity {
	public static void SetupTextBox(int x, int y, int w, int h, int line, String text, String fontname, int fontsize, NativeActivity app) {}
}
