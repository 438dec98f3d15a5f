/*
 * Shows one goods item passed in the launch intent, lets the user pick a quantity, applies a
 * usable coupon and displays the amount to pay. Item prices are divided by 100 for display, and
 * descNum holds the coupon deduction in the same unit as the item price. OrderPresenter is
 * attached in onCreate and detached in onDestroy, and the OrderContract.View overrides receive its
 * results: coupon data in updateCouponInfo, and a placed order in orderSuc, which opens
 * PayActivity. The quantity listener, the coupon reply and the coupon picker result all recompute
 * descNum and price with the same formula.
 */
package com.bravirel.doloqo.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.jmf.addsubutils.AddSubUtils
import com.bravirel.doloqo.R
import com.bravirel.doloqo.base.BaseActivity
import com.bravirel.doloqo.bean.CouponCanUseBean
import com.bravirel.doloqo.bean.ShopListBean
import com.bravirel.doloqo.constant.Constant
import com.bravirel.doloqo.ui.contract.OrderContract
import com.bravirel.doloqo.ui.presenter.OrderPresenter
import com.bravirel.doloqo.utils.ImageLoader
import com.bravirel.doloqo.utils.StringUtil
import com.bravirel.doloqo.utils.showToast

class OrderActivity : BaseActivity(), View.OnClickListener, OrderContract.View {
    /**
     * Read from the "goods" extra in onCreate; its id and price are forced with !! throughout, so
     * a launch without that extra throws.
     */
    private var goodDetail: ShopListBean.AllGoodsEntity.DataEntity? = null

    /**
     * Created on first use, which is the attachView call in onCreate.
     */
    private val mPresenter: OrderPresenter by lazy {
        OrderPresenter()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_order_back -> {
                finish()
            }
            R.id.btn_pay_order -> {
                showToast(this, "调整虚拟商品逻辑中")
                // Each !! throws NullPointerException if its value is null. bonuseid stays 0 when
                // no coupon can be used.
                mPresenter.orderGood(
                    goodDetail?.id!!,
                    buyNum!!,
                    bonuseid!!,
                    0,
                    Constant.accessToken,
                    virtual_recharge_account!!
                )


            }
            // Opens the picker only after coupon data has arrived; the chosen row comes back in
            // onActivityResult.
            R.id.rly_lq_coupon ->{
                if(mCanUseBean!=null) {
                    CouponCanUsedActivity.openActivityForResult(this,mCanUseBean)
                }
            }
        }
    }

    /**
     * Last coupon reply, kept so that quantity changes and picker results can recompute the
     * deduction without a new request.
     */
    var mCanUseBean: CouponCanUseBean? = null
    /**
     * Index into bonuses of the chosen coupon; 0 means the first one.
     */
    var selectPos = 0

    /**
     * Quantity from the stepper; starts at 1 to match setCurrentNumber(1).
     */
    var buyNum: Int? = 1

    /**
     * Id of the chosen coupon, sent with the order and passed to PayActivity.
     */
    var bonuseid: Int? = 0

    /**
     * Total in display units, (buyNum * item price - descNum) / 100; item price 1000, buyNum 2 and
     * descNum 400 give 16.0.
     */
    var price: Float? = 0f

    /**
     * Coupon deduction in item price units, 0 until a coupon applies.
     */
    var descNum: Float? = 0f

    /**
     * Passed as the last argument to orderGood.
     */
    var virtual_recharge_account: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order)
        findViewById<ImageView>(R.id.iv_order_back).setOnClickListener(this)
        mImmersionBar?.titleBar(findViewById<Toolbar>(R.id.orderTitleBar))
        // The key matches the one openActivity writes.
        goodDetail = intent?.getParcelableExtra("goods")
        mPresenter.attachView(this)
        // The stepper keeps the quantity between 1 and 1500 in steps of 1 and warns at either
        // limit.
        findViewById<AddSubUtils>(R.id.add_sub_2)
            .setBuyMax(1500) //最大购买数量
            .setInventory(1500) //最大库存
            .setCurrentNumber(1) //当前购买数量
            .setStep(1) //步进梯度,可以按照除数的步进来递增或者减小数值
            .setBuyMin(1) //最小的购买数量
            .setOnWarnListener(object : AddSubUtils.OnWarnListener {
                override fun onWarningForInventory(inventory: Int) {}

                override fun onWarningForBuyMax(max: Int) {
                    showToast(this@OrderActivity, "超过最大购买数:$max")
                }

                override fun onWarningForBuyMin(min: Int) {
                    showToast(this@OrderActivity, "低于最小购买数:$min")
                }
            })
            .setOnChangeValueListener(object : AddSubUtils.OnChangeValueListener {
                // Runs on every quantity change, from 1 to 1500, and recomputes descNum and the
                // total.
                override fun onChangeValue(value: Int, position: Int) {
                    buyNum = value
                    updateCouponInfo(mCanUseBean)
                    price = ((buyNum!! * goodDetail?.price!!).toFloat() - descNum!!) / 100
                    findViewById<TextView>(R.id.tv_pay_number).text =
                        "¥${StringUtil.formatNumber(this@OrderActivity.price!!)}"
                    findViewById<TextView>(R.id.tv_card_count).text = "x${value}"
                }
            })

        // Starting total for one unit; descNum is still 0 here, so this is the item price / 100.
        price = ((buyNum!! * goodDetail?.price!!).toFloat() - descNum!!) / 100
        initView()
        findViewById<ImageView>(R.id.iv_order_back).setOnClickListener(this)
        findViewById<Button>(R.id.btn_pay_order).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rly_lq_coupon).setOnClickListener(this)

        // Asks for coupons usable on this item; the reply decides whether the coupon row is shown.
        mPresenter.getCouponInfo(Constant.accessToken, goodDetail?.id!!)

    }
    fun initView(){
        findViewById<TextView>(R.id.tv_card_name).text = goodDetail?.name
        findViewById<TextView>(R.id.tv_card_count).text = "x1"
        findViewById<TextView>(R.id.tv_card_price).text = "￥${StringUtil.formatNumber(goodDetail?.price!!/100f)}"
        findViewById<TextView>(R.id.tv_pay_number).text =
            "￥${StringUtil.formatNumber(goodDetail?.price!!/100f - descNum!!)}"
        ImageLoader.load(this, goodDetail?.icon,
            findViewById<ImageView>(R.id.iv_card_avatar), R.color.default_bg_color,R.color.default_bg_color)
    }

    /**
     * Built on the first showLoading call and reused afterwards.
     */
    private var loadingDialog: MaterialDialog? = null

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = MaterialDialog.Builder(this)
                .content("加载中")
                .progress(true, 0).build()
        }
        loadingDialog?.show()
    }

    override fun dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog?.dismiss()
        }
    }

    override fun showError(msg: String) {
        showToast(this, msg)
    }

    /**
     * Hands the item id, quantity, coupon id and computed total to the payment screen.
     */
    override fun orderSuc(orderId: Int) {
        PayActivity.openActivity(this, goodDetail?.id!!, buyNum!!, bonuseid!!, 0, price!!)
    }

    /**
     * The bean is stored even when it has no bonuses, so the coupon row click can check it.
     */
    override fun updateCouponInfo(canUseBean: CouponCanUseBean?) {
        mCanUseBean = canUseBean
        if(canUseBean != null &&
            canUseBean.results?.bonuses != null &&
            canUseBean.results?.bonuses?.size!! >=1) {

            findViewById<RelativeLayout>(R.id.rly_lq_coupon)?.visibility = View.VISIBLE

            // The bonus at selectPos (the first until one is picked) sets bonuseid, the text and
            // descNum.
            bonuseid = canUseBean.results?.bonuses?.get(selectPos)?.id
            // is_discount 0 is a fixed-amount coupon; money is multiplied by 100 to match price
            // units, so money 5 gives descNum 500.
            if(canUseBean.results?.bonuses?.get(selectPos)?.is_discount == 0) {
                findViewById<TextView>(R.id.tv_used_coupon_count).text = "您有1张" +
                        "${canUseBean.results?.bonuses?.get(selectPos)?.money}元多乐趣卡券可用"

                descNum = canUseBean.results?.bonuses?.get(selectPos)?.money?.toFloat()!!*100
            } else if(canUseBean.results?.bonuses?.get(selectPos)?.is_discount == 1){
                findViewById<TextView>(R.id.tv_used_coupon_count).text = "您有1张" +
                        "${canUseBean.results?.bonuses?.get(selectPos)?.money!!*10}折多乐趣卡券可用"
                // For a discount coupon, money is a fraction shown as tenths: 0.8 reads "8.0折".
                // The deduction covers every unit bought, so a price of 1000 and buyNum 2 give (1 -
                // 0.8) * 1000 * 2 = 400.
                val discount = (1-canUseBean.results?.bonuses?.get(selectPos)?.money!!)*(goodDetail?.price!!)*buyNum!!
                descNum = discount.toFloat()
            } else {
                descNum = 0f
            }
            // Recomputed here so a new coupon or quantity updates the shown total at once.
            price = ((buyNum!! * goodDetail?.price!!).toFloat() - descNum!!) / 100
            findViewById<TextView>(R.id.tv_pay_number).text =
                "¥${StringUtil.formatNumber(this@OrderActivity.price!!)}"
        } else {
            // With no bonuses, the row is hidden and descNum and price keep their previous values.
            findViewById<RelativeLayout>(R.id.rly_lq_coupon)?.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker returns the row's position; the coupon there becomes bonuseid and sets the
        // total. Only RESULT_OK from the coupon picker changes it.
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == CouponCanUsedActivity.REQUESTCODE_CHANGE) {
                // If the extra is missing, position 0 is used, which selects the first coupon.
                selectPos = data?.getIntExtra(CouponCanUsedActivity.KEY_COUPON_ID, 0) ?: 0
                updateCouponInfo(mCanUseBean)
            }
        }
    }

    companion object {
        /**
         * Stores goods under the "goods" key that onCreate reads; a null goods makes onCreate
         * throw at its first price!!.
         */
        fun openActivity(context: Context, goods: ShopListBean.AllGoodsEntity.DataEntity?) {
            val intent = Intent(context, OrderActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("goods", goods)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
