/*
 * Shows the user's games as a paged list with pull-to-refresh and load-more, and lets the user
 * switch it into a multi-select delete mode. The activity is the view for a presenter. onCreate
 * attaches it, wires the listeners and requests the first page. The presenter then calls back into
 * setHomeData, setRefershData, setMoreData or loadMoreFaile, which fill the shared itemList that
 * the adapter draws. A long press enters edit mode, the delete button sends the checked ids to the
 * presenter, and delSuc returns the list to normal mode.
 */
package com.bravirel.doloqo.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import com.bravirel.doloqo.bean.MyGameBean
import com.bravirel.doloqo.ui.adapter.MyGameAdapter
import com.bravirel.doloqo.ui.contract.MyGameContract
import com.bravirel.doloqo.ui.presenter.MyGamePresenter
import com.bravirel.doloqo.utils.showToast
import com.bravirel.doloqo.utils.SLogger
import kotlinx.android.synthetic.main.activity_mygame.*

class MyGameActivity : BaseActivity(), View.OnClickListener, MyGameContract.View {
    // true while the list is in multi-select delete mode
    private var curStatus = false
    // Built on the first delete and reused after that, so repeated deletes don't create new
    // dialogs.
    private var loadingDialog: MaterialDialog? = null
    // Number of the last requested page. Load-more raises it before the request, and setMoreData
    // or loadMoreFaile lower it again when nothing arrives. For example, 2 goes to 3 and back to
    // 2, so the next load-more asks for page 3 again.
    private var page = 1
    private var delId = ""
    // Changed in place by the presenter callbacks, and each change is followed by
    // notifyDataSetChanged so the adapter redraws.
    private var itemList = ArrayList<MyGameBean.MyGamesEntity.DataEntity>()
    private val mGameAdapter by lazy { MyGameAdapter(R.layout.item_mine_game, itemList) }
    private val mPresenter by lazy { MyGamePresenter() }

    override fun setHomeData(myGameBean: MyGameBean) {
        myGameStatusView?.showContent()
        // Replaces whatever is shown with the first page rather than appending to it.
        itemList.clear()
        itemList.addAll(myGameBean.my_games.data)
        mGameAdapter.notifyDataSetChanged()
    }

    override fun setMoreData(myGameBean: MyGameBean) {
        myGameRefreshLayout.finishLoadmore()
        // A missing or empty page counts as the end of the data, so the page number is rolled
        // back.
        if (myGameBean.my_games != null && myGameBean.my_games.data != null && myGameBean.my_games.data.size > 0) {
            itemList.addAll(myGameBean.my_games.data)
        } else {
            page--
        }
        mGameAdapter.notifyDataSetChanged()
    }

    override fun loadMoreFaile() {
        myGameRefreshLayout.finishLoadmore()
        page--
    }

    override fun setRefershData(myGameBean: MyGameBean) {
        myGameRefreshLayout.finishRefresh()
        itemList.clear()
        itemList.addAll(myGameBean.my_games.data)
        mGameAdapter.notifyDataSetChanged()
    }

    override fun showError(msg: String) {
        // An empty message produces no toast.
        if (!msg.isEmpty()) {
            showToast(this, msg)
        }
    }

    override fun showLoading() {
        myGameStatusView?.showLoading()
    }

    override fun dismissLoading() {
        myGameStatusView?.showContent()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_myGame_back -> this.finish()
            R.id.tv_delete -> {
                // Cleared first so ids from an earlier delete are not sent again. Checked games
                // with ids 5 and 9 give "5,9".
                delId = ""
                // collect the ids of all checked games as a comma-separated list
                mGameAdapter.data.forEach {
                    if (it.isCheckable && it.isChecked) {
                        if (delId.isEmpty()) {
                            delId = it.game_id.toString()
                        } else {
                            delId += ("," + it.game_id)
                        }
                    }
                }
                SLogger.e("delId = " + delId)
                mPresenter.delSelGames(delId)
            }
            R.id.tv_cancel -> showCommonStatus()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mygame)
        mImmersionBar?.navigationBarColor(R.color.colorPrimary)?.titleBar(myGameTitleBar)

        iv_myGame_back.setOnClickListener(this)
        tv_delete.setOnClickListener(this)
        tv_cancel.setOnClickListener(this)
        mPresenter.attachView(this)

        var mLayoutManager = LinearLayoutManager(this)
        myGameRecyclerView?.layoutManager = mLayoutManager
        myGameRecyclerView?.adapter = mGameAdapter
        // Taps open the game detail only in normal mode; in edit mode they don't navigate.
        mGameAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            if (!curStatus) {
                val item = adapter.getItem(position) as MyGameBean.MyGamesEntity.DataEntity
                readyGoGameDetail(item.game_id.toString())
            }
        }

        myGameRecyclerView?.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemLongClickListener() {
            override fun onSimpleItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Every item becomes checkable and unchecked, so edit mode always starts with
                // nothing selected.
                mGameAdapter.data.forEach {
                    it.isCheckable = true
                    it.isChecked = false
                }
                showEditStatus()
                mGameAdapter.notifyDataSetChanged()
            }
        })
        // The status view keeps showing loading until setHomeData or dismissLoading shows the
        // content.
        myGameStatusView?.showLoading()
        myGameRefreshLayout?.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(myGameRefreshLayout: RefreshLayout?) {
                page++
                mPresenter.loadMoreData(page)
            }
        })

        myGameRefreshLayout?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(myGameRefreshLayout: RefreshLayout) {
                // A refresh starts paging over, so the next load-more asks for page 2.
                page = 1
                mPresenter.refersh()
            }
        })
        mPresenter.requestHomeData()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    fun readyGoGameDetail(gameId: String) {
        GameDetailActivity.openActivity(this@MyGameActivity, gameId)
    }

    fun showEditStatus() {
        tv_delete.visibility = View.VISIBLE
        tv_cancel.visibility = View.VISIBLE
        iv_myGame_back.visibility = View.GONE
        curStatus = true
    }

    fun showCommonStatus() {
        tv_delete.visibility = View.GONE
        tv_cancel.visibility = View.GONE
        iv_myGame_back.visibility = View.VISIBLE
        curStatus = false
        // Leaving edit mode clears both flags on every item, so the next long press starts fresh.
        mGameAdapter.data.forEach {
            it.isCheckable = false
            it.isChecked = false
        }
        mGameAdapter.notifyDataSetChanged()
    }
    // After a successful delete the screen only returns to normal mode; this method does not
    // reload the list.
    override fun delSuc() {
        showCommonStatus()
    }

    override fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = MaterialDialog.Builder(this)
                .content("删除中")
                .progress(true, 0)
                .build()
        }
        loadingDialog?.show()
    }

    override fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    override fun onBackPressed() {
        // Back leaves edit mode first and closes the screen only when already in normal mode.
        if (curStatus) {
            showCommonStatus()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * Starts this screen from any Context; no extras are passed.
         */
        fun openActivity(context: Context) {
            var intent = Intent(context, MyGameActivity::class.java)
            context.startActivity(intent)
        }

    }
}
