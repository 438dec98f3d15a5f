/*
 * Message center screen: onCreate inflates the layout, sets the navigation bar color and title bar
 * through the immersion-bar helper, and wires the back icon to finish the activity. The loading
 * callbacks from MessageContract.View switch msgStatusView between its loading state and its
 * content state.
 */
package com.bravirel.doloqo.ui.activity

import android.os.Bundle
import android.view.View
import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import com.bravirel.doloqo.bean.MessageBean
import com.bravirel.doloqo.ui.adapter.MsgAdapter
import com.bravirel.doloqo.ui.contract.MessageContract
import com.bravirel.doloqo.ui.presenter.MyGiftsPresenter
import kotlinx.android.synthetic.main.activity_message_center.*

class MessageCenterActivity : BaseActivity(), View.OnClickListener, MessageContract.View {

    private var itemList = ArrayList<MessageBean.MessagesEntity>()

    private val mMsgAdapter: MsgAdapter by lazy {
        MsgAdapter(R.layout.item_gift_pkg, itemList)
    }

    private val mPresenter: MyGiftsPresenter by lazy {
        MyGiftsPresenter()
    }

    override fun setHomeData(messageBean: MessageBean) {

    }

    override fun setRefershData(messageBean: MessageBean) {

    }

    override fun showError(msg: String) {

    }

    override fun showLoading() {
        // Because of the safe call, the callback is ignored if msgStatusView resolves to null.
        msgStatusView?.showLoading()
    }

    override fun dismissLoading() {
        msgStatusView?.showContent()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_msg_back -> finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_center)

        // getMImmersionBar may return null, and in that case the whole chain is skipped.
        getMImmersionBar()?.navigationBarColor(R.color.colorPrimary)?.titleBar(messageCenterTitleBar)

        iv_msg_back.setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
