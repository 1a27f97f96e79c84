/*
 * Sorts the device's active connection into the codes in the class comment. It checks connection
 * state first, then Wi-Fi, then the network's extra info.
 */
package cn.evvevik.netexam.yuejuan.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接类型：0 无连接，1 wifi，2 移动网络 cmwap（经运营商代理），3 其它移动网络
 */
public class NetworkConnect {

	public static int getNetworkConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not connected, gives 0 whatever its type.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		// Any connected non-Wi-Fi network whose extra info is cmwap gets 2. Calling
		// equalsIgnoreCase on the literal lets a null extra info fall through to 3.
		if ("cmwap".equalsIgnoreCase(info.getExtraInfo())) {
			return 2;
		}
		return 3;
	}
}
