package jp.stargarage.g2metrics;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the G2Metrics SDK, which no registry serves. It sends nothing: each call becomes
 * one log line, tag "G2Metrics", with the event's name and its values.
 */
public class G2Metrics {
	static void log(String event, Object... values) {
		StringBuilder line = new StringBuilder(event);
		for (Object value : values)
			line.append(' ').append(value);
		Log.i("G2Metrics", line.toString());
	}

	public static void setApplication(Application application, boolean debug) {
		log("setApplication", application.getPackageName(), debug);
	}

	public static void setGcmSenderId(String senderId) {
		log("setGcmSenderId", senderId);
	}

	public static void notifyAppEnd() {
		log("notifyAppEnd");
	}
}
