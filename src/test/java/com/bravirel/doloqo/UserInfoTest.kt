/*
 * Drives the profile screen of one logged-in user end to end. It picks a sex in a dialog, edits
 * nickname, city, school and id number through the shared edit screen, abandons one edit and picks
 * an avatar photo. Then it restarts the app: it clears the in-memory user and token and runs the
 * application's onCreate again. Every value must reappear without a new login.
 */
package com.bravirel.doloqo

import com.bravirel.doloqo.constant.Constant
import com.bravirel.doloqo.ui.activity.UserInfoActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class UserInfoTest {

    /**
     * Each text field uses the same edit screen: the row opens it, et_value takes the text and
     * btn_save sends it. The next edit taps a row on the profile screen, so each save must return
     * there.
     */
    private fun edit(phone: phone.Device, row: String, value: String) {
        phone.tap(row)
        phone.type("et_value", value)
        phone.tap("btn_save")
    }

    @Test
    fun editEveryFieldAndKeepThemAfterARestart() {
        val phone = launchToMain("13909000001")
        phone.tap("rb_mine")
        phone.tap("rly_userinfo")
        phone.tap("rly_sex")
        // The sex choice is tapped by its label and then confirmed, so no edit screen is involved.
        phone.tap("男")
        phone.tap("确定")
        edit(phone, "rly_nickname", "小乐")
        edit(phone, "rly_city", "杭州")
        edit(phone, "rly_school", "浙江大学")
        // a change given up: back from the edit screen sends nothing
        phone.tap("rly_id_number")
        phone.type("et_value", "123")
        phone.tap("iv_back")
        // The id row still shows its unset text, so the typed 123 was dropped when leaving with
        // the back arrow.
        assertEquals("未设置", phone.text("tv_id_number"))
        edit(phone, "rly_id_number", "330102199001011234")
        // The returned file keeps the picked bytes, which are later compared with what the saved
        // icon URL serves.
        val photo = phone.addPhoto("me.png")
        phone.tap("rly_avatar")
        phone.tap("me.png")
        phone.waitMs(1000) // upload, then the profile update
        assertTrue(phone.top() is UserInfoActivity)
        assertEquals(listOf("男", "小乐", "杭州", "浙江大学", "330102199001011234"),
                listOf("tv_sex", "tv_nickname", "tv_city", "tv_school", "tv_id_number").map { phone.text(it) })
        // the avatar is the picked file, uploaded to the upload host and saved as the user's icon
        assertArrayEquals(photo.readBytes(), URL(DLQApplication.userInfo!!.user!!.icon).readBytes())
        phone.back()
        // Back on the mine tab, tv_name shows the edited nickname.
        assertEquals("小乐", phone.text("tv_name"))

        // a restart: the app restores the saved user with the edited values
        DLQApplication.userInfo = null
        // After this only what the app stored on the device can restore the user. launchToMain
        // without a mobile does not log in again.
        Constant.accessToken = ""
        RuntimeEnvironment.getApplication().onCreate()
        val again = launchToMain()
        again.tap("rb_mine")
        assertEquals("小乐", again.text("tv_name"))
        again.tap("rly_userinfo")
        assertEquals(listOf("男", "小乐", "杭州", "浙江大学", "330102199001011234"),
                listOf("tv_sex", "tv_nickname", "tv_city", "tv_school", "tv_id_number").map { again.text(it) })
    }
}
