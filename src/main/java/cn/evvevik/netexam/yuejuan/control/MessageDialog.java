/*
 * Builds and shows modal alert dialogs through two static helpers, forwarding button clicks to an
 * IMessageDialogListener along with the caller's request code so one listener can tell dialogs
 * apart. Button captions are read once from the application context when the class loads, so
 * YuejuanApplication.appContext must be set before the first dialog. Both helpers turn off
 * dismissal by touching outside, so the user has to press a button.
 */
package cn.evvevik.netexam.yuejuan.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.evvevik.netexam.yuejuan.activity.R;
import cn.evvevik.netexam.yuejuan.activity.YuejuanApplication;
import cn.evvevik.netexam.yuejuan.iface.IMessageDialogListener;

public class MessageDialog extends AlertDialog.Builder {

	private static String _sCaptionOk = YuejuanApplication.appContext
			.getString(R.string.btn_ok);
	private static String _sCaptionCancel = YuejuanApplication.appContext
			.getString(R.string.btn_cancel);

	private static String _sCaptionClose = YuejuanApplication.appContext
			.getString(R.string.btn_close);

	/**
	 * Static, so a value set by the two-argument constructor stays for every later dialog,
	 * including those confirmDlg builds with the one-argument constructor.
	 */
	private static boolean _hasClose = false;

	private MessageDialog(Context context) {
		super(context);
	}

	private MessageDialog(Context context, boolean hasClose) {
		super(context);
		_hasClose = hasClose;
	}

	/**
	 * 自定义确认对话框
	 * 
	 * @param context
	 * @param requestCode
	 * @param title
	 *            标题
	 * @param message
	 *            消息
	 * @param rtnObject
	 *            该参数将在点击确认的时候回传给Ok响应方法
	 * @param listener
	 *            说明：监听器，如果是null，对话框点击确认按钮的时候无响应
	 */
	public static void confirmDlg(Context context, final int requestCode,
			String title, String message, final Object rtnObject,
			final IMessageDialogListener listener) {
		final MessageDialog _mDialog = new MessageDialog(context);
		_mDialog.setTitle(title).setMessage(message);

		// With a listener, OK passes rtnObject back, while Cancel and Close pass only the request
		// code.
		if (listener != null) {
			_mDialog.setPositiveButton(_sCaptionOk,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							listener.onDialogClickOk(requestCode, rtnObject);
						}
					});

			_mDialog.setNegativeButton(_sCaptionCancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							listener.onDialogClickCancel(requestCode);
						}
					});

			// The neutral Close button appears only while the shared flag is true.
			if (_hasClose)
				_mDialog.setNeutralButton(_sCaptionClose,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								listener.onDialogClickClose(requestCode);
							}
						});
		} else {
			// A null click listener still lets the button dismiss the dialog, so without a
			// listener the buttons only close it.
			_mDialog.setPositiveButton(_sCaptionOk, null);

			_mDialog.setNegativeButton(_sCaptionCancel, null);

			if (_hasClose)
				_mDialog.setNeutralButton(_sCaptionClose, null);
		}

		// The outside-touch setting belongs to the created AlertDialog, not the builder, so it is
		// applied after create and before show.
		AlertDialog dialog = _mDialog.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 
	 * @param context
	 * @param requestCode
	 * @param title
	 * @param message
	 * @param listener
	 *            可以为Null
	 */
	public static void alertDlg(final Context context, final int requestCode,
			final String title, final String message,
			final IMessageDialogListener listener) {
		// Offers only an OK button; a listener, if given, receives onDialogClickOk with a null
		// object.
		final MessageDialog _mDialog = new MessageDialog(context);
		_mDialog.setTitle(title).setMessage(message);
		_mDialog.setPositiveButton(_sCaptionOk,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null)
							listener.onDialogClickOk(requestCode, null);
					}
				});

		AlertDialog dialog = _mDialog.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}
}
