/*
 * Image loader for the banner library: it creates a RoundImageView for each slide and fills it by
 * passing the path to GeekBitmap.
 */
package com.garvorix.fangshui.entity;

import android.content.Context;
import android.widget.ImageView;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.garvorix.fangshui.view.RoundImageView;
import com.youth.banner.loader.ImageLoader;

public class MainImageLoader extends ImageLoader {

	@Override
	public void displayImage(Context context, Object path, ImageView imageView) {
		// The path is cast to String, so a path of any other type throws ClassCastException.
		GeekBitmap.display(context, imageView, (String) path);
	}

	@Override
	public ImageView createImageView(Context context) {
		return new RoundImageView(context);
	}
}
