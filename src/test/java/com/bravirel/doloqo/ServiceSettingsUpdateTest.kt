/*
 * Tests the customer-service QR dialog from each screen that offers it, the settings screen
 * (feedback, about, cache, message switch) and the update prompt at startup. qrCode follows a path
 * of taps to the dialog and checks that it opens and closes. startWithServedVersion optionally
 * sets the doloqo.upgrade.version property and launches a device whose printed output is captured.
 * It returns that output, so the tests can tell whether a download link was opened outside the
 * app.
 */
package com.bravirel.doloqo

import com.bravirel.doloqo.ui.activity.AboutActivity
import com.bravirel.doloqo.ui.activity.FeedBackActivity
import com.bravirel.doloqo.ui.activity.SettingActivity
import com.bravirel.doloqo.utils.SharedPreferencesHelper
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

@RunWith(RobolectricTestRunner::class)
class ServiceSettingsUpdateTest {

    /**
     * The taps run in order, and then the close button must be present, so the last tap given must
     * be the one that opens the dialog; after closing, the button must be gone.
     */
    private fun Device.qrCode(vararg taps: String) {
        taps.forEach { tap(it) }
        assertNotNull(find("iv_qrcode_close"))
        tap("iv_qrcode_close")
        assertNull(find("iv_qrcode_close"))
    }

    @Test
    fun customerServiceQrCodeFromEveryPlace() {
        val phone = launchToMain("13909000004")
        phone.tap("rb_mine")
        phone.qrCode("rly_wechat")
        phone.qrCode("tv_kefu")
        phone.tap("rb_home")
        phone.tap("tv_game_name")
        phone.qrCode("iv_gameDetail_more", "在线客服")
        phone.back()
        phone.tap("tv_lequ_shop")
        phone.tap("tv_shop_name")
        phone.qrCode("iv_shopdetail_kefu")
        // an unpaid order, for the order list's button
        phone.tap("btn_shopdetail_buy")
        phone.type("et_account_value", "123456")
        phone.tap("btn_pay_order")
        phone.tap("iv_pay_back")
        phone.tap("btn_cancel")
        phone.back()
        phone.tap("rb_mine")
        phone.tap("tv_my_order")
        phone.qrCode("btn_kefu")
    }

    @Test
    fun settingsFeedbackAboutCacheAndMessageSwitch() {
        val phone = launchToMain("13909000005")
        phone.tap("rb_mine")
        phone.tap("tv_mysetting")
        phone.tap("tv_feedback")
        assertTrue(phone.top() is FeedBackActivity)
        phone.tap("iv_back")
        phone.tap("tv_about")
        assertTrue(phone.top() is AboutActivity)
        assertEquals(listOf("Doloqo", "版本号：1.0"), listOf(phone.text("tv_app_name"), phone.text("tv_version")))
        phone.tap("iv_back")
        phone.tap("rly_clear")
        assertEquals(listOf("清除成功"), phone.toasts())
        assertEquals("OKB", phone.text("tv_huancun"))
        // The switch starts selected and is read again after settings is left and reopened, so its
        // new state must persist beyond the screen.
        assertTrue(phone.find("btn_switch")!!.isSelected)
        phone.tap("btn_switch")
        phone.back()
        phone.tap("tv_mysetting")
        assertTrue(phone.top() is SettingActivity)
        assertFalse(phone.find("btn_switch")!!.isSelected)
        phone.tap("btn_switch")
        // The second tap turns it back on, and the stored KEY_MSG_SWITCH flag is true again.
        assertTrue(SharedPreferencesHelper.getBoolean(phone.top(), "KEY_MSG_SWITCH", false))
    }

    private fun startWithServedVersion(version: Int?): String {
        // The property is set only when a version is given, and the finally block always clears
        // it, so one run's served version cannot carry over to later tests.
        if (version != null) System.setProperty("doloqo.upgrade.version", version.toString())
        try {
            // Accessing TestBackend.server here runs its initialisation before the app is
            // launched.
            TestBackend.server
            SharedPreferencesHelper.setBoolean(RuntimeEnvironment.getApplication(), "KEY_FIRST_START", false)
            val out = ByteArrayOutputStream()
            // Device prints to this stream; the tests read it back as UTF-8 to find any "opens
            // outside the app" line.
            val phone = Device(PrintStream(out, true, "UTF-8"))
            phone.launch()
            phone.waitMs(4000) // splash, then the check in the background
            // The dialog appears only when a newer version is offered; without it nothing is
            // tapped and no external link is printed.
            if (phone.find("发现新版本") != null) {
                assertNotNull(phone.find("以后再说"))
                phone.tap("立即下载")
            }
            return out.toString("UTF-8")
        } finally {
            System.clearProperty("doloqo.upgrade.version")
        }
    }

    @Test
    fun aNewerVersionIsOfferedForDownload() {
        val shown = startWithServedVersion(2)
        // Serving version 2 against the installed 1.0 must open a download link on the local
        // backend's port.
        assertTrue(shown, shown.contains("opens outside the app: http://127.0.0.1:${TestBackend.server.port()}/download/doloqo.apk"))
    }

    @Test
    fun theInstalledVersionIsNotOffered() {
        assertFalse(startWithServedVersion(null).contains("opens outside the app"))
    }
}
