/*
 * Lists the directional coupons that have already been used. onCreate attaches MyBonuesPresenter,
 * shows the loading state and requests kind_id "2" with the stored access token. A pull-to-refresh
 * repeats that request through refersh. Results arrive in setHomeData and setRefershData, which
 * both empty itemList, refill it and notify the adapter built over that same list. Errors end any
 * running refresh and toast a non-empty message.
 */
package com.bravirel.doloqo.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import com.bravirel.doloqo.bean.MyBonusesBean
import com.bravirel.doloqo.constant.Constant
import com.bravirel.doloqo.ui.adapter.UsedDirectCouponAdapter
import com.bravirel.doloqo.ui.contract.MyBonuesContract
import com.bravirel.doloqo.ui.presenter.MyBonuesPresenter
import com.bravirel.doloqo.utils.showToast
import kotlinx.android.synthetic.main.activity_used_coupon.*

/**
 *  已使用定向券界面
 */

class DirectCouponUsedActivity : BaseActivity(), View.OnClickListener, MyBonuesContract.View {
    companion object {
        fun openActivity(context: Context) {
            val intent = Intent(context, DirectCouponUsedActivity::class.java)
            context.startActivity(intent)
        }
    }

    // Ending the refresh here keeps a failed pull-to-refresh from spinning forever. An empty
    // message fails silently, with no toast.
    override fun showError(msg: String) {
        usedRefreshLayout?.finishRefresh()
        if (msg.isNotEmpty()) {
            showToast(this, msg)
        }
    }

    override fun showLoading() {
        usedStatusView?.showLoading()
    }

    override fun dismissLoading() {
        usedStatusView?.showContent()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_used_back -> finish()
        }
    }

    //定向券的kind_id
    private var kind_id: String? = "2"

    // The adapter is built over this exact list object, so it is cleared and refilled in place and
    // never reassigned.
    private var itemList: ArrayList<MyBonusesBean.BonusesEntity> = ArrayList()
    private val mAdapter: UsedDirectCouponAdapter by lazy {
        UsedDirectCouponAdapter(R.layout.item_direct_coupon_used, itemList)
    }

    private val mPresenter: MyBonuesPresenter by lazy {
        MyBonuesPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_used_coupon)
        mImmersionBar?.navigationBarColor(R.color.colorPrimary)?.titleBar(usedTitleBar)
        iv_used_back.setOnClickListener(this)
        mPresenter.attachView(this)
        usedRecyclerView?.layoutManager = LinearLayoutManager(this)
        usedRecyclerView?.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, _ ->
        }
        usedRecyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(this)
                .color(Color.parseColor("#f2f2f2"))
                .sizeResId(R.dimen.divider)
                .build()
        )
        usedStatusView?.showLoading()
        // Load-more is off, so each response replaces the whole list rather than appending a page.
        usedRefreshLayout.setEnableLoadmore(false)
        // kind_id is set to "2" at declaration and never changed, so the !! here and in the
        // refresh listener cannot throw.
        mPresenter.requestHomeData(kind_id!!, "2", Constant.accessToken)

        usedRefreshLayout?.setOnRefreshListener {
            mPresenter.refersh(kind_id!!, "2", Constant.accessToken)
        }
        toolbar_title.text = "已使用定向券"
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun setHomeData(myBonusesBean: MyBonusesBean) {
        itemList.clear()
        // A null or empty bonuses list still clears the old items and shows the empty state. For
        // example, a response with zero coupons after one with five leaves nothing in the adapter.
        if (myBonusesBean.bonuses != null && myBonusesBean.bonuses.size >= 1) {
            itemList.addAll(myBonusesBean.bonuses)
        } else {
            usedStatusView.showEmpty()
        }
        mAdapter.notifyDataSetChanged()

    }

    override fun setRefershData(myBonusesBean: MyBonusesBean) {
        itemList.clear()
        // Same rebuild as setHomeData, plus ending the pull-to-refresh animation.
        usedRefreshLayout.finishRefresh()
        if (myBonusesBean.bonuses != null && myBonusesBean.bonuses.size >= 1) {
            itemList.addAll(myBonusesBean.bonuses)
        } else {
            usedStatusView.showEmpty()
        }
        mAdapter.notifyDataSetChanged()

    }
}
