/*
 * Shows a splash screen with the installed version name, then after App.SPLASH_TIME milliseconds
 * opens MainActivity and finishes itself, so Back from the main screen does not return here.
 */
package com.mad.allolancer

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class ActivitySplash : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // If the package lookup fails, the error is only logged: the version label keeps its
        // layout text and the timed hand-off below still runs.
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            val version = pInfo.versionName
            findViewById<TextView>(R.id.appVersion).text = " Version: $version"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }


        Handler(Looper.getMainLooper()).postDelayed({
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }, App.SPLASH_TIME)
    }


}
