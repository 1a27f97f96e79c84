/*
 * Reads the installed package's version code and name into a map, and formats the current time as
 * a string.
 */
package cn.evvevik.netexam.yuejuan.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StringUtil {

	/**
	 * 当前版本：versionCode、versionName
	 */
	public static Map<String, Object> getCurVersion(Context context) {
		// A new map each call, so callers may change it freely.
		Map<String, Object> versionMap = new HashMap<String, Object>();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionMap.put("versionCode", info.versionCode);
			versionMap.put("versionName", info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionMap;
	}

	public static String getNow() {
		// A new SimpleDateFormat each call, using the default locale and time zone, for example
		// "2000-01-31 08:05:09".
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
