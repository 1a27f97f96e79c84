/*
 * Crops a bitmap to its central square and scales that square to a given side.
 */
package cn.evvevik.netexam.yuejuan.util;

import android.graphics.Bitmap;

public class ImageTools {

	/**
	 * 取图片居中的正方形，缩放为 width x width
	 */
	public static Bitmap getSquareBitmap(Bitmap bitmap, int width) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int side = Math.min(w, h);
		// For an 80x40 bitmap, side is 40 and the crop starts at (20, 0), which keeps the middle
		// 40x40.
		Bitmap square = Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
		return Bitmap.createScaledBitmap(square, width, width, true);
	}
}
