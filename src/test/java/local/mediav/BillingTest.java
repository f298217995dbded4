/*
 * Robolectric tests that drive in-app billing through MyNativeActivity's static calls, against a
 * fake billing service bound in place of the store's. Each call starts work, and the test then
 * polls its IsDone flag while idling the main looper before reading the result or error flag.
 * Purchases are signed with a test RSA key whose public half goes to billingInit, so signature
 * checks run for real.
 */
package local.mediav;

import static local.mediav.MyNativeActivity.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Looper;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import local.mediav.host.FakeBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
	static final String GEM = "{\"productId\":\"gem\",\"price\":\"$1\",\"title\":\"Gem\",\"description\":\"A gem\"}";
	/**
	 * Static, so the key pair is generated once and shared by all tests.
	 */
	static KeyPair keys;
	Application app = RuntimeEnvironment.getApplication();
	MyNativeActivity game;
	FakeBillingService billing;

	@Before
	public void setUp() throws Exception {
		if (keys == null)
			keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		game = Robolectric.buildActivity(MyNativeActivity.class).setup().get();
		billing = new FakeBillingService(app);
	}

	/**
	 * Polls up to 1000 times, 5 ms apart (about five seconds), idling the main looper so posted
	 * callbacks run. On timeout it returns quietly and leaves the following assertions to fail.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	static void start() {
		billingInit(Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
	}

	/**
	 * Registers the fake as the service that answers the bind intent for the store package, then
	 * runs setup and waits for it to finish.
	 */
	void init() throws Exception {
		ComponentName c = new ComponentName("com.android.vending", "local.mediav.host.FakeBillingService");
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(c);
		shadowOf(app.getPackageManager()).addIntentFilterForService(c, new IntentFilter(BIND));
		// This mapping makes bindService hand the fake service to the connection.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(BIND).setPackage(c.getPackageName()), c, billing);
		start();
		waitFor(MyNativeActivity::billingInitIsDone);
	}

	/**
	 * Holds the fields Purchase reads: productId, purchaseToken and purchaseState.
	 */
	static String purchase(String sku, String token) {
		return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\",\"purchaseState\":0}";
	}

	/**
	 * Matches the helper's check: SHA1withRSA over the UTF-8 bytes, Base64-encoded.
	 */
	static String sign(String json) throws Exception {
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initSign(keys.getPrivate());
		s.update(json.getBytes("UTF-8"));
		return Base64.getEncoder().encodeToString(s.sign());
	}

	void own(String sku, String token) throws Exception {
		billing.addPurchase(purchase(sku, token), sign(purchase(sku, token)));
	}

	/**
	 * Each of these helpers starts one call, waits for its flag and returns its result.
	 */
	static String pending() throws Exception {
		billingGetPending();
		waitFor(MyNativeActivity::billingGetPendingIsDone);
		return billingGetPendingResult();
	}

	static String receipt(String sku) throws Exception {
		billingGetReceipt(sku);
		waitFor(MyNativeActivity::billingGetReceiptIsDone);
		return billingGetReceiptResult();
	}

	static String details(String sku) throws Exception {
		billingGetDetails(sku);
		waitFor(MyNativeActivity::billingGetDetailsIsDone);
		return billingGetDetailsResult();
	}

	static boolean consumeFails(String sku) throws Exception {
		billingConsume(sku);
		waitFor(MyNativeActivity::billingConsumeIsDone);
		return billingConsumeIsError();
	}

	@Test
	public void initNeedsBillingService() throws Exception {
		// With no service registered yet, setup ends in error without being done; after init
		// registers one, it succeeds.
		start();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(billingInitIsDone());
		assertTrue(billingInitIsError());
		init();
		assertTrue(billingInitIsDone());
		assertFalse(billingInitIsError());
	}

	@Test
	public void detailsOfCatalogueSkus() throws Exception {
		init();
		billing.addSku(GEM);
		// Example: the details come back keyed by position "0", with title renamed to name; an SKU
		// missing from the catalogue gives {}.
		assertEquals("{\"0\":{\"productId\":\"gem\",\"price\":\"$1\",\"description\":\"A gem\",\"name\":\"Gem\"}}", details("gem"));
		assertEquals("{}", details("coin"));
	}

	@Test
	public void pendingAndReceiptOfOwnedPurchases() throws Exception {
		init();
		assertEquals("{}", pending());
		own("gem", "t1");
		own("gem", "t2");
		own("coin", "t3");
		// Counts are per SKU, so two gem purchases give gem 2. A receipt gives the SKU's token,
		// and an unowned SKU gives {}.
		assertEquals("{\"gem\":2,\"coin\":1}", pending());
		assertEquals("{\"coin\":\"t3\"}", receipt("coin"));
		assertEquals("{}", receipt("star"));
	}

	@Test
	public void unverifiedPurchaseIsLeftOut() throws Exception {
		init();
		own("coin", "t1");
		// This gem purchase carries the signature of a coin purchase and fails verification, so it
		// is neither counted nor given a receipt.
		billing.addPurchase(purchase("gem", "t2"), sign(purchase("coin", "t2")));
		assertEquals("{\"coin\":1}", pending());
		assertEquals("{}", receipt("gem"));
	}

	@Test
	public void consumeOwnedOrFail() throws Exception {
		init();
		own("gem", "t1");
		// Consuming succeeds once and removes the purchase, so a second consume of the same SKU
		// reports an error.
		assertFalse(consumeFails("gem"));
		assertEquals("{}", pending());
		assertTrue(consumeFails("gem"));
	}

	/**
	 * Starts a purchase, checks that it launched an intent sender with RC_REQUEST and started the
	 * fake's buy activity, then feeds a result through onActivityResult and returns the error
	 * flag.
	 */
	boolean buy(int resultCode, int response, String json, String signature) {
		billingBuy("gem");
		assertEquals(RC_REQUEST, shadowOf(game).getLastIntentSenderRequest().requestCode);
		assertEquals("local.mediav.host.BUY", shadowOf(game).getNextStartedActivity().getAction());
		assertFalse(billingBuyIsDone());
		game.onActivityResult(RC_REQUEST, resultCode, new Intent().putExtra("RESPONSE_CODE", response)
				.putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", signature));
		assertTrue(billingBuyIsDone());
		return billingBuyIsError();
	}

	@Test
	public void buyCompletesOnlyWithVerifiedResult() throws Exception {
		init();
		billing.addSku(GEM);
		String json = purchase("gem", "t1");
		assertFalse(buy(Activity.RESULT_OK, 0, json, sign(json)));
		// Cases: a validly signed result succeeds, a cancel with response 1 is an error, and a
		// result signed for another token fails verification.
		assertTrue(buy(Activity.RESULT_CANCELED, 1, null, null));
		assertTrue(buy(Activity.RESULT_OK, 0, json, sign(purchase("gem", "t2"))));
	}

	@Test
	public void shutdownUnbinds() throws Exception {
		init();
		// The connection that init made is the first bound one, and shutdown must unbind that same
		// object.
		ServiceConnection c = shadowOf(app).getBoundServiceConnections().get(0);
		billingShutdownIAB();
		assertTrue(shadowOf(app).getUnboundServiceConnections().contains(c));
	}
}
