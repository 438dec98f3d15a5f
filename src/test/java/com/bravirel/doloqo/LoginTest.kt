/*
 * Tests the SMS login flow under Robolectric, checking each validation toast, then whether the
 * session survives a restart and ends on logout. Each check taps views by id and compares the
 * toasts the device helper collects after each step.
 */
package com.bravirel.doloqo

import com.bravirel.doloqo.constant.Constant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Test
    fun logInWithTheSmsCodeAndStayLoggedInAfterARestart() {
        val phone = launchToMain()
        phone.tap("rb_mine")
        phone.tap("btn_get_verify_code")
        assertEquals(listOf("手机号不能为空"), phone.toasts())
        phone.type("et_login_phone", "13900000001")
        phone.tap("btn_get_verify_code")
        assertEquals(listOf("发送验证码成功"), phone.toasts())
        assertTrue(phone.text("btn_get_verify_code").startsWith("重新获取("))
        phone.tap("btn_login")
        assertEquals(listOf("验证码不能为空"), phone.toasts())
        phone.type("et_login_verify_code", "000000")
        phone.tap("btn_login")
        assertEquals(listOf("验证码错误"), phone.toasts())
        // The valid code is read from the test server's record of the last SMS sent to this
        // number, not typed as a constant.
        phone.type("et_login_verify_code", TestBackend.server.lastSms("13900000001"))
        phone.tap("btn_login")
        assertEquals(listOf("登录成功"), phone.toasts())
        assertNull(phone.find("btn_login"))
        phone.tap("rb_mine")
        val shownId = phone.text("tv_user_id")
        assertTrue(shownId.startsWith("用户ID: 1"))

        // a restart: the process loses its memory, the app restores the saved user
        DLQApplication.userInfo = null
        Constant.accessToken = ""
        // Both the in-memory user and the token are cleared first, so a true isLogin and the
        // matching uid can only come from state this second onCreate reloads.
        RuntimeEnvironment.getApplication().onCreate()
        assertTrue(DLQApplication.isLogin())
        assertEquals(shownId, "用户ID: " + DLQApplication.userInfo!!.user!!.uid)
    }

    @Test
    fun logOutFromSettings() {
        val phone = launchToMain("13900000002")
        phone.tap("rb_mine")
        phone.tap("tv_mysetting")
        phone.tap("btn_logout")
        assertEquals(listOf("退出成功"), phone.toasts())
        phone.back()
        assertEquals("未登录", phone.text("tv_name"))
        assertNotNull(phone.find("btn_get_verify_code"))
        // Running onCreate again after logout checks that nothing saved brings the session back.
        RuntimeEnvironment.getApplication().onCreate()
        assertTrue(!DLQApplication.isLogin())
    }
}
