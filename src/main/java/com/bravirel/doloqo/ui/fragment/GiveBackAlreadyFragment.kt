/*
 * Shows a list of repayment entries in a pull-to-refresh list, filled by a presenter through the
 * GiveBackContract.View callbacks. onCreate reads the "status" argument and attaches the
 * presenter, and initView sets up the list, shows the loading state and asks for the first data. A
 * pull-down gesture calls refersh with the same status. Both result callbacks clear and refill the
 * one itemList the adapter was built on, then notify the adapter. The presenter is detached in
 * onDestroy.
 */
package com.bravirel.doloqo.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.classic.common.MultipleStatusView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tt.lvruheng.eyepetizer.ui.fragment.BaseFragment
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.bravirel.doloqo.R
import com.bravirel.doloqo.bean.GiveBackBean
import com.bravirel.doloqo.constant.Constant
import com.bravirel.doloqo.ui.activity.GameDetailActivity
import com.bravirel.doloqo.ui.adapter.GiveBackAdapter
import com.bravirel.doloqo.ui.contract.GiveBackContract
import com.bravirel.doloqo.ui.presenter.GiveBackPresenter
import com.bravirel.doloqo.utils.SLogger
import com.bravirel.doloqo.utils.showToast

class GiveBackAlreadyFragment : BaseFragment(), GiveBackContract.View {

    /**
     * Filled in onCreate from the "status" argument; Bundle.getInt gives 0 when the key is absent,
     * so a fragment made by the no-argument getInstance runs with status 0.
     */
    var status :Int? = 0;
    private var itemList = ArrayList<GiveBackBean.RepaymentsEntity>()
    /**
     * The adapter keeps this same list object, so the callbacks must change itemList in place
     * (clear and addAll) rather than assign a new list, or the rows would stop following the data.
     */
    private val mGiveBackAdapter: GiveBackAdapter by lazy {GiveBackAdapter(R.layout.item_already_giveback, this.itemList)}
    private val mPresenter: GiveBackPresenter by lazy { GiveBackPresenter() }
    companion object {
        /**
         * Sets an empty Bundle so arguments is non-null and status reads as 0 instead of null,
         * which keeps the later status!! from throwing.
         */
        fun getInstance():GiveBackAlreadyFragment{
            val alreadyFragment = GiveBackAlreadyFragment()
            val bundle = Bundle()
            alreadyFragment.arguments = bundle
            return alreadyFragment
        }
        fun getInstance(status:Int):GiveBackAlreadyFragment{
            val alreadyFragment = GiveBackAlreadyFragment()
            val bundle = Bundle()
            bundle.putInt("status",status)
            alreadyFragment.arguments = bundle
            return alreadyFragment
        }
    }

    /**
     * Empty messages are dropped, and the toast needs an attached activity, so errors that arrive
     * after detaching show nothing.
     */
    override fun showError(msg: String) {
        if (msg.isNotEmpty()){
            activity?.let { showToast(it,msg) }
        }
    }

    /**
     * The list is cleared before checking the result, so a null or empty repayments list removes
     * old rows and leaves the empty state showing.
     */
    override fun setHomeData(giveBackBean: GiveBackBean) {
        val statusView = view.findViewById<MultipleStatusView>(R.id.giveBackStatusView)
        statusView?.showContent()
        itemList?.clear()
        if (giveBackBean.repayments != null && giveBackBean.repayments.size > 0){
            itemList.addAll(giveBackBean.repayments)
        } else{
            val statusView = view.findViewById<MultipleStatusView>(R.id.giveBackStatusView)
            statusView?.showEmpty()
        }
        mGiveBackAdapter.notifyDataSetChanged()
    }

    /**
     * finishRefresh stops the pull-down indicator first; the list is then replaced in the same way
     * as in setHomeData.
     */
    override fun setRefershData(giveBackBean: GiveBackBean) {
        val giveBackRefreshLayout = view.findViewById<SmartRefreshLayout>(R.id.giveBackRefreshLayout)
        giveBackRefreshLayout.finishRefresh()
        itemList?.clear()
        if (giveBackBean.repayments != null && giveBackBean.repayments.size > 0){
            itemList.addAll(giveBackBean.repayments)
        } else{
            val statusView = view.findViewById<MultipleStatusView>(R.id.giveBackStatusView)
            statusView?.showEmpty()
        }
        mGiveBackAdapter.notifyDataSetChanged()
    }

    override fun showLoading() {
        val statusView = view.findViewById<MultipleStatusView>(R.id.giveBackStatusView)
        statusView?.showLoading()
    }

    override fun dismissLoading() {
        val statusView = view.findViewById<MultipleStatusView>(R.id.giveBackStatusView)
        statusView?.showContent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SLogger.e("onViewCreated")
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString("title")
        // Read once per fragment instance; both the first request and every refresh use this
        // value.
        status = arguments?.getInt("status")
        // Attached here and detached in onDestroy, so the presenter holds this view for the
        // fragment's whole lifetime.
        mPresenter.attachView(this)
        SLogger.e("onCreate  type = $status")
    }
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        SLogger.e("onCreateView")
        // The inflated view is kept in rootView and returned again when the view is recreated, so
        // the layout is inflated only once per fragment instance.
        if (null == rootView) {
            rootView = inflater.inflate(layoutResources, container, false)
        }
        return rootView
    }

    override fun getLayoutResources(): Int {

       return R.layout.fragment_giveback
    }

    override fun initView() {
        view.findViewById<RecyclerView>(R.id.giveBackRecyclerView)?.layoutManager = LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.giveBackRecyclerView)?.adapter = mGiveBackAdapter
        mGiveBackAdapter.setOnItemClickListener { adapter, view, position ->

        }
        val statusView = view.findViewById<MultipleStatusView>(R.id.giveBackStatusView)
        statusView?.showLoading()
        // Load-more is turned off, so the list only ever reloads through pull-down refresh and
        // never appends pages.
        view.findViewById<SmartRefreshLayout>(R.id.giveBackRefreshLayout).setEnableLoadmore(false)
        view.findViewById<SmartRefreshLayout>(R.id.giveBackRefreshLayout)?.setOnRefreshListener (object : OnRefreshListener {
            override fun onRefresh(giveBackRefreshLayout: RefreshLayout) {
                mPresenter.refersh(Constant.accessToken,status!!)
            }
        })
        view.findViewById<RecyclerView>(R.id.giveBackRecyclerView)?.addItemDecoration(HorizontalDividerItemDecoration.Builder(activity)
                .color(Color.parseColor("#f2f2f2"))
                .sizeResId(R.dimen.divider1)
                .build())

        // The first load; later reloads go through refersh from the refresh listener above.
        mPresenter.requestHomeData(Constant.accessToken, status!!)
    }

    fun readyGoGameDetail(giveBackId: String) {
        GameDetailActivity.openActivity(activity!!, giveBackId)
    }
}
