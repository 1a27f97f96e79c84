/*
 * Logs a teacher in on a background thread, retrying empty replies, and interprets the JSON reply
 * on the UI thread. Each constructor sets one owning activity field, and onPostExecute branches on
 * whichever is non-null. A non-empty server "exception" sends the splash owner to its login screen
 * or shows an alert and stops. On success the session id and names go into the shared
 * YuejuanApplication.teacherBean and the database, and ComArgs.hasTeacherLogin is set. Otherwise
 * the owner is handed the main-page URL, which stays empty when nothing was parsed.
 */
package cn.evvevik.netexam.yuejuan.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.view.View;

import cn.evvevik.netexam.yuejuan.activity.LoginActivity;
import cn.evvevik.netexam.yuejuan.activity.R;
import cn.evvevik.netexam.yuejuan.activity.SplashActivity;
import cn.evvevik.netexam.yuejuan.activity.YuejuanActivity;
import cn.evvevik.netexam.yuejuan.activity.YuejuanApplication;
import cn.evvevik.netexam.yuejuan.args.ComArgs;
import cn.evvevik.netexam.yuejuan.control.MessageDialog;
import cn.evvevik.netexam.yuejuan.util.Link2Server;
import cn.evvevik.netexam.yuejuan.util.MessageHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherLoginTask extends AsyncTask<String, Void, String> {

	/**
	 * Only one of these three is set, by whichever constructor ran.
	 */
	private LoginActivity _loginActivity;
	private SplashActivity _splashActivity;
	private YuejuanActivity _yuejuanActivity;
	private MessageHandler handler = new MessageHandler();
	/**
	 * Only the LoginActivity constructor turns this on, so retry notices are posted only while on
	 * the login screen.
	 */
	private boolean showToast = false;
	/**
	 * Read only for the YuejuanActivity owner: true refreshes its page with the new URL, false
	 * exits the program.
	 */
	private boolean _login = true;
	
	public TeacherLoginTask(LoginActivity activity){
		_loginActivity = activity;
		showToast = true;
	}
	public TeacherLoginTask(SplashActivity splashActivity){
		_splashActivity = splashActivity;
	}
	public TeacherLoginTask(YuejuanActivity yuejuanActivity, boolean login){
		_yuejuanActivity = yuejuanActivity;
		_login = login;
	}
	
	@Override  
	    protected String doInBackground(String... urls) {  
		// index counts attempts; each loop pass makes up to two calls. With connRetryTime 3: call
		// 1 empty gives index 2, a notice, call 2 empty; next pass call 3 empty gives index 3,
		// which is not below 3, so "" is returned after three calls.
		int index = 1;
        String result = "";  
        while (true) {  
        	result = Link2Server.getParentLogin(urls);
        	if ("".equals(result)) {
        		index ++;
        		if (index < ComArgs.connRetryTime) {
        			if (showToast) {
        				Message msg = new Message();
        				msg.what = ComArgs.MESSAGE_LOGIN_ERR;
        				// The attempt number is set on the handler itself rather than on msg.
        				handler.setObject(index);
        				handler.sendMessage(msg);
					}
        			result = Link2Server.getParentLogin(urls);
        			if (!"".equals(result)) {
        				return result;
        			}
        		} else {
        			return result;
        		}
        	} else {
        		return result;
        	}
        }
        
    }  
	
	@Override  
	protected void onPostExecute(String result) {
		// Chooses the owning activity as the Context for strings and dialogs; since only one field
		// is set, the order of these checks does not matter.
		Context cxt = null;
		if (null != _loginActivity) {
			cxt = _loginActivity;
		}
		if (null != _splashActivity) {
			cxt = _splashActivity;
		}
		if (null !=_yuejuanActivity) {
			cxt = _yuejuanActivity;
		}
		
		// Stays empty unless the data block parses; an empty URL is still passed to the owner
		// below.
		String webUrl = "";
		if (result != null && !"".equals(result)) {
			try {
				JSONObject rtnJSON = new JSONObject(result);
				
				// getString throws when the key is absent, which the catch below handles by
				// falling through to navigation with an empty URL.
				String exception = rtnJSON.getString("exception");
				if (!"".equals(exception)) {
					if (_splashActivity != null) {
						_splashActivity.startLoginActivity();
					} else {
						if (cxt == null) {
							String title = cxt.getString(R.string.alertDialogTitle);
							MessageDialog.alertDlg(cxt, 0, title, exception, null);
						} else {
							// On the login screen the progress layout is hidden before the alert.
							if (cxt.equals(_loginActivity)) {
								LoginActivity.loginText.setVisibility(View.VISIBLE);
								LoginActivity.loginLayout.setVisibility(View.GONE);
							}
							String title = cxt.getString(R.string.alertDialogTitle);
							MessageDialog.alertDlg(cxt, 0, title, exception, null);
						}
					}
					// Returning here keeps a rejected login from reaching the navigation calls at
					// the end.
					return;
				}
				
				JSONObject data = rtnJSON.getJSONObject("data");
				String jsessionid = data.getString("jsessionid");
				JSONObject teaInfo = data.getJSONObject("teaInfo");
				// The session id is carried to the web page as a query parameter on
				// ComArgs.webURL.
				webUrl = ComArgs.webURL + "teaYuejuan?m=yuejuanMain" + "&" + "jsessionid=" + jsessionid;
				
				String schName = teaInfo.getString("schName");
				String teaName = teaInfo.getString("name");
				
				YuejuanApplication.teacherBean.setSchName(schName);
				YuejuanApplication.teacherBean.setTeaName(teaName);
				YuejuanApplication.teacherBean.setJsessionid(jsessionid);
				// The shared teacher record is filled before it is written through dbMgr; the
				// returned value is only printed.
				YuejuanApplication.teacherBean.setFlag(1);
				long rlt = YuejuanApplication.dbMgr.teacherLogined(YuejuanApplication.teacherBean);
				System.out.println("老师信息数据库操作====" + rlt);
				
				// Set last, after the teacher record has been stored.
				ComArgs.hasTeacherLogin = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// With no reply, only the login owner swaps its views back and shows a network alert;
			// the other owners fall through with an empty URL.
			if (cxt != null) {
				if (cxt.equals(_loginActivity)) {
					LoginActivity.loginText.setVisibility(View.VISIBLE);
					LoginActivity.loginLayout.setVisibility(View.GONE);
					String title = cxt.getString(R.string.alertDialogTitle);
					String message = cxt.getString(R.string.networkNotConnect);
					MessageDialog.alertDlg(cxt, 0, title, message, null);
					return;
				}
			}
		}
		
		if (_loginActivity != null) {
			_loginActivity.startMainActivity(webUrl);		
		}
		if (_splashActivity != null) {
			_splashActivity.startMainActivity(webUrl);
		}
		// The YuejuanActivity owner either reloads with the new URL or, when built with login
		// false, exits.
		if (_yuejuanActivity != null) {
			if (_login) {
				_yuejuanActivity.resetYuejuanWebUrl(webUrl);
			} else {
				_yuejuanActivity.exitSystem(); //直接退出程序
			}
		}
		
	}  

}
