/*
 * Shows a two-column grid of goods under a header that holds a banner carousel and a credit-limit
 * panel. ShopListPresenter fetches the data, and the results come back through the
 * ShopListContract.View callbacks, which fill the shared item and banner lists. Login and
 * verification state read from DLQApplication decides how the header panel looks. That panel is
 * redrawn on resume, on a LoginEvent from EventBus, and after each successful user-info fetch. The
 * presenter attachment and EventBus registration made in onCreate are undone in onDestroy, and the
 * ten-second user-info poll runs from onResume to onPause.
 */
package com.bravirel.doloqo.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.mzule.activityrouter.router.Routers
import com.google.gson.Gson
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.bravirel.doloqo.DLQApplication
import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import com.bravirel.doloqo.bean.LoginResBean
import com.bravirel.doloqo.bean.ShopListBean
import com.bravirel.doloqo.bean.SlideShowBean
import com.bravirel.doloqo.bean.event.LoginEvent
import com.bravirel.doloqo.constant.Constant
import com.bravirel.doloqo.ui.adapter.ShopItemAdapter
import com.bravirel.doloqo.ui.contract.ShopListContract
import com.bravirel.doloqo.ui.presenter.ShopListPresenter
import com.bravirel.doloqo.utils.GlideImageLoader
import com.bravirel.doloqo.utils.ImageLoader
import com.bravirel.doloqo.utils.SLogger
import com.bravirel.doloqo.utils.SharedPreferencesHelper
import com.bravirel.doloqo.utils.StringUtil
import com.bravirel.doloqo.utils.UMengUtils
import com.bravirel.doloqo.utils.showToast
import com.bravirel.doloqo.widget.LoginDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_shop_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShoppingListActivity : BaseActivity(), View.OnClickListener, ShopListContract.View, OnBannerListener {

    /**
     * Current page number. It is incremented before each load-more request and reset to 1 on
     * refresh. It is decremented when a load-more brings back nothing, so the next load-more asks
     * for the same page again.
     */
    private var page = 1
    var banner: Banner? = null
    /**
     * After setSlideShow this list is index-aligned with images, so a banner click position
     * indexes both lists.
     */
    private val bannerList = ArrayList<SlideShowBean.AdsEntity>()
    /**
     * The adapter is built over this same list instance, so it is only changed in place and each
     * change is followed by notifyDataSetChanged.
     */
    private var itemList = ArrayList<ShopListBean.AllGoodsEntity.DataEntity>()
    var tv_boutique_game: TextView? = null
    var tv_athletics_game: TextView? = null
    var tv_abnormal_game: TextView? = null
    var tv_lequ_shop: TextView? = null
    var tv_limit_desc: TextView? = null
    var tv_limit_number: TextView? = null
    var rl_limit: RelativeLayout? = null
    var view_bg: View? = null
    var btn_apply: Button? = null
    var iv_avatar: ImageView? = null
    var mDisposable: Disposable? = null
    private var headView: View? = null
    var mloginDialog: LoginDialog? = null

    private val mPresenter: ShopListPresenter by lazy { ShopListPresenter() }
    private val mShopListAdapter: ShopItemAdapter by lazy { ShopItemAdapter(R.layout.item_shoplist, itemList) }
    /**
     * Images shown by addHeaderView when the banner first starts; setSlideShow clears this list
     * and refills it from the ads.
     */
    var images: MutableList<String> = mutableListOf(
            "http://ww4.sinaimg.cn/large/006uZZy8jw1faic1xjab4j30ci08cjrv.jpg",
            "http://ww4.sinaimg.cn/large/006uZZy8jw1faic1xjab4j30ci08cjrv.jpg")

    companion object {
        fun openActivity(context: Context) {
            val intent = Intent(context, ShoppingListActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * rl_limit and btn_apply run the same checks in the same order: not logged in opens the login
     * dialog, a pending verification shows a toast through showError, and anything else opens
     * IdentityDiscernActivity. Only rl_limit also logs an analytics event.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_shoplist_back -> finish()
            R.id.rl_limit -> {
                UMengUtils.event_shop_apply_doloqo()
                if (!DLQApplication.isLogin()) {
                    showLoginDialog()
                } else if (DLQApplication.userInfo?.user?.isVerifying!!) {
                    showError("审核中，请稍后")
                } else {
                    IdentityDiscernActivity.openActivity(this)
                }
            }
            R.id.btn_apply -> {
                if (!DLQApplication.isLogin()) {
                    showLoginDialog()
                } else if (DLQApplication.userInfo?.user?.isVerifying!!) {
                    showError("审核中，请稍后")
                } else {
                    IdentityDiscernActivity.openActivity(this)
                }
            }
        }
    }

    /**
     * The synthetic view accessors are usable only after setContentView. The EventBus registration
     * here lets onMessageEvent receive LoginEvent until onDestroy unregisters it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_list)
        mImmersionBar?.titleBar(shopListTitleBar)
        iv_shoplist_back.setOnClickListener(this)
        initView()
        mPresenter.attachView(this)
        EventBus.getDefault().register(this)
    }

    @SuppressLint("ResourceAsColor")
    fun initView() {
        shopListRecyclerView.layoutManager = GridLayoutManager(this, 2)
        shopListRecyclerView.adapter = mShopListAdapter
        mShopListAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val dataEntity = adapter.getItem(position) as ShopListBean.AllGoodsEntity.DataEntity
            UMengUtils.event_shop_item_click()
            // The goods id is passed on as a string.
            ShopDetailRouterActivity.openActivity(this, dataEntity.id.toString())
        }
        addHeaderView()
        shopListStatusView.showLoading()
        shopListRefreshLayout.setOnLoadmoreListener {
            ++page
            mPresenter.loadMoreData(page)
        }
        shopListRefreshLayout.setOnRefreshListener { shoplistRefreshLayout ->
            page = 1
            mPresenter.refersh()
        }
        mPresenter.requestHomeData()
    }


    /**
     * The header is inflated against the list's parent so it gets layout params, but it is not
     * attached there because the adapter places it as a header row. Its widgets are looked up on
     * headView because they live in this separately inflated layout, not in the activity layout.
     */
    private fun addHeaderView() {
        val inflater = LayoutInflater.from(this)
        val parent = shopListRecyclerView.parent as ViewGroup
        headView = inflater.inflate(R.layout.header_shopping_list, parent, false)
        banner = headView!!.findViewById(R.id.banner)
        tv_boutique_game = headView!!.findViewById(R.id.tv_boutique_game)
        tv_athletics_game = headView!!.findViewById(R.id.tv_athletics_game)
        tv_abnormal_game = headView!!.findViewById(R.id.tv_abnormal_game)
        tv_lequ_shop = headView!!.findViewById(R.id.tv_lequ_shop)
        tv_limit_desc = headView!!.findViewById(R.id.tv_limit_desc)
        tv_limit_number = headView!!.findViewById(R.id.tv_limit_number)
        rl_limit = headView!!.findViewById(R.id.rl_limit)
        view_bg = headView!!.findViewById(R.id.view_bg)
        btn_apply = headView!!.findViewById(R.id.btn_apply)
        iv_avatar = headView!!.findViewById(R.id.iv_avatar)
        // The banner starts with no click listener; setSlideShow adds one once real ads and their
        // links are known.
        banner?.setImages(images)?.setImageLoader(GlideImageLoader())?.start()
        mShopListAdapter.addHeaderView(headView)
        rl_limit?.setOnClickListener(this)
        btn_apply?.setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
        EventBus.getDefault().unregister(this)
    }

    override fun showLoading() {
        shopListStatusView.showLoading()
    }

    override fun dismissLoading() {
        shopListStatusView.showContent()
    }

    /**
     * Replaces the whole list with the first page. When logged in it also requests user info, and
     * a successful answer reaches updateUserInfoSuc, which redraws the header.
     */
    override fun setHomeData(shopListBean: ShopListBean) {
        shopListStatusView?.showContent()
        itemList.clear()
        itemList.addAll(shopListBean.all_goods.data)
        mShopListAdapter.notifyDataSetChanged()
        if (DLQApplication.isLogin())
            mPresenter.getUserInfo(Constant.accessToken)
    }

    /**
     * Example: page is 2, so load-more sets it to 3 and requests page 3. If the response has no
     * goods, page goes back to 2 and the next load-more requests 3 again. The load-more indicator
     * is finished in every case.
     */
    override fun setMoreData(shopListBean: ShopListBean) {
        shopListRefreshLayout.finishLoadmore()
        if (shopListBean.all_goods != null && shopListBean.all_goods.data != null && shopListBean.all_goods.data.size > 0) {
            itemList.addAll(shopListBean.all_goods.data)
        } else page--
        mShopListAdapter.notifyDataSetChanged()
    }

    /**
     * Works like setHomeData, but it ends the pull-to-refresh indicator instead of switching the
     * status view.
     */
    override fun setRefershData(shopListBean: ShopListBean) {
        shopListRefreshLayout.finishRefresh()
        itemList.clear()
        itemList.addAll(shopListBean.all_goods.data)
        mShopListAdapter.notifyDataSetChanged()
        if (DLQApplication.isLogin())
            mPresenter.getUserInfo(Constant.accessToken)
    }

    /**
     * An empty message shows no toast.
     */
    override fun showError(msg: String) {
        if (msg.isNotEmpty()) showToast(this, msg)
    }

    /**
     * Rebuilds images in ad order from each ad's image field, which keeps images and bannerList
     * index-aligned for OnBannerClick.
     */
    override fun setSlideShow(slideShowBean: SlideShowBean) {
        images.clear()
        bannerList.clear()
        bannerList.addAll(slideShowBean.ads)
        for (adsEntity in bannerList) {
            images.add(adsEntity.image)
        }
        banner?.setImages(images)?.setImageLoader(GlideImageLoader())?.setOnBannerListener(this)?.start()
    }

    /**
     * Links containing either substring need a logged-in user, so they show the login dialog and
     * stop there. Every other link goes to Routers whatever the login state.
     */
    override fun OnBannerClick(position: Int) {
        UMengUtils.event_shop_banner_click()

        if (bannerList[position].link.contains("localidentity") || bannerList[position].link.contains("myCoupon")) {
            if (!DLQApplication.isLogin()) {
                showLoginDialog()
                return
            }
        }
        Routers.open(this, bannerList[position].link)
    }

    /**
     * Each call creates a new dialog. It cannot be dismissed by back or an outside touch, so it
     * has to close itself.
     */
    fun showLoginDialog() {
        mloginDialog = LoginDialog.newIntance()
        mloginDialog?.setCancelable(false)
        mloginDialog?.show(supportFragmentManager, "LoginDialog")
    }
    /**
     * Picks the first matching state in this order: logged out, verifying, credit_status 1,
     * credit_status -1, then any other status. The logged-out branch returns early, so the avatar
     * load at the end runs only for logged-in users.
     */
    fun updateHeaderVerifyView() {
        if (!DLQApplication.isLogin()) {
            iv_avatar?.visibility = View.GONE
            tv_limit_number?.text = "2000"
            tv_limit_desc?.text = "最高可借额度（乐趣白条）"
            btn_apply?.text = "申请"
            btn_apply?.visibility = View.VISIBLE
            rl_limit?.visibility = View.VISIBLE
            view_bg?.visibility = View.VISIBLE
            return
        } else if (DLQApplication.userInfo?.user?.isVerifying!!) {//等待处理中
            iv_avatar?.visibility = View.VISIBLE
            tv_limit_number?.text = "审核中"
            tv_limit_desc?.text = "请耐心等待您的评估结果"
            btn_apply?.visibility = View.GONE
            rl_limit?.visibility = View.VISIBLE
            view_bg?.visibility = View.VISIBLE
        } else if (DLQApplication.userInfo?.user?.credit_status == 1) {//审批通过
            iv_avatar?.visibility = View.VISIBLE
            if (tv_limit_number != null) {
                // The balance is divided by 100f before formatting; for example 150000 becomes
                // 1500.0.
                tv_limit_number?.text = StringUtil.formatNumber(DLQApplication.userInfo?.user?.credit_balance!! / 100f).toString()
            }

            tv_limit_desc?.text = "您当前可用额度（乐趣白条）"
            btn_apply?.visibility = View.GONE
            rl_limit?.visibility = View.VISIBLE
            view_bg?.visibility = View.VISIBLE
        } else if (DLQApplication.userInfo?.user?.credit_status == -1) {//审批失败
            iv_avatar?.visibility = View.VISIBLE
            tv_limit_number?.text = "审核失败"
            tv_limit_desc?.text = "身份证验证失败"
            btn_apply?.visibility = View.GONE
            // This is the only state that hides the whole limit panel and its background.
            rl_limit?.visibility = View.GONE
            view_bg?.visibility = View.GONE
        } else {
            iv_avatar?.visibility = View.GONE
            tv_limit_number?.text = "2000"
            tv_limit_desc?.text = "最高可借额度（乐趣白条）"
            btn_apply?.text = "申请"
            btn_apply?.visibility = View.VISIBLE
            rl_limit?.visibility = View.VISIBLE
            view_bg?.visibility = View.VISIBLE
        }
        ImageLoader.loadCircle(this, DLQApplication.userInfo?.user?.icon, iv_avatar!!, R.drawable.ic_touxiang, R.drawable.ic_touxiang)
    }

    /**
     * Delivered on the main thread because it touches header views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginEvent) {
        updateHeaderVerifyView()
    }

    /**
     * The first tick comes after 10 seconds and then one every 10 seconds, handled on the main
     * thread. A tick where updateUserInfo returns false (logged out or not verifying) disposes the
     * subscription. The onSubscribe callback stores the disposable so stopLoopGetUserInfo can
     * cancel it.
     */
    fun loopGetUserInfo() {
        Observable.interval(10000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ count ->
                    SLogger.e("count = $count")
                    if (!updateUserInfo())
                        stopLoopGetUserInfo()
                }, { throwable ->
                    SLogger.e("throwable = $throwable")
                }, {

                }, { disposable ->
                    mDisposable = disposable
                })

    }

    /**
     * Disposes only if not already disposed, because both a stopping tick and onPause can get
     * here.
     */
    fun stopLoopGetUserInfo() {
        if (!mDisposable!!.isDisposed) {
            mDisposable!!.dispose()
        }
    }

    /**
     * Returns true only when a user-info request was sent; that happens only while logged in and
     * verifying.
     */
    fun updateUserInfo(): Boolean {
        if (DLQApplication.isLogin() && DLQApplication.userInfo?.user?.isVerifying!!) {
            mPresenter.getUserInfo(Constant.accessToken)
            return true
        }
        return false
    }

    /**
     * Replaces the user inside the shared userInfo and saves the whole userInfo as JSON under
     * KEY_USER before redrawing the header. If userInfo is null, the !! throws, the exception is
     * caught and printed, and nothing is saved or redrawn.
     */
    override fun updateUserInfoSuc(userEntity: LoginResBean.UserEntity) {
        try {
            val gson = Gson()
            DLQApplication.userInfo?.user = userEntity
            val json = gson.toJson(DLQApplication.userInfo!!)
            SharedPreferencesHelper.setString(DLQApplication.context, "KEY_USER", json)
            SLogger.e("json = $json")
            updateHeaderVerifyView()
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }
    /**
     * Each return to the front restarts polling and redraws the header from the current
     * DLQApplication state.
     */
    override fun onResume() {
        super.onResume()
        loopGetUserInfo()
        updateHeaderVerifyView()

    }

    /**
     * Pairs with the loop started in onResume, so polling runs only while the screen is in front.
     */
    override fun onPause() {
        super.onPause()
        stopLoopGetUserInfo()
    }
}
