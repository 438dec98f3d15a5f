/*
 * Shows a list of payment orders grouped under date headers, each header carrying that date's
 * total order amount, and lets the user pull down to reload it. onCreate reads the "paiedwithcash"
 * argument and attaches the presenter. initView then wires the RecyclerView, adapter and refresh
 * listener and asks the presenter for the first page. The presenter answers through setHomeData,
 * setRefershData or showError, which rebuild the shared itemList in place and notify the adapter,
 * and onDestroy detaches the presenter.
 */
package com.bravirel.doloqo.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.classic.common.MultipleStatusView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tt.lvruheng.eyepetizer.ui.fragment.BaseFragment
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.bravirel.doloqo.R
import com.bravirel.doloqo.bean.ConsumeBean
import com.bravirel.doloqo.bean.ConsumeSectionBean
import com.bravirel.doloqo.constant.Constant
import com.bravirel.doloqo.ui.activity.GameDetailActivity
import com.bravirel.doloqo.ui.adapter.ConsumeSectionAdapter
import com.bravirel.doloqo.ui.contract.ConsumeContract
import com.bravirel.doloqo.ui.presenter.ConsumePresenter
import com.bravirel.doloqo.utils.SLogger
import com.bravirel.doloqo.utils.TimeUtil
import com.bravirel.doloqo.utils.showToast

class ConsumeFragment : BaseFragment(), ConsumeContract.View {

    /**
     * Passed to every presenter request; the two getInstance factories decide whether it keeps
     * "yes" or is overridden from the arguments.
     */
    var paiedwithcash: String? = "yes"
    var lastDate: String? = ""
    var totalPrice: Int? = 0

    /**
     * Maps a formatted payment date to the summed order_amount of its orders; it is filled before
     * any header is built, so each header can show its full total.
     */
    var monthToConsumeMap = mutableMapOf<String, Int>()

    companion object {
        fun getInstance(): ConsumeFragment {
            val fragment = ConsumeFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }

        // The value is stored under the key that onCreate reads back.
        fun getInstance(paiedwithcash: String): ConsumeFragment {
            val fragment = ConsumeFragment()
            val bundle = Bundle()
            bundle.putString("paiedwithcash", paiedwithcash)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun showError(msg: String) {
        // a failed refresh ends the pull, so the list can be pulled again
        view?.findViewById<SmartRefreshLayout>(R.id.consumeRefreshLayout)?.finishRefresh()
        if (msg.isNotEmpty()) {
            activity?.showToast(msg)
        }
    }

    /**
     * Builds the list in two passes: the first sums amounts per date, the second emits a header at
     * each date change followed by the orders. For example, orders dated A, A, B with amounts 10,
     * 5 and 7 give map {A=15, B=7}, then header A 15, two orders, header B 7, one order.
     */
    override fun setHomeData(consumeBean: ConsumeBean) {
        view.findViewById<MultipleStatusView>(R.id.consumeStatusView)?.showContent()
        // The adapter holds this same list instance, so it is cleared and refilled rather than
        // replaced.
        itemList?.clear()
        // The elvis operator binds tighter than the comparison, so a null order list counts as
        // size 0 and skips both passes.
        if (consumeBean?.orders?.size ?: 0 >= 1) {
            totalPrice = 0
            // payment_time is scaled by 1000 before formatting, so it is treated as seconds and
            // turned into milliseconds.
            lastDate = TimeUtil.formatNormalDate(consumeBean?.orders!![0].payment_time.toLong() * 1000)
            consumeBean.orders?.forEach {
                // Same-date orders must be consecutive: if a date comes back after another one,
                // its map entry is overwritten by the later run's total and it gets a second
                // header.
                if (lastDate != TimeUtil.formatNormalDate(it.payment_time.toLong() * 1000)) {
                    monthToConsumeMap[lastDate!!] = totalPrice!!
                    lastDate = TimeUtil.formatNormalDate(it.payment_time.toLong() * 1000)
                    totalPrice = it.order_amount
                } else {
                    totalPrice = totalPrice!! + it.order_amount
                }
                SLogger.e("date = " + TimeUtil.formatNormalDate(it.payment_time.toLong() * 1000))
            }
            // Stores the last date's total, which the loop never reaches because no date change
            // follows it.
            monthToConsumeMap[lastDate!!] = totalPrice!!

            // Resetting to "" makes the first order always start a header.
            lastDate = ""
            totalPrice = 0
            consumeBean.orders?.forEach {

                if (lastDate != TimeUtil.formatNormalDate(it.payment_time.toLong() * 1000)) {
                    lastDate = TimeUtil.formatNormalDate(it.payment_time.toLong() * 1000)
                    totalPrice = monthToConsumeMap[lastDate!!]
                    itemList?.add(ConsumeSectionBean(true, lastDate, totalPrice!!))
                }
                // Every order adds a row after its header, whether or not a header was just added.
                itemList?.add(ConsumeSectionBean(it))
                SLogger.e("date = " + TimeUtil.formatNormalDate(it.payment_time.toLong() * 1000))


            }
        }
        // An empty or null order list leaves itemList cleared and switches the status view to its
        // empty state.
        if (consumeBean.orders?.size ?: 0 <= 0) {
            view.findViewById<MultipleStatusView>(R.id.consumeStatusView)?.showEmpty()
        }
        mConsumeAdapter?.notifyDataSetChanged()

    }

    /**
     * Repeats the grouping of setHomeData but first ends the pull-to-refresh instead of showing
     * the content state.
     */
    override fun setRefershData(consumeBean: ConsumeBean) {
        view.findViewById<SmartRefreshLayout>(R.id.consumeRefreshLayout).finishRefresh()
        itemList?.clear()
        if (consumeBean?.orders?.size ?: 0 >= 1) {
            totalPrice = 0
            lastDate = TimeUtil.formatNormalDate(consumeBean?.orders!![0].payment_time.toLong() * 1000)
            consumeBean.orders?.forEach {
                if (lastDate != TimeUtil.formatNormalDate(it.payment_time.toLong() * 1000)) {
                    monthToConsumeMap[lastDate!!] = totalPrice!!
                    lastDate = TimeUtil.formatNormalDate(it.payment_time.toLong() * 1000)
                    totalPrice = it.order_amount
                } else {
                    totalPrice = totalPrice!! + it.order_amount
                }
                SLogger.e("date = " + TimeUtil.formatNormalDate(it.payment_time.toLong() * 1000))
            }
            monthToConsumeMap[lastDate!!] = totalPrice!!

            lastDate = ""
            totalPrice = 0
            consumeBean.orders?.forEach {

                if (lastDate != TimeUtil.formatNormalDate(it.payment_time.toLong() * 1000)) {
                    lastDate = TimeUtil.formatNormalDate(it.payment_time.toLong() * 1000)
                    totalPrice = monthToConsumeMap[lastDate!!]
                    itemList?.add(ConsumeSectionBean(true, lastDate, totalPrice!!))
                }
                itemList?.add(ConsumeSectionBean(it))
                SLogger.e("date = " + TimeUtil.formatNormalDate(it.payment_time.toLong() * 1000))
            }
        }
        if (consumeBean.orders?.size ?: 0 <= 0) {
            view.findViewById<MultipleStatusView>(R.id.consumeStatusView)?.showEmpty()
        }
        mConsumeAdapter?.notifyDataSetChanged()

    }

    override fun showLoading() {
        view.findViewById<MultipleStatusView>(R.id.consumeStatusView)?.showLoading()
    }

    override fun dismissLoading() {
        view.findViewById<MultipleStatusView>(R.id.consumeStatusView)?.showContent()
    }

    /**
     * Declared as a property, so it exists before the lazy adapter first reads it in initView.
     */
    private var itemList = arrayListOf<ConsumeSectionBean>()

    /**
     * Built on first use in initView, with separate layouts for order rows and date headers.
     */
    private val mConsumeAdapter by lazy {
        ConsumeSectionAdapter(R.layout.item_consume_record, R.layout.item_header_consume, itemList)
    }

    private val mPresenter by lazy { ConsumePresenter() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SLogger.e("onViewCreated")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString("title")
        // The no-argument getInstance keeps the "yes" default.
        paiedwithcash = arguments?.getString("paiedwithcash", paiedwithcash)
        // The presenter must be attached here, before initView issues the first request.
        mPresenter.attachView(this)
        SLogger.e("onCreate  paiedwithcash = $paiedwithcash")
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        SLogger.e("onCreateView")
        // Inflates the layout only once, so a fragment whose view is created again reuses its
        // cached root.
        getRootView() ?: run {
            setRootView(inflater.inflate(getLayoutResources(), container, false))
        }
        return getRootView()
    }

    override fun getLayoutResources(): Int {
        return R.layout.fragment_consume
    }

    override fun initView() {

        view.findViewById<RecyclerView>(R.id.consumeRecyclerView)?.layoutManager = LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.consumeRecyclerView)?.adapter = mConsumeAdapter
        // Item clicks are not handled
        mConsumeAdapter.setOnItemClickListener { adapter, view, position -> }

        view.findViewById<MultipleStatusView>(R.id.consumeStatusView)?.showLoading()
        // Only pull-to-refresh is enabled; the list never loads more pages.
        view.findViewById<SmartRefreshLayout>(R.id.consumeRefreshLayout).setEnableLoadmore(false)
        view.findViewById<SmartRefreshLayout>(R.id.consumeRefreshLayout)?.setOnRefreshListener {
            // A pull reloads the whole list through setRefershData, using the same payment filter
            // as the first request.
            mPresenter.refersh(Constant.accessToken, paiedwithcash!!)
        }

        view.findViewById<RecyclerView>(R.id.consumeRecyclerView)?.addItemDecoration(HorizontalDividerItemDecoration
        .Builder(activity)
                .color(Color.parseColor("#f2f2f2"))
                .sizeResId(R.dimen.divider1)
                .build())
        //请求首页数据
        mPresenter.requestHomeData(Constant.accessToken, paiedwithcash!!)
    }

    /**
     * Needs an attached activity, since the !! throws on a detached fragment.
     */
    fun readyGoGameDetail(consumeId: String) {
        GameDetailActivity.openActivity(activity!!, consumeId)
    }
}
