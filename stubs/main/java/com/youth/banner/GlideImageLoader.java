// Stand-in for the banner sample's GlideImageLoader (used with youth banner 1.4): loads each page's image through GeekBitmap.
package com.youth.banner;

import android.content.Context;
import android.widget.ImageView;

import com.manggeek.android.geek.bitmap.GeekBitmap;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        GeekBitmap.display(context, imageView, path);
    }
}
