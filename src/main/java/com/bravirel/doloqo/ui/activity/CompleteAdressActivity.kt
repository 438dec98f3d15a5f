/*
 * Collects a delivery address (name, phone, region and street detail) and sends it to the server.
 * Tapping the city row opens a BottomDialog region picker; its selection callback stores the
 * chosen province, city, district and street names and codes, and shows the joined names on
 * screen. Tapping the complete button checks the text fields, shows a loading dialog and posts the
 * address through HttpManager.addMyAddress using the stored region names. On success the screen
 * closes; on failure it shows a toast with the error. Each request's Disposable is held in a
 * CompositeDisposable that is cleared in onDestroy.
 */
package com.bravirel.doloqo.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.huachuang.livemetting.net.HttpResultFunc
import com.smarttop.library.bean.City
import com.smarttop.library.bean.County
import com.smarttop.library.bean.Province
import com.smarttop.library.bean.Street
import com.smarttop.library.widget.AddressSelector
import com.smarttop.library.widget.BottomDialog
import com.smarttop.library.widget.OnAddressSelectedListener
import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import com.bravirel.doloqo.constant.Constant
import com.bravirel.doloqo.net.HttpManager
import com.bravirel.doloqo.net.exception.ExceptionHandle
import com.bravirel.doloqo.ui.model.ShopModel
import com.bravirel.doloqo.utils.SLogger
import com.bravirel.doloqo.utils.showToast

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_complete_adress.*

class CompleteAdressActivity : BaseActivity(), View.OnClickListener, OnAddressSelectedListener, AddressSelector.OnDialogCloseListener, AddressSelector.onSelectorAreaPositionListener {

    companion object {
        fun openActivity(context: Context) {
            var intent = Intent(context, CompleteAdressActivity::class.java);
            context.startActivity(intent);
        }
    }

    // The region names start empty and are only filled by onAddressSelected, so submitting before
    // picking a region sends empty province, city and district values.
    var country = "中国"
    var province = ""
    var city = ""
    var district = ""
    var street = "中国"
    private var cityCode: String? = null
    private var countyCode: String? = null
    private var streetCode: String? = null
    private var provinceCode: String? = null
    private val shopModel by lazy {
        ShopModel()
    }
    // Built on the first tap of the city row and kept, so later taps show the same picker instead
    // of building a new one.
    var dialog: BottomDialog? = null
    private val compositeDisposable = CompositeDisposable()
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                // Leaving this screen goes to the payment screen
                PayActivity.openActivity(this)
                finish()
            }
            R.id.toolbar_complete -> {
                addAdress()
            }
            R.id.rly_city -> {
                if (dialog != null) {
                    dialog?.show()
                } else {
                    dialog = BottomDialog(this)
                    dialog?.setOnAddressSelectedListener(this)
                    dialog?.setDialogDismisListener(this)
                    dialog?.setTextSize(14.0f)
                    dialog?.setIndicatorBackgroundColor(android.R.color.holo_orange_light)
                    dialog?.setTextSelectedColor(android.R.color.holo_orange_light)
                    dialog?.setTextUnSelectedColor(android.R.color.holo_orange_light)
                    dialog?.setSelectorAreaPositionListener(this)
                    dialog?.show()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear() disposes every pending request, so a reply that arrives after the screen is
        // destroyed does not run the callbacks that dismiss the dialog, finish the screen or show
        // a toast.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.clear()
        }
    }

    // The picker may stop before the lowest level, so any level can be null, and a null level
    // becomes an empty string for both its code and its name.
    override fun onAddressSelected(province: Province?, city: City?, county: County?, street: Street?) {
        this.provinceCode = if (province == null) "" else province!!.code
        this.cityCode = if (city == null) "" else city!!.code
        this.countyCode = if (county == null) "" else county!!.code
        this.streetCode = if (street == null) "" else street!!.code

        this.province = if (province == null) "" else province!!.name //当前省名称
        this.city = if (city == null) "" else city!!.name //当前城市名称
        this.district = if (county == null) "" else county!!.name //当前区县名称
        this.street = if (street == null) "" else street!!.name //当前街道名称

        SLogger.e("省份id=" + this.province)
        SLogger.e("城市id=" + this.city)
        SLogger.e("乡镇id=" + district)
        SLogger.e("街道id=" + this.street)

        // The names are joined with no separators. For example, province "P" and city "C" with no
        // county or street shows "PC".
        val areaStr = (if (province == null) "" else province!!.name) +
                (if (city == null) "" else city!!.name) +
                (if (county == null) "" else county!!.name) +
                (if (street == null) "" else street!!.name)
        tv_city_vaue.text = areaStr
        if (dialog != null) {
            dialog?.dismiss()
        }
    }

    // Called when the picker asks to close; it hides the dialog but keeps it for reuse.
    override fun dialogclose() {
        if (dialog != null) {
            dialog?.dismiss()
        }
    }

    override fun selectorAreaPosition(provincePosition: Int, cityPosition: Int, countyPosition: Int, streetPosition: Int) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complete_adress)
        mImmersionBar?.titleBar(cmpAdressTitleBar)
        iv_back.setOnClickListener(this)
        rly_city.setOnClickListener(this)
        toolbar_complete.setOnClickListener(this)
    }

    fun addSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    // The fields are checked in order: name, phone, detail. The first empty one shows its own
    // toast and stops the submit, so one tap shows at most one message. Only emptiness is checked,
    // not the phone format.
    fun addAdress() {
        val consignee = et_name.text.toString()
        if (consignee.isNullOrEmpty()) {
            showToast("收货人不能为空")
            return
        }

        val mobile = et_mobile.text.toString()
        if (mobile.isNullOrEmpty()) {
            showToast("收货人电话不能为空")
            return
        }
        val detailaddress = et_adress.text.toString()
        if (detailaddress.isNullOrEmpty()) {
            showToast("详细地址不能为空")
            return
        }
        showLoading()
        // On success the screen closes. On error the loading dialog is hidden and the screen stays
        // open with the handled error message, so the user can try again.
        var disposable = HttpManager.addMyAddress(consignee, mobile, country, province, city, district, detailaddress, Constant.accessToken)
                .map(HttpResultFunc())
                .subscribe(Consumer {
                    dismissLoading()
                    finish()
                }, Consumer<Throwable> {
                    dismissLoading()
                    showToast(ExceptionHandle.handleException(it))
                })
        addSubscription(disposable)
    }

    // Built on the first showLoading call and reused after that; dismissLoading does nothing if
    // loading was never shown.
    private var loadingDialog: MaterialDialog? = null
    fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = MaterialDialog.Builder(this)
                    .content("提交中")
                    .progress(true, 0)
                    .build()
        }
        loadingDialog?.show()
    }

    fun dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog?.dismiss()
        }
    }
}
