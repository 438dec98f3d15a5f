package com.bravirel.doloqo.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bravirel.doloqo.R;

/**
 * Banner image loader: each banner path is an image url loaded through ImageLoader.
 */
public class GlideImageLoader extends com.youth.banner.loader.ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        ImageLoader.load(context, path == null ? null : path.toString(), imageView,
                R.color.default_bg_color, R.color.default_bg_color);
    }
}
