/*
 * Callback set for dialog OK, cancel and close, keyed by request code, plus a login event carrying
 * JSON text.
 */
package cn.evvevik.netexam.yuejuan.iface;

public interface IMessageDialogListener {
	public void onDialogClickOk(int requestCode, Object object);
	public void onDialogClickCancel(int requestCode);
	public void onDialogClickClose(int requestCode);
	public void onLoginedEvent(String json);
}
