/*
 * Shows a message list loaded through MsgPresenter, with pull-to-refresh and tap-to-open routing
 * for each item. onCreate attaches this activity as the presenter's view, sets up the list, clears
 * the unread flag and asks for the first load. The presenter answers through setHomeData,
 * setRefershData, showLoading, dismissLoading and showError. Both data callbacks refill the shared
 * itemList behind the adapter and then notify it. If no messages arrive, they show the empty state
 * instead.
 */
package com.bravirel.doloqo.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.classic.common.MultipleStatusView
import com.github.mzule.activityrouter.router.Routers
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.bravirel.doloqo.DLQApplication
import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import com.bravirel.doloqo.bean.MessageBean
import com.bravirel.doloqo.constant.Constant
import com.bravirel.doloqo.ui.adapter.MsgAdapter
import com.bravirel.doloqo.ui.contract.MessageContract
import com.bravirel.doloqo.ui.presenter.MsgPresenter
import com.bravirel.doloqo.utils.SharedPreferencesHelper
import com.bravirel.doloqo.utils.showToast
import com.bravirel.doloqo.widget.LoginDialog
import kotlinx.android.synthetic.main.activity_sys_msg.*

/**
 * 消息中心
 */
class SysMsgActivity : BaseActivity(), View.OnClickListener, MessageContract.View {

    // Holds the dialog from the latest showLoginDialog call; each call replaces it.
    var mloginDialog: LoginDialog? = null

    // The adapter is built on this same list instance, so updates must change it in place with
    // clear and addAll rather than assign a new list.
    private var itemList = arrayListOf<MessageBean.MessagesEntity>()

    private val mMsgAdapter by lazy {
        MsgAdapter(R.layout.item_msg, itemList)
    }

    private val mPresenter by lazy {
        MsgPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sys_msg)

        mImmersionBar
                ?.titleBar(msgCenterTitleBar)
        // Attached before any request is sent, so the presenter has a view to call back into.
        mPresenter.attachView(this)

        sysRecycler.layoutManager = LinearLayoutManager(this)
        sysRecycler.adapter = mMsgAdapter
        // Links to identity or coupon pages require a logged-in user
        mMsgAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter?.getItem(position) as MessageBean.MessagesEntity
            // This is a plain substring match, so a link containing either text anywhere in it
            // goes through the login check.
            if (item.link.contains("localidentity") || item.link.contains("myCoupon")) {
                if (DLQApplication.isLogin()) {
                    Routers.open(this@SysMsgActivity, item.link)
                } else {
                    showLoginDialog()
                }
            } else {
                Routers.open(this@SysMsgActivity, item.link)
            }
        }

        sysRecycler.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .color(Color.parseColor("#f2f2f2"))
                .sizeResId(R.dimen.divider1)
                .build())
        // The loading state stays up until the presenter calls dismissLoading.
        multipleStatusView.showLoading()
        // Only pull-down refresh is enabled, and each refresh reloads the whole list.
        refreshLayout.setEnableLoadmore(false)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // The results of this call come back through setRefershData, not setHomeData.
                mPresenter.refersh(Constant.accessToken)
            }

        })
        iv_back.setOnClickListener(this)
        // Opening this screen counts as reading the messages, so the flag is cleared before any
        // data has loaded.
        SharedPreferencesHelper.setBoolean(this@SysMsgActivity, "KEY_MSG_UNREAD", false)
        mPresenter.requestHomeData(Constant.accessToken)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the attachView call in onCreate.
        mPresenter.detachView()
    }

    override fun onClick(view: View?) {
        if (view?.id == R.id.iv_back) {
            finish()
        }
    }


    override fun showLoading() {
        multipleStatusView.showLoading()
    }

    override fun dismissLoading() {
        multipleStatusView.showContent()
    }


    override fun setHomeData(messageBean: MessageBean) {
        itemList.clear()
        val messages = messageBean.messages
        // When the list is null or empty, itemList has already been cleared, so old entries
        // disappear and the empty state is shown.
        if (messages != null && messages.size >= 1) {
            itemList.addAll(messages)
        } else {
            findViewById<MultipleStatusView>(R.id.multipleStatusView).showEmpty()
        }
        mMsgAdapter.notifyDataSetChanged()
    }

    override fun setRefershData(messageBean: MessageBean) {
        itemList.clear()
        // Ends the refresh animation whether or not any messages came back.
        refreshLayout.finishRefresh()
        val messages = messageBean.messages
        if (messages != null && messages.size >= 1) {
            itemList.addAll(messages)
        } else {
            findViewById<MultipleStatusView>(R.id.multipleStatusView).showEmpty()
        }
        mMsgAdapter.notifyDataSetChanged()
    }

    // Errors only show a toast; the status view keeps whatever state it was in.
    override fun showError(msg: String) {
        showToast(this@SysMsgActivity, msg)
    }

    fun showLoginDialog() {
        mloginDialog = LoginDialog.newIntance()
        // The dialog cannot be dismissed by tapping outside it or pressing back.
        mloginDialog?.isCancelable = false
        mloginDialog?.show(supportFragmentManager, "LoginDialog")
    }

    companion object {
        /**
         * Starts the screen with no extras, because it loads its data itself using
         * Constant.accessToken.
         */
        fun openActivity(context: Context) {
            val intent = Intent(context, SysMsgActivity::class.java)
            context.startActivity(intent)

        }
    }
}
