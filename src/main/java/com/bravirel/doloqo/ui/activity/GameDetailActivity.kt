/*
 * Shows one game's detail page and manages downloading, installing and launching that game from
 * it. onCreate reads the game id from the intent, wires the views and asks GameDetailPresenter for
 * data. setHomeData then fills the views and sets the package name and download url. When the game
 * is not installed, create() subscribes to RxDownload's status stream for that url. Each status
 * updates isDowning, isDownOver, which of the two buttons is visible, and the progress bar.
 * onClick reads those flags to decide whether to launch, install, start or stop.
 */
package com.bravirel.doloqo.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.ColorUtils
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import com.github.mzule.activityrouter.annotation.Router
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.tbruyelle.rxpermissions2.RxPermissions
import com.bravirel.doloqo.MainActivity
import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import com.bravirel.doloqo.bean.GameDetailBean
import com.bravirel.doloqo.ui.adapter.GameDetailLikeAdapter
import com.bravirel.doloqo.ui.adapter.GameDetailPicAdapter
import com.bravirel.doloqo.ui.contract.GameDetailContract
import com.bravirel.doloqo.ui.presenter.GameDetailPresenter
import com.bravirel.doloqo.utils.ImageLoader
import com.bravirel.doloqo.utils.PackageUtil
import com.bravirel.doloqo.utils.QQShareHelper
import com.bravirel.doloqo.utils.SLogger
import com.bravirel.doloqo.utils.ScreenUtil
import com.bravirel.doloqo.utils.ShareHelper
import com.bravirel.doloqo.utils.UMengUtils
import com.bravirel.doloqo.utils.showToast
import com.bravirel.doloqo.widget.rightmenu.MenuItem
import com.bravirel.doloqo.widget.rightmenu.TopRightMenu

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_game_detail.*

import zlc.season.rxdownload3.RxDownload
import zlc.season.rxdownload3.core.Deleted
import zlc.season.rxdownload3.core.Downloading
import zlc.season.rxdownload3.core.Failed
import zlc.season.rxdownload3.core.Normal
import zlc.season.rxdownload3.core.Status
import zlc.season.rxdownload3.core.Succeed
import zlc.season.rxdownload3.core.Suspend
import zlc.season.rxdownload3.core.Waiting
import zlc.season.rxdownload3.extension.ApkInstallExtension
import zlc.season.rxdownload3.helper.dispose

/**
 * Registers this screen under the route name "gameDetail" with the activityrouter library, so it
 * can be opened by route as well as through openActivity.
 */
@Router("gameDetail")
class GameDetailActivity : BaseActivity(), View.OnClickListener,GameDetailContract.View {

    /**
     * Holds the status-stream subscription made in create(), so onDestroy can cancel it.
     */
    private var disposable: Disposable? = null

    var rxPermissions: RxPermissions?=null

    private var mTopRightMenu: TopRightMenu? = null

    /**
     * Set to true when setHomeData finds the package on the device.
     */
    var isGameInstalled= false

    /**
     * Becomes true once the status stream reports a finished download, either Succeed or
     * downloadSize equal to a positive totalSize. After that, the main button installs instead of
     * downloading.
     */
    var isDownOver = false

    /**
     * Scroll distance over which the title bar fades in. It starts at 222dp in pixels and is
     * replaced by the header image height once layout completes.
     */
    var height = 0

    /**
     * Download link, and also the key passed to every RxDownload call. setHomeData overwrites it
     * before create() subscribes.
     */
    var url = "http://shouji.360tpcdn.com/170922/9ffde35adefc28d3740d4e16612f078a/com.tencent.tmgp.sgame_22011304.apk"

    /**
     * Package used to check whether the game is installed and to launch it. setHomeData overwrites
     * it.
     */
    var appPackageName = "com.tencent.tmgp.sgame"

    /**
     * Mirrors the latest download status: true only while Downloading. The progress bar click uses
     * it to choose between start and stop.
     */
    var  isDowning = false

    /**
     * Gift from the last loaded detail. It is handed to GiftCenterActivity when the gift row is
     * tapped.
     */
    private var gift: GameDetailBean.GameDetailEntity.GiftEntity? =null

    private var picList = ArrayList<String>()

    var gameId :String? = ""

    companion object {
        /**
         * Puts the id under the "gameId" extra, which onCreate reads back to request the detail.
         */
        fun openActivity(context: Context,gameId:String){
            val intent = Intent(context,GameDetailActivity::class.java)
            intent.putExtra("gameId",gameId)
            context.startActivity(intent)
        }
    }

    private var likeList = ArrayList<GameDetailBean.GameDetailEntity.LikesEntity>()

    /**
     * Both adapters wrap the picList and likeList instances. setHomeData adds to those lists and
     * calls notifyDataSetChanged instead of replacing the adapters.
     */
    private val mPicAdapter: GameDetailPicAdapter by lazy { GameDetailPicAdapter(R.layout.item_gamedetail_pic,picList) }
    private val mLikeAdapter: GameDetailLikeAdapter by lazy { GameDetailLikeAdapter(R.layout.item_gamedetail_like,likeList) }


    /**
     * Attached in onCreate and detached in onDestroy, so it only reports to this view while the
     * activity is alive.
     */
    private val mPresenter : GameDetailPresenter by lazy { GameDetailPresenter() }

    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_detail)
        mImmersionBar?.titleBar(gameDetailTitleBar)
        // Attaching happens before getHomeData below, so the presenter has a view to report
        // results to.
        mPresenter.attachView(this)
        gameId = intent?.getStringExtra("gameId")
        rxPermissions = RxPermissions(this)
        ShareHelper.init(this)
        btn_detail_enter.setOnClickListener(this)
        iv_detail_back.setOnClickListener(this)
        flikerbar.setOnClickListener(this)
        iv_gameDetail_more.setOnClickListener(this)
        rly_gift.setOnClickListener(this)
        val linearLayoutManager = LinearLayoutManager(this)
        gameDetailPicRecyclerView.layoutManager = linearLayoutManager
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        gameDetailPicRecyclerView.adapter = mPicAdapter

        val gridLayoutManager = GridLayoutManager(this,3)
        gameDetailGameRecyclerView.layoutManager = gridLayoutManager

        gameDetailGameRecyclerView.adapter = mLikeAdapter

        mLikeAdapter.setOnItemClickListener { adapter, view, position ->

            val item = adapter.getItem(position) as GameDetailBean.GameDetailEntity.LikesEntity
            // Opens a fresh detail page for the tapped game and finishes this one, so chained taps
            // replace the page instead of stacking pages.
            openActivity(this,item.id.toString())
            finish()

            SLogger.e("item=" + item)
        }
        // The results come back through the View methods below. setHomeData fills the page, and
        // showError shows a toast.
        mPresenter.getHomeData(gameId)

        // Provisional fade distance, used until initListeners measures the header image.
        height = ScreenUtil.dip2px(this,222f)
        initListeners()
        // View.setOnScrollChangeListener exists only from API 23. On older devices the title bar
        // keeps its initial look while scrolling.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            // Title bar fades in as the content scrolls up to the header height
            gameDetailScroll.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (scrollY <= 0) {

                    // Blending from 0, which is fully transparent, with a ratio of 0 yields
                    // transparent. So at the top, the bar background and title text are invisible.
                    gameDetailTitleBar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(this, R.color.colorPrimary), 0f))
                    toolbar_title.setTextColor(ColorUtils.blendARGB(0, ContextCompat.getColor(this, R.color.white), 0f))

                }

                // Partial fade. For example, with height 600 and scrollY 150 the scale is 0.25, so
                // the colour sits a quarter of the way from transparent to the target, alpha
                // included.
                if (scrollY > 0 && scrollY < height) {
                    val scale = scrollY.toFloat() / height
                    gameDetailTitleBar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(this, R.color.colorPrimary), scale))
                    toolbar_title.setTextColor(ColorUtils.blendARGB(0, ContextCompat.getColor(this, R.color.white), scale))
                }
                // Past the header the bar switches to the shape drawable, and the title text
                // becomes solid white.
                if (scrollY >= height) {
                    gameDetailTitleBar.setBackgroundResource(R.drawable.shape)
                    toolbar_title.setTextColor(Color.WHITE)
                }
            }

        }

        // Paired with onActivityResult, which forwards results to the same QQShareHelper instance.
        QQShareHelper.getInstance().init(this)
    }

    override fun showError(msg: String) {

        // Empty messages are dropped, so an error with no text shows nothing.
        if(msg.isNotEmpty()) showToast(this,msg)
    }

    override fun showLoading() {
        gameStatusView.showLoading()
    }

    override fun dismissLoading() {
        gameStatusView.showContent()
    }

    override fun setHomeData(gameDetailBean: GameDetailBean) {

        // Package name and url are set first, because isPackageExists and create() further down
        // depend on them.
        appPackageName = gameDetailBean.game_detail.package_android
        url = gameDetailBean.game_detail.download_link_android

        tv_detail_game_name.text = gameDetailBean?.game_detail?.name

        expand_text_view.text = gameDetailBean.game_detail.description

        tv_detail_second_title.text = gameDetailBean?.game_detail?.subhead

        tv_player_count.text = gameDetailBean.game_detail.player_number.toString()+"人在玩"

        gift = gameDetailBean?.game_detail?.gift

        // With no gift, the row is hidden, so its click handler cannot be reached. Otherwise the
        // row shows the gift's name and icon.
        if(gameDetailBean?.game_detail?.gift==null){

            rly_gift.visibility = View.GONE

        }else{

            rly_gift.visibility = View.VISIBLE

            tv_gift_name.text = gameDetailBean.game_detail.gift?.name

            ImageLoader.load(this,gameDetailBean.game_detail.gift?.icon,iv_gift,R.color.default_bg_color,R.color.default_bg_color)


        }


        val screenshot_shu = gameDetailBean.game_detail.screenshot_shu

        // screenshot_shu is a comma-separated list of image urls. For example, "a.jpg,b.jpg" adds
        // two items to the horizontal list.
        if(!screenshot_shu.isNullOrEmpty()){

            picList?.addAll(screenshot_shu.split(","))
            mPicAdapter.notifyDataSetChanged()
            gameDetailPicRecyclerView.visibility = View.VISIBLE
        }else{

            gameDetailPicRecyclerView.visibility = View.GONE
        }

        // The "like" grid is shown only when at least one entry exists.
        if(gameDetailBean.game_detail?.likes!=null&&gameDetailBean.game_detail.likes.size>0){

            likeList?.addAll(gameDetailBean.game_detail.likes)
            mLikeAdapter.notifyDataSetChanged()
            gameDetailGameRecyclerView.visibility = View.VISIBLE

        }else{

            gameDetailGameRecyclerView.visibility = View.GONE
        }

        // If installed, only the enter button shows. If not, the button is relabelled and create()
        // begins tracking the download state for url.
        if(PackageUtil.isPackageExists(appPackageName,this)){

            isGameInstalled = true

            btn_detail_enter.visibility = View.VISIBLE

            flikerbar.visibility = View.GONE
        }else{

            btn_detail_enter.text = "立即下载"

            create()
        }

        ImageLoader.load(this,gameDetailBean.game_detail.icon,iv_game_avatar,R.color.default_bg_color,R.color.default_bg_color)

        ImageLoader.load(this,gameDetailBean.game_detail.top_picture,iv_game_bg,R.color.default_bg_color,R.color.default_bg_color)

    }

    /**
     * Both the progress bar and the main button call addMyGame before acting on the download.
     */
    override fun onClick(view: View?) {

        when (view?.id) {
            R.id.flikerbar -> {

                mPresenter.addMyGame(gameId)

                // Tapping the progress bar toggles the download, stopping it while the last status
                // was Downloading and starting it otherwise.
                if(!isDowning) start() else  stop()

            }
            R.id.rly_gift -> {

                GiftCenterActivity.openActivity(this,gift!!)
            }
            R.id.iv_detail_back -> onBackPressed()
            R.id.iv_gameDetail_more -> {
                showRightMenu()

            }

            // Decision order: launch if installed, toast if there is no url, install if finished,
            // and start if idle. A tap while downloading does nothing here.
            R.id.btn_detail_enter -> {
                mPresenter.addMyGame(gameId)

                // Installation is checked again at click time, so a game installed after the page
                // loaded is launched rather than downloaded.
                if(PackageUtil.isPackageExists(appPackageName,this)){

                    goToGame(appPackageName)

                    UMengUtils.event_open_game()

                }else {
                    if(url.isNullOrEmpty()){
                        showToast(this,"下载链接出现问题")
                    }else{

                        if(isDownOver){

                            install()
                        }else{

                            if(!isDowning) {

                                start()
                                // The progress bar replaces the button right away, before any
                                // Downloading status arrives.
                                flikerbar.visibility=View.VISIBLE
                                btn_detail_enter.visibility=View.GONE
                                UMengUtils.event_download_game()
                            }

                        }
                    }

                }
            }
            else -> {
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancels the status stream, so no later status tries to update views of a destroyed
        // activity.
        dispose(disposable)

        mPresenter.detachView()
    }

    /**
     * Builds a new menu on every call. The list has one item, so the menu reports position 0,
     * which opens the QR code dialog.
     */
    fun showRightMenu() {
        //创建TopRightMenu
        mTopRightMenu = TopRightMenu(this)
        val menuItems = ArrayList<MenuItem>()
        menuItems.add(MenuItem("在线客服"))
        // The x offset of -225 is in pixels and shifts the drop-down left of the more icon.
        mTopRightMenu
                ?.setHeight(ScreenUtil.dip2px(this,70f))     //默认高,总背景的高度,单位像素(px)
                ?.showIcon(false)     //显示菜单图标,默认为true
                ?.dimBackground(true)        //背景变暗,默认为true
                ?.needAnimationStyle(true)   //显示动画,默认为true
                ?.setAnimationStyle(R.style.TRM_ANIM_STYLE)  //设置动画样式R.style.TRM_ANIM_STYLE为默认动画
                ?.addMenuList(menuItems)
                ?.setOnMenuItemClickListener { position ->

                    if (position ==0){

                        showQrCodeDialog()
                    }else if (position ==1){

                        showQrCodeDialog()
                    }

                }
                ?.showAsDropDown(iv_gameDetail_more, -225, 0)
    }

    /**
     * The dialog is not cancelable, so tapping outside or pressing back does not close it. Only
     * the close icon dismisses it.
     */
    fun showQrCodeDialog(){
        val dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_scan_qrcode, null)
        val dialog = DialogPlus.newDialog(this)
                .setContentHolder(ViewHolder(dialogView))
                .setGravity(Gravity.CENTER)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.color.transparent)
                .setCancelable(false)
                .setOnClickListener { dialog, view ->
                    when (view.id) {

                        R.id.iv_qrcode_close -> {
                            dialog.dismiss()
                        }

                    }
                }
                .create()
        dialog.show()
    }

    /**
     * Bottom sheet of share targets. The two WeChat items call ShareHelper with fixed arguments,
     * and the QQ items only log and dismiss.
     */
    private fun showShareView() {

        val shareView = LayoutInflater.from(this).inflate(R.layout.dialog_share, null)

        val dialog = DialogPlus.newDialog(this).setContentHolder(ViewHolder(shareView))

                .setGravity(Gravity.BOTTOM)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(true)
                .setOnClickListener { dialog, view ->
                    when (view.id) {

                        R.id.tv_webchat -> {
                            SLogger.e("iv_close")
                            ShareHelper.performWeixin("http://pic36.photophoto.cn/20150712/0020033015656552_b.jpg", "https://www.baidu.com/", "111", "11111111")
                            dialog.dismiss()
                        }

                        R.id.tv_friend -> {

                            ShareHelper.performPengyouQuan("http://pic36.photophoto.cn/20150712/0020033015656552_b.jpg", "https://www.baidu.com/", "111", "11111111")
                            SLogger.e("iv_close")
                            dialog.dismiss()
                        }

                        R.id.tv_qq_friend -> {
                            SLogger.e("iv_close")
                            dialog.dismiss()
                        }
                        R.id.tv_qq_space -> {
                            SLogger.e("iv_close")
                            dialog.dismiss()
                        }

                    }
                }
                .create()

        dialog.show()
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE before downloading. requestEachCombined emits one combined
     * result. Only a grant starts the download, and progress then arrives through the subscription
     * made in create().
     */
    private fun start() {

        if(rxPermissions!=null){

            val observable = rxPermissions?.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE)

            observable?.subscribe { permission ->  // will emit 1 Permission object
                if (permission.granted) {
                    SLogger.e("rtmpPubUrl = " )

                    RxDownload.start(url).subscribe()

                } else if (permission.shouldShowRequestPermissionRationale) {
                    // Denied permission without ask never again
                    showToast(this,"请授予相关权限")
                    SLogger.e("permission.shouldShowRequestPermissionRationale" )
                } else {
                    // Denied permission with ask never again
                    // Need to go to the settings
                    SLogger.e("请授予相关权限")
                }
            }

        }

    }

    private fun stop() {
        RxDownload.stop(url).subscribe()
    }

    /**
     * Runs RxDownload's APK install extension on the downloaded file. The resulting Installing and
     * Installed statuses reach the stream in create().
     */
    private fun install() {
        RxDownload.extension(url, ApkInstallExtension::class.java).subscribe()
    }

    /**
     * Without a url, no subscription is made, and the buttons keep the state setHomeData gave
     * them.
     */
    private fun create() {

        if(!url.isNullOrEmpty()){

            // Switching to the main thread is required because every branch below changes view
            // visibility or text.
            disposable =  RxDownload.create(url)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {

                        SLogger.e(" status.downloadSize.toInt() = " + it.downloadSize.toInt() +" status.totalSize.toInt() = "+it.totalSize.toInt())

                        // Treats a full byte count as finished, even when the status type is not
                        // Succeed. For example, 1048576 of 1048576 bytes shows the install label.
                        // Installed is excluded so that its own branch can label the button for
                        // opening.
                        if(it !is ApkInstallExtension.Installed&&it.totalSize.toInt()>0&&it.downloadSize.toInt()==it.totalSize.toInt()){

                            isDownOver = true

                            btn_detail_enter.visibility = View.VISIBLE
                            flikerbar.visibility = View.GONE
                            btn_detail_enter.text = "安装游戏"

                        }else{

                            SLogger.e("setActionText = "+setActionText(it))
                            when (it) {
                                is Normal -> {

                                    isDowning = false
                                }
                                is Suspend -> {

                                    isDowning = false
                                }
                                is Waiting -> {

                                    isDowning = false
                                }
                                is Downloading -> {

                                    isDowning = true

                                    // Visibility is swapped only on the first Downloading status,
                                    // not on every progress tick.
                                    if(flikerbar.visibility!=View.VISIBLE){

                                        flikerbar.visibility=View.VISIBLE

                                        btn_detail_enter.visibility = View.GONE
                                    }



                                }
                                is Failed -> {

                                    isDowning = false
                                    btn_detail_enter.visibility = View.VISIBLE
                                    // After a failure the main button is shown again, and since
                                    // isDowning and isDownOver are both false, tapping it starts
                                    // the download again.
                                    btn_detail_enter.text = "重试"
                                    flikerbar.visibility = View.GONE
                                }
                                is Succeed -> {

                                    isDowning = false

                                    isDownOver = true

                                    btn_detail_enter.visibility = View.VISIBLE
                                    flikerbar.visibility = View.GONE
                                    btn_detail_enter.text = "安装游戏"


                                }

                                is ApkInstallExtension.Installing -> {
                                }
                                is ApkInstallExtension.Installed -> {

                                    // Once installed, the next tap on the button finds the package
                                    // present and launches it.
                                    btn_detail_enter.visibility = View.VISIBLE
                                    btn_detail_enter.text = "进入游戏"
                                    flikerbar.visibility = View.GONE

                                }
                                is Deleted -> {

                                }
                            }

                            SLogger.e("setActionText = "+setActionText(it))
                        }

                        // Every status, including the finished case, updates the progress bar.
                        setProgress(it)
                    }



        }
    }

    /**
     * Maps each status to a short action label. In this class it only feeds the log lines in
     * create(), and unknown statuses give an empty string.
     */
    private fun setActionText(status: Status): String {
        return when (status) {
            is Normal -> "开始"
            is Suspend -> "已暂停"
            is Waiting -> "等待中"
            is Downloading -> "暂停"
            is Failed -> "失败"
            is Succeed -> "安装"
            is ApkInstallExtension.Installing -> "安装中"
            is ApkInstallExtension.Installed -> "打开"
            is Deleted -> "开始"
            else -> ""
        }
    }

    private fun initListeners() {


        // Replaces the provisional height with the header image's real height after the first
        // layout pass. The listener removes itself, so this runs only once.
        val vto = iv_game_bg.getViewTreeObserver()
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                iv_game_bg.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this)
                height = iv_game_bg.getHeight()
                SLogger.e("height = " + height)
            }
        })

    }

    private fun setProgress(status: Status) {

        // Requires a total of at least one byte, which avoids division by zero, and no more
        // downloaded than the total, which keeps the value within 100. For example, 300 of 1200
        // bytes gives 0.25, so the bar shows 25.
        if (status.totalSize >= status.downloadSize && status.totalSize >= 1L) {
            val progress = status.downloadSize*1.0f/status.totalSize

            flikerbar.setProgress(100*progress)
        }

    }

    private fun goToGame(packageName:String) {

        // A failed launch is reported through showError as a toast.
        if(!PackageUtil.startOtherApp(packageName,this)){

            showError("启动应用失败")
        }

    }

    override fun onBackPressed() {

        // When this screen is the only one in its task, MainActivity is started first, so going
        // back leaves the user in the app rather than outside it.
        if(PackageUtil.isTaskRoot(this)){

            startActivity(Intent(this,MainActivity::class.java))
        }

        super.onBackPressed()

    }

    /**
     * Forwards results to QQShareHelper before the default handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 执行QQShareHelper的onActivityResult
        QQShareHelper.getInstance().initOnActiviyResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }
}
