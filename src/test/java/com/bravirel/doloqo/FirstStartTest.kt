/*
 * Robolectric checks of what a launch shows depending on the KEY_FIRST_START flag. A first run
 * goes through the guide pages into MainActivity, where the mine tab needs a login, and two backs
 * end the app. With the flag cleared, the launch lands directly on MainActivity.
 */
package com.bravirel.doloqo

import android.widget.RadioButton
import com.bravirel.doloqo.ui.activity.GuideActivity
import com.bravirel.doloqo.utils.SharedPreferencesHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FirstStartTest {

    @Test
    fun firstStartShowsTheGuideThenTheTabs() {
        val phone = launchApp()
        phone.waitMs(2100)
        assertTrue(phone.top() is GuideActivity)
        repeat(3) { phone.swipe("vp_onboarder_pager", true) }
        phone.tap("立即体验")
        assertTrue(phone.top() is MainActivity)

        phone.tap("rb_verify")
        assertNotNull(phone.find("btn_get_verify"))
        phone.tap("rb_mine")
        // logged out: the verify tab stays checked and the login dialog opens
        assertTrue((phone.find("rb_verify") as RadioButton).isChecked)
        assertNotNull(phone.find("btn_get_verify_code"))
        phone.tap("iv_login_close")

        // One back leaves the app running, and a second one ends it.
        phone.back()
        assertTrue(phone.isRunning)
        phone.back()
        assertFalse(phone.isRunning)
    }

    @Test
    fun laterStartGoesStraightToMain() {
        // Clearing the flag before the launch makes this run count as a later start.
        SharedPreferencesHelper.setBoolean(RuntimeEnvironment.getApplication(), "KEY_FIRST_START", false)
        val phone = launchApp()
        phone.waitMs(2100)
        assertEquals(MainActivity::class.java, phone.top()!!.javaClass)
    }
}
