/*
 * Tests the shop, order, payment, order-list and coupon screens against the test backend. Each
 * test uses its own mobile number, so each user's credit, orders, coupons and pay password on the
 * server are separate. Private helpers call the backend's HTTP API directly: they log in through
 * the dialog, place an order or fetch the first usable coupon. This lets a test prepare state that
 * the screens then show. Server amounts are in cents, so an order_amount of 1500 is the ¥15.00 on
 * screen.
 */
package com.bravirel.doloqo

import com.bravirel.doloqo.bean.ShopListBean
import com.bravirel.doloqo.ui.activity.CompleteAdressActivity
import com.bravirel.doloqo.ui.activity.MyOrderActivity
import com.bravirel.doloqo.ui.activity.OrderActivity
import com.bravirel.doloqo.ui.activity.PayActivity
import com.bravirel.doloqo.ui.activity.PayResultActivity
import com.bravirel.doloqo.ui.activity.ShopDetailActivity
import com.bravirel.doloqo.ui.activity.ShopDetailRouterActivity
import com.bravirel.doloqo.ui.activity.ShoppingListActivity
import com.bravirel.doloqo.ui.activity.VirtualOrderActivity
import com.bravirel.doloqo.ui.activity.VirtualPayActivity
import com.bravirel.doloqo.ui.activity.VirtualPayForOrderActivity
import com.bravirel.doloqo.utils.SharedPreferencesHelper
import com.google.gson.Gson
import androidx.test.platform.app.InstrumentationRegistry
import com.bravirel.doloqo.constant.Constant
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import phone.Device
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.net.URL

/** Shop, order, pay and coupons (J10-J16). Mobiles 1370700xxxx. */
@RunWith(RobolectricTestRunner::class)
class ShopTest {

    @Test
    fun browseTheShopAndRefreshItsCreditHeader() { // J10
        val phone = launchToMain()
        phone.tap("tv_lequ_shop")
        assertEquals("QQ会员1个月", phone.text("tv_shop_name"))
        assertEquals("￥9.50", phone.text("tv_shop_price"))
        assertEquals("￥10.00", phone.text("tv_shop_last_price"))
        phone.tap("btn_apply")
        logInInDialog(phone, "13707000001")
        // Credit is granted on the server for this user; the header only changes after the
        // pull-to-refresh below fetches it again.
        approveCredit(userToken("13707000001"))
        phone.pull("shopListRefreshLayout", true)
        assertEquals("2000.00", phone.text("tv_limit_number"))
        assertEquals("您当前可用额度（乐趣白条）", phone.text("tv_limit_desc"))
        // the credit poll of a screen that pauses without stopping ends, and starts again on resume
        val shop = phone.top() as ShoppingListActivity
        val poll = shop.mDisposable!!
        // Pause and resume are called directly, with no onStop in between, so the old polling
        // subscription must be disposed on pause and a new, live one created on resume.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(shop); callActivityOnResume(shop) }
        assertTrue(poll.isDisposed && !shop.mDisposable!!.isDisposed)
    }

    @Test
    fun viewAGoodsAndBuyItOnceLoggedIn() { // J11
        val phone = launchToMain()
        phone.tap("tv_lequ_shop")
        phone.tap("电信话费30元")
        assertEquals("电信话费30元", phone.text("tv_shopdetail_name"))
        assertEquals("29.80乐趣币", phone.text("tv_shopdetail_price"))
        assertEquals("电信手机号码话费直充30元，一般几分钟内到账。", phone.text("tv_desc"))
        phone.tap("btn_shopdetail_buy")
        logInInDialog(phone, "13707000002")
        phone.tap("btn_shopdetail_buy")
        assertTrue(phone.top() is VirtualOrderActivity)
        // The account field's hint follows the goods kind, here a telecom phone number.
        assertEquals("请输入电信手机号码", (phone.find("et_account_value") as android.widget.EditText).hint)
        phone.back()
        assertTrue(phone.top() is ShoppingListActivity)
    }

    @Test
    fun orderPayWithTheCreditLineAndSeeTheRechargeArrive() { // J12, J13, J14
        val token = userToken("13707000003")
        approveCredit(token)
        val phone = launchToMain("13707000003")
        phone.tap("rb_home")
        phone.tap("tv_lequ_shop")
        phone.tap("QQ会员1个月")
        phone.tap("btn_shopdetail_buy")
        phone.tap("btn_pay_order")
        assertEquals(listOf("账号不能为空"), phone.toasts())
        // "+" raises the quantity to 2; with the 5-yuan cash coupon applied once, the total is 2 ×
        // 10.00 − 5 = 15.00, which matches the pay button and the stored 1500.
        phone.tap("+")
        phone.type("et_account_value", "10001")
        phone.tap("btn_pay_order")
        assertEquals("立即支付（¥15.00)", phone.text("btn_pay"))
        phone.tap("btn_pay")
        // With no pay password set, the first pay opens the setup; two entries that differ are
        // rejected, and setup starts again from the pay button.
        assertEquals("设置6位支付密码", phone.text("设置6位支付密码"))
        phone.type("pwdView", "123456")
        phone.tap("btn_complete")
        phone.type("pwdView", "654321")
        phone.tap("btn_complete")
        assertEquals(listOf("两次密码不一致，请重新设置"), phone.toasts())
        phone.tap("btn_pay")
        phone.type("pwdView", "123456")
        phone.tap("btn_complete")
        phone.type("pwdView", "123456")
        phone.tap("btn_complete")
        assertEquals(listOf("设置密码成功"), phone.toasts())
        phone.tap("btn_pay")
        assertEquals("￥15.00", phone.text("￥15.00"))
        // Typing the six digits into moneyPwdView submits the payment with no further tap.
        phone.type("moneyPwdView", "123456")
        assertEquals(listOf("支付成功"), phone.toasts())
        val result = phone.top() as PayResultActivity
        // The step field tracks the result screen's progress; it is 2 right after payment and
        // reaches 3 within the wait as the recharge completes.
        assertEquals(2, result.step) // 支付成功, 正在充值中
        phone.waitMs(6000)
        assertEquals(3, result.step) // 已到账
        val order = api(token, "my/orders/all").getAsJsonArray("orders")[0].asJsonObject
        assertEquals("10001", order["virtual_recharge_account"].asString)
        assertEquals(1500, order["order_amount"].asInt)
        // The credit line is 200000 cents (2000.00), so the balance falls by exactly the order
        // amount.
        assertEquals(200000 - 1500, api(token, "wodeziliao")["credit_balance"].asInt)
    }

    @Test
    fun myOrdersByTabPayAnUnpaidOneAndBuyAgain() { // J15
        val token = userToken("13707000004")
        approveCredit(token)
        // Sets the pay password through the API, with an empty old password since none exists yet.
        api(token, "gengxinzifumima", "old" to "", "paypassword" to "123456")
        // Order 1 is paid through the API without a coupon (bonus_id 0); order 2 is left unpaid
        // with the first coupon usable on goods 2.
        val paid = order(token, 1, 0)
        api(token, "appzhifudingdan", "order_id" to paid, "payment_id" to "1", "paypassword" to "123456")
        order(token, 2, firstCoupon(token, 2))
        val phone = launchToMain("13707000004")
        phone.tap("rb_mine")
        phone.tap("tv_my_order")
        // the pages of 全部 (newest first), 未付款 and 已完成
        assertEquals(listOf("立即付款", "再次购买", "立即付款", "再次购买"), (0..3).map { phone.text("btn_replay[$it]") })
        assertNull(phone.find("btn_replay[4]"))
        // The first total belongs to the unpaid order with its coupon, whose 5.00 discount shows
        // on the order detail.
        assertEquals("25.00", phone.text("tv_total_price"))
        phone.tap("btn_order_info")
        assertEquals("-￥5.00", phone.text("tv_discounts_price_value"))
        phone.back()
        phone.tap("立即付款")
        assertTrue(phone.top() is VirtualPayForOrderActivity)
        assertEquals("立即支付（¥25.00)", phone.text("btn_pay"))
        phone.tap("btn_pay")
        phone.type("moneyPwdView", "123456")
        assertEquals(listOf("支付成功"), phone.toasts())
        phone.tap("iv_back")
        // The list is pulled to refresh after paying, so the first button becomes 再次购买; the unpaid
        // tab is refreshed on its own and then shows its empty view.
        phone.pull("orderRefreshLayout", true)
        assertEquals("再次购买", phone.text("btn_replay"))
        phone.pull("orderRefreshLayout[1]", true) // 未付款: none left
        assertNotNull(phone.find("暂无数据"))
        phone.tap("btn_replay")
        assertTrue(phone.top() is ShopDetailRouterActivity)
        assertEquals("电信话费30元", phone.text("tv_shopdetail_name"))
    }

    @Test
    fun myCouponsByKindWithTheUsedAndExpiredOnes() { // J16
        val token = userToken("13707000005")
        // One coupon is spent on an order for goods 1, so it appears in the used list.
        order(token, 1, firstCoupon(token, 1))
        val phone = launchToMain("13707000005")
        phone.tap("rb_mine")
        phone.tap("tv_my_paper")
        assertEquals("8.0折", phone.text("tv_coupon_value"))
        assertEquals("还剩3天到期", phone.text("tv_pass_time"))
        assertNotNull(phone.find("iv_expiring_sign"))
        assertEquals("￥10.0元定向券", phone.text("tv_coupon_name"))
        phone.tap("tv_used")
        assertEquals("已使用通用券", phone.text("toolbar_title"))
        assertEquals("通用现金券", phone.text("tv_coupon_desc"))
        phone.back()
        phone.tap("tv_past")
        assertEquals("已过期通用券", phone.text("toolbar_title"))
        assertEquals("过期现金券", phone.text("tv_coupon_desc"))
        // a refresh that fails (the session has ended) ends its spinner
        val session = Constant.accessToken
        Constant.accessToken = "expired"
        phone.pull("usedRefreshLayout", true)
        assertFalse((phone.find("usedRefreshLayout") as SmartRefreshLayout).isRefreshing)
        Constant.accessToken = session
        phone.back()
        // Swiping moves the pager to its second page, the directed coupons, whose used and expired
        // entries are the [1] views.
        phone.swipe("cpnPkgViewPager", true)
        phone.tap("tv_used[1]")
        assertEquals("已使用定向券", phone.text("toolbar_title"))
        phone.back()
        phone.tap("tv_past[1]")
        assertEquals("已过期定向券", phone.text("toolbar_title"))
    }

    @Test
    fun theUnreachableShopScreensOpenFromTheirIntents() {
        val token = userToken("13707000006")
        val phone = launchToMain("13707000006")
        // The goods detail is fetched from the API and parsed into the bean, so screens that
        // cannot be reached by tapping can be opened with it directly.
        val goods = Gson().fromJson(api(token, "goods/detail/1")["goods_detail"], ShopListBean.AllGoodsEntity.DataEntity::class.java)
        ShopDetailActivity.openActivity(phone.top()!!, goods)
        // settle lets the newly opened activity finish loading before its views are read.
        phone.settle()
        assertEquals("￥9", phone.text("tv_shopdetail_price"))
        phone.tap("btn_shopdetail_buy")
        // This detail screen's buy button only shows a toast and opens VirtualOrderActivity.
        assertEquals(listOf("新增虚拟商品逻辑调整中"), phone.toasts())
        assertTrue(phone.top() is VirtualOrderActivity)
        phone.back()
        phone.back()
        OrderActivity.openActivity(phone.top()!!, goods)
        phone.settle()
        assertEquals("¥5.00", phone.text("tv_pay_number"))
        // the picked coupon sets the total and goes with the order; a rate coupon takes off every piece
        phone.tap("rly_lq_coupon")
        phone.tap("8.0折通用券")
        phone.tap("+")
        assertEquals("¥16.00", phone.text("tv_pay_number"))
        // Clears pending toasts, so the next assertion sees only the order's own toast.
        phone.toasts()
        phone.tap("btn_pay_order")
        assertEquals(listOf("调整虚拟商品逻辑中"), phone.toasts())
        assertEquals(1600, api(token, "my/orders/all").getAsJsonArray("orders")[0].asJsonObject["order_amount"].asInt)
        assertTrue(phone.top() is PayActivity)
        assertEquals("立即支付（¥16.00)", phone.text("btn_pay"))
        // the bank card has no payment here; the balance first sets a pay password
        phone.tap("cb_card")
        phone.tap("btn_pay")
        assertNull(phone.find("pwdView"))
        phone.tap("cb_lequ")
        phone.tap("btn_pay")
        phone.type("pwdView", "123456")
        phone.tap("btn_complete")
        assertEquals(listOf("设置密码成功"), phone.toasts())
        phone.back()
        phone.back()
        assertTrue(phone.top() is MainActivity)
        ShopDetailRouterActivity.openActivity(phone.top()!!, goods)
        phone.settle()
        assertEquals("QQ会员1个月", phone.text("tv_shopdetail_name"))
        phone.back()
        MyOrderActivity.openActivity(phone.top()!!)
        // The wait gives the order list time to load before its detail button is looked up.
        phone.waitMs(2100)
        assertNotNull(phone.find("btn_order_info"))
        phone.back()
        CompleteAdressActivity.openActivity(phone.top()!!)
        phone.settle()
        // Each pass taps save before filling the next field, so each empty required field produces
        // its own toast in order; the final save, with all three filled, closes the screen.
        for ((field, text) in listOf("et_name" to "张三", "et_mobile" to "13707000006", "et_adress" to "幸福路1号")) {
            phone.tap("toolbar_complete")
            phone.type(field, text)
        }
        assertEquals(listOf("收货人不能为空", "收货人电话不能为空", "详细地址不能为空"), phone.toasts())
        phone.tap("toolbar_complete")
        assertTrue(phone.top() !is CompleteAdressActivity)
        // The saved address is read back; its country is 中国 even though the form never entered
        // one.
        val address = api(token, "my/addresses").getAsJsonArray("addresses")[0].asJsonObject
        assertEquals("幸福路1号", address["address"].asString)
        assertEquals("中国", address["country"].asString)
    }

    @Test
    fun theAmountFollowsTheCashAndTheDiscountCoupon() {
        val token = userToken("13707000007")
        val phone = launchToMain("13707000007")
        phone.tap("rb_home")
        phone.tap("tv_lequ_shop")
        // cash 5 yuan once; discount 8折 of every piece; none left: full price
        for ((i, amount) in listOf("¥16.00", "¥15.00", "¥20.00").withIndex()) {
            phone.tap("QQ会员1个月")
            phone.tap("btn_shopdetail_buy")
            phone.tap("+")
            if (i == 0) {
                assertEquals("您有1张5.0元多乐趣卡券可用", phone.text("tv_used_coupon_count"))
                assertEquals("¥15.00", phone.text("tv_pay_number"))
                phone.tap("rly_lq_coupon")
                phone.tap("8.0折通用券")
                assertEquals("您有1张8.0折多乐趣卡券可用", phone.text("tv_used_coupon_count"))
            }
            // On the third pass no coupon is left, so the coupon row is not shown at all.
            if (i == 2) assertNull(phone.find("rly_lq_coupon"))
            assertEquals(amount, phone.text("tv_pay_number"))
            phone.type("et_account_value", "10007")
            phone.tap("btn_pay_order")
            assertEquals("立即支付（$amount)", phone.text("btn_pay"))
            val order = api(token, "my/orders/all").getAsJsonArray("orders")[0].asJsonObject
            // The shown amount becomes cents: "¥16.00" loses its sign and its dot, giving 1600,
            // which must equal order_amount.
            assertEquals(amount.drop(1).replace(".", "").toInt(), order["order_amount"].asInt)
            phone.tap("iv_pay_back")
            phone.tap("btn_cancel")
        }
    }

    @Test
    fun aWrongPayPasswordOrNoCreditGetsTheServersMessage() {
        val token = userToken("13707000008")
        api(token, "gengxinzifumima", "old" to "", "paypassword" to "123456")
        val phone = launchToMain("13707000008")
        phone.tap("rb_home")
        phone.tap("tv_lequ_shop")
        phone.tap("QQ会员1个月")
        phone.tap("btn_shopdetail_buy")
        phone.type("et_account_value", "10008")
        phone.tap("btn_pay_order")
        phone.toasts()
        // A wrong password gets the password error, and the right one gets the no-credit error
        // because this user has no approved credit; both leave the pay screen open.
        for ((pwd, msg) in listOf("111111" to "支付密码错误", "123456" to "额度不足")) {
            phone.tap("btn_pay")
            phone.type("moneyPwdView", pwd)
            assertEquals(listOf(msg), phone.toasts())
            assertTrue(phone.top() is VirtualPayActivity)
        }
        // the bank card is no way to pay with the balance
        phone.tap("cb_card")
        phone.tap("btn_pay")
        assertNull(phone.find("moneyPwdView"))
        // After these attempts, the latest order's payment_status is still 0.
        assertEquals(0, api(token, "my/orders/all").getAsJsonArray("orders")[0].asJsonObject["payment_status"].asInt)
    }

    @Test
    fun anUnpaidWeChatOrAlipayPaymentKeepsAskingWhetherItIsDone() {
        val token = userToken("13707000009")
        val shown = ByteArrayOutputStream()
        SharedPreferencesHelper.setBoolean(RuntimeEnvironment.getApplication(), "KEY_FIRST_START", false)
        // Device prints to the captured stream, and the external URL each payment opens is read
        // from it.
        val phone = Device(PrintStream(shown, true, "UTF-8")).also { it.launch() }
        phone.waitMs(2100)
        phone.logIn("13707000009")
        phone.tap("rb_home")
        phone.tap("tv_lequ_shop")
        phone.tap("QQ会员1个月")
        phone.tap("btn_shopdetail_buy")
        phone.type("et_account_value", "10009")
        phone.tap("btn_pay_order")
        for (method in listOf("cb_wechat", "cb_zhifubao")) {
            phone.tap(method)
            phone.tap("btn_pay")
            // The last match is the link opened by this tap; fetching it directly returns the
            // backend's unfinished-payment page.
            val url = Regex("opens outside the app: (\\S+)").findAll(shown.toString("UTF-8")).last().groupValues[1]
            assertTrue(URL(url).readText().contains("支付未完成"))
            phone.back() // from the browser
            // Answering 已完成支付 while unpaid asks again; 未完成支付 closes the question and leaves the
            // pay screen on top.
            phone.tap("已完成支付")
            phone.tap("未完成支付")
            assertTrue(phone.find("是否完成支付") == null && phone.top() is VirtualPayActivity)
        }
        assertEquals(0, api(token, "my/orders/all").getAsJsonArray("orders")[0].asJsonObject["payment_status"].asInt)
    }

    // ---- the backend over HTTP, for what other screens or issues do

    private fun logInInDialog(phone: Device, mobile: String) {
        // Fills the login dialog that a guarded action opened, using the code from the server's
        // last SMS; the login toast only needs to be among those shown.
        phone.type("et_login_phone", mobile)
        phone.tap("btn_get_verify_code")
        phone.type("et_login_verify_code", TestBackend.server.lastSms(mobile))
        phone.tap("btn_login")
        assertTrue("登录成功" in phone.toasts())
    }

    /**
     * Places a one-piece order through shangpinxiadan with the given coupon id (0 for none), no
     * address and a fixed recharge account, and returns the new order's id.
     */
    private fun order(token: String, goods: Int, coupon: Int) = api(token, "shangpinxiadan", "goods_id" to "$goods",
            "goods_number" to "1", "bonus_id" to "$coupon", "user_address_id" to "0", "virtual_recharge_account" to "10000")["id"].asString

    /**
     * Returns the id of the first coupon the server lists as usable for the goods; an empty list
     * makes the index fail.
     */
    private fun firstCoupon(token: String, goods: Int) = api(token, "my/bonuses/goods_can_use", "goods_id" to "$goods")
            .getAsJsonObject("results").getAsJsonArray("bonuses")[0].asJsonObject["id"].asInt
}
