/*
 * Tests the version check that runs when the main page opens after login. The same version keeps
 * the main page. A newer version asks first: OK downloads the APK, starts the installer and exits;
 * Cancel exits. An older server version toasts and exits. No answer only toasts. A failed download
 * alerts and does not exit. The Application's own update dialog is tested directly.
 */
package cn.evvevik.netexam.yuejuan.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.evvevik.netexam.yuejuan.args.ComArgs;
import cn.evvevik.netexam.yuejuan.bean.UpdateInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The manifest's versionCode is 1; the stand-in offers the version of its version.properties. */
public class UpdateTest extends AppHarness {

	@Before
	public void checkOnThisRun() {
		// The harness marks the check as done; clearing it makes the main page run the check.
		ComArgs.hasCheckVersion = false;
	}

	private YuejuanActivity offerAndLogin(int version, String apk) throws IOException {
		Files.writeString(data.resolve("version.properties"),
				"version=" + version + "\nneedUpdate=true\ndescription=新版本说明\napk=" + apk + "\n");
		return loginToMain("0001", "t001", "pass001");
	}

	@Test
	public void sameVersionKeepsTheMainPage() throws IOException {
		YuejuanActivity main = offerAndLogin(1, "yuejuan.apk");
		// The flag turns true once the check has run, so the absence of an alert is meaningful
		// only after that.
		waitFor(() -> ComArgs.hasCheckVersion);
		assertNull(alert());
		assertFalse(main.isFinishing());
		assertFalse(exited);
	}

	@Test
	public void newerVersionDownloadsAndInstallsOnOk() throws IOException {
		offerAndLogin(2, "yuejuan.apk");
		waitFor(() -> alert() != null);
		assertEquals("版本更新", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		assertEquals("新版本说明", alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertEquals("正在下载新版本", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		// After starting the installer the app exits, so the file is complete when the exit is
		// seen.
		waitFor(() -> exited);
		// The main page's update saves the APK under this fixed name in YuejuanApplication.SDCARD.
		File apk = new File(YuejuanApplication.SDCARD + "evvevik_yun_yuejuan.apk");
		assertArrayEquals(Files.readAllBytes(data.resolve("files/yuejuan.apk")), Files.readAllBytes(apk.toPath()));
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The installer intent must view the saved file with the APK MIME type.
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void newerVersionCancelExits() throws IOException {
		offerAndLogin(2, "yuejuan.apk");
		waitFor(() -> alert() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> exited);
	}

	@Test
	public void olderVersionOnTheServerExits() throws IOException {
		offerAndLogin(0, "yuejuan.apk");
		waitFor(() -> exited);
		// A server version below the manifest's 1 is reported by this toast before the exit.
		assertEquals("本地版本高于服务器版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noAnswerToastsAndShowsNoDialog() throws IOException {
		// A file with no needUpdate or description, written only to have a version on offer.
		Files.writeString(data.resolve("version.properties"), "version=2\napk=yuejuan.apk\n");
		login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "0001", "t001", "pass001");
		waitFor(AppHarness::started);
		// The server stops after the main page is started but before it is built, so its version
		// request gets no answer.
		server.stop();
		next();
		waitFor(() -> ShadowToast.showedToast("获取新版本信息失败"));
		assertNull(alert());
		assertFalse(exited);
	}

	@Test
	public void failedDownloadShowsTheErrorInsteadOfCrashing() throws IOException {
		offerAndLogin(2, "missing.apk");
		waitFor(() -> alert() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "下载新版本失败".equals(alert()));
		// The progress dialog must be gone once the failure alert shows.
		assertFalse(progressShown());
		assertFalse(exited);
	}

	/** The application's own update dialog, which message 6 opens over the main page. */
	@Test
	public void applicationsUpdateDialogReportsAFailureThenInstalls() throws IOException {
		YuejuanActivity main = loginToMain("0001", "t001", "pass001");
		// Calls the dialog with a URL that the server lacks, to see the failure path first.
		YuejuanApplication.showUpdataDialog(main, new UpdateInfo(2, "2.0", ComArgs.webURL + "missing.apk", "新版本说明"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "下载新版本失败".equals(alert()));
		assertFalse(progressShown());
		assertFalse(exited);

		YuejuanApplication.showUpdataDialog(main, new UpdateInfo(2, "2.0", ComArgs.webURL + "yuejuan.apk", "新版本说明"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> exited);
		// This dialog saves the APK under a different name from the main page's update.
		File apk = new File(YuejuanApplication.SDCARD + "jinkaoxxt.apk");
		assertEquals(Uri.fromFile(apk), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
		// without external storage the installer must read the file, and no other app may write it
		waitFor(() -> permissions(apk).contains(PosixFilePermission.OTHERS_READ));
		assertFalse(permissions(apk).contains(PosixFilePermission.OTHERS_WRITE));
	}

	private static boolean progressShown() {
		// True if any progress dialog shown in this test is still showing.
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
	}

	private static Set<PosixFilePermission> permissions(File file) {
		try {
			// Wraps IOException so the check can run inside a waitFor lambda.
			return Files.getPosixFilePermissions(file.toPath());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
