/*
 * Sets up process-wide state before any activity starts. It publishes the application context and
 * a bundled regular typeface through companion fields, then writes that typeface into
 * Typeface.MONOSPACE. It also starts Firebase analytics and messaging, keyed by the device's
 * ANDROID_ID. The companion holds timing constants that other screens read, such as the splash
 * delay and the loading timeout.
 */
package com.mad.allolancer

import android.app.Application
import android.content.Context
import android.graphics.Typeface
import android.provider.Settings
import android.util.Log
import androidx.multidex.MultiDex
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging

class App : Application() {
    companion object {
        var MAIN_ADDRESS = "https://service.example/app/index.php?version=100"
        /**
         * Both lateinit fields are assigned in onCreate, and reading either one earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var typeFaceRegular: Typeface


        lateinit var context: Context

        /**
         * All delays are in milliseconds: 1000 is one second before the splash moves on, and 10000
         * is ten seconds before the loading view calls its cancel callback.
         */
        const val EXIT_INTERVAL = 1500L
        const val SPLASH_TIME = 1000L
        const val LOADING_TIMEOUT = 10000L
        const val CURRENT_VERSION = 132
    }

    private fun isGooglePlayServicesAvailable(): Boolean {
        val status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(applicationContext)
        return status == ConnectionResult.SUCCESS
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex.install runs here, before onCreate, so classes from secondary dex files can
        // load during startup.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        typeFaceRegular =
            Typeface.createFromAsset(assets, "vazir.ttf")
        // replaceFont reads typeFaceRegular, so it has to run after that field is assigned.
        replaceFont()

        val deviceId: String? = Settings.Secure.getString(
            contentResolver,
            Settings.Secure.ANDROID_ID
        )
        // Any exception during Firebase setup is logged and swallowed, so the rest of application
        // startup still completes.
        try {
            FirebaseApp.initializeApp(applicationContext)
            val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
            firebaseAnalytics.setUserId(deviceId)
            FirebaseMessaging.getInstance().isAutoInitEnabled = true
            // This callback fires asynchronously, after onCreate has returned; on failure the
            // exception message is only logged.
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task: Task<String?> ->
                if (!task.isSuccessful) {
                    Log.e("test", task.exception!!.message!!)
                } else {
                    // Save the messaging token
                    val token = task.result!!
                    SharedPreferencesHelper(applicationContext).sharedPreferencesSave ("token", token)
                    Log.e("test", "messaging token saved")
                }
            }
            FirebaseMessaging.getInstance().subscribeToTopic("general").addOnSuccessListener {
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    // Replaces the system monospace typeface with the app font
    private fun replaceFont() {
        try {
            // The null receiver writes the static field, and isAccessible must be set first; any
            // failure propagates out of onCreate.
            val monospaceField = Typeface::class.java.getDeclaredField("MONOSPACE")
            monospaceField.isAccessible = true
            monospaceField.set(null, typeFaceRegular)
        } catch (e: Throwable) {
            throw e
        }
    }


}
