/*
 * Shows one goods item that the caller hands over as a Parcelable under the "goods" extra.
 * openActivity packs the item, and onCreate unpacks it and builds a single description page for
 * the ViewPager and its tab strip. initView then fills the header image, name, price and buyer
 * count from the same object. The buy button checks the login state first: a guest gets the login
 * dialog, and a signed-in user gets a toast and is sent on to VirtualOrderActivity with this item.
 */
package com.bravirel.doloqo.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import com.bravirel.doloqo.DLQApplication
import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import com.bravirel.doloqo.bean.ShopListBean
import com.bravirel.doloqo.ui.adapter.GameCenterAdapter
import com.bravirel.doloqo.ui.fragment.ShopDescFragment
import com.bravirel.doloqo.utils.ImageLoader
import com.bravirel.doloqo.utils.showToast
import com.bravirel.doloqo.widget.LoginDialog
import kotlinx.android.synthetic.main.activity_shop_detail.*

class ShopDetailActivity : BaseActivity(), View.OnClickListener {

    //处理点击事件
    override fun onClick(v: View?) {
        // Both buttons share this one listener and are told apart by view id; any other id falls
        // through and does nothing.
        when (v?.id) {
            R.id.btn_shopdetail_buy -> {
                if (!DLQApplication.isLogin()) {
                    showLoginDialog()
                } else {
                    showToast(this, "新增虚拟商品逻辑调整中")
                    VirtualOrderActivity.openActivity(this, goodDetail)
                }
            }
            R.id.iv_shopdetail_back -> {
                finish()
            }
        }
    }

    companion object {
        fun openActivity(context: Context, goods: ShopListBean.AllGoodsEntity.DataEntity) {
            val intent = Intent(context, ShopDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("goods", goods)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    private var goodDetail: ShopListBean.AllGoodsEntity.DataEntity? = null
    var mloginDialog: LoginDialog? = null

    private val mFragmentList = arrayListOf<Fragment>()
    private val mFragmentTitleList = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_detail)
        mImmersionBar?.titleBar(shopDetailTitleBar)
        iv_shopdetail_back.setOnClickListener(this)

        // The key must match the one openActivity writes; without it goodDetail stays null and the
        // description page gets a null text.
        goodDetail = intent?.getParcelableExtra("goods")
        mFragmentList.add(ShopDescFragment.getInstance(goodDetail?.description))
        mFragmentTitleList.add("商品介绍")


        val gameCenterAdapter = GameCenterAdapter(supportFragmentManager, mFragmentList, mFragmentTitleList)

        shopViewPager.offscreenPageLimit = 3
        shopViewPager.adapter = gameCenterAdapter
        mShopTabLayout.setupWithViewPager(shopViewPager)
        btn_shopdetail_buy.setOnClickListener(this)

        initView()
    }


    fun initView() {

        ImageLoader.load(this, goodDetail?.screenshot
                , iv_shopdetail_bg
                , R.color.default_bg_color
                , R.color.default_bg_color)
        tv_shopdetail_name.text = goodDetail?.name
        // Requires goodDetail and its promote_price to be non-null, since !! throws otherwise; the
        // price is divided by 100 before display.
        tv_shopdetail_price.text = "￥" + (goodDetail?.promote_price!!/100) .toString()
        // A null goodDetail or buyer_number prints as the text null here, because toString on a
        // nullable receiver does not throw.
        tv_shopdetail_buy_count.text = (goodDetail?.buyer_number).toString() + "人购买"


    }

    override fun onDestroy() {
        super.onDestroy()
    }

    //显示登录提示
    fun showLoginDialog() {
        // A new non-cancelable dialog is made on each call, so back presses and outside touches
        // cannot close it.
        mloginDialog = LoginDialog.newIntance()
        mloginDialog?.isCancelable = false
        mloginDialog?.show(supportFragmentManager, "LoginDialog")
    }
}
