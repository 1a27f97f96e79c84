/*
 * Subclasses ImageView and adds only a constructor that takes a Context.
 */
package cn.evvevik.netexam.yuejuan.control;

import android.content.Context;
import android.widget.ImageView;

public class MyImageView extends ImageView {

	public MyImageView(Context context) {
		super(context);
	}
}
