/*
 * Static helpers that read device and SIM identifiers from the TelephonyManager system service,
 * looking the service up again on each call; the constructor does nothing.
 */
package cn.evvevik.netexam.yuejuan.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SIMCardInfo {

	public SIMCardInfo(Context context) {
	}
	/**
	 * These getters need the phone-state permission, and the platform may return null when a value
	 * is unavailable.
	 */
	public static String getIMEI(Context c) {
		TelephonyManager tl = (TelephonyManager) c
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tl.getDeviceId();
	}

	public static String getSimIMSI(Context c) {
		TelephonyManager tl = (TelephonyManager) c
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tl.getSubscriberId();
	}

	public static String getPhoneNumber(Context c) {
		TelephonyManager tl = (TelephonyManager) c
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tl.getLine1Number();
	}

	/**
	 * Maps the leading digits of the subscriber id to a fixed provider name. Returns null when
	 * there is no SIM, or when no listed prefix matches.
	 */
	public static String getProvidersName(Context c) {

		String ProvidersName = null;

		TelephonyManager tl = (TelephonyManager) c
				.getSystemService(Context.TELEPHONY_SERVICE);
		String IMSI = tl.getSubscriberId();
		// No SIM card available
		if (IMSI == null) {
			return ProvidersName;
		}
		// Two different prefixes resolve to the same provider name.
		if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
			ProvidersName = "中国移动";
		} else if (IMSI.startsWith("46001")) {
			ProvidersName = "中国联通";
		} else if (IMSI.startsWith("46003")) {
			ProvidersName = "中国电信";
		}
		return ProvidersName;
	}
}
