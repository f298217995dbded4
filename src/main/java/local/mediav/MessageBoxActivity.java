package local.mediav;
import android.app.Activity;
public class MessageBoxActivity extends Activity {
	public static boolean isOpenMessageBox;
	public static void SetupMessageBox(String title, String message) {}
	public static boolean isOKClicked() { return false; }
	public static boolean isCancelClicked() { return false; }
}
