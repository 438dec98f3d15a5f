/*
 * Lists the user's gifts and copies a tapped gift's sn to the clipboard. onCreate attaches this
 * activity to MyGiftsPresenter as its MyGiftContract.View, wires the list and pull-to-refresh, and
 * issues the first request with Constant.accessToken. The view callbacks below drive the status
 * view through loading, content and empty states. setHomeData and setRefershData both rebuild the
 * shared itemList in place. The presenter is detached again in onDestroy.
 */
package com.bravirel.doloqo.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import com.bravirel.doloqo.bean.MyGiftBean
import com.bravirel.doloqo.constant.Constant
import com.bravirel.doloqo.ui.adapter.GiftAdapter
import com.bravirel.doloqo.ui.contract.MyGiftContract
import com.bravirel.doloqo.ui.presenter.MyGiftsPresenter
import com.bravirel.doloqo.utils.ClipboardUtils
import com.bravirel.doloqo.utils.UMengUtils
import com.bravirel.doloqo.utils.showToast
import kotlinx.android.synthetic.main.activity_mygift.*

/**
 * 我的礼品
 */
class MyGiftActivity : BaseActivity(), View.OnClickListener, MyGiftContract.View {
    companion object {
        fun openActivity(context: Context) {
            val intent = Intent(context, MyGiftActivity::class.java)
            context.startActivity(intent)
        }
    }

    // This is the same list instance handed to mGiftAdapter, so it is cleared and refilled rather
    // than reassigned; a new list would leave the adapter showing the old one.
    private var itemList = arrayListOf<MyGiftBean.MyGiftsEntity>()
    private val mGiftAdapter by lazy { GiftAdapter(R.layout.item_gift_pkg, itemList) }
    private val mPresenter by lazy { MyGiftsPresenter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mygift)
        mImmersionBar?.navigationBarColor(R.color.colorPrimary)?.titleBar(myGiftTitleBar)
        iv_myGift_back.setOnClickListener(this)
        // The view is attached before the first request below and detached in onDestroy, so the
        // presenter's view spans the activity's lifetime.
        mPresenter.attachView(this)
        myGiftRecyclerView?.layoutManager = LinearLayoutManager(this)
        myGiftRecyclerView?.adapter = mGiftAdapter
        // The cast relies on the adapter being fed only from itemList, whose entries are all
        // MyGiftsEntity.
        mGiftAdapter.setOnItemClickListener { adapter, _, i ->
            val item = adapter.getItem(i) as MyGiftBean.MyGiftsEntity
            ClipboardUtils.setText(applicationContext, item.sn)
            showToast("复制成功")
        }
        // Only pull-to-refresh is enabled, and the requests pass just the token with no page
        // number.
        myGiftRefreshLayout?.setEnableLoadmore(false)
        myGiftRecyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this).color(Color.parseColor("#f2f2f2")).sizeResId(R.dimen.divider).build())
        myGiftRefreshLayout?.setOnRefreshListener {
            mPresenter.refersh(Constant.accessToken)
        }
        //网络加载
        mPresenter.requestHomeData(Constant.accessToken)

        UMengUtils.event_mygift_open()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_myGift_back -> this.finish()
            else -> {

            }
        }
    }

    override fun showLoading() {
        myGiftStatusView.showLoading()
    }

    override fun dismissLoading() {
        myGiftStatusView.showContent()
    }

    override fun setHomeData(myGiftBean: MyGiftBean) {
        itemList.clear()

        // When my_gifts is null or empty, the empty state is shown. The list was already cleared
        // above, so earlier rows disappear in that case too.
        if (myGiftBean.my_gifts == null || myGiftBean.my_gifts.size < 1) {
            myGiftStatusView.showEmpty()
        } else {
            itemList.addAll(myGiftBean.my_gifts)
        }
        mGiftAdapter.notifyDataSetChanged()
    }

    override fun setRefershData(myGiftBean: MyGiftBean) {
        itemList.clear()
        // The refresh spinner is ended before the list is rebuilt, whether or not the result is
        // empty.
        myGiftRefreshLayout.finishRefresh()

        if (myGiftBean.my_gifts == null || myGiftBean.my_gifts.size < 1) {
            myGiftStatusView.showEmpty()
        } else {
            itemList.addAll(myGiftBean.my_gifts)
        }
        mGiftAdapter.notifyDataSetChanged()
    }

    override fun showError(msg: String) {
        showToast(msg)
    }
}
