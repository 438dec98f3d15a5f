/*
 * Hosts three tab fragments (Home, Verify and Mine) in one container and switches between them by
 * hiding all three and showing one, with current recording which tab is selected. The Mine tab
 * opens only when DLQApplication.isLogin() is true; otherwise the previous tab stays checked and a
 * login dialog opens. As LoginContract.View it receives LoginPresenter callbacks, shows a progress
 * dialog and toasts, and keeps the verify-code token. Between onResume and onPause it polls the
 * home fragment for user info every 10 seconds. Back must be pressed twice within 3 seconds to
 * leave.
 */
package com.bravirel.doloqo

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.NotificationCompat
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.orhanobut.dialogplus.DialogPlus
import com.bravirel.doloqo.base.BaseActivity
import com.bravirel.doloqo.bean.VerifyBean
import com.bravirel.doloqo.ui.activity.MessageCenterActivity
import com.bravirel.doloqo.ui.activity.PhotoActivity
import com.bravirel.doloqo.ui.contract.LoginContract
import com.bravirel.doloqo.ui.fragment.HomeFragment
import com.bravirel.doloqo.ui.fragment.MineFragment
import com.bravirel.doloqo.ui.fragment.VerifyFragment
import com.bravirel.doloqo.ui.presenter.LoginPresenter
import com.bravirel.doloqo.update.UpdateChecker
import com.bravirel.doloqo.utils.PackageUtil
import com.bravirel.doloqo.utils.SLogger
import com.bravirel.doloqo.utils.showToast
import com.bravirel.doloqo.widget.LoginDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.UUID
import java.util.concurrent.TimeUnit

class MainActivity : BaseActivity(), View.OnClickListener, LoginContract.View {

    /**
     * Each tab fragment is set once in initView, either created fresh or recovered from the
     * fragment manager after a restore.
     */
    private var mHomeFragment: HomeFragment? = null
    private var mVerifyFragment: VerifyFragment? = null
    private var mMineFragment: MineFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initView(savedInstanceState)
        // The presenter is attached after the views exist so callbacks such as showLoading can
        // reach this activity; onDestroy detaches it.
        mPresenter.attachView(this)
        UpdateChecker.checkForDialog(this@MainActivity)
        SLogger.e("IP = ${PackageUtil.getIP(this@MainActivity)}")
    }

    private val mPresenter: LoginPresenter by lazy { LoginPresenter() }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    private fun initView(savedInstanceState: Bundle?) {
        // After a restore the fragment manager has already re-added the fragments to fl_content,
        // so they are picked up by type instead of adding a second set.
        if (savedInstanceState != null) {
            val mFragments = supportFragmentManager.fragments
            mFragments.forEach {
                if (it is HomeFragment) {
                    mHomeFragment = it
                    current = 0
                } else if (it is VerifyFragment) {
                    mVerifyFragment = it
                    current = 1
                } else if (it is MineFragment) {
                    mMineFragment = it
                    current = 2
                }
            }
        } else {
            mHomeFragment = HomeFragment()
            mVerifyFragment = VerifyFragment()
            mMineFragment = MineFragment()
            val fragmentTrans = supportFragmentManager.beginTransaction()
            fragmentTrans.add(R.id.fl_content, mHomeFragment)
            fragmentTrans.add(R.id.fl_content, mVerifyFragment)
            fragmentTrans.add(R.id.fl_content, mMineFragment)
            fragmentTrans.commit()
        }
        // Whatever the restore found, the Home tab is the one shown and checked afterwards, and
        // current is reset to 0.
        setShowFragment(mHomeFragment)
        findViewById<RadioButton>(R.id.rb_home).isChecked = true
        current = 0
        findViewById<RadioButton>(R.id.rb_home).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_verify).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_mine).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // Clearing the group first lets each branch check exactly one button; without it the
        // tapped Mine button would stay checked even when Mine is refused.
        clearState()
        when (view?.id) {
            R.id.rb_home -> {
                mHomeFragment?.let { setShowFragment(it) }
                findViewById<RadioButton>(R.id.rb_home).isChecked = true
                current = 0
            }
            R.id.rb_verify -> {
                mVerifyFragment?.let { setShowFragment(it) }
                findViewById<RadioButton>(R.id.rb_verify).isChecked = true
                current = 1
            }
            R.id.rb_mine -> {
                if (DLQApplication.isLogin()) {
                    mMineFragment?.let { setShowFragment(it) }
                    findViewById<RadioButton>(R.id.rb_mine).isChecked = true
                    current = 2
                } else {
                    // Mine is not shown without a login, so the tab selected before is checked
                    // again from current (0 Home, 1 Verify) before the login dialog opens.
                    if (current == 0) {
                        findViewById<RadioButton>(R.id.rb_home).isChecked = true
                    } else if (current == 1) {
                        findViewById<RadioButton>(R.id.rb_verify).isChecked = true
                    }
                    showLoginDialog()
                }
            }
        }
    }

    private fun setShowFragment(fragment: Fragment?) {
        // All three fragments are hidden and only the given one is shown, in one transaction;
        // commitAllowingStateLoss avoids an exception when this runs after the state has been
        // saved.
        supportFragmentManager.beginTransaction().hide(mHomeFragment).hide(mVerifyFragment).hide(mMineFragment)
            .show(fragment).commitAllowingStateLoss()
    }

    private fun hideAllFragment() {
        supportFragmentManager.beginTransaction().hide(mHomeFragment).hide(mVerifyFragment).hide(mMineFragment)
            .commitAllowingStateLoss()
    }

    /**
     * 清除掉所有的选中状态。
     */
    private fun clearState() {
        findViewById<RadioGroup>(R.id.rg_root).clearCheck()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While the DialogPlus login dialog is showing, every key, including Back, is consumed
        // here.
        if (loginDialog != null && loginDialog!!.isShowing) {
            return true
        }
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two Back presses within 3000 ms exit. For example, a press at 10000 ms stores
            // mExitTime and shows the hint toast; a second press at 12500 ms gives 2500 <= 3000,
            // so the activity finishes and the hint is cancelled.
            if (System.currentTimeMillis() - mExitTime <= 3000) {
                finish()
                toast!!.cancel()
                true
            } else {
                mExitTime = System.currentTimeMillis()
                toast = showToast(this, "再按一次退出程序")
                true
            }
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * This holds the time of the last Back press that showed the exit hint; starting at 0 puts the
     * first press outside the 3000 ms window.
     */
    var mExitTime: Long = 0



    /**
     * Login form views are held here for other code to set and read through the accessors below;
     * inside this class only loginDialog is used, by onKeyDown and loginSuccess.
     */
    private var loginView: View? = null
    private var loginDialog: DialogPlus? = null
    private var btn_get_verify_code: Button? = null
    private var btn_login: Button? = null
    private var et_login_phone: EditText? = null
    private var et_login_verify_code: EditText? = null
    var toast: Toast? = null
    private var loadingDialog: MaterialDialog? = null
    /**
     * This holds the token from the last successful verify-code request, stored by
     * senVerifyCodeSuc.
     */
    var token: String = ""
    var mloginDialog: LoginDialog? = null

    fun getLoginView(): View? {
        return loginView
    }

    fun setLoginView(loginView: View?) {
        this.loginView = loginView
    }

    fun getLoginDialog(): DialogPlus? {
        return loginDialog
    }

    fun setLoginDialog(loginDialog: DialogPlus?) {
        this.loginDialog = loginDialog
    }

    fun getBtn_get_verify_code(): Button? {
        return btn_get_verify_code
    }

    fun setBtn_get_verify_code(btn_get_verify_code: Button?) {
        this.btn_get_verify_code = btn_get_verify_code
    }

    fun getBtn_login(): Button? {
        return btn_login
    }

    fun setBtn_login(btn_login: Button?) {
        this.btn_login = btn_login
    }

    fun getEt_login_phone(): EditText? {
        return et_login_phone
    }

    fun setEt_login_phone(et_login_phone: EditText?) {
        this.et_login_phone = et_login_phone
    }

    fun getEt_login_verify_code(): EditText? {
        return et_login_verify_code
    }

    fun setEt_login_verify_code(et_login_verify_code: EditText?) {
        this.et_login_verify_code = et_login_verify_code
    }

    fun showLoginDialog() {
        // A new LoginDialog is built on every call and made non-cancelable, so Back or a touch
        // outside cannot close it.
        mloginDialog = LoginDialog.newIntance()
        mloginDialog?.isCancelable = false
        mloginDialog?.show(supportFragmentManager, "LoginDialog")
    }

    override fun showLoading() {
        // The indeterminate progress dialog is built on first use and reused on later calls.
        if (loadingDialog == null) {
            loadingDialog = MaterialDialog.Builder(this)
                .content("发送中")
                .progress(true, 0).build()
        }
        loadingDialog?.show()
    }

    override fun showLoading(msg: String) {

    }

    override fun dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog?.dismiss()
        }
    }

    override fun loginSuccess() {
        loginDialog?.dismiss()
    }

    override fun loginFail(msg: String) {
        // Empty messages are not shown as toasts.
        if (!msg.isNullOrEmpty()) {
            showToast(this, msg)
        }
    }

    override fun senVerifyCodeSuc(verifyRes: VerifyBean) {
        showToast(this, "发送验证码成功")
        token = verifyRes.token
    }


    fun goPhoto() {
        // PhotoActivity is opened with a fixed list of five image addresses passed under the
        // pic_list extra.
        var list = ArrayList<String>()
        list.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1525430490585&di=75182457919757ac149b26d3fe06e16c&imgtype=0&src=http%3A%2F%2Fimg.szcw.cn%2Fcarpic%2F006%2F4202%2Fdq2g7phv-kauu-ojuu-u67d-5wufutsfsz.jpg")
        list.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1525430490585&di=e2aea60a0e87a9e1bc574ff0b2fae6ff&imgtype=0&src=http%3A%2F%2Fimgsrc.baidu.com%2Fimgad%2Fpic%2Fitem%2F4ec2d5628535e5dd74ec7bdf7cc6a7efcf1b62ea.jpg")
        list.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1525430490585&di=64d0382b3b3146da82b79a35cf42c2cf&imgtype=0&src=http%3A%2F%2Fimgsrc.baidu.com%2Fimgad%2Fpic%2Fitem%2Fcaef76094b36acaf689985fc76d98d1001e99cb0.jpg")
        list.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1525430490585&di=d6fd20146f6b16c8ace6c651bcf9a165&imgtype=0&src=http%3A%2F%2Fimgsrc.baidu.com%2Fimage%2Fc0%253Dpixel_huitu%252C0%252C0%252C294%252C40%2Fsign%3Db48f2530bd003af359b7d4205c52a330%2F8c1001e93901213f3a528be55fe736d12f2e95a2.jpg")
        list.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1525430490584&di=df5635f0be7428a4f45a5a06b3403c39&imgtype=0&src=http%3A%2F%2Fimgsrc.baidu.com%2Fimage%2Fc0%253Dpixel_huitu%252C0%252C0%252C294%252C40%2Fsign%3D9e5bf5455a0fd9f9b41a5d294c55b146%2Fa044ad345982b2b7a501e3fd3aadcbef76099b69.jpg")
        var intent = Intent(this@MainActivity, PhotoActivity::class.java)
        intent.putStringArrayListExtra("pic_list", list)
        startActivity(intent)
    }

    var mDisposable: Disposable? = null
    /**
     * This is the index of the selected tab (0 Home, 1 Verify, 2 Mine); onClick reads it to
     * restore the check when Mine is refused.
     */
    var current = 0;

    /**
     * The user-info poll is started here, and its Disposable is kept in mDisposable through the
     * onSubscribe callback.
     */
    fun loopGetUserInfo() {
        // The poll ticks every 10000 ms, the first tick after 10 s (count 0 at 10 s, 1 at 20 s),
        // on the main thread. Each tick asks the home fragment to refresh user info if it is
        // added, and a false result stops polling.
        Observable.interval(10000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ count ->
                SLogger.e("count = $count")
                if (mHomeFragment != null) {
                    if (mHomeFragment?.isAdded!!) {
                        if (!mHomeFragment?.updateUserInfo()!!) {
                            stopLoopGetUserInfo()
                        }
                    }
                }
            }, { throwable ->
                SLogger.e("throwable = $throwable")
            }, {

            }, { disposable ->
                mDisposable = disposable
            })
    }

    fun stopLoopGetUserInfo() {
        // Checking isDisposed first lets this run both from a tick that got false and from onPause
        // without disposing twice.
        if (!mDisposable!!.isDisposed) {
            mDisposable!!.dispose()
        }
    }

    override fun onResume() {
        super.onResume()
        // Polling starts here and is disposed in onPause, so it doesn't run while the activity is
        // hidden or covered.
        loopGetUserInfo()
    }

    override fun onPause() {
        super.onPause()
        stopLoopGetUserInfo()
    }

    private fun showNotification() {
        try {
            var mNotificationManager: NotificationManager?
            var mBuilder: NotificationCompat.Builder
            mNotificationManager =
                    this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            val mIntent = Intent()
            //如果栈中已经有Activity的实例，就使用栈中的实例，并把这个实例移到栈顶。
            //如果栈中没有该Activity的实例，则新建一个。
            //比如说，A启动了B，B启动了C，而C又想回到B，用FLAG_ACTIVITY_CLEAR_TOP就可以回到B。
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            mIntent.setClass(this, MessageCenterActivity::class.java)
            mIntent.putExtra("url_router", "12345")
            // A random request code gives each call its own PendingIntent, and FLAG_UPDATE_CURRENT
            // refreshes the extras if two codes match.
            val mPendingIntent = PendingIntent.getActivity(
                this, UUID.randomUUID().hashCode(),
                mIntent, PendingIntent.FLAG_UPDATE_CURRENT
            )
            mBuilder = NotificationCompat.Builder(this)
            mBuilder.setContentTitle("title")
                .setContentText("desc")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(mPendingIntent)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_ALL)
            var notification = mBuilder.build()
            // Assigning replaces the builder's flags with auto-cancel alone, so tapping the
            // notification removes it.
            notification.flags = Notification.FLAG_AUTO_CANCEL
            // The current time truncated to Int serves as the id, so each call posts a new
            // notification rather than replacing an earlier one.
            mNotificationManager?.notify(System.currentTimeMillis().toInt(), notification)
        } catch (e: Exception) {
            // Any failure while building or posting is printed, and the activity carries on.
            e.printStackTrace()
        }

    }
}
