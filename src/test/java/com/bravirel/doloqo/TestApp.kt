package com.bravirel.doloqo

import com.bravirel.doloqo.utils.SharedPreferencesHelper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.robolectric.RuntimeEnvironment
import phone.Device
import phone.Phone
import java.net.URL
import java.net.URLEncoder
import java.security.MessageDigest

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

// ---- the backend over HTTP, for state that other screens make

fun get(path: String) = URL("http://127.0.0.1:${TestBackend.server.port()}$path").readText()

fun call(path: String, q: List<Pair<String, Any>>): JsonObject {
    val query = q.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second.toString(), "UTF-8") }
    val r = JsonParser.parseString(get("/api/$path?$query")).asJsonObject
    check(r["code"].asInt == 0) { r["msg"].asString }
    return r["data"].let { if (it.isJsonObject) it.asJsonObject else JsonObject() }
}

fun api(token: String, path: String, vararg q: Pair<String, Any>) = call(path, q.toList() + ("authtoken" to token))

/** A session of the user's own on the backend (the SMS login), for calls the test makes itself. */
fun userToken(mobile: String): String {
    val sent = call("denglu-fasongyanzhengma", listOf("mobile" to mobile))["token"].asString
    return call("denglu", listOf("mobile" to mobile, "mobileid" to "", "token" to sent,
            "code" to TestBackend.server.lastSms(mobile)))["authtoken"].asString
}

/** The identity check's calls (its screens are tested in IdentityTest), then the review: an approved credit line. */
fun approveCredit(token: String) {
    val name = "张三"
    val id = "110101199001011234"
    val face = api(token, "huotiyanzheng", "name" to name, "id_card_no" to id)["orderNo"].asString
    get("/face/api/senior/facecompareFour?orderNo=$face")
    val sign = MessageDigest.getInstance("MD5").digest((name + id + token + "SIGN_SALT_PLACEHOLDER").toByteArray())
            .joinToString("") { "%02x".format(it) }
    api(token, "setIdentityGetInfo", "name" to name, "id_card_no" to id, "sign" to sign)
    repeat(60) {
        if (api(token, "wodeziliao")["credit_status"].asInt == 1) return
        Thread.sleep(200)
    }
    throw AssertionError("no credit line")
}
