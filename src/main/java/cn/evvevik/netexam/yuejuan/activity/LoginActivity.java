/*
 * Shows the teacher login form and sends the school code, teacher code and password to the
 * selected server line. Pressing the login button first checks network state, then stores a new
 * TeacherBean in YuejuanApplication and records it through dbMgr. It then shows the progress
 * layout and starts a TeacherLoginTask against the endpoint appended to ComArgs.webURL. The line
 * chooser returns through onActivityResult and overwrites ComArgs.webURL, so the chosen line
 * decides where the next login request goes. Any dialog callback that carries
 * ComArgs.request_code_exit exits the whole application.
 */
package cn.evvevik.netexam.yuejuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evvevik.netexam.yuejuan.args.ComArgs;
import cn.evvevik.netexam.yuejuan.bean.TeacherBean;
import cn.evvevik.netexam.yuejuan.control.MessageDialog;
import cn.evvevik.netexam.yuejuan.iface.IMessageDialogListener;
import cn.evvevik.netexam.yuejuan.task.TeacherLoginTask;
import cn.evvevik.netexam.yuejuan.util.MessageHandler;
import cn.evvevik.netexam.yuejuan.util.NetworkConnect;
import cn.evvevik.netexam.yuejuan.util.ToastLog;

public class LoginActivity extends Activity implements View.OnClickListener,IMessageDialogListener
{
	//学校编号
	private EditText etSchCode;
	//教师编号
	private EditText etTeaCode;
	//教师密码
	private EditText etPassword;
	//忘记密码
	private TextView tvForget;
	//登录按钮
	private RelativeLayout btnLogin;
	//登录提示
	public static TextView loginText;
	//登录进度条
	public static RelativeLayout loginLayout;
	//切换线路
	private TextView tvSelLine;
	MessageHandler handler = new MessageHandler();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initView();
		initData();
	}
	private void initView()
	{
		etSchCode = findViewById(R.id.et_schCode);
		etTeaCode = findViewById(R.id.et_teaCode);
		etPassword = findViewById(R.id.et_password);
		tvForget = findViewById(R.id.tvForget);
		btnLogin = findViewById(R.id.btnLogin);
		loginText = findViewById(R.id.login_text);
		loginLayout = findViewById(R.id.login_layout);
		tvSelLine = findViewById(R.id.tvSelLine);
	}
	private void initData()
	{
		btnLogin.setOnClickListener(this);
		tvForget.setOnClickListener(this);	
		tvSelLine.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// The views are compared by identity, so each branch matches only the exact widget bound
		// in initView.
		if(v == btnLogin){
			startLogin();
		}else if(v == tvForget){
			
		}else if(v == tvSelLine){
			// The result arrives in onActivityResult, which reacts only to result code 1.
			startActivityForResult(new Intent(this, SelectLineActivity.class), ComArgs.request_code_sel_line);
		}
	}
	/**
	 * 功能：触发登录事件
	 */
	private void startLogin(){
		int connFlag = NetworkConnect.getNetworkConnect(this);
		// 0：无网络连接
		if(connFlag == 0)
		{
			String title = getString(R.string.alertDialogTitle);
			String message = getString(R.string.networkNotConnect);
			// Passes a null listener, so this activity gets no dialog callback for this warning,
			// and the login stops.
			MessageDialog.alertDlg(this, 1,title, message, null);
			return;
		}
		String schCode = etSchCode.getText().toString().trim();
		String teaCode = etTeaCode.getText().toString().trim();
		// The password is trimmed like the codes, so leading or trailing spaces typed into it are
		// not sent.
		String teaPswd = etPassword.getText().toString().trim();
		
		YuejuanApplication.teacherBean = new TeacherBean(schCode, teaCode,teaPswd);
		// 插入修改教师状态
		YuejuanApplication.dbMgr.teacherLogining(YuejuanApplication.teacherBean);		
		
		ToastLog.toast(ComArgs.webURL);		

		loginText.setVisibility(View.GONE);
		loginLayout.setVisibility(View.VISIBLE);
		// The text is set while the label is hidden, so it only appears if other code makes the
		// label visible again.
		loginText.setText(ComArgs.webURL);
		// Joined with no separator, so webURL must already end where the endpoint name begins.
		String serverUrl = ComArgs.webURL + "teacherAppLogin";
		// 执行登录请求
		TeacherLoginTask task = new TeacherLoginTask(this);
		// The parameters are plain key=value strings and are not encoded here.
		task.execute(serverUrl,
				"schCode=" + schCode,
				"userCode=" + teaCode,
				"password=" + teaPswd,
				"uniqueId=" + YuejuanApplication.uniqueId);		
	}
	public void startMainActivity(String webUrl){
		// Finishing first removes the login page from the back stack, so Back does not return to
		// it.
		finish();
		Intent intent=new Intent(this,YuejuanActivity.class);
		intent.putExtra("webUrl", webUrl);
		startActivity(intent);		 
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{		
		super.onActivityResult(requestCode, resultCode, data);
		// 1：已选择线路
		 if(resultCode==1)
		 {
		 	// Relies on SelectLineActivity having set curLine before it returned result code 1.
		 	ComArgs.webURL = YuejuanApplication.curLine.lineWeb;
			tvSelLine.setText(YuejuanApplication.curLine.lineName);
		 }
	}
	@Override
	public void onDialogClickOk(int requestCode, Object rtnObject)
	{
		if(requestCode==ComArgs.request_code_exit)
		{
			YuejuanApplication.exitSystem();
		}
	}

	@Override
	public void onDialogClickCancel(int requestCode)
	{
		if(requestCode==ComArgs.request_code_exit)
		{
			YuejuanApplication.exitSystem();
		}
	}
	@Override
	public void onDialogClickClose(int requestCode)
	{
		if(requestCode==ComArgs.request_code_exit)
		{
			YuejuanApplication.exitSystem();
		}
	}
	@Override
	public void onLoginedEvent(String webUrl)
	{
		
	}
}
