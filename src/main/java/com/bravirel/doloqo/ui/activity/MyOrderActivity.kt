/*
 * Shows an order list filled with placeholder MyOrderBean rows built locally. onCreate shows the
 * loading state and posts createData on a Handler with a 2000 ms delay. createData appends 15
 * default beans and switches to content. Refresh resets page to 1 and load-more increments it, and
 * each listener then ends its own animation at once.
 */
package com.bravirel.doloqo.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import com.bravirel.doloqo.bean.MyOrderBean
import com.bravirel.doloqo.ui.adapter.OrderAdapter
import kotlinx.android.synthetic.main.activity_myorder.*

/**
 * 我的订单
 */
class MyOrderActivity : BaseActivity(), View.OnClickListener {

    companion object {
        fun openActivity(context: Context) {
            val intent = Intent(context, MyOrderActivity::class.java)
            context.startActivity(intent)
        }
    }

    //数据
    private var page = 1
    // This is shared by reference with mOrderAdapter, so createData appends to it and then
    // notifies the adapter.
    private var itemList = arrayListOf<MyOrderBean>()

    //适配器
    private val mOrderAdapter by lazy { OrderAdapter(R.layout.item_order, itemList) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myorder)
        mImmersionBar?.navigationBarColor(R.color.colorPrimary)?.titleBar(myOrderTitleBar)
        iv_myOrder_back.setOnClickListener(this)
        myOrderRecyclerView?.layoutManager = LinearLayoutManager(this)
        myOrderRecyclerView?.adapter = mOrderAdapter
        mOrderAdapter.setOnItemClickListener { adapter, view, i ->

        }
        myOrderRefreshLayout?.setOnLoadmoreListener {
            page++
            it.finishLoadmore()
        }
        myOrderRecyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this).color(Color.WHITE).sizeResId(R.dimen.divider).build())
        myOrderStatusView.showLoading()
        // Handler() is created on the main thread here, so createData runs on the UI thread after
        // 2000 ms. Until then the status view stays in its loading state.
        Handler().postDelayed({
            createData()
        }, 2000)
        myOrderRefreshLayout?.setOnRefreshListener {
            page = 1
            it.finishRefresh()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_myOrder_back -> finish()
            else -> {

            }
        }
    }

    fun createData() {
        // The range 15 downTo 1 runs 15 times, so each call adds 15 more default beans to whatever
        // the list already holds.
        for (i in 15 downTo 1) {
            itemList.add(MyOrderBean())
        }
        mOrderAdapter.notifyDataSetChanged()
        myOrderStatusView.showContent()
    }

}
