/*
 * Tests the wallet, the consumption records and the bill screens against the test backend, whose
 * clock is shifted through the doloqo.server.time.offset property. Each test logs in its own
 * mobile. It gets an approved credit line and a pay password by direct API calls, then pays orders
 * from the credit line through shangpinxiadan and appzhifudingdan. The screens therefore only show
 * state the test made elsewhere. serverClockAt must run before the payments or refreshes it is
 * meant to affect. The @After hook clears the offset, because the backend is shared by all tests
 * of the run.
 */
package com.bravirel.doloqo

import android.content.Intent
import com.bravirel.doloqo.constant.Constant
import com.bravirel.doloqo.ui.activity.GiveBackDetailActivity
import com.bravirel.doloqo.ui.activity.MyWalletActivity
import com.bravirel.doloqo.widget.AmountView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.io.PrintStream
import java.net.URL
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId

/** Wallet, consumption records and bills (J17, J18). Mobiles 1380800xxxx. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {

    @After
    fun serverClockBack() {
        // The backend reads this property on every clock read. Leaving it set would shift bills
        // and records in every later test.
        System.clearProperty("doloqo.server.time.offset")
    }

    @Test
    fun walletShowsTheCreditLeftAndTheRecordsOfTheDay() { // J17
        val phone = launchToMain("13808000001")
        phone.tap("rb_mine")
        phone.tap("rly_mypackage")
        // Before the credit is approved the wallet shows the 2000 limit, and the repay entry is
        // refused with the under-review toast.
        assertEquals("2000", phone.text("tv_max1"))
        phone.tap("tv_giveback")
        assertEquals(listOf("正在审核中..."), phone.toasts())

        approveCredit()
        // Goods 4 five times costs 500 and goods 2 once costs 30. That is 530 spent, leaving 2000
        // - 530 = 1470 on the dial.
        payWithCredit(4, 5)
        payWithCredit(2, 1)
        phone.back()
        phone.tap("rly_mypackage")
        val dial = phone.find("amount_view") as AmountView
        // The dial's value is read by reflection from its private amount field. Renaming that
        // field breaks this check.
        assertEquals(1470f, AmountView::class.java.getDeclaredField("amount").apply { isAccessible = true }.getFloat(dial), 0f)
        assertEquals("2000.0", phone.text("tv_max"))

        phone.tap("tv_consume")
        assertEquals(LocalDate.now().toString(), phone.text("tv_header"))
        assertEquals("支出：530.00", phone.text("tv_header_value"))
        // Records are listed newest first, so the 30.00 paid second comes before the 500.00.
        assertEquals("-30.00", phone.text("tv_consume_number"))
        assertEquals("-500.00", phone.text("tv_consume_number[1]"))
        assertEquals("乐趣商城购物", phone.text("tv_game_name"))
        assertNull(phone.find("tv_consume_number[2]"))
        assertNotNull(phone.find("暂无数据")) // 其他: nothing paid otherwise

        // logged out, a wallet opened (e.g. restored by the system) leaves at once
        phone.tap("iv_consume_back")
        phone.back()
        phone.tap("tv_mysetting")
        phone.tap("btn_logout")
        phone.toasts()
        phone.top()!!.startActivity(Intent(phone.top(), MyWalletActivity::class.java))
        phone.settle()
        assertEquals(listOf("请先登录..."), phone.toasts())
        assertFalse(phone.top() is MyWalletActivity)
    }

    @Test
    fun payABillByWechatOrAlipayAndAskWhetherItWasPaid() { // J18
        // Output is copied both to the real stdout and into seen. The Device is built with
        // System.out during launchToMain, so it keeps this copying stream after System.out is
        // restored. Its later "opens outside the app" lines therefore reach seen.
        val seen = ByteArrayOutputStream()
        val stdout = System.out
        System.setOut(PrintStream(object : OutputStream() {
            override fun write(b: Int) {
                stdout.write(b)
                seen.write(b)
            }
        }, true, "UTF-8"))
        val phone = try {
            launchToMain("13808000002")
        } finally {
            System.setOut(stdout)
        }
        approveCredit()
        payWithCredit(2, 1)
        payWithCredit(1, 2)
        phone.tap("rb_mine")
        phone.tap("rly_mypackage")
        phone.tap("tv_giveback")
        val today = LocalDate.now()
        // The clock is real time here. A purchase made on or before the 15th is due at the month's
        // end, and a later one on the 15th of the next month. For example, on the 10th it is due
        // on the 30th or 31st; on the 20th it is due on the 15th of next month.
        val due = if (today.dayOfMonth <= 15) today.withDayOfMonth(today.lengthOfMonth()) else today.plusMonths(1).withDayOfMonth(15)
        assertEquals(due.toString(), phone.text("tv_header"))
        assertEquals(due.toString(), phone.text("tv_giceback_date"))
        // Goods 2 once (30) plus goods 1 twice (2 × 10) come to 50. Both were paid the same day,
        // so they share one bill.
        assertEquals("乐趣白条50.00消费 ", phone.text("tv_giceback_name"))
        assertEquals("￥50.00", phone.text("tv_giceback_number"))
        phone.tap("iv_question")
        assertTrue(phone.text("tv_ProtocolContent").contains("逾期管理费不足20元的按照20元收取"))
        phone.back()

        phone.tap("tv_giceback_name")
        assertTrue(phone.top() is GiveBackDetailActivity)
        assertEquals("立即支付（¥50.00)", phone.text("btn_pay"))
        phone.tap("btn_pay")
        phone.back() // back from the browser
        // Claiming the payment was made while nothing was paid makes the app ask the same question
        // again.
        phone.tap("已完成支付")
        assertEquals("是否完成支付", phone.text("md_content")) // still unpaid: asked again
        phone.tap("未完成支付")
        phone.tap("cb_zhifubao")
        phone.tap("btn_pay")
        phone.back()
        phone.tap("未完成支付")

        // The first URL comes from the default WeChat choice, which the backend answers with its
        // own /pay/wechat link. The second comes from Alipay, whose zhifuzhangdan call is opened
        // directly as a page. Both pages report the payment as not completed.
        val opened = Regex("opens outside the app: (\\S+)").findAll(seen.toString("UTF-8")).map { it.groupValues[1] }.toList()
        assertEquals(2, opened.size)
        val base = "http://127.0.0.1:${TestBackend.server.port()}"
        assertTrue(opened[0].startsWith("$base/pay/wechat?"))
        assertTrue(opened[1].startsWith("$base/api/zhifuzhangdan?"))
        for (url in opened) assertTrue(URL(url).readText().contains("支付未完成"))
        // Status 1 lists paid bills. None exist, so neither attempt paid the 50.00 bill.
        assertEquals(0, api(Constant.accessToken, "huoquzhangdan", "status" to 1).asJsonObject["repayments"].asJsonArray.size())
    }

    @Test
    fun recordsAreGroupedByTheDayTheyWerePaid() {
        val phone = launchToMain("13808000003")
        approveCredit()
        payWithCredit(2, 1)
        serverClockAt(LocalDateTime.now().plusDays(1))
        // With the clock a day ahead, goods 1 (10.00) and goods 5 (19.80) add up to 29.80 under
        // tomorrow's header. The newer day is listed first, and within it the newer record.
        payWithCredit(1, 1)
        payWithCredit(5, 1)
        phone.tap("rb_mine")
        phone.tap("rly_mypackage")
        phone.tap("tv_consume")
        assertEquals(LocalDate.now().plusDays(1).toString(), phone.text("tv_header"))
        assertEquals("支出：29.80", phone.text("tv_header_value"))
        assertEquals(LocalDate.now().toString(), phone.text("tv_header[1]"))
        assertEquals("支出：30.00", phone.text("tv_header_value[1]"))
        assertEquals(listOf("-19.80", "-10.00", "-30.00"), (0..2).map { phone.text("tv_consume_number[$it]") })
    }

    @Test
    fun billsFallDueByHalfMonthAndOverdueFeesFollowTheRules() {
        val phone = launchToMain("13808000004")
        approveCredit()
        val month = LocalDate.now().plusMonths(1)
        // 23:00 on the 15th and 01:00 on the 16th fall on either side of the half-month boundary.
        // So the 500 is due at the month's end and the 30 on the 15th of the following month.
        serverClockAt(month.withDayOfMonth(15).atTime(23, 0))
        payWithCredit(4, 5) // 1st-15th: due at the month's end
        serverClockAt(month.withDayOfMonth(16).atTime(1, 0))
        payWithCredit(2, 1) // 16th-end: due the 15th of the next month
        val endOfMonth = month.withDayOfMonth(month.lengthOfMonth())
        // Thirty seconds before the end of the due day the 500 bill is still not overdue, so no
        // fees appear yet.
        serverClockAt(endOfMonth.atTime(23, 59, 30))
        phone.tap("rb_mine")
        phone.tap("rly_mypackage")
        phone.tap("tv_giveback")
        assertEquals(listOf(endOfMonth.toString(), month.plusMonths(1).withDayOfMonth(15).toString()),
                listOf(phone.text("tv_header"), phone.text("tv_header[1]")))
        assertEquals("￥500.00", phone.text("tv_giceback_number")) // the last day: not overdue yet
        assertEquals(endOfMonth.toString(), phone.text("tv_giceback_date"))

        // three days overdue: 500 x (5% + 1.5% x 3) = 47.50, the example of the rules page
        serverClockAt(month.plusMonths(1).withDayOfMonth(3).atTime(12, 0))
        phone.pull("giveBackRefreshLayout", true)
        assertEquals("￥547.50", phone.text("tv_giceback_number"))
        assertEquals("乐趣白条500.00消费    逾期管理费47.50元", phone.text("tv_giceback_name"))
        assertEquals("$endOfMonth  (已逾期)", phone.text("tv_giceback_date"))
        assertEquals("￥30.00", phone.text("tv_giceback_number[1]"))

        // one day overdue on 30.00: the 5% management fee (1.50) is raised to 20 yuan, plus 0.45
        serverClockAt(month.plusMonths(1).withDayOfMonth(16).atTime(0, 0, 5))
        phone.pull("giveBackRefreshLayout", true)
        assertEquals("乐趣白条30.00消费    逾期管理费20.45元", phone.text("tv_giceback_name[1]"))
        assertEquals("￥50.45", phone.text("tv_giceback_number[1]"))
    }

    private fun serverClockAt(t: LocalDateTime) {
        // The offset is the target time minus now in epoch seconds, in the local zone. The
        // backend's clock equals t at this moment and then runs on with real time.
        val offset = t.atZone(ZoneId.systemDefault()).toEpochSecond() - Instant.now().epochSecond
        System.setProperty("doloqo.server.time.offset", offset.toString())
    }

    /** An approved credit line (2000 yuan) and a pay password. */
    private fun approveCredit() {
        approveCredit(Constant.accessToken)
        // The old password is empty because none is set yet. 123456 is the password payWithCredit
        // sends with each payment.
        api(Constant.accessToken, "gengxinzifumima", "old" to "", "paypassword" to "123456")
    }

    private fun payWithCredit(goodsId: Int, number: Int) {
        // No coupon, address or recharge choice matters here. payment_id 1 below pays from the
        // credit line and checks the pay password.
        val order = api(Constant.accessToken, "shangpinxiadan", "goods_id" to goodsId, "goods_number" to number, "bonus_id" to 0,
                "user_address_id" to 0, "virtual_recharge_account" to "13312345678").asJsonObject["id"].asInt
        api(Constant.accessToken, "appzhifudingdan", "order_id" to order, "payment_id" to 1, "paypassword" to "123456")
    }
}
