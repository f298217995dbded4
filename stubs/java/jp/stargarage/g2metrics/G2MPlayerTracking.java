/*
 * Every method passes its own name, then its arguments in order, to G2Metrics.log; each enum holds
 * one constant.
 */
package jp.stargarage.g2metrics;

import java.util.Map;

/** Stand-in for the G2Metrics SDK's player events: each logs one line through G2Metrics.log. */
public class G2MPlayerTracking {
	public enum AccountType { Google }

	public enum Gender { Male }

	public static void trackUserRegistration(AccountType account, String userName, Gender gender, int age, String extra) {
		G2Metrics.log("trackUserRegistration", account, userName, gender, age, extra);
	}

	public static void trackCompleteTutorial() {
		G2Metrics.log("trackCompleteTutorial");
	}

	public static void trackCharge(String item, float price, String currency, int amount) {
		G2Metrics.log("trackCharge", item, price, currency, amount);
	}

	public static void trackStartMission(String missionId) {
		G2Metrics.log("trackStartMission", missionId);
	}

	public static void trackEndMission(String missionId) {
		G2Metrics.log("trackEndMission", missionId);
	}

	public static void trackFailMission(String missionId, String reason) {
		G2Metrics.log("trackFailMission", missionId, reason);
	}

	public static void trackUseGameCurrencyAmount(int amount, String reason) {
		G2Metrics.log("trackUseGameCurrencyAmount", amount, reason);
	}

	public static void trackGetGameCurrencyAmount(int amount, String reason) {
		G2Metrics.log("trackGetGameCurrencyAmount", amount, reason);
	}

	public static void trackBuyItem(String itemId, int itemNum, int moneyValue) {
		G2Metrics.log("trackBuyItem", itemId, itemNum, moneyValue);
	}

	public static void trackUseItem(String itemId, int itemNum) {
		G2Metrics.log("trackUseItem", itemId, itemNum);
	}

	public static void trackCustomEvent(String category, Map<String, String> parameters) {
		G2Metrics.log("trackCustomEvent", category, parameters);
	}
}
