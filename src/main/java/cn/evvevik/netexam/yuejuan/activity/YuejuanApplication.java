/*
 * Holds process-wide app state in static fields and supplies the update, image-request and exit
 * helpers used by the screens. onCreate first fills the statics from resources, the device and the
 * database, then settles the storage paths, which depend on the appContext set in that first step.
 * The update path runs from showUpdataDialog to downLoadApk, whose worker thread calls
 * getFileFromServer and then installApk. Declining the update and starting the install both end in
 * exitSystem, which closes the database and kills the process.
 */
package cn.evvevik.netexam.yuejuan.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;

import cn.evvevik.netexam.yuejuan.args.ComArgs;
import cn.evvevik.netexam.yuejuan.bean.NetworkLine;
import cn.evvevik.netexam.yuejuan.bean.TeacherBean;
import cn.evvevik.netexam.yuejuan.bean.UpdateInfo;
import cn.evvevik.netexam.yuejuan.bean.VersionBean;
import cn.evvevik.netexam.yuejuan.bean.ZoneMenuBean;
import cn.evvevik.netexam.yuejuan.db.DBManager;
import cn.evvevik.netexam.yuejuan.util.MessageHandler;
import cn.evvevik.netexam.yuejuan.util.SIMCardInfo;
import cn.evvevik.netexam.yuejuan.util.StringUtil;
import cn.evvevik.netexam.yuejuan.util.UpdateManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("SdCardPath")
public class YuejuanApplication extends Application {
	// 应用程序信息
	public static String appName = null;
	public static String corpName = null;
	public static String appTag = "";
	public static Context appContext = null;
	public static String uniqueId = null;

	public static VersionBean _version = null;
	// 数据库管理
	public static DBManager dbMgr = null;
	public static String[] networkState = null;
	public static String[] zoneMenuBars = null;
	public static List<ZoneMenuBean> listZoneMenu = new ArrayList<ZoneMenuBean>();
	public static TeacherBean teacherBean = null;
	/**
	 * Starts as the external storage root with a trailing slash; prepairPath replaces it with the
	 * internal files directory when external storage is not mounted.
	 */
	public static String SDCARD = Environment.getExternalStorageDirectory()
			.getPath() + "/";
	public static String pathDir = "";
	public static String pathImage = "";
	public static int maxCacheSize = 100;
	
	
	public static List<NetworkLine> listLine = null;
	public static NetworkLine curLine = null;
	
	@Override
	public void onCreate() {
		// initData must run before prepairPath, because prepairPath reads appContext, which
		// initData sets.
		initData();
		this.prepairPath();
		super.onCreate();
	}
	
	//检测存储状态及文件路径
	private void prepairPath(){
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) { 
			ComArgs.hasSdCard = false;
			SDCARD = appContext.getFilesDir().getPath() + "/";
		}
		// Example: with SDCARD "/s/", pathDir becomes "/s/evvevik_yun/" and pathImage
		// "/s/evvevik_yun/images/"; mkdirs also creates the missing parent directory.
		pathDir = SDCARD + "evvevik_yun/";
		pathImage = pathDir + "images/";
		File dir = new File(pathImage);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
	
	/**
	 * 初始化
	 */
	private void initData() {
		// Each field is filled only while it is still unset, so values already present are kept.
		if (appName == null) {
			appName = getString(R.string.app_name);
		}
		if (corpName == null) {
			corpName = getString(R.string.corp_name);
		}
		if ("".equals(appTag)) {
			appTag = appName;
		}
		if (appContext == null) {
			appContext = this;
		}
		if (uniqueId == null) {
			uniqueId = SIMCardInfo.getIMEI(appContext);
		}
		if (_version == null){
			Map<String, Object> versionMap = StringUtil.getCurVersion(appContext);
			_version = new VersionBean(versionMap.get("versionCode"), versionMap.get("versionName"));
		}
		
		if (dbMgr == null) {
			dbMgr = new DBManager(appContext);
		}

		// 加载资源
		Resources res = getResources();
		if (networkState == null) {
			networkState = res.getStringArray(R.array.network_state);
		}
		if (zoneMenuBars == null){
			zoneMenuBars = res.getStringArray(R.array.zone_menu_bars);
		}
		if (teacherBean == null) {
			// The teacher record with id 1 is loaded from the database and becomes the shared
			// session that YuejuanActivity reads for login, logout and the welcome text.
			teacherBean = YuejuanApplication.dbMgr.queryTeacher(1);
		}
		System.out.println("老师信息："+teacherBean.getId()+",teaCode="+teacherBean.getTeaCode());
		
		if (listLine == null){
			listLine = new ArrayList<NetworkLine>();
			String[] lineNames = res.getStringArray(R.array.network_line);
			String[] webNames = res.getStringArray(R.array.network_line_web);
			int cnt = lineNames.length;
			// Line names and web names are paired by index, so network_line_web needs at least as
			// many entries as network_line; ids start at 1 and the first line becomes curLine.
			for (int i=0; i<cnt; i++){
				String lineName = lineNames[i];
				String webName = webNames[i];
				NetworkLine line = new NetworkLine(i+1, lineName, webName);
				if (i==0){
					curLine = line; 
				}
				listLine.add(line);
			}
		}
	}

	/**
	 * 检查更新
	 * @param context
	 */
	public static void checkUpdate(Context context) {
		UpdateManager updateManager = new UpdateManager(context);
		updateManager.checkUpdate();
	}
	
	/**
	 * 发送消息，加载图片
	 * @param imagePaths
	 */
	public static void getImageFromServer(String imagePaths) {
		// An empty string sends nothing. Example: "/a.jpg,b.jpg" yields ComArgs.webURL + "a.jpg"
		// and ComArgs.webURL + "b.jpg", since at most one leading slash is stripped from each
		// path.
		if (!"".equals(imagePaths)){
			String[] paths = imagePaths.split(",");
			String imagePath = null;
			for (int i=0; i<paths.length; i++){
				imagePath = paths[i];
				if (imagePath.startsWith("/")){
					imagePath = imagePath.substring(1);
				}
				imagePath = ComArgs.webURL + imagePath;
				// Each path gets its own Message and MessageHandler, and the URL travels in the
				// handler's object data rather than in the message.
				Message msg = new Message();
				MessageHandler messageHandler = new MessageHandler();
		        msg.what = ComArgs.MESSAGE_GET_IMAGE_FROM_SERVER;
		        messageHandler.setObjectData(imagePath);
		        messageHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * 退出系统
	 */
	public static void exitSystem(){
		if (dbMgr != null) {
			dbMgr.closeDB();
		}
		System.exit(ComArgs.app_exit_code);
	}

	/**
	 * 提示下载新版本
	 */
	public static void showUpdataDialog(final Context context,
			final UpdateInfo updInfo) {
		AlertDialog.Builder builer = new AlertDialog.Builder(context);
		String title = context.getString(R.string.version_update);
		builer.setTitle(title);
		String okString = context.getString(R.string.btn_ok);
		String cancelString=context.getString(R.string.btn_cancel);
		builer.setMessage(updInfo.description);
		builer.setPositiveButton(okString, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 开启后台
				downLoadApk(context, updInfo);
			}
		});
		// Declining by the Cancel button, or cancelling the dialog, terminates the app, so it does
		// not keep running on the current version after the update is refused.
		builer.setNegativeButton(cancelString, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				exitSystem();
			}
		});
		AlertDialog dialog = builer.create();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
                exitSystem();
			}
		});
		
		dialog.show();
	}

	/**
	 * 下载新版本
	 * @param context
	 * @param updInfo
	 */
	protected static void downLoadApk(final Context context,
			final UpdateInfo updInfo) {
		final ProgressDialog pd;
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		String message = context.getString(R.string.file_downloading);
		pd.setMessage(message);
		pd.show();
		pd.setCancelable(false);
		final MessageHandler handler = new MessageHandler();
		new Thread() {
			@Override
			public void run() {
				// Runs the download, a 3 second pause, then the install; any exception on this
				// thread dismisses the progress dialog and sends NEW_VERSION_DOWN_ERROR through
				// the handler instead.
				try {
					File file = getFileFromServer(updInfo.updateUrl, pd);
					sleep(3000);
					installApk(context, file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					pd.dismiss();
					handler.sendEmptyMessage(ComArgs.NEW_VERSION_DOWN_ERROR);
				}
			}
		}.start();
	}

	public static File getFileFromServer(String path, ProgressDialog pd)
			throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Connects with a 5 second timeout; the bar's maximum comes from the Content-Length
		// header, which HttpURLConnection reports as -1 when the server does not send it.
		conn.setConnectTimeout(5000);
		// 获取到文件的大小
		pd.setMax(conn.getContentLength());
		InputStream is = conn.getInputStream();
		// The download always goes to the same file name under SDCARD, and any earlier copy is
		// deleted first.
		File file = new File(SDCARD+"jinkaoxxt.apk");
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream fos = new FileOutputStream(file);
		BufferedInputStream bis = new BufferedInputStream(is);
		byte[] buffer = new byte[1024];
		int len;
		int total = 0;
		// Reads up to 1024 bytes at a time and sets progress to the running total; for a 2500-byte
		// file read in full chunks the bar steps to 1024, 2048, then 2500.
		while ((len = bis.read(buffer)) != -1) {
			fos.write(buffer, 0, len);
			total += len;
			// 获取当前下载量
			pd.setProgress(total);
		}
		fos.close();
		bis.close();
		is.close();
		return file;
	}

	/**
	 * 安装新版
	 * @param context
	 * @param file
	 */
	protected static void installApk(Context context, File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// Without an SD card the file lies in the app's private files directory, so it is given
		// mode 644 to let other users, such as the package installer, read it; a failure is only
		// printed.
		if (!ComArgs.hasSdCard){
			String[] cmd = { "chmod", "644", file.getAbsolutePath() };
			try {
				Runtime.getRuntime().exec(cmd);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// Opens the system installer for the APK, then exits this process at once through
		// exitSystem.
		context.startActivity(intent);
		exitSystem();
	}	
}
