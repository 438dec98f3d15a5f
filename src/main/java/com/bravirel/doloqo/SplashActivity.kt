/*
 * Shows a full-screen splash for 2 seconds, then reads a first-start flag from shared preferences.
 * It opens the guide on the first run and MainActivity after that, and finishes itself so Back
 * does not return to the splash.
 */
package com.bravirel.doloqo

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager

import com.bravirel.doloqo.ui.activity.GuideActivity
import com.bravirel.doloqo.utils.SharedPreferencesHelper

class SplashActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_splash)

        Handler().postDelayed(
            Runnable {
                // The default true makes a missing key count as the first launch.
                var isFirstStart =
                    SharedPreferencesHelper.getBoolean(this@SplashActivity, "KEY_FIRST_START", true)

                if (isFirstStart) {
                    // The flag is cleared before the guide starts, so every later launch goes
                    // straight to MainActivity.
                    SharedPreferencesHelper.setBoolean(
                        this@SplashActivity,
                        "KEY_FIRST_START",
                        false
                    )
                    val intent = Intent(this@SplashActivity, GuideActivity::class.java)
                    this@SplashActivity.startActivity(intent)
                } else {
                    val intent = Intent(this@SplashActivity, MainActivity::class.java)
                    this@SplashActivity.startActivity(intent)
                }
                this@SplashActivity.finish()
            },2000
        )
    }
}
