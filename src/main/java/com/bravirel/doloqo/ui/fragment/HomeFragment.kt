/*
 * Drives a home screen that shows a scrolling list of games under a header holding a banner
 * carousel, category shortcuts and a credit-limit card. The data comes from HomePresenter through
 * the HomeContract.View callbacks. initView attaches the presenter, wires the adapter and header,
 * and asks for the first page; the presenter then calls setHomeData, setRefershData, setMoreData
 * and setSlideShow back. The page counter is shared between the load-more listener and
 * setMoreData. The header card is drawn from the login state and user info held in DLQApplication,
 * and it is redrawn on visibility changes, on LoginEvent and after updateUserInfoSuc.
 */
package com.bravirel.doloqo.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.ColorUtils
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import cn.jpush.android.api.JPushInterface
import com.classic.common.MultipleStatusView
import com.github.mzule.activityrouter.router.Routers
import com.google.gson.Gson
import com.gyf.barlibrary.ImmersionBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tt.lvruheng.eyepetizer.ui.fragment.BaseFragment
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.bravirel.doloqo.DLQApplication
import com.bravirel.doloqo.R
import com.bravirel.doloqo.bean.AllGameBean
import com.bravirel.doloqo.bean.LoginResBean
import com.bravirel.doloqo.bean.NewGameBean
import com.bravirel.doloqo.bean.SlideShowBean
import com.bravirel.doloqo.bean.event.LoginEvent
import com.bravirel.doloqo.bean.event.ReceiveMsgEvent
import com.bravirel.doloqo.constant.Constant
import com.bravirel.doloqo.ui.activity.GameCenterActivity
import com.bravirel.doloqo.ui.activity.GameDetailActivity
import com.bravirel.doloqo.ui.activity.IdentityDiscernActivity
import com.bravirel.doloqo.ui.activity.ShoppingListActivity
import com.bravirel.doloqo.ui.activity.SysMsgActivity
import com.bravirel.doloqo.ui.adapter.GameAdapter
import com.bravirel.doloqo.ui.contract.HomeContract
import com.bravirel.doloqo.ui.presenter.HomePresenter
import com.bravirel.doloqo.utils.GlideImageLoader
import com.bravirel.doloqo.utils.ImageLoader
import com.bravirel.doloqo.utils.SLogger
import com.bravirel.doloqo.utils.SharedPreferencesHelper
import com.bravirel.doloqo.utils.StringUtil
import com.bravirel.doloqo.utils.UMengUtils
import com.bravirel.doloqo.utils.showToast
import com.bravirel.doloqo.widget.LoginDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the presenter's view, as the banner click listener, and as the click listener for header
 * and toolbar views, which onClick tells apart by view id.
 */
class HomeFragment : BaseFragment(), HomeContract.View, OnBannerListener, View.OnClickListener {

    /**
     * These header views are filled by addHeaderView and stay null until then, so
     * updateHeaderVerifyView reaches them through ?. calls.
     */
    var view_bg: View? = null
    var rl_limit: RelativeLayout? = null
    private var headView: View? = null
    var btn_apply: Button? = null
    var tv_boutique_game: TextView? = null
    var tv_lequ_shop: TextView? = null
    var tv_athletics_game: TextView? = null
    var tv_abnormal_game: TextView? = null
    var tv_limit_desc: TextView? = null
    var tv_limit_number: TextView? = null
    var iv_avatar: ImageView? = null
    var banner: Banner? = null
    /**
     * This is the scroll distance over which the toolbar fades in, set in addHeaderView. For
     * example, a 600 px banner, a 150 px toolbar and a 60 px status bar give 390.
     */
    private var bannerHeight = 0

    /**
     * This is the index of the last requested games page. A refresh resets it to 1, load-more
     * raises it before asking, and setMoreData lowers it again when the page comes back empty.
     */
    private var page = 1
    /**
     * The adapter holds this same list, so every change happens in place and is followed by
     * notifyDataSetChanged.
     */
    private var itemList = ArrayList<AllGameBean.AllGamesEntity.DataEntity>()
    /**
     * It is kept in the same order as images, so the banner position i passed to OnBannerClick
     * selects bannerList[i].
     */
    private var bannerList = ArrayList<SlideShowBean.AdsEntity>()
    /**
     * setSlideShow clears these starting entries and rebuilds the list from the ads.
     */
    var images: MutableList<String> = mutableListOf("http://ww4.sinaimg.cn/large/006uZZy8jw1faic1xjab4j30ci08cjrv.jpg", "http://ww4.sinaimg.cn/large/006uZZy8jw1faic1xjab4j30ci08cjrv.jpg")


    companion object {
        // Attaches an empty Bundle as the fragment's arguments.
        fun getInstance(): HomeFragment {
            val fragment = HomeFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * Created on first use in initView and bound to itemList for its whole life.
     */
    private val mGameAdapter: GameAdapter by lazy {
        GameAdapter(R.layout.item_home, itemList)
    }

    /**
     * Attached in initView and detached in onDestroy; calls from the presenter only reach this
     * fragment in between.
     */
    private val mPresenter: HomePresenter by lazy {
        HomePresenter()
    }
    /**
     * Holds the most recent login dialog; showLoginDialog replaces it on each call.
     */
    var mloginDialog: LoginDialog? = null

    /**
     * Links containing "localidentity" or "myCoupon" need a login first. For an identity link, a
     * user whose credit_status is 1 gets a toast instead of being routed. Every other click hands
     * the link string to Routers.open.
     */
    override fun OnBannerClick(position: Int) {
        UMengUtils.event_main_banner_click()
        if ((bannerList[position].link.contains("localidentity") || bannerList[position].link.contains("myCoupon")) && !DLQApplication.isLogin()) {
            showLoginDialog()
            return
        }
        if (bannerList[position].link.contains("localidentity")) {
            val userInfo = DLQApplication.userInfo
            if (userInfo != null) {
                if (userInfo.user != null)
                {
                    if (userInfo.user!!.credit_status == 1)
                    {
                        showError("已认证通过")
                        return
                    }
                }
            }
        }
        Routers.open(context, bannerList[position].link)
    }

    /**
     * Replaces the list with the first page and shows the content state. When the user is logged
     * in it also fetches the user info, and updateUserInfoSuc then redraws the header.
     */
    override fun setHomeData(newGameBean: NewGameBean) {
        view!!.findViewById<MultipleStatusView>(R.id.homeStatusView)?.showContent()
        itemList.clear()
        itemList.addAll(newGameBean.new_games.data)
        mGameAdapter.notifyDataSetChanged()
        if (DLQApplication.isLogin()) {
            mPresenter.getUserInfo(Constant.accessToken)
        }

    }

    /**
     * A null or empty page lowers page again, so the next load-more asks for the same number. For
     * example, if page 3 comes back empty, page returns to 2 and the next pull requests 3 again.
     */
    override fun setMoreData(newGameBean: NewGameBean) {
        view!!.findViewById<SmartRefreshLayout>(R.id.homeRefreshLayout).finishLoadmore()
        if (newGameBean.new_games != null && newGameBean.new_games.data != null && newGameBean.new_games.data.size > 0) {
            itemList.addAll(newGameBean.new_games.data)
        } else {
            page -= 1
        }
        mGameAdapter.notifyDataSetChanged()

    }

    /**
     * Rebuilds images in ad order so banner indices keep matching bannerList, then reconfigures
     * and restarts the banner on every update.
     */
    override fun setSlideShow(slideShowBean: SlideShowBean) {
        images.clear()
        bannerList.clear()
        bannerList.addAll(slideShowBean.ads)
        for (ads in bannerList) {
            images.add(ads.image)
        }
        banner?.setImageLoader(GlideImageLoader())
                ?.setOnBannerListener(this)
                ?.setImages(images)
                ?.start()
    }

    override fun showLoading() {
        view!!.findViewById<MultipleStatusView>(R.id.homeStatusView).showLoading()
    }

    /**
     * Hiding the loading state means switching the same status view back to its content.
     */
    override fun dismissLoading() {
        view!!.findViewById<MultipleStatusView>(R.id.homeStatusView).showContent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets ImmersionBar fit the toolbar under the status bar. This needs the inflated view,
        // which is why it runs here and not in onCreate.
        ImmersionBar.setTitleBar(activity!!, this.view!!.findViewById<Toolbar>(R.id.rl_toolbar))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString("title")
        // When the user is already logged in at creation, a non-empty JPush registration ID is
        // sent to the server, and the user info is refreshed.
        if (DLQApplication.isLogin()) {
            val mobileId = JPushInterface.getRegistrationID(activity!!)
            SLogger.e("mobileId = " + mobileId)
            if (!mobileId.isNullOrEmpty()) mPresenter.updateMobileId(Constant.accessToken, mobileId)
            // 获取更新最新的大乐猴用户状态
            mPresenter.getUserInfo(Constant.accessToken)
        }

        // Subscribes to LoginEvent and ReceiveMsgEvent. This pairs with the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun getLayoutResources(): Int {
        return R.layout.fragment_home
    }

    private fun addHeaderView() {
        // The RecyclerView's parent only supplies layout params. With attachToRoot false, the
        // header enters the screen solely through mGameAdapter.addHeaderView.
        headView = LayoutInflater.from(activity!!).inflate(R.layout.header_fragment_home, view!!.findViewById<RecyclerView>(R.id.homeRecyclerView).parent as ViewGroup, false)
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
        mGameAdapter.addHeaderView(headView)
        // The banner's fixed layout height minus the toolbar height and the status bar height
        // gives the fade distance used by the scroll listener.
        bannerHeight = banner?.layoutParams?.height!! - view!!.findViewById<Toolbar>(R.id.rl_toolbar).layoutParams.height - ImmersionBar.getStatusBarHeight(activity!!)
        tv_boutique_game?.setOnClickListener(this)
        tv_athletics_game?.setOnClickListener(this)
        tv_abnormal_game?.setOnClickListener(this)
        tv_lequ_shop?.setOnClickListener(this)
        rl_limit?.setOnClickListener(this)
        btn_apply?.setOnClickListener(this)
        // The message icon lives in the fragment layout, not in the header, so it is looked up
        // from the root view.
        view!!.findViewById<ImageView>(R.id.iv_msg1).setOnClickListener(this)

        // Draws the credit card for the current login state right away.
        updateHeaderVerifyView()

    }

    /**
     * Picks one of five states in this order: not logged in, verifying, credit_status 1 (shows the
     * balance), credit_status -1 (hides the card) and any other status (same look as not logged
     * in). Because isVerifying is checked first, it wins over credit_status.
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
            } else {
                if (DLQApplication.userInfo?.user?.isVerifying!!) {

                    iv_avatar?.visibility = View.VISIBLE
                    tv_limit_number?.text = "审核中"
                    tv_limit_desc?.text = "请耐心等待您的评估结果"
                    btn_apply?.visibility = View.GONE
                    rl_limit?.visibility = View.VISIBLE
                    view_bg?.visibility = View.VISIBLE

                } else if(DLQApplication.userInfo?.user != null && DLQApplication.userInfo?.user!!.credit_status == 1)
                {
                    iv_avatar?.visibility = View.VISIBLE
                    if (tv_limit_number != null)
                    {
                        val creditBalance = DLQApplication.userInfo?.user?.credit_balance
                        // The balance is divided by 100f before formatting, so 250000 becomes
                        // 2500.0 before StringUtil.formatNumber runs.
                        tv_limit_number?.text = StringUtil.formatNumber(creditBalance!! / 100f).toString()
                    }
                    tv_limit_desc?.text = "您当前可用额度（乐趣白条）"
                    btn_apply?.visibility = View.GONE
                    rl_limit?.visibility = View.VISIBLE
                    view_bg?.visibility = View.VISIBLE

                }else if (DLQApplication.userInfo?.user != null && DLQApplication.userInfo?.user!!.credit_status == -1)
                {
                    iv_avatar?.visibility = View.VISIBLE
                    tv_limit_number?.text = "审核失败"
                    tv_limit_desc?.text = "身份证验证失败"
                    btn_apply?.visibility = View.GONE
                    // A failed check hides both the card and its background, leaving only the
                    // texts and the avatar state set above.
                    rl_limit?.visibility = View.GONE
                    view_bg?.visibility = View.GONE

                }
                else {
                    iv_avatar?.visibility = View.GONE
                    tv_limit_number?.text = "2000"
                    tv_limit_desc?.text = "最高可借额度（乐趣白条）"
                    btn_apply?.text = "申请"
                    btn_apply?.visibility = View.VISIBLE
                    rl_limit?.visibility = View.VISIBLE
                    view_bg?.visibility = View.VISIBLE


                }
                // Runs in every logged-in state, even when the avatar was just set to GONE. The
                // same drawable serves as placeholder and as error image.
                ImageLoader.loadCircle(activity!!, DLQApplication.userInfo?.user?.icon, iv_avatar!!, R.drawable.ic_touxiang, R.drawable.ic_touxiang)

            }

    }

    @SuppressLint("ResourceAsColor")
    override fun initView() {

        // Must come before requestHomeData at the end of this method so the presenter has a view
        // to call back.
        mPresenter.attachView(this)
        view!!.findViewById<RecyclerView>(R.id.homeRecyclerView).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.homeRecyclerView).adapter = mGameAdapter
        // A tapped game opens its detail screen, with the id passed as a string.
        mGameAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as AllGameBean.AllGamesEntity.DataEntity
            readyGoGameDetail(item.id.toString())
        }

        addHeaderView()
        // The loading state stays until setHomeData or dismissLoading switches to content.
        view!!.findViewById<MultipleStatusView>(R.id.homeStatusView).showLoading()

        view!!.findViewById<SmartRefreshLayout>(R.id.homeRefreshLayout).setOnLoadmoreListener {
            // Raising page before the request keeps it equal to the page being loaded; setMoreData
            // undoes the step on an empty result.
            page += 1
            mPresenter.loadMoreData(page)
        }

        view!!.findViewById<RecyclerView>(R.id.homeRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // This is the running sum of every dy since the listener was attached; refreshing the
            // list does not reset it.
            var totalDy = 0
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                totalDy += dy
                if (totalDy <= bannerHeight) {
                    // For example, with bannerHeight 390 and totalDy 195, alpha is 0.5, so the
                    // toolbar gets a colour halfway between transparent (0) and colorPrimary.
                    val alpha = (totalDy.toFloat() / bannerHeight)
                    if (view!!.findViewById<ImageView>(R.id.iv_title).visibility != View.GONE) {
                        view!!.findViewById<ImageView>(R.id.iv_title).visibility = View.GONE
                    }

                    // Near the top, at alpha 0.01 or below, the toolbar is hidden entirely instead
                    // of drawn almost transparent.
                    if (alpha > 0.01f)
                        view!!.findViewById<Toolbar>(R.id.rl_toolbar).visibility = View.VISIBLE
                    else {
                        view!!.findViewById<Toolbar>(R.id.rl_toolbar).visibility = View.GONE
                    }


                    SLogger.e("alpha = " + alpha)
                    view!!.findViewById<Toolbar>(R.id.rl_toolbar).setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(activity!!, R.color.colorPrimary), alpha))
                } else {
                    // Past the banner, the toolbar switches to the shape drawable and shows the
                    // title image.
                    view!!.findViewById<Toolbar>(R.id.rl_toolbar).setBackgroundResource(R.drawable.shape)
                    view!!.findViewById<ImageView>(R.id.iv_title).visibility = View.VISIBLE
                    view!!.findViewById<Toolbar>(R.id.rl_toolbar).visibility = View.VISIBLE


                }
            }
        })
        view!!.findViewById<SmartRefreshLayout>(R.id.homeRefreshLayout).setOnRefreshListener {
            // A refresh restarts paging at 1; setRefershData then replaces the list.
            page = 1
            mPresenter.refersh()
        }
        mPresenter.requestHomeData()
    }

    /**
     * Works like setHomeData, but it ends the pull-to-refresh animation instead of changing the
     * status view.
     */
    override fun setRefershData(newGameBean: NewGameBean) {
        view!!.findViewById<SmartRefreshLayout>(R.id.homeRefreshLayout).finishRefresh()
        itemList.clear()
        itemList.addAll(newGameBean.new_games.data)
        mGameAdapter.notifyDataSetChanged()
        if (DLQApplication.isLogin()) {
            mPresenter.getUserInfo(Constant.accessToken)
        }
    }

    override fun showError(msg: String) {

        // Empty messages are dropped, so callers can pass "" to show nothing.
        if (msg.isNotEmpty()) {
            activity?.showToast(msg)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters from EventBus and detaches the presenter so neither calls into the destroyed
        // fragment.
        EventBus.getDefault().unregister(this)
        mPresenter.detachView()
    }


    override fun onClick(view: View?) {
        when (view?.id) {
            // The three category shortcuts open GameCenterActivity at tab index 0, 1 or 2.
            R.id.tv_boutique_game -> {
                readyGoGameCenter(0)
            }
            R.id.tv_athletics_game -> {
                readyGoGameCenter(1)
            }
            R.id.tv_abnormal_game -> {
                readyGoGameCenter(2)
            }
            R.id.tv_lequ_shop -> {
                UMengUtils.event_main_shop_click()
                ShoppingListActivity.openActivity(activity!!)
            }
            // The limit card needs a login. Users under review get a toast, and everyone else goes
            // into the identity flow.
            R.id.rl_limit -> {
                UMengUtils.event_main_apply_doloqo()
                if (!DLQApplication.isLogin())
                {
                    showLoginDialog()
                }else{
                    if (DLQApplication.userInfo?.user?.isVerifying!!) {
                        showError("审核中，请稍后")
                    }else{
                        IdentityDiscernActivity.openActivity(activity!!)
                    }
                }
            }
            // The apply button opens the identity flow directly, without the login or review
            // checks used for rl_limit.
            R.id.btn_apply -> {
                IdentityDiscernActivity.openActivity(activity!!)
            }
            R.id.iv_msg1 -> {
                if (!DLQApplication.isLogin())
                {
                    showLoginDialog()
                }else{
                    SysMsgActivity.openActivity(activity!!)
                }
            }
        }

    }

    fun readyGoGameDetail(gameId: String) {
        GameDetailActivity.openActivity(activity!!, gameId)
    }

    fun readyGoGameCenter(pos: Int) {
        GameCenterActivity.openActivity(activity!!, pos)
    }

    /**
     * Puts the fresh user into the cached userInfo and stores the whole object as JSON under
     * KEY_USER, so the saved copy matches memory. It then redraws the header. Any exception is
     * printed and swallowed, which skips the redraw.
     */
    override fun updateUserInfoSuc(userEntity: LoginResBean.UserEntity) {

        try {
            val gson = Gson()
            DLQApplication.userInfo?.user = userEntity
            var json = gson.toJson(DLQApplication.userInfo!!)
            SharedPreferencesHelper.setString(DLQApplication.context, "KEY_USER", json)

            SLogger.e("json = " + json)
            updateHeaderVerifyView()

        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
    1. 如果未登录，什么都不做，返回false。 2. 如果登录了，且用户正在审核中，则立即返回true, 异步更新个人资料
     */
    fun updateUserInfo(): Boolean {
        // The refreshed profile arrives later through updateUserInfoSuc, which redraws the header.
        if (DLQApplication.isLogin())
        {
            if (DLQApplication.userInfo?.user?.isVerifying!!) {
                mPresenter.getUserInfo(Constant.accessToken)
                return true
            }
        }
        return false
    }


    fun showLoginDialog()
    {
        // Each call builds a new dialog that cannot be dismissed by cancel. It is shown through
        // the activity's fragment manager under the tag "LoginDialog".
        mloginDialog = LoginDialog.newIntance()
        mloginDialog?.setCancelable(false)
        mloginDialog?.show(activity?.supportFragmentManager, "LoginDialog")


    }
    /**
     * The login state or unread messages may change while the fragment is hidden, so both the
     * header and the badge are redrawn whenever it becomes visible.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (visible)
            {
                updateHeaderVerifyView()
                updateIvMsgStatus()
                SLogger.e("HomeFragment visible = true")
            }
        else{
            SLogger.e("HomeFragment visible = false")

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginEvent)
    {
        // Redraws the card as soon as a login is reported on the main thread.
        updateHeaderVerifyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ReceiveMsgEvent)
    {
        // The unread flag is saved so that updateIvMsgStatus shows the badge again on later
        // visibility changes. Constant.isHasNewMsg exposes the same fact app-wide.
        SharedPreferencesHelper.setBoolean(activity, "KEY_MSG_UNREAD", true)
        view!!.findViewById<ImageView>(R.id.iv_msg_sign1).visibility = View.VISIBLE
        Constant.isHasNewMsg = true
    }

    fun updateIvMsgStatus()
    {
        // With no saved flag the default is false, so the badge stays hidden.
        if (SharedPreferencesHelper.getBoolean(activity, "KEY_MSG_UNREAD", false))
        {
            view!!.findViewById<ImageView>(R.id.iv_msg_sign1).visibility = View.VISIBLE
        }else{
            view!!.findViewById<ImageView>(R.id.iv_msg_sign1).visibility = View.GONE
        }
    }
}
