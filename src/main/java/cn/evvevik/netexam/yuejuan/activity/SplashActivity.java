/*
 * Shows the app name and version, then either blocks startup or sends the user on to login. If
 * YuejuanApplication.uniqueId is null or empty, it shows an alert whose OK, Cancel and Close
 * buttons all exit the app. Otherwise a background thread posts MESSAGE_LOAD_LOGIN_ACTIVITY
 * through MessageHandler, with this activity attached to the message. The public showLoginActivity
 * waits SPLASH_DISPLAY_LENGHT and then calls loadLoginActivity. That method logs in automatically
 * with the saved TeacherBean, or opens LoginActivity when no saved teacher exists.
 */
package cn.evvevik.netexam.yuejuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import cn.evvevik.netexam.yuejuan.args.ComArgs;
import cn.evvevik.netexam.yuejuan.bean.VersionBean;
import cn.evvevik.netexam.yuejuan.control.MessageDialog;
import cn.evvevik.netexam.yuejuan.iface.IMessageDialogListener;
import cn.evvevik.netexam.yuejuan.task.TeacherLoginTask;
import cn.evvevik.netexam.yuejuan.util.MessageHandler;

public class SplashActivity extends Activity implements IMessageDialogListener
{
	private TextView tvAppName;
	private TextView tvCopyRight;
	private TextView appVer;
	MessageHandler handler = new MessageHandler();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		initView();
		initData();
	}
	private void initView()
	{
		tvAppName = findViewById(R.id.appName);
		tvCopyRight = findViewById(R.id.appCopyright);
		appVer = findViewById(R.id.appVer);
		// YuejuanApplication._version must be set before this screen is created, or getVersionName
		// fails.
		VersionBean version = YuejuanApplication._version;
		tvAppName.setText(YuejuanApplication.appName + " " + version.getVersionName());
		appVer.setText("V" + version.getVersionName());
	}
	private void initData()
	{
		if(YuejuanApplication.uniqueId == null || "".equals(YuejuanApplication.uniqueId) )
		{
			String dialogTitle= getString(R.string.alertDialogTitle);
			String message = getString(R.string.noReadPhoneStatePermission);
			message = String.format(message, YuejuanApplication.appName);
			// Passes this as the listener with request_code_exit, so the dialog callbacks below
			// close the app.
			MessageDialog.alertDlg(this, ComArgs.request_code_exit, dialogTitle, message, this);
			return;
		}else
		{
			// The thread only posts a message, so the real work happens wherever MessageHandler
			// processes it.
			new Thread(){
				@Override
				public void run(){
					startLoginHandler();
				}
			}.start();
		}
	}
	private void startLoginHandler()
	{
		Message msg = new Message();
		// 4：启动页登录消息
		msg.what = ComArgs.MESSAGE_LOAD_LOGIN_ACTIVITY;
		// The target is attached before sendMessage, so the handler has the activity when it
		// processes the message.
		handler.setObject(this);
		handler.sendMessage(msg);
	}
	/**
	 * 停留若干秒，进入登录页面，并自动登录
	 */
	public void showLoginActivity()
	{
		// new Handler() binds to the calling thread's Looper, so this call must come from a Looper
		// thread such as the UI thread, not the raw thread above.
		new Handler().postDelayed(new Runnable()
		{
			public void run(){
				loadLoginActivity();
			}
		}, ComArgs.SPLASH_DISPLAY_LENGHT);
	}
	/**
	 * 
	 * 如已经设定了登录信息，自动登录进入主页面，否则进入登录页面
	 */
	public void loadLoginActivity(){
		// An id above zero marks a stored teacher; a null bean or an id of 0 sends the user to the
		// manual login page.
		if(YuejuanApplication.teacherBean != null && YuejuanApplication.teacherBean.getId()>0)
		{
			// Set first because startLogin builds the request URL from ComArgs.webURL, and curLine
			// must be non-null here.
			ComArgs.webURL = YuejuanApplication.curLine.lineWeb;
			startLogin();
		}else
		{
			finish();
			Intent mainIntent = new Intent(SplashActivity.this, LoginActivity.class);
			SplashActivity.this.startActivity(mainIntent); 
		}
	}
	/**
	 * 功能：触发登录事件
	 */
	private void startLogin(){

		String schCode = YuejuanApplication.teacherBean.getSchCode();
		String teaCode = YuejuanApplication.teacherBean.getTeaCode();
		String teaPswd = YuejuanApplication.teacherBean.getTeaPswd();
		// Unlike the manual login, the stored session id is sent along with the credentials.
		String jsessionid = YuejuanApplication.teacherBean.getJsessionid();
		
		String serverUrl = ComArgs.webURL + "teacherAppLogin";
		// 执行登录请求
		TeacherLoginTask task = new TeacherLoginTask(this);
		task.execute(serverUrl,
				"schCode=" + schCode,
				"userCode=" + teaCode,
				"password=" + teaPswd,
				"jsessionid=" + jsessionid,
				"uniqueId=" + YuejuanApplication.uniqueId);		
	}
	public void startMainActivity(String webUrl){
		// Finishing the splash page first keeps Back from returning to it after the main page
		// opens.
		finish();
		Intent intent=new Intent(this,YuejuanActivity.class);
		intent.putExtra("webUrl", webUrl);
		startActivity(intent);		 
	}
	/**
	 * Public, like startMainActivity, so code holding this activity can fall back to the manual
	 * login page.
	 */
	public void startLoginActivity()
	{
		finish();
		Intent intent=new Intent(this,LoginActivity.class);
		startActivity(intent);		 
	}
	@Override
	public void onDialogClickOk(int requestCode, Object rtnObject)
	{
		if (requestCode == ComArgs.request_code_exit)
			YuejuanApplication.exitSystem();
	}

	@Override
	public void onDialogClickCancel(int requestCode)
	{
		if (requestCode == ComArgs.request_code_exit)
			YuejuanApplication.exitSystem();
	}

	@Override
	public void onDialogClickClose(int requestCode)
	{
		if (requestCode == ComArgs.request_code_exit)
			YuejuanApplication.exitSystem();
	}
	@Override
	public void onLoginedEvent(String webUrl)
	{
		
	}
}
