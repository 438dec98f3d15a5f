package com.bravirel.doloqo

import android.app.Notification
import com.bravirel.doloqo.bean.MessageBean
import com.bravirel.doloqo.constant.Constant
import com.bravirel.doloqo.ui.activity.GameDetailActivity
import com.bravirel.doloqo.ui.activity.MessageCenterActivity
import com.bravirel.doloqo.ui.activity.MyCouponPkgActivity
import com.bravirel.doloqo.ui.activity.SysMsgActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import phone.Device

@RunWith(RobolectricTestRunner::class)
class MessagesTest {

    /**
     * Reads the titles of the posted notifications from each one's EXTRA_TITLE extra, so the tests
     * can see which pushes produced a notification.
     */
    private fun Device.titles() = notifications().map { it.extras.getString(Notification.EXTRA_TITLE) }

    @Test
    fun messagesOpenTheirLinksAndPushesNotifyAndLightTheDot() {
        val phone = launchToMain("13909000002")
        phone.tap("iv_msg1")
        assertTrue(phone.top() is SysMsgActivity)
        assertNotNull(phone.find("申请乐趣白条"))
        phone.tap("新游上线：萌宠大作战")
        assertTrue(phone.top() is GameDetailActivity)
        assertEquals("萌宠大作战", phone.text("tv_detail_game_name"))
        phone.back()
        phone.tap("新人卡券已到账")
        assertTrue(phone.top() is MyCouponPkgActivity)
        phone.back()
        phone.back()

        assertNull(phone.find("iv_msg_sign1"))
        phone.push("""{"title":"新游戏","content":"星海远航上线","url":"doloqo://gameDetail?gameId=1"}""")
        phone.push("""{"title":"礼包","content":"山海奇谭礼包","url":"doloqo://gameDetail?gameId=2"}""")
        assertNotNull(phone.find("iv_msg_sign1"))
        // a message that is no JSON is dropped
        phone.push("坏消息")
        // After two valid pushes only the latest title is listed, so the second notification
        // replaces the first; index 0 therefore opens the gameId=2 link.
        assertEquals(listOf("礼包"), phone.titles())
        phone.openNotification(0)
        assertEquals("山海奇谭", phone.text("tv_detail_game_name"))
        phone.back()
        assertTrue(phone.top() is MainActivity)
        phone.tap("iv_msg1")
        phone.back()
        // Opening the message list and backing out clears the unread dot.
        assertNull(phone.find("iv_msg_sign1"))

        // message switch off: nothing shows
        phone.tap("rb_mine")
        phone.tap("tv_mysetting")
        phone.tap("btn_switch")
        phone.back()
        phone.tap("rb_home")
        phone.push("""{"title":"关闭后","content":"不显示","url":"doloqo://gameDetail?gameId=3"}""")
        // The title list is the same as before the switch was turned off, so the push made with
        // the switch off posted nothing.
        assertEquals(listOf("礼包"), phone.titles())
        assertNull(phone.find("iv_msg_sign1"))
    }

    @Test
    fun aCouponLinkAsksForLoginFirstAndAnEmptyListShowsTheEmptyView() {
        val phone = launchToMain("13909000003")
        phone.tap("iv_msg1")
        val screen = phone.top() as SysMsgActivity
        // logged out meanwhile: the coupon link asks for login first
        DLQApplication.clearUserCache()
        Constant.accessToken = ""
        phone.tap("新人卡券已到账")
        assertTrue(phone.top() is SysMsgActivity)
        assertNotNull(phone.find("btn_get_verify_code"))
        phone.type("et_login_phone", "13909000003")
        phone.tap("btn_get_verify_code")
        phone.type("et_login_verify_code", TestBackend.server.lastSms("13909000003"))
        phone.tap("btn_login")
        phone.tap("新人卡券已到账")
        assertTrue(phone.top() is MyCouponPkgActivity)
        phone.back()

        // An empty MessageBean passed to setRefershData makes the list show its empty view.
        screen.setRefershData(MessageBean())
        assertNotNull(phone.find("暂无数据"))
    }

    @Test
    fun theMessageCentreOpensFromItsNotification() {
        val phone = launchToMain()
        // showNotification is not public, so it is made accessible and invoked by reflection on
        // the top activity; its notification is then found by the title "title".
        MainActivity::class.java.getDeclaredMethod("showNotification").apply { isAccessible = true }.invoke(phone.top())
        phone.openNotification(phone.titles().indexOf("title"))
        assertTrue(phone.top() is MessageCenterActivity)
        phone.tap("iv_msg_back")
        assertTrue(phone.top() is MainActivity)
    }
}
