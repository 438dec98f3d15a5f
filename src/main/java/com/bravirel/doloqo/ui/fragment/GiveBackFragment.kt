/*
 * Shows repayments in a sectioned list, with a header row for each due date, and opens a repayment
 * detail screen when a repayment row is tapped. The fragment is the view side of a presenter.
 * onCreate reads the status argument and attaches the presenter, and initView wires up the list
 * and pull-to-refresh and then requests the first load. The presenter answers through setHomeData,
 * setRefershData or showError. Both data callbacks rebuild itemList, the list handed to the
 * adapter, and then notify the adapter.
 */
package com.bravirel.doloqo.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tt.lvruheng.eyepetizer.ui.fragment.BaseFragment
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.bravirel.doloqo.R
import com.bravirel.doloqo.bean.GiveBackBean
import com.bravirel.doloqo.bean.GiveBackSectionBean
import com.bravirel.doloqo.constant.Constant
import com.bravirel.doloqo.ui.activity.GameDetailActivity
import com.bravirel.doloqo.ui.activity.GiveBackDetailActivity
import com.bravirel.doloqo.ui.adapter.GiveBackSectionAdapter
import com.bravirel.doloqo.ui.contract.GiveBackContract
import com.bravirel.doloqo.ui.presenter.GiveBackPresenter
import com.bravirel.doloqo.utils.SLogger
import com.bravirel.doloqo.utils.TimeUtil
import com.bravirel.doloqo.utils.showToast
import kotlinx.android.synthetic.main.fragment_giveback.*

class GiveBackFragment : BaseFragment(), GiveBackContract.View {

    // Sent with every presenter request and unwrapped with !! there. Bundle.getInt returns 0 when
    // the key is missing, so getInstance() without an argument gives 0.
    var status: Int? = 0;
    // Holds the date text of the last header added. It is reset to empty before each rebuild so
    // the first repayment always gets a header.
    var lastDate: String? = "";
    private var itemList = ArrayList<GiveBackSectionBean>()

    private val mGiveBackAdapter by lazy {
        GiveBackSectionAdapter(R.layout.item_prepare_giveback, R.layout.item_header_giveback, itemList)
    }

    override fun showError(msg: String) {
        // a failed refresh ends the pull, so the list can be pulled again
        giveBackRefreshLayout?.finishRefresh()
        if (msg.isEmpty() == false) {
            activity?.showToast(msg)
        }
    }

    override fun setHomeData(giveBackBean: GiveBackBean) {
        giveBackStatusView?.showContent()
        itemList.clear()
        lastDate = ""
        giveBackBean.repayments?.forEach {
            // The timestamp is scaled by 1000 before formatting. Only consecutive repayments with
            // equal dates share a header: dates A, A, B give header A, row, row, header B, row,
            // while A, B, A repeats header A.
            var date = TimeUtil.formatNormalDate(it.huankuanjiezhi.toLong() * 1000)
            // a header row starts each new due date
            if (lastDate.isNullOrEmpty() || lastDate != date) {
                lastDate = date;
                itemList.add(GiveBackSectionBean(true, lastDate));
            }
            itemList.add(GiveBackSectionBean(it))
            SLogger.e("date = ${date}")
        }
        // The empty state is set after showContent, so it wins. The adapter is still notified of
        // the cleared list.
        if (giveBackBean.repayments == null ||
                giveBackBean.repayments.size <= 0
        ) {
            giveBackStatusView?.showEmpty()
        }
        mGiveBackAdapter.notifyDataSetChanged()
    }

    override fun setRefershData(giveBackBean: GiveBackBean) {
        // Like setHomeData, an empty or null list ends in the empty state.
        giveBackRefreshLayout?.finishRefresh()
        itemList.clear()
        lastDate = ""
        giveBackBean.repayments?.forEach {
            var date = TimeUtil.formatNormalDate(it.huankuanjiezhi.toLong() * 1000)
            // a header row starts each new due date
            if (lastDate.isNullOrEmpty() || lastDate != date) {
                lastDate = date;
                itemList.add(GiveBackSectionBean(true, lastDate));
            }
            itemList.add(GiveBackSectionBean(it))
            SLogger.e("date = ${date}")
        }
        if (giveBackBean.repayments == null || giveBackBean.repayments.size <= 0) {
            giveBackStatusView?.showEmpty()
        }
        mGiveBackAdapter.notifyDataSetChanged()
    }

    override fun showLoading() {
        giveBackStatusView?.showLoading()
    }

    override fun dismissLoading() {
        giveBackStatusView?.showContent()
    }

    private val mPresenter by lazy {
        GiveBackPresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SLogger.e("onViewCreated")
    }

    // Runs before initView, so status is set by the time the requests unwrap it.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString("title")
        status = arguments?.getInt("status")
        mPresenter?.attachView(this)
        SLogger.e("onCreate  type = ${status}")
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.detachView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        SLogger.e("onCreateView")
        // The layout is inflated only on the first call; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResources(), container, false)
        }
        return rootView
    }

    override fun getLayoutResources(): Int {
        return R.layout.fragment_giveback
    }

    override fun initView() {
        giveBackRecyclerView?.layoutManager = LinearLayoutManager(this?.activity)
        giveBackRecyclerView?.adapter = mGiveBackAdapter
        // Header rows ignore taps.
        mGiveBackAdapter.setOnItemClickListener { adapter, view, position ->
            var item = adapter.getItem(position) as GiveBackSectionBean
            if (item.isHeader == false) {
                // The amounts are summed and divided by 100f, so 1500 + 200 + 0 passes 17.0. The
                // host activity is then closed.
                GiveBackDetailActivity.openActivity(activity!!, item.t!!.id, (item.t!!.amount + item.t!!.manage_amount + item.t!!.overdue_amount) / 100f)
                activity?.finish()
            }
        }
        giveBackStatusView?.showLoading()
        // Load-more is off, so pull-to-refresh is the only reload. It calls refersh with the same
        // token and status, and the presenter answers through setRefershData.
        giveBackRefreshLayout.setEnableLoadmore(false)
        giveBackRefreshLayout?.setOnRefreshListener { giveBackRefreshLayout ->
            mPresenter?.refersh(Constant.accessToken, status!!)
        }

        giveBackRecyclerView?.addItemDecoration(HorizontalDividerItemDecoration.Builder(activity)
                .color(Color.parseColor("#f2f2f2"))
                .sizeResId(R.dimen.divider1)
                .build())
        // The first load is answered by setHomeData, whose showContent replaces the loading state
        // set above.
        mPresenter.requestHomeData(Constant.accessToken, status!!)
    }

    fun readyGoGameDetail(giveBackId: String) {
        // Unwraps the activity with !!, so it must only be called while the fragment is attached.
        this.let { GameDetailActivity.openActivity(it.activity!!, giveBackId) }
    }

    companion object {

        /**
         * Passes an empty bundle, so status becomes 0 in onCreate.
         */
        fun getInstance(): GiveBackFragment {
            val fragment = GiveBackFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * The status stored here is read back in onCreate and sent with every presenter request.
         */
        fun getInstance(status: Int): GiveBackFragment {
            val fragment = GiveBackFragment()
            val bundle = Bundle()
            bundle.putInt("status", status)
            fragment.arguments = bundle
            return fragment
        }
    }
}
