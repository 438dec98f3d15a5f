/*
 * Lists coupons in a pull-to-refresh RecyclerView, using MyBonuesPresenter as its data source and
 * implementing its view callbacks. It reuses the activity_used_coupon layout, which is why every
 * view id carries the "used" prefix, and only the adapter, item layout, kind_id, the "3" argument
 * and the title text set it apart. onCreate attaches the presenter and then sends the first
 * request, and a pull sends refersh with the same arguments. Both result callbacks rebuild
 * itemList from the response, and onDestroy detaches the presenter.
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
import com.bravirel.doloqo.ui.adapter.PastdDirectCouponAdapter
import com.bravirel.doloqo.ui.contract.MyBonuesContract
import com.bravirel.doloqo.ui.presenter.MyBonuesPresenter
import com.bravirel.doloqo.utils.showToast
import kotlinx.android.synthetic.main.activity_used_coupon.*

/**
 *
 * @ClassName:      DirectCouponPastActivity
 * @PackageName:    com.bravirel.doloqo.ui.activity
 * @Description:     已过期定向券
 */

class DirectCouponPastActivity : BaseActivity(), View.OnClickListener, MyBonuesContract.View {



    // Never reassigned in the code shown, so kind_id!! cannot throw. It is passed first to
    // requestHomeData and to refersh.
    private var kind_id: String? = "2"

    // Passed to the adapter when it is lazily created and then only cleared and refilled, followed
    // by notifyDataSetChanged.
    private var itemList: ArrayList<MyBonusesBean.BonusesEntity> = ArrayList()
    private val mAdapter: PastdDirectCouponAdapter by lazy {
        PastdDirectCouponAdapter(R.layout.item_direct_coupon_pasted, itemList)
    }
    private val mPresenter: MyBonuesPresenter by lazy {
        MyBonuesPresenter()
    }


    // Stops the refresh animation on failure so a pull does not stay stuck, and toasts only when
    // msg has text.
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
        // With load-more disabled, refresh is the only way to reload, and each response replaces
        // the full list.
        usedRefreshLayout.setEnableLoadmore(false)
        mPresenter.requestHomeData(kind_id!!, "3", Constant.accessToken)

        // The listener is registered inside let, so nothing is set if the refresh layout is null.
        usedRefreshLayout?.let {
            it.setOnRefreshListener {
                mPresenter.refersh(kind_id!!, "3", Constant.accessToken)
            }
        }

        toolbar_title.text = "已过期定向券"


    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    // Clears the list before checking the response, so a null or empty bonuses list leaves zero
    // rows and switches the status view to its empty state. Three entries would give three rows.
    override fun setHomeData(myBonusesBean: MyBonusesBean) {
        itemList.clear()
        if (myBonusesBean.bonuses == null || myBonusesBean.bonuses.size < 1) {
            usedStatusView.showEmpty()
        } else {
            itemList.addAll(myBonusesBean.bonuses)
        }
        mAdapter.notifyDataSetChanged()
    }

    // Calls finishRefresh before branching so the pull spinner ends whether or not data came back.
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
         * Launches this screen with a bare Intent, and callers supply only a Context.
         */
        fun openActivity(context: Context) {
            val intent = Intent(context, DirectCouponPastActivity::class.java)
            context.startActivity(intent)
        }


    }

}
