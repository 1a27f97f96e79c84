package cn.evvevik.netexam.yuejuan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.evvevik.netexam.yuejuan.args.ComArgs;
import cn.evvevik.netexam.yuejuan.bean.TeacherBean;

import java.io.IOException;
import java.net.BindException;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.MarkingServer;

/**
 * The app's start (README): the manifest's launcher activity in its host, Robolectric, with the
 * stand-in server on stubs/. With -Dschool, -Dteacher and -Dpassword it logs in on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws IOException {
		MarkingServer server = null;
		try {
			server = new MarkingServer(Paths.get("stubs"), 8080);
			server.start();
		} catch (BindException e) {
			System.out.println("[start] port 8080 is taken: using the server that listens there");
		}
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		System.out.println("[splash] " + AppHarness.text(splash, R.id.appName) + " | " + AppHarness.text(splash, R.id.appVer));
		AppHarness.waitPastSplash();
		// An alert after the splash means no screen was started; null makes show print the alert
		// text instead.
		Activity screen = AppHarness.alert() == null ? AppHarness.next() : null;
		show(screen);
		String school = System.getProperty("school");
		// Login is tried only on the login screen; a splash that went straight to the main page is
		// just shown.
		if (school != null && screen instanceof LoginActivity) {
			AppHarness.login((LoginActivity) screen, school, System.getProperty("teacher", ""),
					System.getProperty("password", ""));
			AppHarness.waitFor(() -> AppHarness.started() || AppHarness.alert() != null);
			// Prints the next started screen or, if login ended in an alert, that alert.
			show(AppHarness.started() ? AppHarness.next() : null);
		}
		if (server != null) {
			server.stop();
		}
	}

	private static void show(Activity screen) {
		if (screen == null) {
			System.out.println("[alert] " + AppHarness.alert());
		} else if (screen instanceof LoginActivity) {
			// Prints the login screen's status text, the chosen line's label and the base URL that
			// requests go to.
			System.out.println("[login] school code, teacher code, password, " + AppHarness.text(screen, R.id.login_text)
					+ " | line: " + AppHarness.text(screen, R.id.tvSelLine) + " " + ComArgs.webURL);
		} else {
			System.out.println("[main] " + AppHarness.text(screen, R.id.tvTeaInfo) + " | web view: "
					+ AppHarness.webUrl(screen));
			// Lists every teacher row, with the session id and the flag that marks the teacher
			// logged in.
			for (TeacherBean t : YuejuanApplication.dbMgr.queryTeacherList()) {
				System.out.println("[tb_teacher] " + t.getSchCode() + "," + t.getSchName() + "," + t.getTeaCode() + ","
						+ t.getTeaName() + "," + t.getJsessionid() + ",flag=" + t.getFlag());
			}
		}
	}

}
