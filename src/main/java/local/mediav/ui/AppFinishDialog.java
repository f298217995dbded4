package local.mediav.ui;
import android.app.Activity;
import android.view.KeyEvent;
public class AppFinishDialog {
	public static AppFinishDialog GetInstance() { return new AppFinishDialog(); }
	public void show(Activity activity, KeyEvent event) {}
}
