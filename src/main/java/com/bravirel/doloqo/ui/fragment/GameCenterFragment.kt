/*
 * Shows a paged, pull-to-refresh list of games of one type, and acts as the view that
 * GameCenterItemPresenter reports back to. initView sets up the adapter and the refresh and
 * load-more listeners, then asks for the first page. The presenter answers through setHomeData,
 * setRefershData, setMoreData or showError. All of these share itemList, which the adapter reads
 * directly, and page, the page counter. The presenter is attached in onCreate and detached in
 * onDestroy.
 */
package com.bravirel.doloqo.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.support.v7.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tt.lvruheng.eyepetizer.ui.fragment.BaseFragment
import com.bravirel.doloqo.R
import com.bravirel.doloqo.bean.GameTypeListBean
import com.bravirel.doloqo.bean.GameTypeListBean.ThisTypeGamesEntity.DataEntity
import com.bravirel.doloqo.ui.activity.GameDetailActivity
import com.bravirel.doloqo.ui.adapter.GameCenterItemAdapter
import com.bravirel.doloqo.ui.contract.GameCenterItemContract
import com.bravirel.doloqo.ui.presenter.GameCenterItemPresenter
import com.bravirel.doloqo.utils.SLogger
import com.bravirel.doloqo.utils.showToast
import kotlinx.android.synthetic.main.fragment_game_center.*

class GameCenterFragment : BaseFragment(), GameCenterItemContract.View {

    // Number of the last page requested, counted from 1. Refresh resets it to 1, and load-more
    // raises it before sending the request. An empty or failed load-more steps it back, so at page
    // 2 a load-more asks for 3, and if that fails page returns to 2 and the next attempt asks for
    // 3 again.
    private var page: Int = 1

    companion object {
        fun getInstance() = GameCenterFragment().apply {
            arguments = Bundle()
        }

        /**
         * Stores typeId under the "typeId" key that onCreate reads into type. The no-argument
         * version leaves that key absent, so type ends up null.
         */
        fun getInstance(typeId: String) = GameCenterFragment().apply {
            arguments = Bundle().apply {
                putString("typeId", typeId)
            }
        }

    }

    override fun showError(msg: String) {
        // A failed load-more steps the page back; a failed load-more or refresh ends its indicator.
        if (gameRefreshLayout?.isLoading == true) page--
        gameRefreshLayout?.finishLoadmore()
        gameRefreshLayout?.finishRefresh()
        // A toast is shown only for a non-empty message, and only while an activity is available.
        if (msg != "") {
            activity?.let {
                showToast(it, msg)
            }
        }
    }

    override fun setHomeData(gameTypeListBean: GameTypeListBean) {

        gameStatusView?.showContent()
        // The list is cleared before adding so the first page replaces any earlier rows. The
        // adapter holds this same list instance, so notifyDataSetChanged below is enough to redraw
        // it.
        itemList?.clear()
        if (gameTypeListBean.this_type_games.data != null) {
            itemList.addAll(gameTypeListBean.this_type_games.data)
        }
        // A null or empty first page switches the status view to empty, overriding the showContent
        // call above.
        if (gameTypeListBean.this_type_games.data==null||gameTypeListBean.this_type_games.data.size<=0){
            gameStatusView?.showEmpty()
        }
        mGameAdapter.notifyDataSetChanged()
    }

    override fun setMoreData(gameTypeListBean: GameTypeListBean) {
        gameRefreshLayout?.finishLoadmore()
        // When the response has no rows, nothing is appended and page is stepped back, so the same
        // page number is asked for again next time.
        if (gameTypeListBean.this_type_games != null && gameTypeListBean.this_type_games.data != null && gameTypeListBean.this_type_games.data.size > 0) {
            itemList.addAll(gameTypeListBean.this_type_games.data)
        }else{
            page--
        }
        mGameAdapter.notifyDataSetChanged()

    }

    // Replaces the list with the refreshed first page. Unlike setHomeData, an empty result leaves
    // the content view showing with no rows.
    override fun setRefershData(gameTypeListBean: GameTypeListBean) {
        gameRefreshLayout?.finishRefresh()
        itemList?.clear()
        if (gameTypeListBean.this_type_games.data != null) {
            itemList.addAll(gameTypeListBean.this_type_games.data)
        }

        mGameAdapter.notifyDataSetChanged()
    }

    override fun showLoading() {
        gameStatusView?.showLoading()
    }

    override fun dismissLoading() {
        gameStatusView?.showContent()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
SLogger.e("onViewCreated")
    }

    // Set in onCreate from the "typeId" argument. The refresh and load-more listeners unwrap it
    // with !!, so they expect that argument to be present.
    var type: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString("title")
        type = arguments?.getString("typeId")
        // The presenter gets its view here, before initView issues any request.
        mPresenter.attachView(this)
        SLogger.e("onCreate  type = "+type)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        SLogger.e("onCreateView")
        // Reuse the already inflated layout when the view is recreated
        if (rootView == null) {
            rootView = inflater.inflate(layoutResources, container, false)
        }

        return rootView
    }

    override fun getLayoutResources(): Int = R.layout.fragment_game_center

    // itemList is declared further down, but lazy runs this block only on first use, after
    // construction has assigned it.
    private val mGameAdapter by lazy {
        GameCenterItemAdapter(R.layout.item_home, itemList)
    }
    private val mPresenter by lazy {
        GameCenterItemPresenter()
    }

    private var itemList: ArrayList<DataEntity> = ArrayList()
    override fun initView() {

        gameRecyclerView?.layoutManager = LinearLayoutManager(activity)

        gameRecyclerView?.adapter = mGameAdapter
        // The clicked row's id is passed on as a string to open its detail screen.
        mGameAdapter.setOnItemClickListener { adapter, view, position ->

            val item = adapter.getItem(position) as DataEntity
            readyGoGameDetail(item.id.toString())
        }
        gameStatusView?.showLoading()
        gameRefreshLayout?.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(gameRefreshLayout: RefreshLayout) {
                page++
                mPresenter.loadMoreData(type!!, page)
            }
        })
        gameRefreshLayout?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(gameRefreshLayout: RefreshLayout) {
                page=1
                mPresenter.refersh(type!!)
            }
        })
        // type comes from the "typeId" argument read in onCreate; a fragment built with the
        // no-argument getInstance has no type and shows the empty view.
        type?.let { mPresenter.requestHomeDataByType(it) } ?: gameStatusView?.showEmpty()
    }


    fun readyGoGameDetail(gameId: String) {
        // activity!! requires the fragment to be attached to an activity when an item is clicked.
        GameDetailActivity.openActivity(activity!!, gameId)
    }
}
