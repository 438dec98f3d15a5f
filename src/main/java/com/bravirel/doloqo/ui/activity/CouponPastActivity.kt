/*
 * Displays the user's expired coupons, which it loads through MyBonuesPresenter and receives back
 * through the MyBonuesContract.View callbacks. onCreate attaches this activity to the presenter,
 * shows the loading state and requests data with kind_id and "3" plus the current access token.
 * Pull-to-refresh repeats the request through refersh. Both data callbacks replace the contents of
 * itemList and notify the adapter, and onDestroy detaches the presenter, so attach and detach
 * bracket the activity's lifetime.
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
import com.bravirel.doloqo.ui.adapter.PastdCouponAdapter
import com.bravirel.doloqo.ui.contract.MyBonuesContract
import com.bravirel.doloqo.ui.presenter.MyBonuesPresenter
import com.bravirel.doloqo.utils.showToast
import kotlinx.android.synthetic.main.activity_used_coupon.*

class CouponPastActivity : BaseActivity(), View.OnClickListener, MyBonuesContract.View {

    // Starts as "1" and is not reassigned here; the !! in onCreate relies on it staying non-null.
    private var kind_id: String? = "1"
    private var itemList: ArrayList<MyBonusesBean.BonusesEntity> = ArrayList()
    private val mAdapter by lazy { PastdCouponAdapter(R.layout.item_direct_coupon_pasted, itemList) }

    private val mPresenter: MyBonuesPresenter by lazy { MyBonuesPresenter() }



    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_used_back -> finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_used_coupon)
        mImmersionBar?.navigationBarColor(R.color.colorPrimary)?.titleBar(usedTitleBar)
        iv_used_back.setOnClickListener(this)
        // Attaching must come before requestHomeData so the presenter has a view to deliver
        // setHomeData or showError to.
        mPresenter.attachView(this)
        usedRecyclerView?.layoutManager = LinearLayoutManager(this)
        usedRecyclerView?.adapter = mAdapter
        // The handler is empty, so tapping an expired coupon does nothing.
        mAdapter.setOnItemClickListener { adapter, view, position ->

        }
        usedRecyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .color(Color.parseColor("#f2f2f2"))
                .sizeResId(R.dimen.divider)
                .build())
        // The status view stays in the loading state until the presenter calls dismissLoading,
        // which switches it to content.
        usedStatusView?.showLoading()
        // Load-more is off, so the list changes only through the initial load or a
        // pull-to-refresh.
        usedRefreshLayout.setEnableLoadmore(false)
        val accessToken = Constant.accessToken
        mPresenter.requestHomeData(kind_id!!,"3",accessToken)
        usedRefreshLayout?.setOnRefreshListener {
            // The token is read again on every refresh, so a token that changed after onCreate is
            // the one sent.
            val accessToken = Constant.accessToken
            mPresenter.refersh(kind_id!!,"3",accessToken)
        }

        toolbar_title.text = "已过期通用券"
    }

    // Clearing first makes each load replace the list rather than append to it; a null or empty
    // bonuses list shows the empty view, while one or more entries are copied in.
    override fun setHomeData(myBonusesBean: MyBonusesBean) {
        itemList.clear()
        if (myBonusesBean.bonuses != null && myBonusesBean.bonuses.size >= 1){
            itemList.addAll(myBonusesBean.bonuses)
        } else {
            usedStatusView.showEmpty()
        }

        mAdapter.notifyDataSetChanged()
    }

    override fun setRefershData(myBonusesBean: MyBonusesBean) {
        itemList.clear()
        // The refresh spinner is stopped on every response, including one with no bonuses.
        usedRefreshLayout.finishRefresh()
        if (myBonusesBean.bonuses != null && myBonusesBean.bonuses.size >= 1){
            itemList.addAll(myBonusesBean.bonuses)
        }else{
            usedStatusView.showEmpty()
        }
        mAdapter.notifyDataSetChanged()
    }

    // Any error also ends a running refresh; an empty message produces no toast.
    override fun showError(msg: String) {
        usedRefreshLayout?.finishRefresh()
        if (msg.length != 0){
            showToast(this,msg)
        }


    }

    override fun showLoading() {
        usedStatusView?.showLoading()

    }

    override fun dismissLoading() {
        usedStatusView?.showContent()

    }

    // Detaching releases the view the presenter was given in onCreate, so it no longer calls back
    // into this activity.
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    companion object {

        fun openActivity(context: Context) {
            val intent = Intent(context, CouponPastActivity::class.java)
            context.startActivity(intent)
        }

    }
}
