package com.bravirel.doloqo

import android.view.View
import android.widget.TextView
import com.bravirel.doloqo.ui.activity.IdentityDiscernActivity
import com.bravirel.doloqo.ui.activity.RouterIdentityDiscernActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J19: applying for the credit line with the name, the ID number and the face check. */
@RunWith(RobolectricTestRunner::class)
class IdentityTest {

    @Test
    fun applyFromTheVerifyTabThroughTheFaceCheckAndGetTheCreditLine() {
        val phone = launchToMain("13010000001")
        phone.tap("rb_verify")
        phone.tap("btn_get_verify")
        assertTrue(phone.top() is IdentityDiscernActivity)
        phone.type("et_name", "张三")
        phone.type("et_id_number", "11010119900307001X")
        phone.tap("btn_next")
        phone.waitMs(18000) // face found, ready bar, digits read, upload, compare
        assertEquals(listOf("刷脸成功"), phone.toasts())
        assertNotNull(phone.find("审核中"))

        phone.back()
        phone.tap("rb_home")
        assertEquals("审核中", phone.text("tv_limit_number"))
        phone.waitMs(11000) // the review ends on the server, the app polls every 10 s
        assertEquals("2000.00", phone.text("tv_limit_number"))
        assertEquals("您当前可用额度（乐趣白条）", phone.text("tv_limit_desc"))
    }

    @Test
    fun theMessageLinkScreenChecksItsFieldsSignsLikeTheServerAndAMalformedIdFails() {
        val phone = launchToMain("13010000002")
        phone.tap("rb_home")
        phone.tap("iv_msg1")
        phone.tap("申请乐趣白条")
        assertTrue(phone.top() is RouterIdentityDiscernActivity)
        phone.tap("btn_next")
        phone.type("et_name", "李四")
        phone.tap("btn_next")
        assertEquals(listOf("请输入姓名", "请输入身份证号"), phone.toasts())

        phone.type("et_id_number", "12345")
        phone.tap("btn_next")
        phone.waitMs(18000)
        // the server accepts the listener's sign only when both use the same salt
        assertEquals(listOf("刷脸成功"), phone.toasts())
        assertNotNull(phone.find("审核中"))

        phone.back()
        phone.back()
        phone.waitMs(11000)
        val main = phone.top()!!
        assertEquals("审核失败", main.findViewById<TextView>(R.id.tv_limit_number)!!.text.toString())
        assertEquals(View.GONE, main.findViewById<View>(R.id.rl_limit)!!.visibility)
    }
}
