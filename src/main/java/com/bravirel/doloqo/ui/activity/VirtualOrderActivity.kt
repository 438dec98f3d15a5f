/*
 * Shows an order form for a virtual good, lets the user pick a quantity and a coupon, and places
 * the order through OrderPresenter. onCreate reads the good from the intent, sets up the quantity
 * counter, fills the form and asks the presenter for usable coupons. The coupon answer, the
 * counter and the coupon-picker result all redo the same sum: the payable total in hundredths is
 * buyNum × price minus descNum, then divided by 100 for display. The state they share is buyNum,
 * descNum, selectPos and bonuseid. The pay button sends these to the presenter, and orderSuc hands
 * the stored total to the pay screen.
 */
package com.bravirel.doloqo.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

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
import com.bravirel.doloqo.utils.UMengUtils
import com.bravirel.doloqo.utils.showToast
import kotlinx.android.synthetic.main.activity_virtual_order.*

/**
 * Description: 虚拟商品下单界面
 */
class VirtualOrderActivity : BaseActivity(), View.OnClickListener, OrderContract.View {
    // Handles back, pay and coupon-row taps. Pay is refused with a toast when the account field is
    // empty.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_order_back -> {
                finish()
            }
            R.id.btn_pay_order -> {
                val strAccount = et_account_value.text.toString()
                if (strAccount.isEmpty()) {
                    this.showToast("账号不能为空")
                } else {
                    UMengUtils.event_ensure_order_buy()
                    virtual_recharge_account = et_account_value.text.toString()
                    // The account text, quantity and the id of the chosen coupon all go into the
                    // order request.
                    mPresenter.orderGood(goodDetail!!.id, buyNum!!, bonuseid!!, 0, Constant.accessToken, virtual_recharge_account!!)
                }
            }
            R.id.rly_lq_coupon -> {
                if (mCanUseBean != null) {
                    // Opens the coupon picker only once coupon data has arrived. The chosen index
                    // comes back through onActivityResult.
                    CouponCanUsedActivity.openActivityForResult(this, mCanUseBean)
                }
            }
        }
    }

    // Holds the coupon response and selectPos holds the index of the chosen bonus within it. The
    // index starts at 0, so the first coupon is preselected.
    var mCanUseBean: CouponCanUseBean? = null
    var selectPos = 0

    // Fills the product card from goodDetail, with the count shown as x1 to match the counter's
    // start value.
    fun initView() {
        tv_card_name.text = goodDetail?.name
        tv_card_count.text = "x" + 1
        tv_card_price.text = "￥" + StringUtil.formatNumber(goodDetail?.price!! / 100f)
        tv_pay_number.text = "￥" + StringUtil.formatNumber(goodDetail?.price!! / 100f - descNum!!)
        ImageLoader.load(this, goodDetail?.icon, iv_card_avatar, R.color.default_bg_color, R.color.default_bg_color)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_virtual_order)
        iv_order_back.setOnClickListener(this)
        mImmersionBar
                ?.titleBar(orderTitleBar)
        // Read under the key "goods" that openActivity writes. The price work further down needs
        // it to be set before it runs.
        goodDetail = intent?.getParcelableExtra<ShopListBean.AllGoodsEntity.DataEntity>("goods")
        // Attached before any presenter call below, and detached again in onDestroy.
        mPresenter.attachView(this)
        // Lets the quantity run from 1 to 1500 in steps of 1. Going past either limit shows a
        // warning toast.
        add_sub_2
                .setBuyMax(1500)//设置最大购买数量
                .setInventory(1500)//设置商品库存数量默认累加器不会超过库存数量
                .setCurrentNumber(1)//设置起初始显示的买家预购买的商品数量
                .setStep(1)//设置增减器显示的操作步数
                .setBuyMin(1)//设置最小购买数
                .setOnWarnListener(object : AddSubUtils.OnWarnListener {
                    //增减器中操作的集中超过最大阀值得警告
                    override fun onWarningForBuyMax(max: Int) {
                        this@VirtualOrderActivity.showToast("超过最大购买数:$max")
                    }

                    //增减器中操作的集中超过库存的警告
                    override fun onWarningForInventory(inventory: Int) {
                    }

                    override fun onWarningForBuyMin(min: Int) {
                        this@VirtualOrderActivity.showToast("低于最小购买数:$min")
                    }
                }).setOnChangeValueListener(object : AddSubUtils.OnChangeValueListener {
                    // Recomputes the discount for the new quantity. A fixed coupon (is_discount 0)
                    // takes money × 100 hundredths no matter the quantity. A rate coupon
                    // (is_discount 1) takes (1 − money) × price × quantity.
                    override fun onChangeValue(value: Int, position: Int) {
                        buyNum = value
                        var entity = mCanUseBean?.results?.bonuses?.getOrNull(selectPos)
                        if (entity != null && entity.is_discount == 0) {
                            descNum = entity.money.toFloat() * 100
                        } else {
                            entity = mCanUseBean?.results?.bonuses?.getOrNull(selectPos)
                            if (entity != null && entity.is_discount == 1) {
                                descNum = ((1.0 - entity.money) * goodDetail?.price!!).toFloat() * buyNum!!
                            } else {
                                descNum = 0f
                            }
                        }
                        // With price 1000 and quantity 2, a fixed coupon of money 5 gives (2000 −
                        // 500) / 100 = 15.0. A rate coupon of money 0.8 gives descNum 0.2 × 1000 ×
                        // 2 = 400, so the total is 16.0.
                        price = (buyNum!! * goodDetail?.price!! - descNum!!) / 100f
                        tv_pay_number.text = "¥" + StringUtil.formatNumber(price!!)
                        tv_card_count.text = "x" + value
                    }
                })
        // Sets the starting total before any coupon data arrives, using buyNum 1 and descNum 0.
        price = (buyNum!! * goodDetail?.price!! - descNum!!) / 100f
        initView()
        iv_order_back.setOnClickListener(this)
        btn_pay_order.setOnClickListener(this)
        rly_lq_coupon.setOnClickListener(this)
        // Swaps the account label and hint to suit the good's virtual_id.
        dealForVirtualGood(goodDetail?.virtual_id!!)
        mPresenter.getCouponInfo(Constant.accessToken, goodDetail?.id!!)
        UMengUtils.event_ensure_order_page()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }


    // Built lazily on first use, which is the attachView call in onCreate.
    private val mPresenter: OrderPresenter by lazy {
        OrderPresenter()
    }
    // Starts at 1 to match the counter's initial number.
    var buyNum: Int? = 1
    var bonuseid: Int? = 0
    var price: Float? = 0f
    // The coupon discount, in the same hundredths unit as the good's price.
    var descNum: Float? = 0f
    private var loadingDialog: MaterialDialog? = null
    var virtual_recharge_account: String? = ""

    // Builds the progress dialog once and reuses it on later calls.
    override fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = MaterialDialog.Builder(this)
                    .content("加载中")
                    .progress(true, 0)
                    .build()
        }
        loadingDialog?.show()
    }

    override fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    override fun showError(msg: String) {
        this.showToast(msg)
    }

    // Shows the coupon row only when at least one bonus exists. It then applies the bonus at
    // selectPos, stores its id for ordering and reprices the total with the same rule as the
    // counter.
    override fun updateCouponInfo(canUseBean: CouponCanUseBean?) {
        this.mCanUseBean = canUseBean
        if (canUseBean != null && canUseBean.results?.bonuses != null && canUseBean.results?.bonuses?.size!! >= 1) {
            rly_lq_coupon?.visibility = View.VISIBLE
            var entity = canUseBean.results?.bonuses?.get(selectPos)
            bonuseid = entity?.id
            entity = canUseBean.results?.bonuses?.get(selectPos)
            if (entity != null && entity.is_discount == 0) {
                tv_used_coupon_count.text = "您有1张" + entity.money.toString() + "元多乐趣卡券可用"
                descNum = entity.money.toFloat() * 100
            } else {
                entity = canUseBean.results?.bonuses?.get(selectPos)
                if (entity != null && entity.is_discount == 1) {
                    // Rate coupons show money × 10, so money 0.8 reads as 8.
                    tv_used_coupon_count.text = "您有1张" + (entity.money * 10).toString() + "折多乐趣卡券可用"
                    descNum = ((1.0 - entity.money) * goodDetail?.price!!).toFloat() * buyNum!!
                } else {
                    descNum = 0f
                }
            }
            price = (buyNum!! * goodDetail?.price!! - descNum!!) / 100f
            tv_pay_number.text = "¥" + StringUtil.formatNumber(price!!)
        } else {
            rly_lq_coupon?.visibility = View.GONE
        }
    }

    // Passes the computed total and coupon data on to the pay screen, then closes this screen.
    override fun orderSuc(orderId: Int) {
        VirtualPayActivity.openActivity(this, orderId, price!!, mCanUseBean)
        finish()
    }

    // Reacts only to a successful result from the coupon picker.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == CouponCanUsedActivity.REQUESTCODE_CHANGE) {
            // The returned extra is used as an index into bonuses, falling back to 0 when it is
            // absent. The coupon id, label, discount and total are then rebuilt just as in
            // updateCouponInfo.
            selectPos = data?.getIntExtra(CouponCanUsedActivity.KEY_COUPON_ID, 0)!!
            var entity = mCanUseBean?.results?.bonuses?.get(selectPos)
            bonuseid = entity?.id
            entity = mCanUseBean?.results?.bonuses?.get(selectPos)
            if (entity != null && entity.is_discount == 0) {
                tv_used_coupon_count.text = "您有1张" + entity.money.toString() + "元多乐趣卡券可用"
                descNum = entity.money.toFloat() * 100
            } else {
                entity = mCanUseBean?.results?.bonuses?.get(selectPos)
                if (entity != null && entity.is_discount == 1) {
                    tv_used_coupon_count.text = "您有1张" + (entity.money * 10).toString() + "折多乐趣卡券可用"
                    descNum = ((1.0 - entity.money) * goodDetail?.price!!).toFloat() * buyNum!!
                } else {
                    descNum = 0f
                }
            }
            price = (buyNum!! * goodDetail?.price!! - descNum!!) / 100f
            tv_pay_number.text = "¥" + StringUtil.formatNumber(price!!)
        }
    }

    private var goodDetail: ShopListBean.AllGoodsEntity.DataEntity? = null

    companion object {
        /**
         * Wraps the good in a bundle under the key that onCreate reads back.
         */
        fun openActivity(context: Context, goods: ShopListBean.AllGoodsEntity.DataEntity?) {
            val intent = Intent(context, VirtualOrderActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("goods", goods)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    // Virtual ids 1 to 6 each get their own account label and input hint. Any other id keeps the
    // layout's defaults.
    fun dealForVirtualGood(virtualId: Int) {
        when (virtualId) {
            1 -> {
                tv_account_title.text = "QQ号"
                et_account_value.hint = "请输入QQ号码"
            }
            2 -> {
                tv_account_title.text = "手机号"
                et_account_value.hint = "请输入电信手机号码"
            }
            3 -> {
                tv_account_title.text = "手机号"
                et_account_value.hint = "请输入联通手机号码"
            }
            4 -> {
                tv_account_title.text = "手机号"
                et_account_value.hint = "请输入移动手机号码"
            }
            5 -> {
                tv_account_title.text = "爱奇艺账号"
                et_account_value.hint = "请输入爱奇艺手机账号"
            }
            6 -> {
                tv_account_title.text = "优酷账号"
                et_account_value.hint = "请输入优酷手机账号"
            }
        }
    }

}
