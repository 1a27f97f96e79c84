/*
 * Holds app-wide constants and mutable static state: the preference file name, request codes,
 * handler message codes, paging size, splash timing and login and upgrade flags. The mutable
 * fields are plain statics, so every class that reads or writes them shares one value.
 */
package cn.evvevik.netexam.yuejuan.args;

import cn.evvevik.netexam.yuejuan.activity.YuejuanApplication;

public class ComArgs
{

	public final static String SharedPreferencesName = "evvevik_yun_yuejuan";
	public final static int app_exit_code = 0;

	//请求代码
	public final static int request_code_exit = 0;
	public final static int request_code_sel_line = 1;

	//SPLASHSPlash界面的消息
	public static final int MESSAGE_SPLASH_LOADED = 0;
	/**
	 * These message codes reuse values that the request codes above also use (both start at 0), so
	 * each set should only be compared within its own handler or callback.
	 */
	public static final int MESSAGE_UPDATE_IMAGE = 1;
	public final static int MESSAGE_SYSTEM_SETTING = 2;
	public final static int NEW_VERSION_DOWN_ERROR = 3;
	public final static int MESSAGE_LOAD_LOGIN_ACTIVITY = 4;
	public final static int MESSAGE_GET_IMAGE_FROM_SERVER = 5;
	public final static int MESSAGE_GET_NEWVERSION_FROM_SERVER = 6;
	public final static int MESSAGE_LOADED_FINISH = 7;
	public final static int MESSAGE_LOGIN_ERR = 14;

	//连接重试次数
	public final static int connRetryTime = 3;

	//网络地址相关
	public static String webURL = getWebUrl();
	//分页 默认值 10
	public final static int pageSize = 10;
	public static int page = 1;

	public static boolean hasSdCard = true;

	public static boolean splashLoaded = false;
	public static int SPLASH_DISPLAY_LENGHT = 2000;

	/**
	 * getWebUrl reads the current line's web address on every call, whereas webURL took its value
	 * once when this class was first loaded; that load needs YuejuanApplication.curLine already
	 * set, and webURL does not follow later line changes unless reassigned.
	 */
	public static String getWebUrl()
	{
		return YuejuanApplication.curLine.lineWeb;
	}

	public static boolean hasTeacherLogin = false;

	public static boolean hasCheckVersion = false;
	public static boolean needUpgrade = false;
}
