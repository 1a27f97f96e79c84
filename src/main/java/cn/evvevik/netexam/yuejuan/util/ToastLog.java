/*
 * Shows a short toast or writes an info log line for any object, converting it with String.valueOf
 * so that null prints as "null".
 */
package cn.evvevik.netexam.yuejuan.util;

import android.util.Log;
import android.widget.Toast;

import cn.evvevik.netexam.yuejuan.activity.YuejuanApplication;

public class ToastLog {
    public static void toast(Object message) {
        String msg = String.valueOf(message);
        Toast.makeText(YuejuanApplication.appContext,msg,Toast.LENGTH_SHORT).show();
    }

    public static void logInfo(Object message) {
        String msg = String.valueOf(message);
        Log.i(YuejuanApplication.appTag, msg);
    }
}
