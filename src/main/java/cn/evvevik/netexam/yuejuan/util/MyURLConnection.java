/*
 * Builds preconfigured HttpURLConnection objects through the static instance factory. The instance
 * overrides only report the static usingProxy flag, which the factory sets to true when it routes
 * through a proxy; no code in this class sets it back to false.
 */
package cn.evvevik.netexam.yuejuan.util;

import cn.evvevik.netexam.yuejuan.activity.YuejuanApplication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class MyURLConnection extends HttpURLConnection {
	protected MyURLConnection(URL url) {
		super(url);
	}

	private static final int connectTimeout = 10000;
	private static final int readTimeout = 5000;
	private static boolean usingProxy = false;

	@Override
	public void disconnect() {

	}

	@Override
	public boolean usingProxy() {
		return usingProxy;
	}

	@Override
	public void connect() throws IOException {

	}

	/**
	 * Returns null when the URL is malformed or opening fails, so callers must check. The
	 * connection comes back unconnected, which leaves the body and connect call to the caller.
	 */
	public static HttpURLConnection instance(String url_str,
			boolean useGZIP, String rquestMethod) {
		try {
			URL url = new URL(url_str);
			HttpURLConnection uc = null;
			// Connection type 2 goes through an HTTP proxy
			if (NetworkConnect
					.getNetworkConnect(YuejuanApplication.appContext) == 2) {
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
						"10.0.0.172", 80));
				uc = (HttpURLConnection) (url.openConnection(proxy));
				usingProxy = true;
			} else {
				uc = (HttpURLConnection) url.openConnection();
			}

			uc.setAllowUserInteraction(false);
			uc.setInstanceFollowRedirects(true);
			// Both values are in milliseconds: 10 seconds to connect and 5 seconds between reads.
			uc.setConnectTimeout(connectTimeout);
			uc.setReadTimeout(readTimeout);
			if (useGZIP) {
				// This only requests gzip; inflating the response stream is the caller's job.
				uc.setRequestProperty("Accept-Encoding", "gzip");
			}
			uc.setRequestMethod(rquestMethod);
			return uc;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
