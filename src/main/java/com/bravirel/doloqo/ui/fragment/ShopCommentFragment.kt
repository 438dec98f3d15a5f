/*
 * Shows the shop comments page, which for now inflates its layout once and puts its status view
 * into the empty state in initView. The root view is created on the first onCreateView call and
 * returned again on later calls. getInstance gives the fragment an empty argument bundle, and
 * nothing here reads from it.
 */
package com.bravirel.doloqo.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.tt.lvruheng.eyepetizer.ui.fragment.BaseFragment
import com.bravirel.doloqo.R
import com.bravirel.doloqo.utils.SLogger
import kotlinx.android.synthetic.main.fragment_shop_comment.*

class ShopCommentFragment: BaseFragment(){
    private var page = 1
    var type: String? = ""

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
        // Reuses the root inflated on the first call instead of inflating a second copy.
        if (rootView == null) {
            rootView = inflater.inflate(layoutResources, container, false)
        }
        return rootView
    }

    override fun getLayoutResources(): Int = R.layout.fragment_shop_comment

    override fun initView() {
        // The status view is always set to empty, because this fragment loads no data.
        shopCommentStatusView?.showEmpty()
    }

    companion object {
        fun getInstance(): ShopCommentFragment {
            val mFragment = ShopCommentFragment()
            val bundle = Bundle()
            mFragment.arguments = bundle
            return mFragment
        }

    }
}
