/*
 * Shows one list of orders, filtered by the condition string that getInstance puts into the
 * arguments. onCreate reads that condition and attaches the presenter. initView wires the recycler
 * and pull-to-refresh, then asks the presenter for the first load. Results come back through the
 * View callbacks: setHomeData, setRefershData, showError and refershComplete. Both data callbacks
 * refill the same itemList the adapter was built on, then tell the adapter to redraw.
 */
package com.bravirel.doloqo.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tt.lvruheng.eyepetizer.ui.fragment.BaseFragment
import com.bravirel.doloqo.R
import com.bravirel.doloqo.bean.OrderListBean
import com.bravirel.doloqo.constant.Constant
import com.bravirel.doloqo.ui.adapter.OrderItemAdapter
import com.bravirel.doloqo.ui.contract.OrderCenterItemContract
import com.bravirel.doloqo.ui.presenter.OrderCenterPresenter
import com.bravirel.doloqo.utils.SLogger
import com.bravirel.doloqo.utils.showToast
import kotlinx.android.synthetic.main.fragment_order_center.*

class OrderCenterFragment: BaseFragment(),OrderCenterItemContract.View{
    private var page = 1
    // Cleared and refilled in place rather than reassigned, since this is the list handed to the
    // adapter when it is built.
    private var itemList: ArrayList<OrderListBean.OrdersEntity> = arrayListOf()
    private val mOrderAdapter by lazy { OrderItemAdapter(R.layout.item_order, itemList) }
    private val mPresenter by lazy { OrderCenterPresenter() }
    // Read from the arguments in onCreate and sent with both the first load and every refresh.
    var condition:String? = ""

    override fun showError(msg: String) {
        // Empty messages are dropped, so no blank toast appears.
        if(msg.isNotEmpty()){
            activity?.showToast(msg)
        }
    }

    // Shows content first, then switches to the empty view when orders is null or has no items, so
    // an empty response ends on the empty state.
    override fun setHomeData(orderListBean: OrderListBean) {
        orderStatusView?.showContent()
        itemList.clear()
        itemList.addAll(orderListBean.orders ?: emptyList())

        if (orderListBean.orders==null || orderListBean.orders.size<=0){
            orderStatusView?.showEmpty()
        }

        mOrderAdapter.notifyDataSetChanged()
    }

   // Stops the refresh indicator, then replaces the list in place so the adapter shows the
   // refreshed orders, or the empty view when none came back.
   override fun setRefershData(orderListBean: OrderListBean) {
        orderRefreshLayout?.finishRefresh()
        itemList.clear()
        itemList.addAll(orderListBean.orders ?: emptyList())
        if (orderListBean.orders==null || orderListBean.orders.size<=0){
            orderStatusView?.showEmpty()
        }
        mOrderAdapter.notifyDataSetChanged()
    }


    override fun showLoading() {
        orderStatusView?.showLoading()
    }

    override fun dismissLoading() {
        orderStatusView?.showContent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SLogger.e("onViewCreated")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString("title")
        condition = arguments?.getString("condition")
        // Attached in onCreate and detached in onDestroy, so the presenter is paired with the
        // fragment's lifetime rather than its view's.
        mPresenter.attachView(this)
        SLogger.e("onCreate  condition = $condition")
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        SLogger.e("onCreateView")
        // Inflates only on the first call and returns the same root afterwards, so the view and
        // its state are reused when the fragment comes back on screen.
        if (rootView == null) {
            rootView = inflater.inflate(layoutResources, container, false)
        }
        return rootView
    }

    override fun getLayoutResources(): Int = R.layout.fragment_order_center

    override fun initView() {
        orderRecyclerView?.layoutManager = LinearLayoutManager(activity)
        orderRecyclerView?.adapter = mOrderAdapter
        mOrderAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as OrderListBean.OrdersEntity
        }

        orderStatusView?.showLoading()
       // Only pull-to-refresh is enabled; a refresh always resets page to 1 and asks again with
       // the same condition.
       orderRefreshLayout.setEnableLoadmore(false)
        orderRefreshLayout?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(orderRefreshLayout: RefreshLayout?) {
                page = 1
                mPresenter.refersh(condition!!,Constant.accessToken)
            }
        })
        // First load, sent with the same condition and token as a refresh, after the status view
        // has been put into its loading state.
        mPresenter.requestHomeDataByType(condition!!,Constant.accessToken)
    }

    fun readyGoorderDetail(){

    }

    companion object {
        /**
         * Stores the condition under the key that onCreate reads back.
         */
        fun getInstance(condition: String): OrderCenterFragment {
            val mFragment = OrderCenterFragment()
            val bundle = Bundle()
            bundle.putString("condition", condition)
            mFragment.arguments = bundle
            return mFragment
        }
    }

    // Only stops the refresh spinner and leaves the list as it is.
    override fun refershComplete() {
        orderRefreshLayout?.finishRefresh()
    }
}
