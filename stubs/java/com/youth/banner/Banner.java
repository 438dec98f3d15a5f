// Stand-in for Banner 1.4.x: a ViewPager of images shown through an ImageLoader, auto-advancing while attached, reporting page clicks.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private static final long DELAY_MS = 2000;

    private final ViewPager mViewPager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<View> mPages = new ArrayList<>();
    private List<?> mImageUrls;
    private ImageLoader mImageLoader;
    private OnBannerListener mListener;
    private boolean mStarted;

    private final Runnable mAutoPlay = new Runnable() {
        @Override
        public void run() {
            int count = mPages.size();
            if (count > 1) {
                // no slide: the phone draws no animation frames, so a smooth scroll would never settle
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, false);
            }
            scheduleAutoPlay();
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImages(List<?> imageUrls) {
        mImageUrls = imageUrls;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    /** Builds one page per image through the loader and starts auto-play. */
    public Banner start() {
        mPages.clear();
        Context context = getContext();
        List<Object> images = mImageUrls == null ? new ArrayList<Object>() : new ArrayList<Object>(mImageUrls);
        for (int i = 0; i < images.size(); i++) {
            ImageView imageView = mImageLoader != null ? mImageLoader.createImageView(context) : null;
            if (imageView == null) {
                imageView = new ImageView(context);
            }
            if (imageView.getScaleType() == ImageView.ScaleType.FIT_CENTER) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            if (mImageLoader != null) {
                mImageLoader.displayImage(context, images.get(i), imageView);
            }
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnBannerClick(position);
                    }
                }
            });
            mPages.add(imageView);
        }
        // Unlike Banner 1.4.x, which by default draws a circle indicator and puts a copy of the
        // last and first image at the two ends so swiping loops, this stub shows no indicator and
        // holds exactly one page per image, so it wraps from the last page to the first only
        // through auto-play.
        mViewPager.setAdapter(new PagesAdapter(new ArrayList<>(mPages)));
        mStarted = true;
        scheduleAutoPlay();
        return this;
    }

    private void scheduleAutoPlay() {
        mHandler.removeCallbacks(mAutoPlay);
        if (mStarted && mPages.size() > 1 && getWindowToken() != null) {
            mHandler.postDelayed(mAutoPlay, DELAY_MS);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mHandler.removeCallbacks(mAutoPlay);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scheduleAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mAutoPlay);
        super.onDetachedFromWindow();
    }

    private static class PagesAdapter extends PagerAdapter {
        private final List<View> pages;

        PagesAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
