/*
 * Tests the line chooser opened from the login screen. Picking the second line changes the label,
 * moves ComArgs.webURL to that line's host, and sends the next login there. Going back without a
 * choice keeps both the label and the URL.
 */
package cn.evvevik.netexam.yuejuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import cn.evvevik.netexam.yuejuan.args.ComArgs;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SelectLineTest extends AppHarness {

	/** Taps tvSelLine and opens the list that the login screen asks for. */
	private static SelectLineActivity openList(LoginActivity login) {
		// The chooser must be started for a result with request_code_sel_line, since the login
		// screen tells its results apart by this code.
		login.findViewById(R.id.tvSelLine).performClick();
		assertEquals(ComArgs.request_code_sel_line, shadowOf(login).getNextStartedActivityForResult().requestCode);
		return (SelectLineActivity) next();
	}

	@Test
	public void choosingTheSecondLineSendsTheNextLoginThere() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		SelectLineActivity select = openList(login);
		ListView list = select.findViewById(R.id.selectList);
		// The line list holds two lines in this setup.
		assertEquals(2, list.getAdapter().getCount());
		String[] names = { "线路一", "线路二" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_text)).getText());
		}

		// Taps the second row, at index 1.
		shadowOf(list).performItemClick(1);
		assertTrue(select.isFinishing());
		// Passes the chooser's result code back to the login screen, as Android would when the
		// chooser finishes.
		shadowOf(login).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), null);
		assertEquals("线路二", text(login, R.id.tvSelLine));
		assertEquals("http://localhost:8080/yuejuan/", ComArgs.webURL);

		login(login, "0001", "t001", "pass001");
		waitFor(AppHarness::started);
		assertTrue(webUrl(next()).startsWith("http://localhost:8080/yuejuan/teaYuejuan?m=yuejuanMain&jsessionid="));
	}

	@Test
	public void backWithoutAChoiceKeepsTheLine() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		SelectLineActivity select = openList(login);
		select.onBackPressed();
		assertTrue(select.isFinishing());
		shadowOf(login).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), null);
		// Back sets no result, so the login screen receives RESULT_CANCELED and changes nothing.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
		assertEquals("选择线路", text(login, R.id.tvSelLine));
		assertEquals("http://127.0.0.1:8080/yuejuan/", ComArgs.webURL);
	}
}
