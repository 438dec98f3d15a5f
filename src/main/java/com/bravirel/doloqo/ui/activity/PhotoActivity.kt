/*
 * Displays the images in a ViewPager, with one ImageView per page built on demand by the adapter.
 * The URL list is copied from the Intent once in onCreate. With no extra, the list stays empty and
 * the pager shows no pages.
 */
package com.bravirel.doloqo.ui.activity

import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import com.bravirel.doloqo.utils.ImageLoader
import kotlinx.android.synthetic.main.activity_photo.*

/**
 * Full-screen pager over the image URLs passed under "pic_list".
 */
class PhotoActivity : BaseActivity() {

    private val picList = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo)
        // A missing extra gives null, and ?.let then skips the copy instead of failing.
        intent.getStringArrayListExtra("pic_list")?.let { picList.addAll(it) }
        photoViewPager.adapter = PhotoPagerAdapter()
    }

    private inner class PhotoPagerAdapter : PagerAdapter() {

        override fun getCount(): Int = picList.size

        /**
         * instantiateItem returns the page view itself, so an identity comparison is enough.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(this@PhotoActivity)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            ImageLoader.load(this@PhotoActivity, picList[position], imageView, R.color.default_bg_color, R.color.default_bg_color)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes the view that instantiateItem added, so pages the pager drops are not kept
            // in the container.
            container.removeView(`object` as View)
        }
    }
}
