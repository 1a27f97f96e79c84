package cn.evvevik.netexam.yuejuan.activity;

import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import cn.evvevik.netexam.yuejuan.args.ComArgs;

/**
 * Robolectric starts this in place of YuejuanApplication (its Test-prefixed name): each start is a
 * fresh process for the app's statics, and the device stand-in gets its IMEI before the app's own
 * start-up reads it.
 */
public class TestYuejuanApplication extends YuejuanApplication {
	public static final String DEFAULT_IMEI = "860000000000001";
	public static String imei = DEFAULT_IMEI;

	@Override
	public void onCreate() {
		appContext = null;
		uniqueId = null;
		dbMgr = null;
		teacherBean = null;
		listLine = null;
		curLine = null;
		shadowOf((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).setDeviceId(imei);
		super.onCreate();
		ComArgs.webURL = ComArgs.getWebUrl();
	}
}
