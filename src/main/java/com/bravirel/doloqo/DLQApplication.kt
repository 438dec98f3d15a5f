package com.bravirel.doloqo

import android.app.Application
import android.content.Context
import com.bravirel.doloqo.bean.LoginResBean
import com.bravirel.doloqo.constant.Constant
import com.bravirel.doloqo.utils.SharedPreferencesHelper
import com.google.gson.Gson
import com.google.gson.JsonParseException

/**
 * Holds the process-wide context and the logged-in user. The user saved as JSON under "KEY_USER"
 * is read back on start, so a logged-in user stays logged in across restarts.
 */
class DLQApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        userInfo = restoreUser()
        Constant.accessToken = userInfo?.authtoken ?: ""
    }

    private fun restoreUser(): LoginResBean? {
        val json = SharedPreferencesHelper.getString(this, KEY_USER, "")
        if (json.isNullOrEmpty()) return null
        return try {
            Gson().fromJson(json, LoginResBean::class.java)
        } catch (e: JsonParseException) {
            // A saved user that no longer parses is dropped rather than half restored.
            null
        }
    }

    companion object {
        private const val KEY_USER = "KEY_USER"

        // Read as the property `context` from Kotlin and through getContext() from Kotlin and
        // Java; the generated getter is renamed so the two do not clash.
        @get:JvmName("context")
        lateinit var context: Context
            private set

        // A field, so `userInfo` (read and written) and getUserInfo() both work.
        @JvmField
        var userInfo: LoginResBean? = null

        fun getContext(): Context = context

        fun getUserInfo(): LoginResBean? = userInfo

        fun isLogin(): Boolean = userInfo != null && Constant.accessToken.isNotEmpty()

        /**
         * Forgets the logged-in user: the saved JSON, the user in memory and the token.
         */
        fun clearUserCache() {
            SharedPreferencesHelper.remove(context, KEY_USER)
            userInfo = null
            Constant.accessToken = ""
        }
    }
}
