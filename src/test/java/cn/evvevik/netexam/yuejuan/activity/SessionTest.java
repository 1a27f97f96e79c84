package cn.evvevik.netexam.yuejuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.evvevik.netexam.yuejuan.args.ComArgs;
import cn.evvevik.netexam.yuejuan.bean.TeacherBean;
import cn.evvevik.netexam.yuejuan.control.MessageDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SessionTest extends AppHarness {

	private static String session() {
		return YuejuanApplication.dbMgr.queryTeacher("0001", "t001").getJsessionid();
	}

	private static Object afterSplash() {
		// restart runs the Application's start again and builds a new splash, like a new launch.
		restart();
		waitPastSplash();
		return next();
	}

	@Test
	public void savedTeacherLogsInAtTheNextStart() throws IOException {
		loginToMain("0001", "t001", "pass001");
		String first = session();
		// Set again before the restart, so the new start skips the version check.
		ComArgs.hasCheckVersion = true;
		Object screen = afterSplash();
		assertTrue(screen instanceof YuejuanActivity);
		// The automatic login must open a new session, not reuse the stored one.
		assertNotEquals(first, session());
		assertEquals(ComArgs.webURL + "teaYuejuan?m=yuejuanMain&jsessionid=" + session(), webUrl((YuejuanActivity) screen));
		assertEquals(1, YuejuanApplication.dbMgr.queryTeacher("0001", "t001").getFlag());

		Path teachers = data.resolve("teachers.txt");
		Files.writeString(teachers, Files.readString(teachers).replace("pass001", "changed"));
		assertTrue(afterSplash() instanceof LoginActivity);
	}

	@Test
	public void logoutEndsTheSessionAndExits() throws IOException {
		YuejuanActivity main = loginToMain("0001", "t001", "pass001");
		main.findViewById(R.id.btn_logout).performClick();
		assertEquals("确定退出系统吗？", alert());
		// The negative button cancels: the app neither exits nor finishes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// A condition that is true at once runs the main looper a single time.
		waitFor(() -> true);
		assertFalse(exited);
		assertFalse(main.isFinishing());

		main.findViewById(R.id.btn_logout).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// another alert, with no listener, opens over the confirmation before OK is tapped
		MessageDialog.alertDlg(main, 1, "提示", "另一条提示", null);
		// The first dialog's OK must still log out and exit, even with the second alert on top.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> exited);
		for (TeacherBean t : YuejuanApplication.dbMgr.queryTeacherList()) {
			assertEquals(0, t.getFlag());
		}
		// The old session's URL now returns a page saying the session has ended.
		try (InputStream page = new URL(webUrl(main)).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("会话已结束"));
		}
	}

	@Test
	public void reloginReloadsTheWebViewWithTheNewSession() {
		YuejuanActivity main = loginToMain("0001", "t001", "pass001");
		String first = webUrl(main);
		main.teacherReLogin();
		waitFor(() -> !first.equals(webUrl(main)));
		// The reload must carry the session id stored by the relogin.
		assertEquals(ComArgs.webURL + "teaYuejuan?m=yuejuanMain&jsessionid=" + session(), webUrl(main));
	}
}
