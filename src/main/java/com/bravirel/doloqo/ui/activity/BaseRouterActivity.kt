package com.bravirel.doloqo.ui.activity

import android.content.Intent
import android.os.Bundle
import com.github.mzule.activityrouter.router.Routers
import com.bravirel.doloqo.MainActivity
import com.bravirel.doloqo.base.BaseActivity

/**
 * Opened by a tapped push notification with the router link under "url"; opens that link and
 * closes at once.
 */
class BaseRouterActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("url")
        // A notification starts a task of its own; the main screen is put under the linked screen
        // so that going back from it stays in the app.
        if (isTaskRoot) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        if (!url.isNullOrEmpty()) {
            Routers.open(this, url)
        }
        finish()
    }
}
