/*
 * Loads images by URL through a file cache: the file name is the URL's last path segment placed
 * under YuejuanApplication.pathImage. A cached file is decoded first; otherwise the image is
 * fetched through Link2Server, written to that file, and returned. Loads are either synchronous,
 * returning a Bitmap or BitmapDrawable, or asynchronous through LoadWebImageTask, which sets an
 * ImageView on the UI thread. A width other than -1 sends the cached image through
 * ImageTools.getSquareBitmap. The cache folder's file count and byte total can also be measured.
 */
package cn.evvevik.netexam.yuejuan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import cn.evvevik.netexam.yuejuan.activity.R;
import cn.evvevik.netexam.yuejuan.activity.YuejuanApplication;
import cn.evvevik.netexam.yuejuan.control.MyImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 图像工具类
 */

public class ImageUtil {
	/**
	 * 判断图片存储路径文件夹的内存是否超过最大Cache内存
	 */
	public static void checkFileOverout () {
		// Slot 1 of the result is the byte total for the whole folder tree.
		long fileSize = getImageFileSize(YuejuanApplication.pathImage)[1];
		// Integer division truncates: 5,500,000 bytes gives 5371 KB, then 5 MB.
		int fileSizeMB = (int)(fileSize/1024/1024);
		
		int i = fileSizeMB / YuejuanApplication.maxCacheSize;
	}
	
	/**
	 * 计算sdCard上的文件夹占用的空间
	 * @param url
	 * @return allfileCount[0] 文件数量
	 * @return allfileCount[1] 占用字节数
	 */
	public static long[] getImageFileSize (String url) {
		// Slot 0 counts files and slot 1 sums their lengths in bytes.
		long allfileCount[] = {0,0};
		File fileParent = new File(url);
		  File[] files = fileParent.listFiles();
		  for (File fileTmp : files){
			  if (fileTmp.isFile()) {
				  allfileCount[0]++;
				  allfileCount[1] = allfileCount[1] + fileTmp.length();
			} else if (fileTmp.isDirectory()) {
				// Subfolder totals are added in, so the result covers every level below url.
				long bs[] = getImageFileSize(fileTmp.getPath());
				allfileCount[0] = allfileCount[0] + bs[0];
				allfileCount[1] = allfileCount[1] + bs[1];
			}
		  }
		  return allfileCount;
	}

	/**
	 * @param urlPath 图片的url地址
	 */
	public static void getBitmapFromUrl (Context context, String urlPath, ImageView imageView, int _width, boolean isUserControl) {
		// Two URLs ending in the same segment share one cache file, e.g. ".../a/1.jpg" and
		// ".../b/1.jpg" both map to "1.jpg".
		String filename = convertUrlToFileName(urlPath);
		// The name is appended directly, so pathImage must end with a path separator.
		String imagePath = YuejuanApplication.pathImage + filename;
		
		Bitmap bitmap = getBitmapFromCache (imagePath);
		if (bitmap != null) {
			if (_width != -1) {
				bitmap = ImageTools.getSquareBitmap(bitmap, _width);
			}
			// Both branches call setImageBitmap on the same view; with isUserControl true the view
			// must be a MyImageView or the cast throws.
			if (isUserControl) {
				MyImageView imgView = (MyImageView) imageView;
				imgView.setImageBitmap(bitmap);
			}else {
				imageView.setImageBitmap(bitmap);
			}
		} else {
			// On a cache miss the download runs asynchronously with JPEG quality 60; this method
			// returns before the view is set in onPostExecute.
			getBitmapFromServer (context, imageView, urlPath, imagePath, 60, _width);
			
		}
	}
	
	/**
	 * Synchronous loader: the download runs on the calling thread.
	 */
	public static Bitmap getBitmapFromUrl (Context context, String urlPath, int _width) {
		String filename = convertUrlToFileName(urlPath);
		String imagePath = YuejuanApplication.pathImage + filename;
		
		Bitmap bitmap = getBitmapFromCache (imagePath);
		if (bitmap != null) {
			if (_width != -1) {
				bitmap = ImageTools.getSquareBitmap(bitmap, _width);
			}
		} else {
			// Link2Server tries HttpURLConnection first and falls back to HttpClient; null means
			// neither returned a stream.
			InputStream in = Link2Server.getServerInfoInputStream(urlPath);
			if (in != null) {
				bitmap = BitmapFactory.decodeStream(in);
				File saveFile = new File(imagePath);
				// An existing file is not overwritten; one that exists but failed to decode is
				// left as it is.
				if (bitmap != null && !(saveFile.exists())) {
					try {
						saveFile.createNewFile();
						FileOutputStream fileOutputStream=new FileOutputStream(saveFile);
						if(fileOutputStream!=null){
							// Re-encoded as JPEG at quality 60, so the cached copy is lossy rather
							// than the server's bytes.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 60,fileOutputStream);
						}
						fileOutputStream.flush();
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		// Null when neither the cache nor the download yields a decodable image; square cropping
		// applies only to cache hits here.
		return bitmap;
	}
	
	/**
	 * Skips the cache check, writes the raw response bytes over any existing file at imagePath,
	 * then decodes that file.
	 */
	public static Bitmap getBitmapFromServer ( String urlPath) {
		String filename = convertUrlToFileName(urlPath);
		String imagePath = YuejuanApplication.pathImage + filename;
		HttpGet get=new HttpGet(urlPath);
        HttpClient client =new DefaultHttpClient();
        Bitmap pic = null;
        try {
            HttpResponse response=client.execute(get);
            HttpEntity entity=response.getEntity();
            InputStream is=entity.getContent();
            File saveFile = new File(imagePath);
           
            try {
                saveFile.createNewFile();
                FileOutputStream output=new FileOutputStream(saveFile);
                byte[] buffer=new byte[4096];
                int length;
                while((length = is.read(buffer))!=-1){
                    output.write(buffer, 0, length);
                }
                output.flush();
                output.close();
            } catch (IOException e1) {
                e1.printStackTrace();
                // Removing the partial file leaves decodeFile nothing to read, so pic stays null.
                saveFile.delete();
            }
            // the response stream has been consumed, so decode the saved copy
            pic=BitmapFactory.decodeFile(imagePath);
           
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return pic;
		
	}
	
	/**
	 * Same flow as the Bitmap loader; bd is never null, and after a total failure it wraps a null
	 * bitmap.
	 */
	public static BitmapDrawable getBitmapDrawableFromUrl (Context context, String urlPath, int _width) {
		String filename = convertUrlToFileName(urlPath);
		String imagePath = YuejuanApplication.pathImage + filename;
		BitmapDrawable bd;
		
		Bitmap bitmap = getBitmapFromCache (imagePath);
		if (bitmap != null) {
			if (_width != -1) {
				bitmap = ImageTools.getSquareBitmap(bitmap, _width);
			}
			bd = new BitmapDrawable(bitmap);
		} else {
			InputStream in = Link2Server.getServerInfoInputStream(urlPath);
			if (in != null) {
				bitmap = BitmapFactory.decodeStream(in);
				File saveFile = new File(imagePath);
				if (bitmap != null && !(saveFile.exists())) {
					try {
						saveFile.createNewFile();
						FileOutputStream fileOutputStream=new FileOutputStream(saveFile);
						if(fileOutputStream!=null){
							bitmap.compress(Bitmap.CompressFormat.JPEG, 60,fileOutputStream);
						}
						fileOutputStream.flush();
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		  bd = new BitmapDrawable(bitmap);
		}
		
		return bd;
	}
	
	/**
	 * Null for a missing file or one BitmapFactory cannot decode.
	 */
	private static Bitmap getBitmapFromCache (String imagePath) {
		Bitmap bitmap = null;
		File file = new File(imagePath);
		if (file.exists()) {
			bitmap = BitmapFactory.decodeFile(imagePath, null);
		}
		return bitmap;
	}
	
	private static String convertUrlToFileName (String urlPath) {
		int pos = urlPath.lastIndexOf("/");
		return urlPath.substring(pos + 1);
	}
	
	private static void getBitmapFromServer (Context context, ImageView imageView, String urlPath, String imagePath, int quality, int _width) {
		// LoadWebImageTask is an inner, non-static class, so an ImageUtil instance is needed to
		// create it.
		ImageUtil iu = new ImageUtil();
		LoadWebImageTask task = iu.new LoadWebImageTask(context, imageView, imagePath, quality, _width);  //不在UI线程中执行
		task.execute(urlPath);
	
	}
	
	/**
	 * Downloads one image in doInBackground, caches it at the given JPEG quality, and sets it on
	 * the view in onPostExecute on the UI thread.
	 */
	public class LoadWebImageTask extends AsyncTask<String, Void, Bitmap> {  
       private ImageView _imgView;
       private Context _context;
       private String urlPath; 
       private String _imgPath;
       private int _quality;
       private int _width;
       public LoadWebImageTask(Context context, ImageView imgView, String imagePath, int quality, int width){  
           _context = context;  
           _imgView = imgView;  
           _imgPath = imagePath;
           _quality = quality;
           _width = width;
       }  
       @Override  
       protected Bitmap doInBackground(String... urls) {  
           // Only the first argument is used, and it is sent without extra request parameters.
           urlPath = urls[0];  
           return getHttpBitmap(urlPath);  
       }  

       // 获取网落图片资源  
       protected Bitmap getHttpBitmap(String url) {  
           Bitmap bitmap = null;  
           InputStream in = Link2Server.getServerInfoInputStream(url);
			if (in != null) {
				bitmap = BitmapFactory.decodeStream(in);
				File saveFile = new File(_imgPath);
				// As in the synchronous loader, a file that already exists is left untouched.
				if (bitmap != null && !(saveFile.exists())) {
					try {
						saveFile.createNewFile();
						FileOutputStream fileOutputStream=new FileOutputStream(saveFile);
						if(fileOutputStream!=null){
							bitmap.compress(Bitmap.CompressFormat.JPEG, _quality,fileOutputStream);
						}
						fileOutputStream.flush();
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
           return bitmap;  
       }  

       @Override  
       protected void onPostExecute(Bitmap bitmap) {  
    	   // On failure the view keeps its current image and only a message is logged.
    	   if (bitmap != null) {
    		   if (_width != -1) {
    			   // Cropping happens after the download, on the UI thread.
    			   bitmap = ImageTools.getSquareBitmap(bitmap, _width);
    		   }
    		   _imgView.setImageBitmap(bitmap);
    	   }else{
    		   String message = _context.getString(R.string.getImageFailed);
    		   ToastLog.logInfo(message);
    	   }
       }  
	}  


}
