/*
 * Bridges a native game activity to Android services: it starts analytics and attribution
 * libraries, copies a bundled JSON asset to external storage, and exposes static helpers that
 * reach the activity through the static instance. In-app billing works by polling. Each billing
 * call resets a done flag and an error flag or JSON result string, then starts asynchronous work,
 * and listeners later set those fields; callers read them through the matching IsDone, IsError or
 * Result getters. Overlay UI is shown by storing layout and text in static state on a helper
 * activity and starting it for a result. onActivityResult then stores the entered text or hands a
 * clicked URL to native code.
 */
package local.mediav;

import android.app.NativeActivity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.d3p.planetvaderjp.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.stargarage.g2metrics.G2MPlayerTracking;
import jp.stargarage.g2metrics.G2Metrics;

import local.mediav.iabutil.IabHelper;
import local.mediav.iabutil.IabResult;
import local.mediav.iabutil.Inventory;
import local.mediav.iabutil.Purchase;
import local.mediav.iabutil.SkuDetails;
import local.mediav.ui.AppFinishDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNativeActivity extends NativeActivity {
	/**
	 * Set in onCreate and cleared in onDestroy. Every static helper that touches the activity goes
	 * through it, and several return a default ("", 0 or null) when it is null.
	 */
	private static MyNativeActivity instance = null;

	private Tracker tracker;

	private boolean mWaitingForLoginAction = false;
	@SuppressWarnings("unused")
	private boolean started = false;

	private boolean isPaused = false;

	private AssetManager assetManager;
	
	/**
	 * Static so the static GetBatteryLevel can return it. Holds the raw "level" extra from the
	 * last battery broadcast, and stays 0 until one arrives.
	 */
	private static int batteryLevel = 0;
	
	/**
	 * Last text returned by the edit box or text box activity. It is reset to "" when that box is
	 * closed without RESULT_OK.
	 */
	private String editboxtext = "";
	private String textboxtext = "";
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Volume keys adjust the music stream while this activity is in front, not the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Must be assigned before copyAssetsFile, which dereferences instance.
		instance = this;

		copyAssetsFile();
		
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level as
		// soon as it is registered.
		registerReceiver(batteryInfoReceiver , new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		// G2Metrics初期化
		G2Metrics.setApplication(getApplication(), false);
		G2Metrics.setGcmSenderId("YOUR_GCM_SENDER_ID");

		// Google Analytics初期化
		tracker = GoogleAnalytics.getInstance(getApplication()).newTracker(R.xml.app_tracker);

		// Adjust初期化（本番用）
		String appToken = "YOUR_ADJUST_APP_TOKEN";
		String environment = "production";
		AdjustConfig config = new AdjustConfig(this, appToken, environment);
		Adjust.onCreate(config);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics sessions follow visibility: start is reported here and stop in onStop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();	
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registered again on each resume because onPause unregisters it.
		registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		Adjust.onResume();
		isPaused = false;

	}//onResume()

	@Override
	protected void onPause() {
		super.onPause();

		/** バッテリー情報receiverの解除 */
		unregisterReceiver(batteryInfoReceiver);

		Adjust.onPause();
		isPaused = true;
	}//onPause()

	@Override
	protected void onDestroy() {
		// Cleared first so static helpers that check instance stop using this activity.
		instance = null;
		G2Metrics.notifyAppEnd();
		super.onDestroy();
		// Killing the process after super.onDestroy also ends native code and resets every static
		// field (billing flags, instance, box flags), so the next launch starts fresh.
		android.os.Process.killProcess(android.os.Process.myPid());
	}//onDestroy()

	static {
		// Loads the native library when the class is loaded, before onCreate; the native pongUrl
		// method is bound from it.
		System.loadLibrary("sh") ;
	}

	/**
	 * Each byte becomes exactly two lowercase hex digits. Adding 0x100 forces three digits, then
	 * the leading "1" is dropped: byte -1 gives 255+256=511, "1ff", "ff"; byte 10 gives 266,
	 * "10a", "0a".
	 */
	private static String getHexString(byte b[]) {
		String r = "";

		for (int i = 0; i < b.length; i++) {
			r += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
		}

		return r;
	}

	/*********************** IAB *******************/
	static private IabHelper iabhelper = null;
	/**
	 * Created in billingInit and reused by every billingBuy; it records the outcome of the last
	 * purchase flow.
	 */
	static private IabHelper.OnIabPurchaseFinishedListener buydonecallback = null;

	static private String billingtag = "Billing";
	/**
	 * Each operation has a done/error pair. Init starts as not done with an error; the other
	 * operations start as done, so polling before the first call ends at once.
	 */
	static private boolean billinginitdone = false, billinginiterror = true;
	static private boolean billingbuydone = true, billingbuyerror = false;

	static private boolean billingconsumedone = true, billingconsumeerror = false;
	static private boolean billinggetpendingdone = true;
	/**
	 * Error JSON returned until a query succeeds; each new call resets the result to this value
	 * first.
	 */
	static private String billinggetpendingresult = "{\"error\":1}";

	static private boolean billinggetdetailsdone = true;
	static private String billinggetdetailsresult = "{\"error\":1}";

	static private boolean billinggetreceiptdone = true;
	static private String billinggetreceiptresult = "{\"error\":1}";

	/**
	 * Differs from the SHOW_*_REQUEST codes 0–6, so purchase results and overlay results are told
	 * apart in onActivityResult.
	 */
	final static int RC_REQUEST = 10001; // must match purchase callback - onActivityResult
	//////////////////////////////////////////////

	/********************* EditText **********/
	static private boolean editboxopen = false;
	//////////////////////

	/***********************text box **************/
	static private boolean textboxopen = false;
	////////////////////////////////////////////////////

	static final void billingInit(String key) {
		// Resets the flags to not done and error, creates the helper with the given key, and
		// starts asynchronous setup. Only a successful setup sets done and clears the error flag.
		billinginitdone = false;
		billinginiterror = true;
		Log.d(billingtag, "creating IAB helper");

		iabhelper = new IabHelper(instance, key);
		iabhelper.enableDebugLogging(true);

		// Marks the purchase as done and sets the error flag from the result, so a success leaves
		// done=true and error=false.
		buydonecallback = new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				Log.d(billingtag, "buy done,result="+result+",purchase="+purchase);
				billingbuydone = true;
				billingbuyerror = result.isFailure();				
			}
		};

		Log.d(billingtag, "Starting setup");
		iabhelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(billingtag, "Setup finished");

				if (result.isFailure()) {
					Log.d(billingtag, "Setup error="+result);
				} else {
					Log.d(billingtag, "Setup OK");
					billinginitdone = true;
					billinginiterror = result.isFailure();
				}
			}
		});
	}

	static final boolean billingInitIsDone() {
		return billinginitdone;
	}

	static final boolean billingInitIsError() {
		return billinginiterror;
	}

	static final void billingBuy(String sku) {
		// The error flag stays true until the purchase listener reports success.
		billingbuydone = false;
		billingbuyerror = true;

		String developerpayload = "";
		try {
			// Payload is the SHA-1 digest of the sku's bytes in the default charset: 20 bytes, so
			// 40 hex characters. If SHA-1 is unavailable, the payload stays "".
			developerpayload = getHexString(MessageDigest.getInstance("SHA-1").digest(sku.getBytes()));
		} catch (NoSuchAlgorithmException e) {
		}

		// The result comes back through onActivityResult with RC_REQUEST; handleActivityResult
		// there invokes buydonecallback.
		iabhelper.launchPurchaseFlow(instance, sku, RC_REQUEST, buydonecallback, developerpayload);
	}

	static final boolean billingBuyIsDone() {
		return billingbuydone;
	}

	static final boolean billingBuyIsError() {
		return billingbuyerror;
	}

	static final void billingConsume(final String sku) {
		// The error flag stays true unless the consume call itself succeeds. Every branch sets
		// done, including a failed query and a sku with no purchase, so polling always ends.
		billingconsumedone = false;
		billingconsumeerror = true;
		final String sku_ = sku;

		instance.runOnUiThread(new Runnable() {
			public void run() {
				// false requests owned purchases only, without sku details, which is all consuming
				// needs.
				iabhelper.queryInventoryAsync(false, new IabHelper.QueryInventoryFinishedListener() {
					public void onQueryInventoryFinished(IabResult result, Inventory inv) {
						if (result.isFailure()) {
							Log.d(billingtag, "Query inventory failed,error="+result);
							billingconsumedone = true;
						} else {
							// Null when the sku is not owned, which counts as done with an error.
							Purchase purchase = inv.getPurchase(sku_);
							if (purchase == null) {
								Log.d(billingtag, "Item not purchased for consume");
								billingconsumedone = true;
							} else {
								iabhelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
									public void onConsumeFinished(Purchase purchase, IabResult result) {
										if (result.isFailure()) {
											Log.d(billingtag, "Item consume failed,error="+result);
											billingconsumedone = true;
										}
										else {
											Log.d(billingtag, "Item consume OK");
											billingconsumedone = true;
											billingconsumeerror = false;
										}
									}
								});
							}
						}
					}
				});
			}
		});
	}

	static final boolean billingConsumeIsDone() {
		return billingconsumedone;
	}

	static final boolean billingConsumeIsError() {
		return billingconsumeerror;
	}

	static final void billingGetPending() {
		billinggetpendingdone = false;
		billinggetpendingresult = "{\"error\":1}";

		instance.runOnUiThread(new Runnable() {
			public void run() {
				// true also fetches item details along with the purchases.
				iabhelper.queryInventoryAsync(true, new IabHelper.QueryInventoryFinishedListener() {
					public void onQueryInventoryFinished(IabResult result, Inventory inv) {
						if (result.isFailure()) {
							Log.d(billingtag, "Query inventory failed,error="+result);
							billinggetpendingdone = true;
						} else {
							// check for unconsumed items for consumables
							List<Purchase> list = inv.getAllPurchases();
							JSONObject jsonresult = new JSONObject();

							try {
								for (Purchase purchase : list) {
									// Only purchases in state 0 are counted, per sku. Two such
									// purchases of "a" and one of "b" give {"a":2,"b":1}.
									if (purchase.getPurchaseState() == 0) {
										String purchasesku = purchase.getSku();
										if (jsonresult.has(purchasesku))
											jsonresult.put(purchasesku, jsonresult.getInt(purchasesku) + 1);
										else
											jsonresult.put(purchasesku, 1);
									}
								}
							} catch (JSONException e) {
								// On a JSON exception, the counts put before it are still stored
								// as the result.
								Log.d(billingtag, "got json exception in billingGetPending:"+e.getMessage());
							}

							// With no matching purchases the result is "{}", which differs from
							// the error JSON a failed query leaves.
							billinggetpendingresult = jsonresult.toString();
							billinggetpendingdone = true;
						}
					}
				});
			}
		});
	}

	static final boolean billingGetPendingIsDone() {
		return billinggetpendingdone;
	}

	static final String billingGetPendingResult() {
		return billinggetpendingresult;
	}

	static final void billingGetReceipt(final String sku) {
		billinggetreceiptdone = false;
		billinggetreceiptresult = "{\"error\":1}";
		final String sku_ = sku;

		instance.runOnUiThread(new Runnable() {
			public void run() {
				iabhelper.queryInventoryAsync(true, new IabHelper.QueryInventoryFinishedListener() {
					public void onQueryInventoryFinished(IabResult result, Inventory inv) {
						if (result.isFailure()) {
							Log.d(billingtag, "Query inventory failed,error="+result);
							billinggetreceiptdone = true;
						} else {
							// check for unconsumed items for consumables
							List<Purchase> list = inv.getAllPurchases();
							JSONObject jsonresult = new JSONObject();

							try {
								for (Purchase purchase : list) {
									if (purchase.getPurchaseState() == 0) {
										String purchasesku = purchase.getSku();

										// Only the first matching purchase is taken. The result is
										// {"<sku>":"<token>"}, or "{}" when the sku has no
										// purchase in state 0.
										if (purchasesku.equals(sku_)) {
											jsonresult.put(purchasesku, purchase.getToken());
											break;
										}
									}
								}
							} catch (JSONException e) {
								Log.d(billingtag, "got json exception in billingGetReceipt:"+e.getMessage());
							}

							// The result is published before the done flag, so a poller that sees
							// done reads the final string.
							billinggetreceiptresult = jsonresult.toString();
							billinggetreceiptdone = true;
						}
					}
				});
			}
		});
	}

	static final boolean billingGetReceiptIsDone() {
		return billinggetreceiptdone;
	}

	static final String billingGetReceiptResult() {
		return billinggetreceiptresult;
	}

	/**
	 * After dispose the helper is null, so billingInit must run again before further billing
	 * calls.
	 */
	static final void billingShutdownIAB() {
		if (iabhelper != null) {
			iabhelper.dispose();
			iabhelper = null;
		}
	}

	static final void billingGetDetails(String sku) {
		billinggetdetailsdone = false;
		billinggetdetailsresult = "{\"error\":1}";

		// A one-element list, so the result holds at most the key "0".
		final List<String> skus = new ArrayList<String>();
		skus.add(sku);

		instance.runOnUiThread(new Runnable() {
			public void run() {
				// Passing skus asks the query to also fetch details for those skus.
				iabhelper.queryInventoryAsync(true, skus, new IabHelper.QueryInventoryFinishedListener() {
					public void onQueryInventoryFinished(IabResult result, Inventory inv) {
						if (result.isFailure()) {
							Log.d(billingtag, "Query inventory failed,error="+result);
							billinggetdetailsdone = true;
						} else {
							JSONObject jsonresult = new JSONObject();

							try {
								int i=0;
								for (String sku_ : skus) {
									SkuDetails d = inv.getSkuDetails(sku_);

									if (d != null) {
										JSONObject o = new JSONObject();
										o.put("productId", d.getSku());
										o.put("price", d.getPrice());
										o.put("description", d.getDescription());
										o.put("name", d.getTitle());

										// The counter advances only when details exist, so keys
										// stay contiguous: if only the second of two skus were
										// found, it would be keyed "0".
										jsonresult.put(String.valueOf(i++), o);
									}
								}
							} catch (JSONException e) {
								Log.d(billingtag, "got json exception in billingGetDetails:"+e.getMessage());
							}
							billinggetdetailsresult = jsonresult.toString();
							billinggetdetailsdone = true;
						}
					}
				});
			}
		});
	}

	static final boolean billingGetDetailsIsDone() {
		return billinggetdetailsdone;
	}

	static final String billingGetDetailsResult() {
		return billinggetdetailsresult;
	}
	////////////////////////////////////////////////

	private static final int SHOW_EDITBOX_REQUEST = 0; 
	/**
	 * Request codes tell onActivityResult which overlay activity returned.
	 */
	private static final int SHOW_MESSAGEBOX_REQUEST = 1; 
	private static final int SHOW_PICKER_REQUEST = 2; 
	private static final int SHOW_BUTTON_REQUEST  = 3;
	private static final int SHOW_LABEL_REQUEST  = 4;
	private static final int SHOW_WEBVIEW_REQUEST  = 5;
	private static final int SHOW_TEXTBOX_REQUEST  = 6;


	protected void doShowEditBox(){
		Intent ebintent = new Intent(this, EditBoxActivity.class);
		// No animation, so the overlay appears over the game without a transition.
		ebintent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(ebintent, SHOW_EDITBOX_REQUEST );
	}

	protected void doShowMessageBox(){
		Intent mbintent = new Intent(this, MessageBoxActivity.class);
		mbintent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(mbintent, SHOW_MESSAGEBOX_REQUEST);
	}

	protected void doShowPicker(){
		Intent pintent = new Intent(this, PickerActivity.class);
		pintent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(pintent, SHOW_PICKER_REQUEST);
	}

	protected void doShowButton(){
		Intent bintent = new Intent(this, ButtonActivity.class);
		bintent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult( bintent, SHOW_BUTTON_REQUEST );
	}

	protected void doShowLabel(){
		Intent bintent = new Intent(this, LabelActivity.class);
		bintent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult( bintent, SHOW_LABEL_REQUEST );
	}

	protected void doShowWebView(){
		Intent wvintent = new Intent(this, WebViewActivity.class);
		wvintent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult( wvintent, SHOW_WEBVIEW_REQUEST );
	}

	protected void doShowTextBox(){
		Intent tbintent = new Intent(this, TextBoxActivity.class);
		tbintent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(tbintent, SHOW_TEXTBOX_REQUEST );
	}
	
	// 別アクティビティからの戻り処理
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode,
			Intent data){
		// The billing helper sees every result first; super runs only when a helper exists and
		// does not handle the result. Dispatch on requestCode below runs either way.
		if(iabhelper!=null && !iabhelper.handleActivityResult(requestCode, resultCode, data)){
			super.onActivityResult(requestCode, resultCode, data);
		}
		if( requestCode == SHOW_EDITBOX_REQUEST ){
			if( resultCode == RESULT_OK ){
				// A RESULT_OK return is expected to carry the "editboxtext" extra.
				editboxtext = data.getStringExtra("editboxtext");
			} else {
				editboxtext = "";
			}
			// Clearing the flag lets IsOpenEditBox report the box as closed to pollers.
			editboxopen = false;
		} else if( requestCode == SHOW_MESSAGEBOX_REQUEST ){

		} else if( requestCode == SHOW_PICKER_REQUEST ){

		} else if( requestCode == SHOW_BUTTON_REQUEST ){

		} else if( requestCode == SHOW_LABEL_REQUEST ){

		} else if( requestCode == SHOW_WEBVIEW_REQUEST){
			if (resultCode == RESULT_OK) {
				String url = data.getStringExtra("clickedurl");
				// ネイティブ側へURLを渡す
				pongUrl(url);
			}
		} else if( requestCode == SHOW_TEXTBOX_REQUEST ){
			if( resultCode == RESULT_OK ){
				// The text box activity returns its text under the same "editboxtext" key as the
				// edit box.
				textboxtext = data.getStringExtra("editboxtext");
			} else {
				textboxtext = "";
			}
			textboxopen = false;
		}
		else {
			// 未知のリクエストコード
		}
	}

	static final boolean IsOpenEditBox(){
		return editboxopen;
	}

	static final void ShowEditBox(int x,// 表示開始X座標
			int y,// 表示開始Y座標
			int w,// 表示領域幅
			int h,// 表示領域高さ
			String text,// 表示テキスト
			String fontname,// フォントファイルパス
			int fontsize,// フォントサイズ
			NativeActivity app,// ベースになるNativeActivity参照
			String keyboardtype,// キーボード種別
			int inputlimit// 入力制限文字数
	) {
		// Layout and text are stored on EditBoxActivity before launch, since that activity reads
		// them when it starts. The open flag is set only when an instance exists to launch it.
		EditBoxActivity.SetupEditBox(x,y,w,h,text,fontname,fontsize,app,keyboardtype,inputlimit);
		if( instance != null ){
			instance.doShowEditBox();
			editboxopen = true;
		}
	}

	static final String GetEditBoxText(){
		if( instance != null ){
			// Returns the last result, which is "" before any box has closed.
			return instance.editboxtext;
		}
		return "";
	}

	static final boolean IsOpenTextBox(){
		return textboxopen;
	}

	static final void ShowTextBox(int x,// 表示開始X座標
			int y,// 表示開始Y座標
			int w,// 表示領域幅
			int h,// 表示領域高さ
			int line,// 行数
			String text,// 表示テキスト
			String fontname,// フォントファイルパス
			int fontsize,// フォントサイズ
			NativeActivity app// ベースになるNativeActivity参照
	) {
		// Same pattern as ShowEditBox, with a line count; the text lands in textboxtext.
		TextBoxActivity.SetupTextBox(x,y,w,h,line,text,fontname,fontsize,app);
		if( instance != null ){
			instance.doShowTextBox();
			textboxopen = true;
		}
	}

	static final String GetTextBoxText(){
		if( instance != null ){
			return instance.textboxtext;
		}
		return "";
	}

	static final void ShowMessageBox(String title, String message) {
		// Message box state lives in MessageBoxActivity statics; the open flag is set only after a
		// launch.
		MessageBoxActivity.SetupMessageBox(title,message);
		if( instance != null ){
			instance.doShowMessageBox();
			MessageBoxActivity.isOpenMessageBox = true;
		}
	}

	static final boolean MessageBoxIsOKClicked(){
		return MessageBoxActivity.isOKClicked();
	}

	static final boolean MessageBoxIsCancelClicked(){
		return MessageBoxActivity.isCancelClicked();
	}

	static final boolean IsOpenMessageBox(){
		return MessageBoxActivity.isOpenMessageBox;
	}

	static final void ShowPicker(int x,// 表示開始X座標
			int y,// 表示開始Y座標
			int w,// 表示領域幅
			int h,// 表示領域高さ
			String pick) {
		// The selection is read later from PickerActivity's static state through GetPickerText.
		PickerActivity.SetupPicker(x,y,w,h,pick);
		if( instance != null ){
			instance.doShowPicker();
		}
	}

	static final String GetPickerText(){
		return PickerActivity.GetSelectedItem();
	}

	static final void ShowButton(int x,// 表示開始X座標
			int y,// 表示開始Y座標
			int w,// 表示領域幅
			int h,// 表示領域高さ
			String text) {
		ButtonActivity.SetupButton(x,y,w,h,text);
		if( instance != null ){
			instance.doShowButton();
		}
	}

	static final void ShowLabel(int x,// 表示開始X座標
			int y,// 表示開始Y座標
			int w,// 表示領域幅
			int h,// 表示領域高さ
			String text) {
		LabelActivity.SetupLabel(x,y,w,h,text);
		if( instance != null ){
			instance.doShowLabel();
		}
	}

	static final void ShowWebView(String url,
			int x,// 表示開始X座標
			int y,// 表示開始Y座標
			int w,// 表示領域幅
			int h){
		// The URL and layout are both stored before the activity starts, because it reads them on
		// creation.
		WebViewActivity.setURL(url);
		WebViewActivity.SetupWebView(x,y,w,h);
		if( instance != null ){
			instance.doShowWebView();
		}
	}

	private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing "level" extra yields 0. The value is stored unscaled.
			batteryLevel=intent.getIntExtra("level", 0);
		}
	};

	static final int GetBatteryLevel(){
		return batteryLevel;
	}

	static final int GetNetworkType(){
		int netWorkType = 2;	// 0がモバイル以外、1がモバイル回線、2が未接続
		// A null instance or service throws NullPointerException, caught below, so the result
		// stays 2. An active connection that is not mobile, such as Wi-Fi, gives 0.
		try {
			ConnectivityManager connMgr = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
			if(netInfo != null && netInfo.isConnected()){
				final int netType = netInfo.getType();
				netWorkType = (netType == ConnectivityManager.TYPE_MOBILE) ? 1 : 0;
			}
		} catch (NullPointerException e) {
		}
		return netWorkType;
	}

	static final void openURL(String url){
		// Any URI scheme is accepted. startActivity throws ActivityNotFoundException if nothing
		// can handle it.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));  
		instance.startActivity(browserIntent);
	}

	static final String getMyVersion(){
		String version = "";
		try{
			PackageInfo packageInfo = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
			// versionName from the manifest; stays "" if the package lookup fails.
			version = packageInfo.versionName;
		} catch ( PackageManager.NameNotFoundException e ) {
			e.printStackTrace();
		}
		return version;
	}

	static final AssetManager GetAssetManager()
	{
		if (instance == null)
			return null;

		return instance.getAssets();
	}

	static final int GetAssetOffset(String filename)
	{
		if (instance == null)
			return 0;

		try {
			// openFd works only for assets stored uncompressed; a compressed or missing asset
			// throws IOException and the result is 0. The offset is into the APK file that
			// GetAPKPath returns, narrowed from long to int.
			AssetFileDescriptor fd = instance.getAssets().openFd(filename);
			int offset = (int)fd.getStartOffset();
			fd.close();

			return offset;
		} catch (IOException e) {
			return 0;
		}
	}

	static final String GetAPKPath()
	{
		if (instance == null)
			return "";

		// Path of the APK file, used with GetAssetOffset to locate asset bytes.
		return instance.getPackageResourcePath();
	}

	native void pongUrl(String url);	// C++に引き渡す

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super runs first, but for Back the result is forced to false whatever super returned,
		// and the finish dialog is shown.
		boolean result = super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = false;
			AppFinishDialog.GetInstance().show(this, event);
		}
		return result;
	}

	static final void copyTextToClipboard(final String message)
	{
		// Each posted runnable keeps its own text, so quick successive copies don't overwrite each other.
		instance.runOnUiThread(new Runnable() {
			public void run() {
				// Clipboard access runs on the UI thread via runOnUiThread, using the older
				// text-only ClipboardManager.
				ClipboardManager clipboard  = (ClipboardManager)instance.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(message);
			}
		}
		);
	}

	static final String getDeviceModel(){
		return Build.MODEL;
	}

	public static void copyAssetsFile()
	{
		System.out.println("copyAssetsFile start");
		// Target is resource.json in the app-specific external files directory.
		String savepath = instance.getExternalFilesDir(null).getPath() + "/resource.json";
		System.out.println("copyAssetsFile tmp_path:" + savepath);

		FileOutputStream fo;
		File f;
		try
		{
			f = new File(savepath);
			// The asset is copied only when the file is absent. An existing file is never
			// overwritten, even if the bundled asset changes; a failed copy is deleted.
			if( !f.exists() )
			{
				System.out.println("copyAssetsFile file not exist");
				File par = f.getParentFile();
				// Directories are created only when the parent exists and is writable.
				if( par != null && par.canWrite() )
					par.mkdirs();
				// The stream is opened here so the copy loop below can write to it. A failure to
				// open returns before any copy starts.
				fo = new FileOutputStream(f);
			}
			else
			{
				System.out.println("copyAssetsFile end");
				return;
			}
		}
		catch( IOException e )
		{
			Log.e("myapp","copyAssetsFile() savepath could not open:"+e.getMessage()+",file="+savepath);
			return;
		}

		AssetManager am = instance.getResources().getAssets();
		InputStream inp = null;
		try
		{
			byte[] buf = new byte[1024];
			int sz = 0;
            inp = am.open("resource.json");
			// Reads up to 1024 bytes at a time and writes exactly sz bytes, so the last partial
			// chunk is not padded. The loop stops when read returns -1 at end of stream.
			while( ( sz = inp.read(buf, 0, buf.length) ) > 0 )
				fo.write(buf, 0, sz);

			fo.close();
		}
		catch( IOException e )
		{
			Log.e("myapp",e.getMessage());
			// The partial file is closed and deleted so the next launch finds no file and copies
			// again.
			try { fo.close(); } catch( IOException e2 ) {}
			f.delete();
		}
		finally
		{
			// The asset stream is closed on both success and failure.
			try { if( inp != null ) inp.close(); } catch( IOException e ) {}
		}
		System.out.println("copyAssetsFile end");
	}

	// G2Metrics 会員
	static final void g2mUserResigtration(String userName) {
		// Registration sends a fixed account type and gender, 0 and "" for the remaining fields;
		// only userName varies.
		G2MPlayerTracking.trackUserRegistration(G2MPlayerTracking.AccountType.Google, userName, G2MPlayerTracking.Gender.Male, 0, "");
	}

	// G2Metrics チュートリアル完了
	static final void g2mCompleteTutorial() {
		G2MPlayerTracking.trackCompleteTutorial();
	}

	// G2Metrics 課金
	static final void g2mChargeMoney(String item, float price, String currency, int amount) {
		G2MPlayerTracking.trackCharge(item, price, currency, amount);
	}

	// G2Metrics クエスト開始
	static final void g2mStartQuest(String questId) {
		G2MPlayerTracking.trackStartMission(questId);
	}

	// G2Metrics クエスト達成
	static final void g2mClearQuest(String questId) {
		G2MPlayerTracking.trackEndMission(questId);
	}

	// G2Metrics クエスト失敗
	static final void g2mFailQuest(String questId, String reason) {
		G2MPlayerTracking.trackFailMission(questId, reason);
	}

	// G2Metrics ゲーム内通貨消費
	static final void g2mUseCurrency(int amount, String reason) {
		G2MPlayerTracking.trackUseGameCurrencyAmount(amount, reason);
	}

	// G2Metrics ゲーム内通貨獲得
	static final void g2mGetCurrency(int amount, String reason) {
		G2MPlayerTracking.trackGetGameCurrencyAmount(amount, reason);
	}

	// G2Metrics アイテム購入
	static final void g2mBuyItem(String itemId, int itemNum, int moneyValue) {
		G2MPlayerTracking.trackBuyItem(itemId, itemNum, moneyValue);
	}

	// G2Metrics アイテム使用
	static final void g2mUseItem(String itemId, int itemNum) {
		G2MPlayerTracking.trackUseItem(itemId, itemNum);
	}

	// G2Metrics 自由イベント（パラメータは "キー,値,キー,値,..." 形式）
	static final void g2mCustomEvent(String category, String parameters) {
		HashMap<String, String> param = new HashMap<String, String>();
		// Items pair up as key,value. "k1,v1,k2" has length 3, and 3/2=1, so only k1→v1 is sent
		// and the trailing key is dropped. A repeated key keeps its last value, and "" gives no
		// pairs.
		String[] data = parameters.split(",");

		for (int i = 0; i < data.length / 2; ++i)
			param.put(data[i*2], data[i*2+1]);
		
		G2MPlayerTracking.trackCustomEvent(category, param);
	}

	static final void adjustTrackEvent(String token)
	{
		// The token identifies an event configured in the attribution service.
		AdjustEvent event = new AdjustEvent(token);
		Adjust.trackEvent(event);
	}

	static final void adjustTrackRevenue(String token, float price, String currency)
	{
		AdjustEvent event = new AdjustEvent(token);
		// Same as adjustTrackEvent, with revenue amount and currency attached.
		event.setRevenue(price, currency);
		Adjust.trackEvent(event);
	}

	static final void postLine(String text)
	{
		final String appId = "jp.naver.line.android";
		final PackageManager packageManager = instance.getPackageManager();
		try 
		{
			// Throws NameNotFoundException when the package is not installed, which sends the user
			// to the store page below.
			packageManager.getApplicationInfo(appId, PackageManager.GET_META_DATA);
			String encodetemp = "";
			try 
			{
				// If encoding fails, the text stays "" and an empty message is opened.
				encodetemp = URLEncoder.encode(text, "utf-8");
			} 
			catch( UnsupportedEncodingException e ) 
			{
				e.printStackTrace();
			}

			try 
			{
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("line://msg/text/"+encodetemp));
				instance.startActivity(intent);
			} 
			catch( ActivityNotFoundException e ) 
			{
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=jp.naver.line.android"));
				instance.startActivity(intent);
			}
		} 
		catch( PackageManager.NameNotFoundException e ) 
		{
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=jp.naver.line.android"));
			instance.startActivity(intent);
		}
	}

	static final void postTwitter(String text)
	{
		String encodetemp = "";
		try
		{
			// Form encoding turns spaces into "+": "a b&c" becomes "a+b%26c".
			encodetemp = URLEncoder.encode(text, "utf-8");
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://twitter.com/share?text="+encodetemp));
		instance.startActivity(intent);
	}

	static final void openLobi()
	{
		final String appId = "com.kayac.nakamap";
		final PackageManager packageManager = instance.getPackageManager();
		String url = "";
		// A null launch intent means the package is not installed, so the web page opens;
		// otherwise the app's own URI scheme does.
		Intent linkIntent = packageManager.getLaunchIntentForPackage(appId);
		if(linkIntent==null)
		{
			url = "https://web.lobi.co/special/community-lp/planet_vader?backScheme=planetvader:";
		}
		else
		{
			url = "lobi://game_community?gameId=planet_vader&backScheme=planetvader:";
		}

		instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
