/*
 * Shows a profile header and a set of account entries. The header reflects login state and the
 * stored user info. Clicks on every entry go to one onClick, which opens most target screens only
 * when DLQApplication.isLogin() is true and otherwise shows a LoginDialog. The header is redrawn
 * from DLQApplication in three places: initView, onVisibilityChanged when the fragment becomes
 * visible, and onMessageEvent on each LoginEvent. The EventBus registration made in onCreate lasts
 * until onDestroy, so events can arrive while no view exists.
 */
package com.bravirel.doloqo.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnClickListener
import com.orhanobut.dialogplus.ViewHolder
import com.tt.lvruheng.eyepetizer.ui.fragment.BaseFragment
import com.bravirel.doloqo.DLQApplication
import com.bravirel.doloqo.R
import com.bravirel.doloqo.bean.event.LoginEvent
import com.bravirel.doloqo.ui.activity.MyCouponPkgActivity
import com.bravirel.doloqo.ui.activity.MyGameActivity
import com.bravirel.doloqo.ui.activity.MyGiftActivity
import com.bravirel.doloqo.ui.activity.MyOrderCenterActivity
import com.bravirel.doloqo.ui.activity.MyWalletActivity
import com.bravirel.doloqo.ui.activity.SettingActivity
import com.bravirel.doloqo.ui.activity.UserInfoActivity
import com.bravirel.doloqo.utils.ImageLoader
import com.bravirel.doloqo.utils.SLogger
import com.bravirel.doloqo.utils.UMengUtils
import com.bravirel.doloqo.widget.LoginDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment is its own View.OnClickListener, so one onClick handles every entry wired up in
 * initView.
 */
class MineFragment : BaseFragment(), View.OnClickListener {

    /**
     * Holds the latest login dialog. Each showLoginDialog call replaces it with a new instance
     * instead of reusing the old one.
     */
    var mloginDialog: LoginDialog? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs only once the view exists, because requireView throws before onCreateView has
        // returned a view.
        ImmersionBar.setTitleBar(activity, requireView().findViewById<Toolbar>(R.id.toolBar))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            bundle.getString("title")
        }
        // Registration happens before any view exists, so a LoginEvent can be delivered early.
        // This is why onMessageEvent checks view for null. The matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this)
    }


    override fun getLayoutResources(): Int {
        return R.layout.fragment_mine
    }


    override fun onResume() {
        super.onResume()

    }


    /**
     * Fills the header first, then attaches this fragment to each clickable id. An id not listed
     * here never reaches onClick.
     */
    override fun initView() {
        initUserInfo()
        requireView().findViewById<RelativeLayout>(R.id.rly_userinfo).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_my_game).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_my_order).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_my_paper).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_my_gift).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rly_mypackage).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_mysetting).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_kefu).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rly_wechat).setOnClickListener(this)
    }

     /**
      * Picks one of three header states. Logged out shows placeholder text, an empty id and the
      * default avatar. Logged in with a null or empty nickname shows a fixed placeholder name.
      * Logged in with a nickname shows that nickname. Every lookup uses requireView, so this must
      * not run before the view is created.
      */
     fun initUserInfo(){
        if (!DLQApplication.isLogin()) {
            requireView().findViewById<TextView>(R.id.tv_name).text = "未登录"
            requireView().findViewById<TextView>(R.id.tv_user_id).text = ""
            requireView().findViewById<ImageView>(R.id.iv_avatar).setImageResource(R.drawable.ic_touxiang)
        } else {
            if (DLQApplication.getUserInfo()?.user?.nickname.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_name).text = "未设置"
            } else {
                requireView().findViewById<TextView>(R.id.tv_name).text = DLQApplication.getUserInfo()?.user?.nickname
            }

            requireView().findViewById<TextView>(R.id.tv_user_id).text = "用户ID: " + DLQApplication.getUserInfo()?.user?.uid
            // The icon may be null through the safe-call chain. Both trailing arguments are the
            // same default avatar the logged-out branch uses. activity!! throws if the fragment is
            // detached.
            ImageLoader.loadCircle(activity!!,DLQApplication.getUserInfo()?.user?.icon,requireView().findViewById<ImageView>(R.id.iv_avatar),R.drawable.ic_touxiang,R.drawable.ic_touxiang)
        }
    }

    fun toUserInfoActivity() {
        val toUserActivity = Intent(activity, UserInfoActivity::class.java)
        activity?.startActivity(toUserActivity)
    }

    /**
     * A logged-out click only opens the login dialog, and nothing here reopens the requested
     * screen after login. The entries that skip the login check are settings and the two QR-code
     * entries.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.rly_userinfo -> {
                if (DLQApplication.isLogin()) {
                    toUserInfoActivity()
                }else{
                    showLoginDialog()
                }
            }
            R.id.tv_my_game -> {
                if (DLQApplication.isLogin()) {
                    MyGameActivity.openActivity(activity!!)
                }else{
                    showLoginDialog()
                }
            }
            R.id.tv_my_order -> {
                if (DLQApplication.isLogin()) {
                    MyOrderCenterActivity.openActivity(activity!!)
                }else{
                    showLoginDialog()
                }

            }
            R.id.tv_my_gift ->{
                if (DLQApplication.isLogin()) {
                    MyGiftActivity.openActivity(activity!!)
                }else{
                    showLoginDialog()
                }
            }

            R.id.tv_my_paper -> {
                if (DLQApplication.isLogin()) {
                    MyCouponPkgActivity.openActivity(activity!!)
                }else{
                    showLoginDialog()
                }
            }

            // Settings opens whatever the login state.
            R.id.tv_mysetting -> {
                SettingActivity.openActivity(activity!!)
            }
            // This row and tv_kefu show the same QR-code dialog, but only this row records an
            // analytics event first.
            R.id.rly_wechat->{
                UMengUtils.event_wechat_service_click()
                showQrCodeDialog()
            }
            R.id.tv_kefu->{
                showQrCodeDialog()
            }
            R.id.rly_mypackage ->{
                if (DLQApplication.isLogin()) {
                    MyWalletActivity.openActivity(activity!!)
                }else{
                    showLoginDialog()
                }
            }
        }
    }

    /**
     * When visible and logged out, this repeats the logged-out reset inline and also opens the
     * login dialog. So bringing this fragment into view while logged out always prompts for login.
     * Becoming hidden only logs.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (visible) {
            SLogger.e("MineFragment visible = TRUE")
            if (!DLQApplication.isLogin()) {
                requireView().findViewById<TextView>(R.id.tv_name).text = "未登录"
                requireView().findViewById<TextView>(R.id.tv_user_id).text = ""
                requireView().findViewById<ImageView>(R.id.iv_avatar).setImageResource(R.drawable.ic_touxiang)
                showLoginDialog()
            }else{
                initUserInfo()
            }
        } else {
            SLogger.e("MineFragment visible = false")
        }
    }


    /**
     * A new non-cancelable dialog is created on every call and shown through the activity's
     * fragment manager under the tag "LoginDialog".
     */
    fun showLoginDialog() {
        mloginDialog = LoginDialog.newIntance()
        mloginDialog?.setCancelable(false);
        mloginDialog?.show(activity?.supportFragmentManager, "LoginDialog");
    }

    /**
     * The dialog is non-cancelable, so a click on iv_qrcode_close is the only way the listener
     * closes it. Clicks on any other view in the content are ignored.
     */
    fun showQrCodeDialog() {
        val qrCodeView = LayoutInflater.from(activity).inflate(R.layout.dialog_scan_qrcode, null)
        val dialog = DialogPlus.newDialog(activity)
                .setContentHolder(ViewHolder(qrCodeView))
                .setGravity(Gravity.CENTER)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.color.transparent)
                .setCancelable(false)
                .setOnClickListener(object : OnClickListener {
                    override fun onClick(dialog: DialogPlus, view: View) {
                        when (view.id) {
                            R.id.iv_qrcode_close -> dialog.dismiss()
                        }
                    }
                })
                .create()
        dialog.show()
    }

    /**
     * Delivered on the main thread, which is required for the view updates below. The event's
     * contents are never read. Login state is always read fresh from DLQApplication, so any
     * LoginEvent triggers the same refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginEvent) {
        // Without a view there is nothing to update: initView and onVisibilityChanged bring the
        // header up to date once the view exists.
        if (view == null) return
        // Same logic as onVisibilityChanged. For example, a LoginEvent posted after logout resets
        // the header and opens the login dialog right away.
        if (!DLQApplication.isLogin()) {
            requireView().findViewById<TextView>(R.id.tv_name).text = "未登录"
            requireView().findViewById<TextView>(R.id.tv_user_id).text = ""
            requireView().findViewById<ImageView>(R.id.iv_avatar).setImageResource(R.drawable.ic_touxiang)
            showLoginDialog()
        }else{
            initUserInfo()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    companion object {
        /**
         * Attaches an empty Bundle, so arguments is non-null in onCreate but holds no "title" key.
         */
        fun getInstance(): MineFragment {
            val fragment = MineFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }
}
