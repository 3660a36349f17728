/*
 * Drives the whole start-up in one test, in order: the Application's static fields, the single
 * activity answering the launcher intent, and then the activity that splash starts once the looper
 * clock passes the splash time, checked for its loaded URL, requested permissions, WebView
 * settings and loading fragment.
 */
package com.mad.allolancer

import android.Manifest
import android.content.Intent
import android.graphics.Typeface
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.robolectric.RuntimeEnvironment
import com.microsoft.appcenter.AppCenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// The app's start command (see README): starts the manifest's launcher activity under Robolectric,
// lets the splash time pass and prints what the splash and MainActivity showed and loaded.
@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    @Test
    fun launch() {
        // Stops AppCenter from making network calls, while the check further down still expects it
        // to be configured.
        AppCenter.setNetworkRequestsAllowed(false)
        val app = RuntimeEnvironment.getApplication() as App
        assertSame(app.applicationContext, App.context)
        assertSame(App.typeFaceRegular, Typeface.MONOSPACE)

        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() fails unless exactly one activity answers MAIN with LAUNCHER in this package,
        // so the splash class comes from the manifest, not from a name in the test.
        val launcher = app.packageManager.queryIntentActivities(main, 0).single().activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val splash = Robolectric.buildActivity(Class.forName(launcher) as Class<AppCompatActivity>).setup().get()
        val version = splash.findViewById<TextView>(R.id.appVersion).text.toString()
        println("Splash shows:$version")
        assertEquals(" Version: " + app.packageManager.getPackageInfo(app.packageName, 0).versionName, version)

        // Moves the paused main looper's clock by SPLASH_TIME and runs every task posted with a
        // delay up to that point, which must include the splash finishing and starting the next
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(App.SPLASH_TIME))
        assertTrue(splash.isFinishing)
        val next = shadowOf(splash).nextStartedActivity
        // MainActivity is built from the exact intent the splash started, so any extras set on it
        // reach the activity.
        val activity = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val webview = activity.findViewById<WebView>(R.id.webview)
        val shadow = shadowOf(webview)
        println("MainActivity loads: ${shadow.lastLoadedUrl} with headers ${shadow.lastAdditionalHttpHeaders}")
        assertEquals(App.MAIN_ADDRESS, shadow.lastLoadedUrl)
        assertEquals(mapOf("HTTP_USER_AGENT" to "androidx"), shadow.lastAdditionalHttpHeaders)

        // lastRequestedPermission keeps only the latest request, so all three permissions must
        // come in one call, in this order.
        val permissions = shadowOf(activity).lastRequestedPermission.requestedPermissions
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE), permissions.toList())
        assertTrue(AppCenter.isConfigured())
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webview.settings.mixedContentMode)
        assertTrue(CookieManager.getInstance().acceptCookie())
        assertTrue(webview.settings.javaScriptEnabled && webview.settings.domStorageEnabled)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.frmContainerLoading).visibility)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.frmContainerLoading) is DialogLoading)
    }
}
