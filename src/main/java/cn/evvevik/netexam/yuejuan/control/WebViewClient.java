/*
 * Keeps navigation inside the app: each URL a page tries to open is loaded into the same WebView.
 */
package cn.evvevik.netexam.yuejuan.control;

import android.app.Activity;
import android.webkit.WebView;

/**
 * 在应用的 WebView 内打开页面
 */
public class WebViewClient extends android.webkit.WebViewClient {
	public WebViewClient(Activity activity, Class<?> activityClass) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Returning true tells WebView the load is handled here, so the system does not pass the
		// URL to another app.
		return true;
	}
}
