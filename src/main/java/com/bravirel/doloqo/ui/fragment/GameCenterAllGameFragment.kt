/*
 * Shows a paged list of games and keeps it in sync with a presenter that loads the data. onCreate
 * attaches the presenter and onDestroy detaches it. initView wires the RecyclerView, item clicks,
 * pull-to-refresh and load-more, then asks for the first page. The presenter answers through the
 * view callbacks. Those callbacks replace or extend itemList, which the adapter wraps, and they
 * adjust the shared page counter.
 */
package com.bravirel.doloqo.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.classic.common.MultipleStatusView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tt.lvruheng.eyepetizer.ui.fragment.BaseFragment
import com.bravirel.doloqo.R
import com.bravirel.doloqo.bean.AllGameBean
import com.bravirel.doloqo.ui.activity.GameDetailActivity
import com.bravirel.doloqo.ui.adapter.GameAdapter
import com.bravirel.doloqo.ui.contract.GameCenterAllItemContract
import com.bravirel.doloqo.ui.presenter.GameCenterAllItemPresenter
import com.bravirel.doloqo.utils.showToast
import com.bravirel.doloqo.utils.SLogger

class GameCenterAllGameFragment : BaseFragment(), GameCenterAllItemContract.View {

    /**
     * Last page number requested. It is reset to 1 on refresh and raised before each load-more,
     * then lowered again when that page comes back empty or fails. For example, at page 2 a
     * load-more asks for 3; an empty reply sets it back to 2, so the next attempt asks for 3
     * again.
     */
    private var page = 1

    /**
     * The adapter holds this same list instance, so callbacks change it in place and then notify
     * the adapter instead of handing it a new list.
     */
    private var itemList: ArrayList<AllGameBean.AllGamesEntity.DataEntity> = ArrayList()

    /**
     * Built on first use and bound to the itemList instance above.
     */
    private val mGameAdapter: GameAdapter by lazy {
        GameAdapter(R.layout.item_home, itemList)
    }

    companion object {
        /**
         * Attaches an empty arguments bundle.
         */
        fun getInstance(): GameCenterAllGameFragment {
            val gameCenterAllGameFragment = GameCenterAllGameFragment()
            val bundle: Bundle = Bundle()
            gameCenterAllGameFragment.arguments = bundle
            return  gameCenterAllGameFragment
        }

        /**
         * Puts typeId in the arguments under the key "typeId".
         */
        fun getInstance(typeId: String): GameCenterAllGameFragment {
            val gameCenterAllGameFragment = GameCenterAllGameFragment()
            val bundle: Bundle = Bundle()
            bundle.putString("typeId", typeId)
            gameCenterAllGameFragment.arguments = bundle
            return  gameCenterAllGameFragment
        }
    }

    /**
     * Created on first access, which is attachView in onCreate.
     */
    private val mPresenter: GameCenterAllItemPresenter by lazy {
        GameCenterAllItemPresenter()
    }

    /**
     * First-load result: replaces the list contents, treating null data as empty, and swaps the
     * loading state for the content.
     */
    override fun setHomeData(allGameBean: AllGameBean) {
        view?.findViewById<MultipleStatusView>(R.id.gameStatusView)?.showContent()
        itemList?.clear()
        itemList.addAll(allGameBean!!.all_games!!.data ?: emptyList())
        mGameAdapter!!.notifyDataSetChanged()
    }

    override fun setMoreData(allGameBean: AllGameBean) {
        view?.findViewById<SmartRefreshLayout>(R.id.gameRefreshLayout)?.finishLoadmore()
        // Appends only a non-null, non-empty page.
        if (allGameBean.all_games != null && allGameBean!!.all_games!!.data != null && allGameBean!!.all_games!!.data.size > 0) {
            itemList.addAll(allGameBean!!.all_games!!.data)
        } else {
            // nothing more to load: undo the page increment
            page--
        }
        mGameAdapter!!.notifyDataSetChanged()
    }

    /**
     * Undoes the increment made in onLoadmore so the same page is requested on the next attempt,
     * and ends the load-more footer so the next attempt can start.
     */
    override fun loadMoreFaile() {
        page--
        view?.findViewById<SmartRefreshLayout>(R.id.gameRefreshLayout)?.finishLoadmore()
    }

    /**
     * Pull-to-refresh result: replaces the whole list, the same way as the first load, after
     * ending the refresh animation.
     */
    override fun setRefershData(allGameBean: AllGameBean) {
        view?.findViewById<SmartRefreshLayout>(R.id.gameRefreshLayout)?.finishRefresh()
        itemList?.clear()
        itemList.addAll(allGameBean!!.all_games!!.data ?: emptyList())
        mGameAdapter!!.notifyDataSetChanged()
    }

    override fun showError(msg: String) {
        // a failed refresh ends the pull, so the list can be pulled again
        view?.findViewById<SmartRefreshLayout>(R.id.gameRefreshLayout)?.finishRefresh()
        // An empty message shows no toast, but the refresh has still been finished above.
        if (msg.isEmpty()) return
        // The toast is shown only while the fragment has an activity.
        activity?.let { it1 -> showToast(it1, msg) }
    }

    override fun showLoading() {
        view?.findViewById<MultipleStatusView>(R.id.gameStatusView)?.showLoading()
    }

    override fun dismissLoading() {
        view?.findViewById<MultipleStatusView>(R.id.gameStatusView)?.showContent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SLogger.e("onViewCreated")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString("title")
        mPresenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        SLogger.e("onCreateView")
        // The root view kept through getRootView/setRootView is inflated only once and reused on
        // later view creations.
        if (getRootView() == null) {
            setRootView(inflater.inflate(getLayoutResources(), container, false))
        }
        return getRootView()

    }

    override fun getLayoutResources(): Int {
        return R.layout.fragment_game_center
    }

    /**
     * The layout manager and adapter are set and the listeners registered before the first
     * request, so results from the presenter have a list and adapter to fill.
     */
    override fun initView() {
        view?.findViewById<RecyclerView>(R.id.gameRecyclerView)?.layoutManager = LinearLayoutManager(activity)
        view?.findViewById<RecyclerView>(R.id.gameRecyclerView)?.adapter = mGameAdapter
        mGameAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                (adapter.getItem(position) as AllGameBean.AllGamesEntity.DataEntity).run {
                    readyGoGameDetail(id.toString())
                }
            }
        })
        view?.findViewById<MultipleStatusView>(R.id.gameStatusView)?.showLoading()
        view?.findViewById<SmartRefreshLayout>(R.id.gameRefreshLayout)?.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(gameRefreshLayout: RefreshLayout) {
                // Raised before the call so the presenter receives the next page's number.
                page++
                mPresenter.loadMoreData(page)
            }
        })
        view?.findViewById<SmartRefreshLayout>(R.id.gameRefreshLayout)?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(gameRefreshLayout: RefreshLayout) {
                // A refresh starts paging over from page 1.
                page = 1
                mPresenter.refersh()
            }
        })
        mPresenter.requestHomeData()
    }

    fun readyGoGameDetail(gameId: String) {
        // Requires the fragment to be attached; activity!! throws otherwise.
        GameDetailActivity.openActivity(activity!!, gameId)
    }
}
