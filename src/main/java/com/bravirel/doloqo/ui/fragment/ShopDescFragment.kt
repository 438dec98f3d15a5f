/*
 * Displays a shop description taken from the arguments, or the empty state when there is none.
 * onCreateView inflates the root once, then reads the description on every call. initView shows
 * the empty view first and switches to content only when the text is non-empty. The parameterless
 * getInstance stores no desc key, so that page always ends on the empty state.
 */
package com.bravirel.doloqo.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.tt.lvruheng.eyepetizer.ui.fragment.BaseFragment
import com.bravirel.doloqo.R
import com.bravirel.doloqo.utils.SLogger
import kotlinx.android.synthetic.main.fragment_shop_desc.*

class ShopDescFragment: BaseFragment(){

    private var desc:String?  = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SLogger.e("onViewCreated")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        SLogger.e("onCreateView")
        if (rootView == null) {
            rootView = inflater.inflate(layoutResources, container, false)
        }
        // Reading with a default means a missing key or an explicitly stored null both give "".
        // For example, getInstance(null) reaches initView with an empty string and stays on the
        // empty view.
        desc = arguments?.getString("desc","")
        return rootView
    }

    override fun getLayoutResources(): Int = R.layout.fragment_shop_desc

    override fun initView() {
        shopDescStatusView.showEmpty()
        // Content replaces the empty view only when there is text to put into tv_desc.
        if(!desc.isNullOrEmpty()){
            shopDescStatusView.showContent()
            tv_desc.text = desc
        }
    }

    companion object {
        fun getInstance(): ShopDescFragment {
            val mFragment = ShopDescFragment()
            val bundle = Bundle()
            mFragment.arguments = bundle
            return mFragment
        }

        /**
         * A null desc is stored as-is; the default used when reading turns it back into an empty
         * string.
         */
        fun getInstance(desc:String?): ShopDescFragment {
            val mFragment = ShopDescFragment()
            val bundle = Bundle()
            bundle.putString("desc", desc)
            mFragment.arguments = bundle
            return mFragment
        }
    }
}
