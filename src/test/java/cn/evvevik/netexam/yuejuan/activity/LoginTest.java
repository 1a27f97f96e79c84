package cn.evvevik.netexam.yuejuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.WindowManager;

import cn.evvevik.netexam.yuejuan.bean.TeacherBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppHarness {

	private static TeacherBean saved(String teacher) {
		// All teachers here belong to school code 0001.
		return YuejuanApplication.dbMgr.queryTeacher("0001", teacher);
	}

	@Test
	public void loginOpensMainPageAndSavesTheTeacher() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login(login, "0001", "t001", "pass001");
		// Right after the tap the form is still shown; the answer arrives only while waitFor runs
		// the main looper.
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_layout).getVisibility());
		waitFor(AppHarness::started);
		YuejuanActivity main = (YuejuanActivity) next();
		assertTrue(login.isFinishing());
		// The main page must set FLAG_FULLSCREEN on its window.
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		TeacherBean first = saved("t001");
		// The main page URL carries the session id stored for the teacher.
		assertEquals("http://127.0.0.1:8080/yuejuan/teaYuejuan?m=yuejuanMain&jsessionid=" + first.getJsessionid(),
				webUrl(main));
		assertEquals("欢迎您，张老师", text(main, R.id.tvTeaInfo));
		assertEquals("第一中学", first.getSchName());
		assertEquals("张老师", first.getTeaName());
		assertEquals(1, first.getFlag());

		YuejuanActivity second = loginToMain("0001", "t002", "pass002");
		assertEquals("欢迎您，李老师", text(second, R.id.tvTeaInfo));
		assertEquals(1, saved("t002").getFlag());
		// A new login clears the previous teacher's flag, so one teacher at a time is marked
		// online.
		assertEquals(0, saved("t001").getFlag());
		assertNotEquals(first.getJsessionid(), saved("t002").getJsessionid());

		// the same teacher again: no second row, and that teacher is the one online
		loginToMain("0001", "t001", "pass001");
		// Two teachers remain after three logins, so logging in again updated t001's row rather
		// than adding one.
		assertEquals(2, YuejuanApplication.dbMgr.queryTeacherList().size());
		assertEquals("t001", YuejuanApplication.dbMgr.queryTeacher(1).getTeaCode());
		assertEquals(0, saved("t002").getFlag());
	}

	@Test
	public void wrongPasswordAlertsWithTheServersText() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login(login, "0001", "t001", "wrong");
		waitFor(() -> alert() != null);
		assertEquals("密码错误", alert());
		// After the failure the form is hidden and the status text is shown in its place.
		assertEquals(View.GONE, login.findViewById(R.id.login_layout).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_text).getVisibility());
		assertFalse(login.isFinishing());
		assertFalse(started());
	}

	@Test
	public void withoutNetworkNoRequestIsMade() {
		Context app = RuntimeEnvironment.getApplication();
		// With no active network, NetworkConnect gives 0. The alert appears at once, with no
		// looper run, and no teacher row is written.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "0001", "t001", "pass001");
		assertEquals("网络未连接，请检查网络设置后重试", alert());
		assertTrue(YuejuanApplication.dbMgr.queryTeacherList().isEmpty());
		assertFalse(started());
	}

	@Test
	public void serverDownRetriesThenAlerts() {
		server.stop();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login(login, "0001", "t001", "pass001");
		waitFor(() -> alert() != null);
		// The toast for the second try shows that the app retried before giving up.
		assertTrue(ShadowToast.showedToast("连接服务器失败，第2次重试"));
		assertEquals("网络未连接，请检查网络设置后重试", alert());
		assertEquals(View.GONE, login.findViewById(R.id.login_layout).getVisibility());
		assertFalse(started());
	}
}
