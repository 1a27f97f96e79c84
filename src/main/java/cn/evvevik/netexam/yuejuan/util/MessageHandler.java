/*
 * Dispatches posted messages by their what code to UI actions: opening the login screen from the
 * splash, alerting that an update download failed, fetching an image, showing the update dialog,
 * or toasting a login retry. The payload never comes from the Message itself; the sender must
 * first store it with setObject and setObjectData. Each case casts those shared fields to the type
 * it expects, so a message sent without the matching setter call fails with a ClassCastException
 * or NullPointerException when it is handled.
 */
package cn.evvevik.netexam.yuejuan.util;

import android.os.Handler;
import android.os.Message;

import cn.evvevik.netexam.yuejuan.activity.R;
import cn.evvevik.netexam.yuejuan.activity.SplashActivity;
import cn.evvevik.netexam.yuejuan.activity.YuejuanActivity;
import cn.evvevik.netexam.yuejuan.activity.YuejuanApplication;
import cn.evvevik.netexam.yuejuan.args.ComArgs;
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
		case ComArgs.NEW_VERSION_DOWN_ERROR:
			String title = YuejuanApplication.appContext
					.getString(R.string.alertDialogTitle);
			String message = YuejuanApplication.appContext
					.getString(R.string.downNewVersionError);
			MessageDialog.alertDlg(YuejuanApplication.appContext, 0, title,
					message, null);
			break;
		case ComArgs.MESSAGE_LOAD_LOGIN_ACTIVITY:
			SplashActivity splashActivity = (SplashActivity) _object;
			splashActivity.showLoginActivity();
			break;
		case ComArgs.MESSAGE_GET_IMAGE_FROM_SERVER:
			String localURL = (String) _objectData;
			ImageUtil.getBitmapFromServer(localURL);
			break;
		case ComArgs.MESSAGE_GET_NEWVERSION_FROM_SERVER:
			YuejuanActivity mainActivity = (YuejuanActivity) _object;
			UpdateInfo updInfo = (UpdateInfo) _objectData;
			YuejuanApplication.showUpdataDialog(mainActivity, updInfo);
			break;
		case ComArgs.MESSAGE_LOGIN_ERR:
			// Here _object carries the connection attempt count, which is substituted into the
			// retry text; for example, 3 yields the message with 3 filled in.
			int connTime = (Integer) _object;
			String message1 = YuejuanApplication.appContext
					.getString(R.string.linkErrRetry);
			ToastLog.toast(String.format(message1, connTime));
			break;
		}

		super.handleMessage(msg);
	}

}
