package com.bravirel.doloqo

import com.bravirel.doloqo.utils.SharedPreferencesHelper
import org.robolectric.RuntimeEnvironment
import phone.Device
import phone.Phone

/** The replacement backend on a free port of this machine, shared by the tests of one run. */
object TestBackend {
    val server: backend.Server by lazy {
        backend.Server.start(0).also { Phone.pointAppAt("http://127.0.0.1:" + it.port()) }
    }
}

/** Boots the app from its launcher activity on the phone stand-in, talking to the test backend. */
fun launchApp(): Device {
    TestBackend.server
    return Device(System.out).also { it.launch() }
}

/** Boots the app past the splash (not its first start) onto the main screen, logged in when a mobile is given. */
fun launchToMain(mobile: String? = null): Device {
    SharedPreferencesHelper.setBoolean(RuntimeEnvironment.getApplication(), "KEY_FIRST_START", false)
    val phone = launchApp()
    phone.waitMs(2100)
    if (mobile != null) phone.logIn(mobile)
    return phone
}

/** Logs in from the main screen through the login dialog, with the code the SMS stand-in sent. */
fun Device.logIn(mobile: String) {
    tap("rb_mine")
    type("et_login_phone", mobile)
    tap("btn_get_verify_code")
    type("et_login_verify_code", TestBackend.server.lastSms(mobile))
    tap("btn_login")
    check("登录成功" in toasts()) { "not logged in as $mobile" }
}

fun Device.text(target: String): String = (find(target) as android.widget.TextView).text.toString()
