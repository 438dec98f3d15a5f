/*
 * Both load methods share one guard, canLoad, which turns away a null context, a null or empty url
 * and an Activity that is finishing or destroyed. When the guard fails, the placeholder is set on
 * the view directly and Glide is never called. Otherwise Glide fetches the url, shows
 * placeholderRes while loading and errorRes on failure, and loadCircle adds CircleTransform so the
 * bitmap is cut to a circle before it reaches the view.
 */
package com.bravirel.doloqo.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Loads network images into ImageViews with Glide. With no url, or a context whose activity is
 * already gone, the view just shows the placeholder.
 */
public class ImageLoader {

    public static void load(Context context, String url, ImageView view, int placeholderRes, int errorRes) {
        if (!canLoad(context, url)) {
            // Setting the resource here replaces whatever image the view showed before, so a
            // reused view does not keep an earlier picture.
            view.setImageResource(placeholderRes);
            return;
        }
        Glide.with(context)
                .load(url)
                .placeholder(placeholderRes)
                .error(errorRes)
                .into(view);
    }

    public static void loadCircle(Context context, String url, ImageView view, int placeholderRes, int errorRes) {
        if (!canLoad(context, url)) {
            view.setImageResource(placeholderRes);
            return;
        }
        Glide.with(context)
                .load(url)
                .placeholder(placeholderRes)
                .error(errorRes)
                .transform(new CircleTransform(context))
                .into(view);
    }

    // Glide refuses to start a load for a destroyed activity.
    private static boolean canLoad(Context context, String url) {
        if (context == null || url == null || url.isEmpty()) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Both checks are needed: isFinishing turns true while the activity closes,
            // isDestroyed only after onDestroy.
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // Non-activity contexts, such as the application context, always pass.
        return true;
    }

    /**
     * Crops the image to the largest centred circle.
     */
    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Worked example: a 200x100 bitmap gives size 100, x 50 and y 0, so the middle 100x100
            // square is cut out.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);

            // A bitmap from Glide's pool saves an allocation; the pool may hold none of this size
            // and config, hence the fallback.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The shader paints the square from the canvas origin, so the circle centred at (r, r)
            // with radius r shows exactly the square's inscribed circle.
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide puts this id in its cache key, so it must stay stable and distinct for cached
            // circle crops to be found again.
            return "com.bravirel.doloqo.utils.ImageLoader.CircleTransform";
        }
    }
}
