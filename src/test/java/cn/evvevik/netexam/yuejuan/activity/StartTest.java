package cn.evvevik.netexam.yuejuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import cn.evvevik.netexam.yuejuan.util.NetworkConnect;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class StartTest extends AppHarness {

	@Test
	public void launcherShowsSplashThenLoginScreen() {
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof YuejuanApplication);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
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
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(!started());
	}

	@Test
	public void networkConnectCodes() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(0, NetworkConnect.getNetworkConnect(app));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, false));
		assertEquals(0, NetworkConnect.getNetworkConnect(app));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, true));
		assertEquals(1, NetworkConnect.getNetworkConnect(app));
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, true);
		shadowOf(cm).setActiveNetworkInfo(mobile);
		assertEquals(3, NetworkConnect.getNetworkConnect(app));
		shadowOf(mobile).setExtraInfo("cmwap");
		assertEquals(2, NetworkConnect.getNetworkConnect(app));
	}
}
