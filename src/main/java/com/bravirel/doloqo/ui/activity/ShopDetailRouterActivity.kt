/*
 * Shows one goods item that is looked up by id rather than passed in whole, and registers it with
 * the activity router under the route "shopDetail". onCreate attaches the presenter, reads the
 * goodId extra, sets up an empty pager for the description page and asks ShopDetailPresenter for
 * the data. The presenter reports back through the ShopDetailContract.View methods below, and
 * setHomeData stores the loaded goods_detail and calls initView, which builds the description page
 * and fills the header. attachView runs before the request, and detachView runs in onDestroy.
 * Buying requires login, and back navigation opens MainActivity when this screen is the root of
 * its task.
 */
package com.bravirel.doloqo.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.mzule.activityrouter.annotation.Router
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnClickListener
import com.orhanobut.dialogplus.ViewHolder
import com.bravirel.doloqo.DLQApplication
import com.bravirel.doloqo.MainActivity
import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import com.bravirel.doloqo.bean.ShopDetailBean
import com.bravirel.doloqo.bean.ShopListBean
import com.bravirel.doloqo.ui.adapter.GameCenterAdapter
import com.bravirel.doloqo.ui.contract.ShopDetailContract
import com.bravirel.doloqo.ui.fragment.ShopDescFragment
import com.bravirel.doloqo.ui.presenter.ShopDetailPresenter
import com.bravirel.doloqo.utils.ImageLoader
import com.bravirel.doloqo.utils.PackageUtil
import com.bravirel.doloqo.utils.StringUtil
import com.bravirel.doloqo.utils.UMengUtils
import com.bravirel.doloqo.utils.showToast
import com.bravirel.doloqo.widget.LoginDialog
import kotlinx.android.synthetic.main.activity_shop_detail_router.*

@Router("shopDetail")
class ShopDetailRouterActivity : BaseActivity(), View.OnClickListener,ShopDetailContract.View {

    //处理点击事件
    override fun onClick(v: View?) {
        when (v?.id) {
            // Going through onBackPressed rather than finish keeps the task-root check below in
            // force for the back icon too.
            R.id.iv_shopdetail_back -> onBackPressed()
            R.id.btn_shopdetail_buy -> {
                if (!DLQApplication.isLogin()) {
                    showLoginDialog()
                } else {
                    UMengUtils.event_shopdetail_buy()
                    // goodDetail is null until setHomeData has received a goods_detail, so a tap
                    // before loading ends passes null on.
                    VirtualOrderActivity.openActivity(this, goodDetail)
                    // Finishing here removes this screen from the back stack, so leaving the order
                    // screen does not return to it.
                    finish()
                }
            }
            R.id.iv_shopdetail_kefu->{
                showQrCodeDialog()
            }
        }
    }

    companion object {
        fun openActivity(context: Context, goods: ShopListBean.AllGoodsEntity.DataEntity) {
            val intent = Intent(context, ShopDetailRouterActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("goods", goods)
            bundle.putString("goodId", goods.id.toString())
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

        /**
         * onCreate reads the "goodId" extra, which both overloads put; the Parcelable overload's
         * "goods" extra itself is never read in this class.
         */
        fun openActivity(context: Context, goodsId: String) {
            val intent = Intent(context, ShopDetailRouterActivity::class.java)
            val bundle = Bundle()
            bundle.putString("goodId", goodsId)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    // Filled only by setHomeData; stays null while loading or if the response has no goods_detail.
    private var goodDetail: ShopListBean.AllGoodsEntity.DataEntity? = null
    var mloginDialog: LoginDialog? = null

    private val mFragmentList = arrayListOf<Fragment>()
    private val mFragmentTitleList = arrayListOf<String>()

    private var gameCenterAdapter : GameCenterAdapter?=null

    private var goodId: String? = ""


    private val mPresenter: ShopDetailPresenter by lazy {
        ShopDetailPresenter()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_detail_router)
        mPresenter.attachView(this)
        mImmersionBar?.titleBar(shopDetailTitleBar)
        iv_shopdetail_back.setOnClickListener(this)

        // getStringExtra yields null when the extra is missing, and that null is what getHomeData
        // then receives.
        goodId = intent?.getStringExtra("goodId")
        // The title is added now while mFragmentList stays empty; initView supplies the matching
        // page once data arrives.
        mFragmentTitleList.add("商品介绍")

        gameCenterAdapter = GameCenterAdapter(supportFragmentManager, mFragmentList, mFragmentTitleList)
        shopViewPager.offscreenPageLimit = 3
        shopViewPager.adapter = gameCenterAdapter
        mShopTabLayout.setupWithViewPager(shopViewPager)
        btn_shopdetail_buy.setOnClickListener(this)
        iv_shopdetail_kefu.setOnClickListener(this)

        mPresenter.getHomeData(goodId)
    }


    fun initView() {

        // Clearing first keeps exactly one description page even if setHomeData runs more than
        // once.
        mFragmentList.clear()
        mFragmentList.add(ShopDescFragment.getInstance(goodDetail?.description))

        // The adapter was built on mFragmentList itself, so it only needs to be told that the list
        // changed.
        gameCenterAdapter?.notifyDataSetChanged()

        ImageLoader.load(this, goodDetail?.screenshot
                , iv_shopdetail_bg
                , R.color.default_bg_color
                , R.color.default_bg_color)
        tv_shopdetail_name.text = goodDetail?.name
        // The price is scaled to a float before formatting, e.g. a promote_price of 1999 becomes
        // 19.99f; !! throws if goodDetail or promote_price is null.
        tv_shopdetail_price.text = StringUtil.formatNumber(goodDetail?.promote_price!!*1.0f/100) +"\u4e50\u8da3\u5e01"
        tv_shopdetail_buy_count.text = (goodDetail?.buyer_number).toString() + "人购买"


    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()

    }

    override fun showError(msg: String) {
        // Empty messages are dropped so no blank toast appears.
        if (msg.isNotEmpty())showToast(this, msg)
    }

    override fun showLoading() {
        shopStatusView.showLoading()
    }

    override fun dismissLoading() {
        shopStatusView.showContent()
    }

    override fun setHomeData(shopDetailBean: ShopDetailBean) { //初始化 显示首页数据
        // A response without goods_detail is ignored: goodDetail and the views keep whatever they
        // held.
        if (shopDetailBean.goods_detail != null) {
            goodDetail = shopDetailBean.goods_detail
            initView()
        }
    }

    //显示登录提示
    fun showLoginDialog() {
        mloginDialog = LoginDialog.newIntance()
        mloginDialog?.isCancelable = false
        mloginDialog?.show(supportFragmentManager, "LoginDialog")
    }

    fun showQrCodeDialog() {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_scan_qrcode, null)
        // Built fresh on each tap; with setCancelable(false), only a click on the close icon,
        // handled in the listener below, dismisses it.
        val dialog = DialogPlus.newDialog(this)
                .setContentHolder(ViewHolder(dialogView))
                .setGravity(Gravity.CENTER)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.color.transparent)
                .setCancelable(false)
                .setOnClickListener(object : OnClickListener {
                    override fun onClick(dialog: DialogPlus, view: View) {
                        when (view.id) {
                            R.id.iv_qrcode_close -> {
                                dialog.dismiss()
                            }
                        }
                    }
                })
                .create()

        dialog.show()
    }

    override fun onBackPressed() {
        // When PackageUtil.isTaskRoot returns true, MainActivity is started before this activity
        // finishes, so the user lands in the app rather than leaving it.
        if (PackageUtil.isTaskRoot(this)) {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }
        super.onBackPressed()
    }

}
