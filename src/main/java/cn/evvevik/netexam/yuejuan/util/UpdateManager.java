/*
 * Checks the server for a newer app version and offers to download and install it. checkUpdate
 * starts a CheckVersionUpdateTask and passes it this instance; CheckVersionUpdate then takes the
 * parsed UpdateInfo, or null, and compares version codes. The result sets the shared ComArgs flags
 * that let the splash screen proceed. Accepting the dialog runs downLoadApk, which streams the
 * package to a file on a background thread while driving a progress dialog and then launches the
 * installer. Declining or cancelling exits the app.
 */
package cn.evvevik.netexam.yuejuan.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.evvevik.netexam.yuejuan.activity.R;
import cn.evvevik.netexam.yuejuan.activity.YuejuanApplication;
import cn.evvevik.netexam.yuejuan.args.ComArgs;
import cn.evvevik.netexam.yuejuan.bean.UpdateInfo;
import cn.evvevik.netexam.yuejuan.task.CheckVersionUpdateTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager {
	
	protected static final int VERSION_ERROR = 3;
	protected static final int DOWN_ERROR = 2;
	protected static final int GET_UNDATAINFO_ERROR = -1;
	protected static final int UPDATA_NO_NEED = 0;
	protected static final int UPDATA_CLIENT = 1;

    /**
     * Because this field is static, each new UpdateManager replaces the context for all of them;
     * dialogs built from it need an Activity context.
     */
    private static Context _ctx;
    MessageHandler handler = new MessageHandler();
    
    public UpdateManager(Context context) {
    	_ctx = context;
    }

    public void checkUpdate() {
    	// Skipped once hasCheckVersion is set. With no network (a flag of zero or below), the
    	// splash is released without a check.
    	if(!ComArgs.hasCheckVersion) {
    		int _connFlag = NetworkConnect.getNetworkConnect(_ctx);
    		if (_connFlag > 0) {
    			String url = ComArgs.webURL + "getAppVersion" ;
    			CheckVersionUpdateTask cvut = new CheckVersionUpdateTask(this);
    			cvut.execute(url);
    			
			} else {
	    		ComArgs.splashLoaded = true;
			}
    	}
    }
	
	public void CheckVersionUpdate(UpdateInfo updInfo){
		if(updInfo != null){
			int curVersion = YuejuanApplication._version.getVersionCode();
			// Equal codes let the splash continue. A higher server code, such as server 5 against
			// local 4, sets needUpgrade and shows the dialog. A lower server code is reported as a
			// local version error and the app exits.
			if(updInfo.version == curVersion){
				ComArgs.splashLoaded = true;
				
			}else if(updInfo.version > curVersion){
				ComArgs.needUpgrade = true;
				showUpdataDialog(updInfo);
				
			}else{
				ToastLog.toast(_ctx.getString(R.string.local_version_err));
				YuejuanApplication.exitSystem();
			}
			ComArgs.hasCheckVersion = true;
		}else{
			// A null result still releases the splash so the app can start, and hasCheckVersion
			// stays unset.
			ToastLog.toast(_ctx.getString(R.string.get_newversion_err));
    		ComArgs.splashLoaded = true;
		}
	}

	protected void showUpdataDialog(final UpdateInfo updInfo) {
		AlertDialog.Builder builer = new AlertDialog.Builder(_ctx);
		String title = _ctx.getString(R.string.version_update);
		builer.setTitle(title);
		final String okString = _ctx.getString(R.string.btn_ok);
		final String cancelString = _ctx.getString(R.string.btn_cancel);

		builer.setMessage(updInfo.description);
		builer.setPositiveButton(okString, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				downLoadApk(updInfo);
			}
		});
		builer.setNegativeButton(cancelString, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				YuejuanApplication.exitSystem();
			}
		});
		AlertDialog dialog = builer.create();
		// Cancelling with back also exits, so the dialog cannot be dismissed to keep running the
		// current version.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface arg0) {
				YuejuanApplication.exitSystem();
			}
		});
		dialog.show();
	}
	
    protected void downLoadApk(final UpdateInfo updInfo) {  
        final ProgressDialog pd;
        pd = new ProgressDialog(_ctx);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
        String message = _ctx.getString(R.string.file_downloading);
        pd.setMessage(message);  
        pd.show();
        // Network and file work run off the UI thread. Any exception dismisses the progress dialog
        // and posts NEW_VERSION_DOWN_ERROR, which the handler turns into an alert.
        new Thread() {  
            @Override  
            public void run() {  
                try {
                	File file = getFileFromServer(updInfo.updateUrl, pd);  
                    sleep(3000);  
                    installApk(file);  
                    pd.dismiss();
                } catch (Exception e) {
                	pd.dismiss();
                	handler.sendEmptyMessage(ComArgs.NEW_VERSION_DOWN_ERROR);
                }
            }  
        }.start();  
    }  
	
    public File getFileFromServer(String path, ProgressDialog pd) throws Exception{  
        URL url = new URL(path);  
          
        HttpURLConnection conn =  (HttpURLConnection) url.openConnection();   
        conn.setConnectTimeout(5000);  
        // The progress maximum is the Content-Length header, which is -1 when the server omits it.
        pd.setMax(conn.getContentLength());  
        InputStream is = conn.getInputStream();  
        // The fixed file name means each download overwrites the previous one.
        File file = new File(YuejuanApplication.SDCARD, "evvevik_yun_yuejuan.apk");         
        FileOutputStream fos = new FileOutputStream(file);  
          
        BufferedInputStream bis = new BufferedInputStream(is);  
          
        byte[] buffer = new byte[1024];  
          
        int len ;  
          
        int total=0;  
          
		// Progress is the running byte count; after three full 1024-byte reads, for example, it is
		// 3072.
		while ((len = bis.read(buffer)) != -1) {
			fos.write(buffer, 0, len);
			total += len;
			pd.setProgress(total);
		}
		fos.close();  
		bis.close();  
		is.close();  
          
        return file;         
    }
	
    protected void installApk(File file) {  
        Intent intent = new Intent();  
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        _ctx.startActivity(intent); 
        // The app exits as soon as the installer activity has been requested.
        YuejuanApplication.exitSystem();  
    }
}
