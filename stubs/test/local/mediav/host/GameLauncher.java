package local.mediav.host;

import local.mediav.MyNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: Robolectric does the host's part, launching MyNativeActivity through create, start
 * and resume as Android would, then ending it. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {
	@Test
	public void launch() {
		ActivityController<MyNativeActivity> game = Robolectric.buildActivity(MyNativeActivity.class).setup();
		System.out.println("MyNativeActivity runs: " + game.get().getComponentName().flattenToShortString());
		game.pause().stop().destroy();
	}
}
