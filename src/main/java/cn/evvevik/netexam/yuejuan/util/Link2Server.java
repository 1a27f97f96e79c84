/*
 * Posts requests to the server and returns the reply either as text or as a raw stream. Each call
 * takes varargs: element 0 is the URL, and later key=value elements are added after fixed tp, v
 * and dc fields. A request is first sent with HttpURLConnection through MyURLConnection; if that
 * gives no stream it is sent again with Apache HttpClient. Text replies are gunzipped and decoded
 * as UTF-8. Network and parse errors are caught and logged, and the caller gets an empty string or
 * null.
 */
package cn.evvevik.netexam.yuejuan.util;

import android.net.Uri;

import cn.evvevik.netexam.yuejuan.activity.YuejuanApplication;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

public class Link2Server {
	
	/**
	 * Milliseconds: 10 s to connect and 5 s of socket inactivity, applied only to the HttpClient
	 * fallback.
	 */
	private final static int connectTimeout = 10000;
	private final static int socketTimeout = 5000;
	
	/**
	 * getParentLogin and getServerInfo behave the same way: an empty URL returns "" without any
	 * network call.
	 */
	public static String getParentLogin (String... params) {
		
		String[] rtnArr = getConnectionURL(params);
		String url = rtnArr[0];
		
		if ("".equals(url))
			return "";
		
		// The whole params array, URL included, is passed on, and getInputStreamUrl rebuilds the
		// URL and query itself.
		return getInputStreamUrl(params);
	}
	
	public static String getServerInfo(String... params){
		
		String[] rtnArr = getConnectionURL(params);
		String url = rtnArr[0];
		
		if ("".equals(url))
			return "";
		
		return getInputStreamUrl(params);
	}

	/**
	 * Returns the decoded body, or "" after a non-200 fallback reply, any exception, or both
	 * transports failing.
	 */
	private static String getInputStreamUrl(String... params) {
		String result ="";
        try {
        	String[] rtnArr = getConnectionURL(params);
    		String url = rtnArr[0];
    		
    		System.out.println("url == " + url);
    		
    		String paramStr = rtnArr[1];
    		
    		InputStream in = openHttpConnection (url, paramStr);
    		if (in != null) {
    			// The body must be gzip-compressed; otherwise GZIPInputStream throws and the catch
    			// below leaves result as "".
    			InputStream in1 = new GZIPInputStream(in);
        		byte data[] = new byte[1024];
                int length ;
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                while((length=in1.read(data)) != -1){
                    bout.write(data, 0, length);   
                }
                result = new String(bout.toByteArray(),"UTF-8");
			} else {
				// Fallback when the first connection gave no stream, after an error or a non-200
				// code.
				DefaultHttpClient mHttpClient = new DefaultHttpClient();
				HttpPost mPost = new HttpPost(url);
				
				mHttpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);
				mHttpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeout); 
				
				List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
				pairs.add(new BasicNameValuePair("tp", "a"));
				// Same version code as in the query string, but dc is sent empty here.
				pairs.add(new BasicNameValuePair("v", String.valueOf(YuejuanApplication._version.getVersionCode())));
				pairs.add(new BasicNameValuePair("dc", ""));
				int argsCnt = params.length;
				// Starting at 1 skips the URL; arguments without "=" are dropped, and only the
				// first "=" splits, so "a=b=c" sends key a with value "b=c".
				for (int i = 1; i < argsCnt; i++) {
					String arg = params[i];
					int pos = arg.indexOf("=");
					if (pos > -1) {
						String key = arg.substring(0, pos);
						String value = arg.substring(pos+1);
						
						pairs.add(new BasicNameValuePair(key, value));
					}
				}
				
				// Values are URL-encoded here, as they are in the string from getConnectionURL.
				mPost.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
				HttpResponse response = mHttpClient.execute(mPost);
				
				int res = response.getStatusLine().getStatusCode();
				if (res == 200 && response.getEntity() != null) {
					InputStream in1 = response.getEntity().getContent();
			        
			        InputStream in2 = new GZIPInputStream(in1);
			        byte data[] = new byte[1024];
			        int length ;
			        ByteArrayOutputStream bout = new ByteArrayOutputStream();
			        while((length = in2.read(data)) != -1) {
			            bout.write(data, 0, length);           
			        } 
			        result = new String(bout.toByteArray(),"UTF-8");
			        mHttpClient.getConnectionManager().shutdown();  
				}
			}
            
		} catch (Exception e) {  
			e.printStackTrace();
		}
        return result;  
    }
	
	/**
	 * Returns the response stream only for HTTP 200; any other code or an I/O error gives null,
	 * which the callers take as the cue to use the HttpClient path.
	 */
	public static InputStream openHttpConnection(String urlString, String param){
        InputStream is = null;
        try {
        	System.out.println("urlString = " + urlString);
            HttpURLConnection httpConn = MyURLConnection.instance(urlString, true, "POST");
            DataOutputStream out = new DataOutputStream(httpConn.getOutputStream());  
            // The query string, whose values getConnectionURL has URL-encoded, is written as raw
            // bytes in the platform default charset.
            out.write(param.getBytes());
			 
			out.flush(); 
			out.close();
			
            if (httpConn.getResponseCode() == 200) { 
                is = httpConn.getInputStream();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
        	e.printStackTrace();
        } 
       
        return is;
    }
	
	private static String[] getConnectionURL(String... params) {
		String[] rtnArr = {"", ""};
		
		String url = params[0];
		if ("".equals(url))
			return rtnArr;
		
		String paramStr = "tp=" + "a" +"&v=" + YuejuanApplication._version.getVersionCode() + "&dc=" + "pt=p";
		
		int argsCnt = params.length;
		for (int i = 1; i < argsCnt; i++) {
			String arg = params[i];
			int pos = arg.indexOf("=");
			if (pos > -1) {
				String key = arg.substring(0, pos);
				String value = arg.substring(pos+1);
				// Only values are encoded; keys are added as given.
				paramStr += "&" + key + "=" + Uri.encode(value);	
			}
		}
		
		return new String[] {url, paramStr};
	}
	
	/**
	 * Same two-step transport as getInputStreamUrl, but the stream is returned as is, not
	 * gunzipped, and the caller owns it; null for an empty URL, a non-200 reply or an error.
	 */
	public static InputStream getServerInfoInputStream (String... params) {
		String url = params[0];
		if ("".equals(url))
			return null;
		
        InputStream in = null;
        try {
            
            // Only the query part is used; the URL comes straight from params[0].
            String paramStr = getConnectionURL(params)[1];
        	in = openHttpConnection (url, paramStr);
        	if (in == null) {
        		DefaultHttpClient mHttpClient = new DefaultHttpClient();  
        		HttpPost mPost = new HttpPost(url);  
        		
        		mHttpClient.getParams().setParameter(
        			    CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);
        			mHttpClient.getParams().setParameter(
        			    CoreConnectionPNames.SO_TIMEOUT, socketTimeout); 
        			
        		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        		pairs.add(new BasicNameValuePair("tp", "a"));
        		pairs.add(new BasicNameValuePair("v", String.valueOf(YuejuanApplication._version.getVersionCode())));
        		pairs.add(new BasicNameValuePair("dc", ""));
        		int argsCnt = params.length;
        		for (int i = 1; i < argsCnt; i++) {
        			String arg = params[i];
        			int pos = arg.indexOf("=");
        			if (pos > -1) {
        				String key = arg.substring(0, pos);
        				String value = arg.substring(pos+1);
        				
        				pairs.add(new BasicNameValuePair(key, value));
        			}
        		}
        		
        		mPost.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));

        		HttpResponse response = mHttpClient.execute(mPost);
        		
        		 int res = response.getStatusLine().getStatusCode();
        		 if (res == 200 && response.getEntity() != null) {
        			 in = response.getEntity().getContent();
        		 }       		
        	}
        } catch (Exception e) {  
        	e.printStackTrace();
        }
        return in;  
    }

}
