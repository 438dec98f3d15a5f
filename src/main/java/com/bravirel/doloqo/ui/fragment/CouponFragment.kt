/*
 * Lists the usable coupons (status "1") of one kind through MyBonuesPresenter. initView shows the
 * loading state and asks for the first load, and pull-to-refresh asks again with the same kind and
 * status. The presenter's callbacks refill the shared itemList and switch couponStatusView between
 * loading, content and empty. The class is open and mAdapter is an open property, so a subclass
 * made through withKind can show the same list with another row layout.
 */
package com.bravirel.doloqo.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.tt.lvruheng.eyepetizer.ui.fragment.BaseFragment
import com.bravirel.doloqo.R
import com.bravirel.doloqo.bean.MyBonusesBean
import com.bravirel.doloqo.constant.Constant
import com.bravirel.doloqo.ui.activity.CouponUsedActivity
import com.bravirel.doloqo.ui.activity.CouponPastActivity
import com.bravirel.doloqo.ui.adapter.CommonCouponAdapter
import com.bravirel.doloqo.ui.contract.MyBonuesContract
import com.bravirel.doloqo.ui.presenter.MyBonuesPresenter
import com.bravirel.doloqo.utils.showToast
import kotlinx.android.synthetic.main.fragment_coupon.*

/**
 * 通用券: the usable coupons (status "1") of the kind given to getInstance, with entries to the used
 * and expired ones.
 */
open class CouponFragment : BaseFragment(), View.OnClickListener, MyBonuesContract.View {

    // Filled from the "kind_id" argument that withKind stores.
    private var kind_id: String? = ""
    // The adapter holds this same list, so it is cleared and refilled in place. Assigning a new
    // list would leave the adapter showing the old rows.
    protected var itemList: ArrayList<MyBonusesBean.BonusesEntity> = ArrayList()
    // Built on first access in initView, from itemList.
    protected open val mAdapter: BaseQuickAdapter<MyBonusesBean.BonusesEntity, BaseViewHolder> by lazy {
        CommonCouponAdapter(R.layout.item_common_coupon, itemList)
    }
    private val mPresenter: MyBonuesPresenter by lazy {
        MyBonuesPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        kind_id = arguments?.getString("kind_id")
        mPresenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun getLayoutResources(): Int = R.layout.fragment_coupon

    override fun initView() {
        couponRecyclerView.layoutManager = LinearLayoutManager(activity)
        couponRecyclerView.adapter = mAdapter
        couponRecyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(activity)
                .color(Color.parseColor("#f2f2f2"))
                .sizeResId(R.dimen.divider)
                .build())

        tv_used.setOnClickListener(this)
        tv_past.setOnClickListener(this)

        couponStatusView?.showLoading()
        // Load-more is off; pull-to-refresh reloads the same kind and status.
        couponRefreshLayout.setEnableLoadmore(false)
        couponRefreshLayout.setOnRefreshListener {
            mPresenter.refersh(kind_id!!, "1", Constant.accessToken)
        }
        // The loading state shown above stays until one of the callbacks switches the status view.
        mPresenter.requestHomeData(kind_id!!, "1", Constant.accessToken)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // activity!! relies on the fragment being attached, which is the case while its views
            // can be clicked.
            R.id.tv_used -> CouponUsedActivity.openActivity(activity!!)
            R.id.tv_past -> CouponPastActivity.openActivity(activity!!)
        }
    }

    override fun showLoading() {
        couponStatusView?.showLoading()
    }

    override fun dismissLoading() {
        couponStatusView?.showContent()
    }

    // Ends any running refresh so the pull spinner does not hang after a failure. An empty message
    // shows no toast.
    override fun showError(msg: String) {
        couponRefreshLayout?.finishRefresh()
        if (msg.isNotEmpty()) {
            activity?.showToast(msg)
        }
    }

    // Replaces the list with the first load. When bonuses is null or empty, the empty state is
    // shown and itemList stays empty; otherwise the rows are added. notifyDataSetChanged runs in
    // both cases, so earlier rows disappear either way.
    override fun setHomeData(myBonusesBean: MyBonusesBean) {
        itemList.clear()
        if (myBonusesBean.bonuses == null || myBonusesBean.bonuses.size < 1) {
            couponStatusView?.showEmpty()
        } else {
            itemList.addAll(myBonusesBean.bonuses)
        }
        mAdapter.notifyDataSetChanged()
    }

    // Like setHomeData, but also ends the refresh and switches the status view back to content
    // when rows come back, since a refresh may follow an empty state.
    override fun setRefershData(myBonusesBean: MyBonusesBean) {
        itemList.clear()
        couponRefreshLayout?.finishRefresh()
        if (myBonusesBean.bonuses == null || myBonusesBean.bonuses.size < 1) {
            couponStatusView?.showEmpty()
        } else {
            couponStatusView?.showContent()
            itemList.addAll(myBonusesBean.bonuses)
        }
        mAdapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * kindId "1" is the general kind, "2" the directed kind.
         */
        fun getInstance(kindId: String): CouponFragment = withKind(CouponFragment(), kindId)

        /**
         * Generic so that a subclass instance comes back with its own type. The kind is stored
         * under "kind_id", which onCreate reads back.
         */
        fun <F : CouponFragment> withKind(mFragment: F, kindId: String): F {
            val bundle = Bundle()
            bundle.putString("kind_id", kindId)
            mFragment.arguments = bundle
            return mFragment
        }
    }
}
