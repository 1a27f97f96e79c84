/*
 * Hosts the marking web page in a full-screen WebView and manages the teacher session around it.
 * onCreate reads the start URL from the launching Intent. initView then binds the views, and
 * initData configures and loads the page, shows the welcome line and starts an update check.
 * Logging out goes through a confirm dialog whose OK callback sends a logout request through
 * TeacherLoginTask, and relogin sends the stored credentials through the same task. Both read the
 * shared teacherBean held statically by YuejuanApplication.
 */
package cn.evvevik.netexam.yuejuan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.evvevik.netexam.yuejuan.args.ComArgs;
import cn.evvevik.netexam.yuejuan.control.MessageDialog;
import cn.evvevik.netexam.yuejuan.control.WebViewClient;
import cn.evvevik.netexam.yuejuan.iface.IMessageDialogListener;
import cn.evvevik.netexam.yuejuan.task.TeacherLoginTask;

public class YuejuanActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,IMessageDialogListener {
	private WebView webView;
	private String webUrl = "";
	TextView tvTeaInfo;
	Button btnLogout;
	private Activity thisActivity;
    boolean canRelogin = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.yuejuan);
		
        thisActivity = this;
		// The page address comes from the "webUrl" extra of the starting Intent, and it must be
		// read before initData, which loads it.
		webUrl = getIntent().getStringExtra("webUrl");
		
		initView();
		initData();
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu and Home presses skip the default Activity key handling and are reported as not
        // handled.
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_HOME) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Relogin runs on each resume while canRelogin is true, posting the cached credentials
        // again.
        if (this.canRelogin){
        	this.teacherReLogin();
        }
    }
    
    /**
     * Passes the teacherAppLogin URL first, then school code, user code, password, session id and
     * device id as name=value strings, all taken from the shared teacherBean and
     * YuejuanApplication.uniqueId.
     */
    public void teacherReLogin(){
    	System.out.println("teacherReLogin........................................");
    	String schCode = YuejuanApplication.teacherBean.getSchCode();
    	String teaCode = YuejuanApplication.teacherBean.getTeaCode();
    	String teaPswd = YuejuanApplication.teacherBean.getTeaPswd();
    	String jsessionid = YuejuanApplication.teacherBean.getJsessionid();
    	System.out.println("schCode==="+schCode+" , teaCode="+teaCode);
    	String url  = ComArgs.webURL + "teacherAppLogin";
		TeacherLoginTask task = new TeacherLoginTask(this,true);
		task.execute(url ,"schCode=" + schCode,
				"userCode=" + teaCode,
				"password=" + teaPswd,
				"jsessionid=" + jsessionid,
				"uniqueId=" + YuejuanApplication.uniqueId);
    }
    
    public void resetYuejuanWebUrl(String webUrl){
    	String jsessionid = YuejuanApplication.teacherBean.getJsessionid();
    	// The page is reloaded only when the current address does not already contain the session
    	// id, so repeated calls within the same session leave the loaded page alone.
    	if (this.webUrl.indexOf(jsessionid)==-1){
    		this.webUrl = webUrl;
    		System.out.println("webUrl === " + webUrl);
    		webView.loadUrl(webUrl);
    	}
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	private void initView() {
		webView = findViewById(R.id.webView);
		tvTeaInfo = findViewById(R.id.tvTeaInfo);
		btnLogout = findViewById(R.id.btn_logout);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setUseWideViewPort(true); 
		settings.setLoadWithOverviewMode(true);
		// This WebViewClient is the app's own class from the control package, not the
		// android.webkit one, and it receives this activity and its class.
		webView.setWebViewClient(new WebViewClient(thisActivity,thisActivity.getClass()));
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int progress) {				
			}
		});
		System.out.println(webUrl);
		webView.loadUrl(webUrl);
		
		// The welcome label is the tv_welcome string followed directly by the teacher name, with
		// no separator added.
		String teaInfo = this.getString(R.string.tv_welcome);
		teaInfo += YuejuanApplication.teacherBean.getTeaName();
		tvTeaInfo.setText(teaInfo);
		
		btnLogout.setOnClickListener(this);
		YuejuanApplication.checkUpdate(this);
	}

	public void onClick(View v) {
		if (v == btnLogout) {
			String title = getString(R.string.alertDialogTitle);
			String message = getString(R.string.exitSystemConfirm);
			MessageDialog.confirmDlg(this, ComArgs.request_code_exit, title, message, null, this);
		} 
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		
	}

	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		return true;
	}

	@Override
	public void onDialogClickOk(int requestCode, Object rtnObject) {
		// Only the exit confirmation triggers a logout; the request carries just the session id,
		// and the task is built with flag false where relogin uses true.
		if (requestCode == ComArgs.request_code_exit) {
			String jsessionid = YuejuanApplication.teacherBean.getJsessionid();
			String url = ComArgs.webURL + "teacherAppLogout";
			TeacherLoginTask task = new TeacherLoginTask(this,false);
			task.execute(url,"jsessionid=" + jsessionid);
		}
	}
	@Override
	public void onDialogClickClose(int requestCode) {
		
	}
	
	@Override
	public void onDialogClickCancel(int requestCode) {
		
	}
	
	public void exitSystem() {
		// Marks every teacher as exited in the database, finishes the activity, then ends the
		// whole process with the app exit code.
		YuejuanApplication.dbMgr.exitAllTeacher();
		finish();
		System.exit(ComArgs.app_exit_code);
	}
	@Override
	public void onLoginedEvent(String webUrl) {
		
	}
}
