/*
 * Shows a pull-to-refresh list of coupons fetched through MyBonuesPresenter, with this activity
 * acting as the presenter's view. onCreate attaches the view, sets up the RecyclerView and sends
 * the first request with kind_id and "2". Pulling down calls refersh with the same arguments.
 * Results arrive in setHomeData or setRefershData, which replace itemList and notify the adapter,
 * while showError stops the refresh spinner. The presenter stays attached from onCreate until
 * onDestroy detaches it.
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
import com.bravirel.doloqo.ui.adapter.UsedCouponAdapter
import com.bravirel.doloqo.ui.contract.MyBonuesContract
import com.bravirel.doloqo.ui.presenter.MyBonuesPresenter
import com.bravirel.doloqo.utils.showToast
import kotlinx.android.synthetic.main.activity_used_coupon.*

/**
 *
 * @ClassName:      CouponUsedActivity
 * @PackageName:    com.bravirel.doloqo.ui.activity
 * @Description:     已使用通用券
 */

class CouponUsedActivity : BaseActivity(), View.OnClickListener, MyBonuesContract.View {

    // Only ever holds its initializer here, so the kind_id!! calls below never throw. It is the
    // first argument of both presenter requests.
    private var kind_id: String? = "1"
    // The adapter is built with this list, and the setters change it in place and then call
    // notifyDataSetChanged rather than handing the adapter a new list.
    private var itemList: ArrayList<MyBonusesBean.BonusesEntity> = ArrayList()
    private val mAdapter: UsedCouponAdapter by lazy {
        UsedCouponAdapter(R.layout.item_direct_coupon_used, itemList)
    }
    private val mPresenter: MyBonuesPresenter by lazy {
        MyBonuesPresenter()
    }


    // Runs when a request fails. finishRefresh stops any pull-to-refresh spinner so it does not
    // hang, and an empty message skips the toast.
    override fun showError(msg: String) {
        usedRefreshLayout?.finishRefresh()
        msg.let {
            if (it.isNotEmpty())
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
        v?.let {
            when (it.id) {
                R.id.iv_used_back -> {
                    finish()
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_used_coupon)

        mImmersionBar?.let {
            it.navigationBarColor(R.color.colorPrimary)
                .titleBar(usedTitleBar)
        }

        iv_used_back.setOnClickListener(this)
        mPresenter.attachView(this)

        usedRecyclerView?.layoutManager = LinearLayoutManager(this)
        usedRecyclerView?.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->

        }

        usedRecyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
            .color(Color.parseColor("#f2f2f2"))
            .sizeResId(R.dimen.divider)
            .build())

        usedStatusView?.showLoading()
        // Load-more is off, so each response replaces the whole list instead of appending a page.
        usedRefreshLayout.setEnableLoadmore(false)
        mPresenter.requestHomeData(kind_id!!, "2", Constant.accessToken)

        usedRefreshLayout?.setOnRefreshListener {
            mPresenter.refersh(kind_id!!, "2", Constant.accessToken)
        }

        toolbar_title.text = "已使用通用券"

    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    // Handles the first load. A null or empty bonuses list switches the status view to its empty
    // state, for example zero entries give showEmpty and an adapter with no rows.
    override fun setHomeData(myBonusesBean: MyBonusesBean) {
        itemList.clear()
        if (myBonusesBean.bonuses == null || myBonusesBean.bonuses.size < 1) {
            usedStatusView.showEmpty()
        } else {
            itemList.addAll(myBonusesBean.bonuses)
        }
        mAdapter.notifyDataSetChanged()
    }

    // Works like setHomeData, but finishRefresh runs first so the spinner stops in both branches.
    override fun setRefershData(myBonusesBean: MyBonusesBean) {
        itemList.clear()
        usedRefreshLayout.finishRefresh()
        if (myBonusesBean.bonuses == null || myBonusesBean.bonuses.size < 1) {
            usedStatusView.showEmpty()
        } else {
            itemList.addAll(myBonusesBean.bonuses)
        }
        mAdapter.notifyDataSetChanged()
    }

    companion object {

        /**
         * Starts this screen with no extras, since it reads nothing from the launching Intent.
         */
        fun openActivity(context: Context) {
            val intent = Intent(context, CouponUsedActivity::class.java)
            context.startActivity(intent)
        }


    }
}
