package cn.evvevik.netexam.yuejuan.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.evvevik.netexam.yuejuan.args.ComArgs;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.MarkingServer;

/** Starts the stand-in server on a copy of its data, and keeps System.exit from ending the JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	/** What System.exit throws here: an Error, so that no catch (Exception) in the app goes on. */
	public static class ExitCalled extends Error {
	}

	protected static volatile boolean exited;
	protected Path data;
	protected MarkingServer server;

	@Before
	public void startStandIn() throws IOException {
		data = Files.createTempDirectory("stand-in");
		Path stubs = Paths.get("stubs");
		try (Stream<Path> files = Files.walk(stubs)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				if (!f.toString().endsWith(".java") && !f.equals(stubs)) {
					Files.copy(f, data.resolve(stubs.relativize(f).toString()));
				}
			}
		}
		server = new MarkingServer(data, 8080);
		server.start();
		// as if this run had checked the version already: UpdateTest, which tests the check, clears it
		ComArgs.hasCheckVersion = true;
		exited = false;
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exited = true;
				throw new ExitCalled();
			}
		});
	}

	@After
	public void stopStandIn() {
		System.setSecurityManager(null);
		server.stop();
		TestYuejuanApplication.imei = TestYuejuanApplication.DEFAULT_IMEI;
	}

	/** Runs the main looper until the condition holds, as the device would while the user waits. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			try {
				shadowOf(Looper.getMainLooper()).idle();
			} catch (Throwable e) {
				if (!isExit(e)) {
					throw e;
				}
			}
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	/** Lets the splash's delay pass until it opens the next screen or shows an alert. */
	protected static void waitPastSplash() {
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ComArgs.SPLASH_DISPLAY_LENGHT));
			return started() || alert() != null;
		});
	}

	private static boolean isExit(Throwable e) {
		for (; e != null; e = e.getCause()) {
			if (e instanceof ExitCalled) {
				return true;
			}
		}
		return false;
	}

	/** Starts the app again in this process: a new start of the Application, then its splash. */
	protected static SplashActivity restart() {
		YuejuanApplication.dbMgr.closeDB();
		RuntimeEnvironment.getApplication().onCreate();
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	/** Builds the activity that the app started last, as Android would (its start may end in an exit). */
	protected static Activity next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent);
			try {
				screen.setup();
			} catch (Throwable e) {
				if (!isExit(e)) {
					throw e;
				}
			}
			return screen.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static boolean started() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
	}

	/** Types the three fields and taps the login button. */
	protected static void login(LoginActivity login, String school, String teacher, String password) {
		((EditText) login.findViewById(R.id.et_schCode)).setText(school);
		((EditText) login.findViewById(R.id.et_teaCode)).setText(teacher);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		ShadowAlertDialog.reset();
		login.findViewById(R.id.btnLogin).performClick();
	}

	/** Logs in on a new login screen and opens the main page that the app starts. */
	protected static YuejuanActivity loginToMain(String school, String teacher, String password) {
		login(Robolectric.buildActivity(LoginActivity.class).setup().get(), school, teacher, password);
		waitFor(AppHarness::started);
		return (YuejuanActivity) next();
	}

	protected static String webUrl(Activity main) {
		return shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
	}
}
