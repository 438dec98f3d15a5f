/*
 * Shows one game gift received through the intent and lets the user claim it from the server.
 * onCreate reads the parcelable gift and initView fills the views from it. The claim button runs
 * fetchGift, which first requires login, then shows a progress dialog and requests the gift by id
 * with the stored access token. On success the returned code appears in a dialog that can copy it;
 * a duplicate-claim error opens a dialog leading to MyGiftActivity, and any other error becomes a
 * toast. Each request joins one CompositeDisposable, which onDestroy clears.
 */
package com.bravirel.doloqo.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.huachuang.livemetting.net.HttpResultFunc
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnClickListener
import com.orhanobut.dialogplus.ViewHolder
import com.bravirel.doloqo.DLQApplication
import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import com.bravirel.doloqo.bean.GameDetailBean
import com.bravirel.doloqo.bean.ReciveGiftBean
import com.bravirel.doloqo.constant.Constant
import com.bravirel.doloqo.net.HttpManager
import com.bravirel.doloqo.net.exception.ExceptionHandle
import com.bravirel.doloqo.utils.ClipboardUtils
import com.bravirel.doloqo.utils.ImageLoader
import com.bravirel.doloqo.utils.UMengUtils
import com.bravirel.doloqo.utils.showToast
import com.bravirel.doloqo.widget.LoginDialog

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_gift_center.*

class GiftCenterActivity:BaseActivity(), View.OnClickListener {

    var mloginDialog: LoginDialog? = null
    // Built lazily on the first showLoading call and reused afterwards, so repeated claims show
    // the same dialog instead of stacking new ones.
    private var loadingDialog: MaterialDialog? = null
    // Filled once in onCreate from the "gift" extra; every later read goes through safe calls.
    private var gift: GameDetailBean.GameDetailEntity.GiftEntity? = null
    private val compositeDisposable = CompositeDisposable()

    // Collected here so that onDestroy can dispose every pending request in one clear call.
    fun addSubscription(disposable: Disposable) {
        //这里主要利用CompositeDisposable、disposables的add________添加
        compositeDisposable.add(disposable)
    }

    fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = MaterialDialog.Builder(this)
                    .content("提交中")
                    .progress(true, 0).build()
        }
        loadingDialog?.show()
    }

    // Does nothing if showLoading was never called.
    fun dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog?.dismiss()
        }
    }

    // Claims the gift. A user who is not logged in gets the login dialog and no request is sent.
    fun fetchGift(){
        if(!DLQApplication.isLogin()){
            showLoginDialog()
            return
        }

        showLoading()
        // The map step through HttpResultFunc produces the ReciveGiftBean that the success
        // consumer receives.
        val disposable = HttpManager.fetchGift(gift?.id.toString(), Constant.accessToken)
                .map(HttpResultFunc())
                .subscribe(object : Consumer<ReciveGiftBean> {
                    override fun accept(t: ReciveGiftBean) {
                        dismissLoading()
                        // gift_sn is both shown in the dialog and the value the confirm button
                        // copies.
                        showGiftDialog(t.gift_sn)
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        // Compares the handled error text exactly with the duplicate-claim
                        // message, which means the gift was already taken. Only that exact text
                        // opens the special dialog; every other message is shown as a toast.
                        if (ExceptionHandle.handleException(t) == "不能重复领取") {
                            showAlreadyGetGiftDialog()
                        } else {
                            showToast(this@GiftCenterActivity,ExceptionHandle.handleException(t))
                        }
                        // Runs after the dialog or toast in both branches, so the progress dialog
                        // never stays open after a failure.
                        dismissLoading()
                    }

                })
        addSubscription(disposable)
    }


    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_gift_back -> {
                finish()
            }
            R.id.btn_get_gift -> {
                fetchGift()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift_center)
        mImmersionBar?.navigationBarColor(R.color.colorPrimary)?.titleBar(giftCenterTitleBar)

        // Uses the "gift" key, which must match the key that openActivity writes.
        gift = intent?.getParcelableExtra("gift")

        btn_get_gift.setOnClickListener(this)
        iv_gift_back.setOnClickListener(this)

        // Fires the analytics event every time the screen is created.
        UMengUtils.event_gift_open()
        initView()
    }

    fun initView() {
        ImageLoader.load(this, gift?.icon, iv_gift, R.color.default_bg_color, R.color.default_bg_color)

        // Shows claimed against total, for example received_number 3 and number 10 display as
        // "3/10".
        tv_gift_count.text = "${gift?.received_number}/${gift?.number}"
        tv_gift_detail.text = gift?.description
        tv_gift_use_desc.text = gift?.usage
        // Joins the start and end dates with " - " after the validity label.
        tv_gift_date.text = "有效日期：${gift?.use_start_date} - ${gift?.use_end_date}"

    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes every added subscription, so a response that arrives after destroy no longer
        // reaches the dialogs or views.
        compositeDisposable.clear()
    }

    // Not cancelable, so only its two buttons close it. The confirm button also copies the code to
    // the clipboard.
    fun showGiftDialog(code:String){
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_get_gift, null)
        dialogView.findViewById<TextView>(R.id.tv_gif_code).text = "礼包码：$code"

        val dialog = DialogPlus.newDialog(this)
                .setContentHolder(ViewHolder(dialogView))
                .setGravity(Gravity.CENTER)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.color.transparent)
                .setCancelable(false)
                .setOnClickListener(OnClickListener { dialog, button ->
                    when (button.id) {
                        R.id.btn_cancel -> {
                            dialog.dismiss()
                        }
                        R.id.btn_sure -> {
                            dialog.dismiss()
                            //复制到剪贴板
                            ClipboardUtils.setText(applicationContext, code)
                            showToast(this@GiftCenterActivity,"复制成功")
                        }
                        else -> {
                        }
                    }
                })
                .create()

        dialog.show()
    }

    // Shown when the server reports the gift was already claimed. Its confirm button leads to the
    // user's gift list.
    fun showAlreadyGetGiftDialog(){
        val dialog = DialogPlus.newDialog(this)
                .setContentHolder(ViewHolder(LayoutInflater.from(this).inflate(R.layout.dialog_get_gift_error, null)))
                .setGravity(Gravity.CENTER)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.color.transparent)
                .setCancelable(false)
                .setOnClickListener(OnClickListener { dialog, button ->
                    when (button.id) {
                        R.id.btn_cancel -> {
                            dialog.dismiss()
                        }
                        R.id.btn_sure -> {
                            // Starts the gift list first and then closes this dialog.
                            goMyGiftActivity()
                            dialog.dismiss()
                        }
                        else -> {
                        }
                    }
                })
                .create()


        dialog.show()
    }

    fun goMyGiftActivity(){
        MyGiftActivity.openActivity(this@GiftCenterActivity)
    }

    companion object {
        /**
         * Wraps the gift in a bundle under "gift", which onCreate reads back.
         */
        fun openActivity(context: Context,gift:GameDetailBean.GameDetailEntity.GiftEntity){
            val intent = Intent(context,GiftCenterActivity::class.java)
           val bundle = Bundle()
            bundle.putParcelable("gift",gift)
           intent.putExtras(bundle)
           context.startActivity(intent)
        }
    }

    // Creates a fresh dialog on each call and makes it non-cancelable, so the user has to act
    // inside it before returning.
    fun showLoginDialog() {
        mloginDialog = LoginDialog.newIntance()
        mloginDialog?.isCancelable = false
        mloginDialog?.show(supportFragmentManager, "LoginDialog")
    }
}
