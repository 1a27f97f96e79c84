package cn.evvevik.netexam.yuejuan.util;

import android.os.Handler;
import android.os.Message;

import cn.evvevik.netexam.yuejuan.activity.R;
import cn.evvevik.netexam.yuejuan.activity.SplashActivity;
import cn.evvevik.netexam.yuejuan.activity.YuejuanActivity;
import cn.evvevik.netexam.yuejuan.activity.YuejuanApplication;
import cn.evvevik.netexam.yuejuan.bean.UpdateInfo;
import cn.evvevik.netexam.yuejuan.control.MessageDialog;

public class MessageHandler extends Handler {

	private Object _object;
	private Object _objectData;

	public void setObject(Object object) {
		this._object = object;
	}

	public void setObjectData(Object object) {
		this._objectData = object;
	}

	public void handleMessage(Message msg) {

		switch (msg.what) {

		case 2:
			SplashActivity splashActivity2 = (SplashActivity) _object;
			splashActivity2.showLoginActivity();
			break;
		case 3:
			String title = YuejuanApplication.appContext
					.getString(R.string.alertDialogTitle);
			String message = YuejuanApplication.appContext
					.getString(R.string.downNewVersionError);
			MessageDialog.alertDlg(YuejuanApplication.appContext, 0, title,
					message, null);
			break;
		case 4:
			SplashActivity splashActivity = (SplashActivity) _object;
			splashActivity.showLoginActivity();
			break;
		case 5:
			String localURL = (String) _objectData;
			ImageUtil.getBitmapFromServer(localURL);
			break;
		case 6:
			YuejuanActivity mainActivity = (YuejuanActivity) _object;
			UpdateInfo updInfo = (UpdateInfo) _objectData;
			YuejuanApplication.showUpdataDialog(mainActivity, updInfo);
			break;
		case 14:
			int connTime = (Integer) _object;
			String message1 = YuejuanApplication.appContext
					.getString(R.string.linkErrRetry);
			ToastLog.toast(String.format(message1, connTime));
			break;
		}

		super.handleMessage(msg);
	}

}
