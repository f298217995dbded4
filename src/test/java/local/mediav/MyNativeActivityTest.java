/*
 * Robolectric tests that launch MyNativeActivity, call its static entry points and check what the
 * shadows record: files copied on launch, battery and network readings, device facts, started view
 * intents, the clipboard, metrics log lines and analytics events. Static values set on launch are
 * checked again after the activity is destroyed. Outside apps are simulated by installing packages
 * with launcher activities in the shadow package manager.
 */
package local.mediav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.adjust.sdk.ActivityPackage;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.IPackageHandler;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The jobs MyNativeActivity does itself, called as the game's native code calls them. */
@RunWith(RobolectricTestRunner.class)
public class MyNativeActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private MyNativeActivity launch() {
		return Robolectric.buildActivity(MyNativeActivity.class).setup().get();
	}

	/**
	 * Collects a tag's messages in order, so whole sequences can be compared.
	 */
	private static List<String> logs(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			lines.add(item.msg);
		return lines;
	}

	/**
	 * Takes the next started activity from the shadow queue, so each call consumes one intent in
	 * start order.
	 */
	private String viewed(MyNativeActivity game) {
		return shadowOf(game).getNextStartedActivity().getDataString();
	}

	@Test
	public void launchCopiesResourceReadsBatteryAndRunsG2Metrics() throws Exception {
		// A sticky battery broadcast sent before launch supplies the level that is expected back.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 73));
		ActivityController<MyNativeActivity> game = Robolectric.buildActivity(MyNativeActivity.class).setup();
		File copy = new File(app.getExternalFilesDir(null), "resource.json");
		assertEquals("{}", new String(Files.readAllBytes(copy.toPath())).trim());
		assertEquals(73, MyNativeActivity.GetBatteryLevel());
		// The setup calls are checked through their log lines, in order.
		assertEquals(List.of("setApplication com.d3p.planetvaderjp false", "setGcmSenderId YOUR_GCM_SENDER_ID"), logs("G2Metrics"));

		game.pause().stop().destroy();
		assertTrue(logs("G2Metrics").contains("notifyAppEnd"));

		// New content, then a second launch, shows that an existing copy is left untouched.
		Files.write(copy.toPath(), "saved".getBytes());
		launch();
		assertEquals("saved", new String(Files.readAllBytes(copy.toPath())));
	}

	@Test
	public void networkType() {
		launch();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Expected codes: 2 with no active network, 0 for Wi-Fi and 1 for mobile data.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(2, MyNativeActivity.GetNetworkType());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		assertEquals(0, MyNativeActivity.GetNetworkType());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
		assertEquals(1, MyNativeActivity.GetNetworkType());
	}

	@Test
	public void deviceFacts() throws Exception {
		ActivityController<MyNativeActivity> game = Robolectric.buildActivity(MyNativeActivity.class).setup();
		assertEquals("1.0", MyNativeActivity.getMyVersion());
		assertEquals(android.os.Build.MODEL, MyNativeActivity.getDeviceModel());
		// The asset manager opens the packaged resource.json, whose first byte is {.
		assertEquals('{', MyNativeActivity.GetAssetManager().open("resource.json").read());
		assertEquals(game.get().getPackageResourcePath(), MyNativeActivity.GetAPKPath());

		// After destroy, the accessors give null, an empty path and offset 0.
		game.pause().stop().destroy();
		assertNull(MyNativeActivity.GetAssetManager());
		assertEquals("", MyNativeActivity.GetAPKPath());
		assertEquals(0, MyNativeActivity.GetAssetOffset("resource.json"));
	}

	@Test
	public void outsideLinks() {
		MyNativeActivity game = launch();
		MyNativeActivity.openURL("https://example.com/a");
		assertEquals("https://example.com/a", viewed(game));
		MyNativeActivity.postTwitter("a b&c");
		// The share text is form-encoded: a space becomes + and & becomes %26.
		assertEquals("https://twitter.com/share?text=a+b%26c", viewed(game));

		MyNativeActivity.postLine("hi there");
		// With neither app installed, postLine opens the store page for the app's package and
		// openLobi opens a web URL.
		assertEquals("https://play.google.com/store/apps/details?id=jp.naver.line.android", viewed(game));
		MyNativeActivity.openLobi();
		assertTrue(viewed(game).startsWith("https://web.lobi.co/"));

		// Installing both packages with a launcher activity makes them present, so the calls then
		// use the apps' own URL schemes.
		for (String pkg : new String[] { "jp.naver.line.android", "com.kayac.nakamap" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			shadowOf(app.getPackageManager()).installPackage(info);
			ComponentName main = new ComponentName(pkg, pkg + ".Main");
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
		}
		MyNativeActivity.postLine("hi there");
		assertEquals("line://msg/text/hi+there", viewed(game));
		MyNativeActivity.openLobi();
		assertTrue(viewed(game).startsWith("lobi://game_community?"));
	}

	@Test
	public void copyTextToClipboard() {
		launch();
		MyNativeActivity.copyTextToClipboard("コピー");
		// The main looper is idled before the clip is read, so any work posted there has run.
		shadowOf(Looper.getMainLooper()).idle();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("コピー", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void g2mEvents() {
		launch();
		// Clearing the log leaves only the event lines to compare.
		ShadowLog.clear();
		MyNativeActivity.g2mUserResigtration("hero");
		MyNativeActivity.g2mChargeMoney("gem", 1.5f, "JPY", 3);
		MyNativeActivity.g2mFailQuest("q1", "dead");
		MyNativeActivity.g2mBuyItem("potion", 2, 100);
		MyNativeActivity.g2mCustomEvent("shop", "a,1,b,2,c");
		// The custom event's "a,1,b,2,c" pairs into {a=1, b=2}, and the unpaired c is dropped;
		// registration adds fixed values.
		assertEquals(List.of("trackUserRegistration Google hero Male 0 ", "trackCharge gem 1.5 JPY 3",
				"trackFailMission q1 dead", "trackBuyItem potion 2 100", "trackCustomEvent shop {a=1, b=2}"), logs("G2Metrics"));
	}

	@Test
	public void adjustEventsReachAdjust() throws Exception {
		launch();
		shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
		final List<Map<String, String>> events = new CopyOnWriteArrayList<Map<String, String>>();
		// A proxy package handler keeps each package carrying an event_token instead of sending
		// it, so the events can be checked without a network.
		AdjustFactory.setPackageHandler((IPackageHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IPackageHandler.class }, (proxy, method, args) -> {
					if (method.getName().equals("addPackage") && ((ActivityPackage) args[0]).getParameters().containsKey("event_token"))
						events.add(((ActivityPackage) args[0]).getParameters());
					return null;
				}));
		Adjust.onCreate(new AdjustConfig(app, "abcdefghijkl", AdjustConfig.ENVIRONMENT_SANDBOX));
		Adjust.onResume();
		MyNativeActivity.adjustTrackEvent("event1");
		MyNativeActivity.adjustTrackRevenue("event2", 1.5f, "JPY");
		// Polls up to 500 times at 10 ms for both events, since they arrive asynchronously.
		for (int i = 0; i < 500 && events.size() < 2; i++)
			Thread.sleep(10);

		assertEquals("event1", events.get(0).get("event_token"));
		assertEquals("event2", events.get(1).get("event_token"));
		// Revenue 1.5 is recorded with five decimals.
		assertEquals("1.50000", events.get(1).get("revenue"));
		assertEquals("JPY", events.get(1).get("currency"));
	}
}
