/*
 * Tests the app's start and two device helpers. The launcher opens the splash, which shows the
 * name and version and then opens the login screen. With no IMEI the splash alerts and starts
 * nothing. NetworkConnect's codes and SIMCardInfo's operator names are checked case by case.
 */
package cn.evvevik.netexam.yuejuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import cn.evvevik.netexam.yuejuan.util.NetworkConnect;
import cn.evvevik.netexam.yuejuan.util.SIMCardInfo;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

public class StartTest extends AppHarness {

	@Test
	public void launcherShowsSplashThenLoginScreen() {
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof YuejuanApplication);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher intent must name SplashActivity.
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		assertEquals("网上阅卷 1.0", ((TextView) splash.findViewById(R.id.appName)).getText().toString());
		assertEquals("V1.0", ((TextView) splash.findViewById(R.id.appVer)).getText().toString());

		waitPastSplash();
		assertTrue(next() instanceof LoginActivity);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void withoutImeiTheSplashAlertsAndStops() {
		TestYuejuanApplication.imei = null;
		restart();
		assertEquals("无法读取手机识别码，请允许网上阅卷读取手机状态", alert());
		// Five seconds of main-looper time pass, and the splash must still start no screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(!started());
	}

	@Test
	public void networkConnectCodes() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(0, NetworkConnect.getNetworkConnect(app));
		// A Wi-Fi network that is not connected still gives 0.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, false));
		assertEquals(0, NetworkConnect.getNetworkConnect(app));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, true));
		assertEquals(1, NetworkConnect.getNetworkConnect(app));
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, true);
		shadowOf(cm).setActiveNetworkInfo(mobile);
		// A connected mobile network with no extra info gives 3; setting cmwap then gives 2.
		assertEquals(3, NetworkConnect.getNetworkConnect(app));
		shadowOf(mobile).setExtraInfo("cmwap");
		assertEquals(2, NetworkConnect.getNetworkConnect(app));
	}

	@Test
	public void simCardInfoNamesTheOperator() {
		Context app = RuntimeEnvironment.getApplication();
		ShadowTelephonyManager tm = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		// A null subscriber id makes both the IMSI and the operator name null.
		tm.setSubscriberId(null);
		assertNull(SIMCardInfo.getSimIMSI(app));
		assertNull(SIMCardInfo.getProvidersName(app));
		// The operator follows the IMSI's first five digits: 46000 and 46002 give 中国移动, 46001
		// gives 中国联通 and 46003 gives 中国电信; any other prefix gives null.
		String[][] operators = { { "460001234567890", "中国移动" }, { "460021234567890", "中国移动" },
				{ "460011234567890", "中国联通" }, { "460031234567890", "中国电信" }, { "310260123456789", null } };
		for (String[] operator : operators) {
			tm.setSubscriberId(operator[0]);
			assertEquals(operator[0], SIMCardInfo.getSimIMSI(app));
			assertEquals(operator[1], SIMCardInfo.getProvidersName(app));
		}
		// The phone number is read from the line-1 number as it is set.
		tm.setLine1Number("13800138000");
		assertEquals("13800138000", SIMCardInfo.getPhoneNumber(app));
	}
}
