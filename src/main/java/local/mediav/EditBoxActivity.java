package local.mediav;
import android.app.Activity;
import android.app.NativeActivity;
public class EditBoxActivity extends Activity {
	public static void SetupEditBox(int x, int y, int w, int h, String text, String fontname, int fontsize, NativeActivity app, String keyboardtype, int inputlimit) {}
}
