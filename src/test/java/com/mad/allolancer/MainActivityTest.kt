/*
 * Checks MainActivity's WebView handling by calling the WebViewClient, WebChromeClient and
 * download listener that the activity installed, as the WebView would. It then reads Robolectric
 * shadows for loaded URLs, started intents, reload and back counts, and which overlay is visible.
 * start() builds a fresh activity for each test. Timed behavior is driven by moving the paused
 * main looper's clock, and offline cases are made by clearing the active network info.
 */
package com.mad.allolancer

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.webkit.WebSettingsCompat
import com.microsoft.appcenter.AppCenter
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var webview: WebView
    private lateinit var client: WebViewClient
    private lateinit var chrome: WebChromeClient

    @Before
    fun start() {
        AppCenter.setNetworkRequestsAllowed(false)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        webview = activity.findViewById(R.id.webview)
        // These are the clients the activity installed, read once from the shadow; the tests call
        // them directly, as the WebView would.
        client = shadowOf(webview).webViewClient
        chrome = shadowOf(webview).webChromeClient
        // Clears the intents started during set-up, so nextStarted() returns only what the test
        // itself caused, or null when nothing was started.
        shadowOf(activity).clearNextStartedActivities()
    }

    /**
     * Moves the paused main looper's clock and runs every task posted with a delay up to that
     * point.
     */
    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    private fun shown(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE
    private fun lastUrl() = shadowOf(webview).lastLoadedUrl
    private fun nextStarted() = shadowOf(activity).nextStartedActivity

    private val connectivity get() = activity.applicationContext.getSystemService(ConnectivityManager::class.java)
    private fun setOffline() = shadowOf(connectivity).setActiveNetworkInfo(null)

    private fun clickTry(container: Int) {
        // Runs pending main-looper work first, because fragment transactions are committed through
        // that looper and the container's Try button may not exist until they run.
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<ViewGroup>(container).findViewById<Button>(R.id.btnTry).performClick()
    }

    @Test
    fun pageFinishedHidesLoadingAndHandsTheSavedTokenToThePage() {
        client.onPageFinished(webview, App.MAIN_ADDRESS)
        assertFalse(shown(R.id.frmContainerLoading))
        // Nothing is saved under "token" yet, so the page gets an empty string in the call.
        assertEquals("javascript: set_fcm_token('')", lastUrl())

        // A separate helper instance works because it opens the same package-named preferences
        // file that the next page-finished call reads.
        SharedPreferencesHelper(activity).sharedPreferencesSave("token", "token-1")
        client.onPageFinished(webview, App.MAIN_ADDRESS)
        assertEquals("javascript: set_fcm_token('token-1')", lastUrl())
    }

    @Test
    fun loadingScreenHidesItselfWhenAPageTakesTooLong() {
        // Trace with T = LOADING_TIMEOUT: the page starts at T/2, the screen is still up at T and
        // gone at 3T/2. The timeout therefore counts from onPageStarted, not from start-up.
        idleFor(App.LOADING_TIMEOUT / 2)
        client.onPageStarted(webview, App.MAIN_ADDRESS, null)
        idleFor(App.LOADING_TIMEOUT / 2)
        assertTrue(shown(R.id.frmContainerLoading))
        idleFor(App.LOADING_TIMEOUT / 2)
        assertFalse(shown(R.id.frmContainerLoading))
    }

    @Test
    fun phoneLinksGoToAnotherApp() {
        // A true result means the activity handled the link itself by starting an ACTION_VIEW
        // intent instead of loading it.
        assertTrue(client.shouldOverrideUrlLoading(webview, "tel:+100200"))
        assertEquals(Intent.ACTION_VIEW, nextStarted().action)
        assertTrue(client.shouldOverrideUrlLoading(webview, "https://links.sample-site.example/a"))
        assertEquals(Uri.parse("https://links.sample-site.example/a"), nextStarted().data)
        assertEquals(App.MAIN_ADDRESS, lastUrl())
    }

    @Test
    fun otherLinksLoadInsideWhenOnlineAndShowNoInternetWhenOffline() {
        // Hides the loading screen first, so seeing it below proves that the in-app link showed it
        // again.
        client.onPageFinished(webview, App.MAIN_ADDRESS)
        client.shouldOverrideUrlLoading(webview, "https://service.example/app/jobs.php")
        assertEquals("https://service.example/app/jobs.php", lastUrl())
        assertEquals(mapOf("HTTP_USER_AGENT" to "androidx"), shadowOf(webview).lastAdditionalHttpHeaders)
        assertTrue(shown(R.id.frmContainerLoading))

        setOffline()
        client.shouldOverrideUrlLoading(webview, "https://service.example/app/profile.php")
        // Offline, the profile link is not loaded: the last URL stays jobs.php and the no-internet
        // screen appears.
        assertEquals("https://service.example/app/jobs.php", lastUrl())
        assertTrue(shown(R.id.frmContainerNoNet))
    }

    @Test
    fun siteDownPageClearsOldCacheAndTheErrorScreenRetries() {
        // The file is dated one second after the epoch; loading the site-down page must delete it
        // from cacheDir.
        val old = File(activity.cacheDir, "old").apply { writeText("x"); setLastModified(1000) }
        client.shouldOverrideUrlLoading(webview, "https://service.example/cgi-sys/defaultwebpage.cgi")
        assertFalse(old.exists())
        assertTrue(shown(R.id.frmContainerError))

        // The first Try loads MAIN_ADDRESS afresh rather than reloading, which is why the reload
        // count below is 1 after two clicks.
        clickTry(R.id.frmContainerError)
        assertEquals(App.MAIN_ADDRESS, lastUrl())
        assertFalse(shown(R.id.frmContainerError))
        assertTrue(shown(R.id.frmContainerLoading))
        client.shouldOverrideUrlLoading(webview, "https://service.example/app/jobs.php")
        // After an in-app page has been loaded, Try reloads instead, so the WebView stays on
        // jobs.php.
        clickTry(R.id.frmContainerError)
        assertEquals(1, shadowOf(webview).reloadInvocations)
        assertEquals("https://service.example/app/jobs.php", lastUrl())
    }

    @Test
    fun loadErrorOpensTheBrowserOnlineAndShowsNoInternetOffline() {
        // Online, a failed load sends its URL out as an intent's data and no no-internet screen is
        // shown.
        client.onReceivedError(webview, -2, "failed", "https://service.example/app/down.php")
        assertEquals(Uri.parse("https://service.example/app/down.php"), nextStarted().data)
        assertFalse(shown(R.id.frmContainerNoNet))

        setOffline()
        client.onReceivedError(webview, -2, "failed", "https://service.example/app/down.php")
        assertNull(nextStarted())
        assertTrue(shown(R.id.frmContainerNoNet))
    }

    @Test
    fun noInternetTryReloadsOnlyWhenOnline() {
        val network = connectivity.activeNetworkInfo
        setOffline()
        client.onReceivedError(webview, -2, "failed", App.MAIN_ADDRESS)
        clickTry(R.id.frmContainerNoNet)
        assertTrue(shown(R.id.frmContainerNoNet))
        assertEquals(0, shadowOf(webview).reloadInvocations)

        shadowOf(connectivity).setActiveNetworkInfo(network)
        // Hides the loading screen so that its return below is caused by the reload.
        client.onPageFinished(webview, App.MAIN_ADDRESS)
        clickTry(R.id.frmContainerNoNet)
        assertFalse(shown(R.id.frmContainerNoNet))
        assertEquals(1, shadowOf(webview).reloadInvocations)
        assertTrue(shown(R.id.frmContainerLoading))
    }

    @Test
    fun backGoesBackInHistoryExceptOnTheMainPage() {
        // The shadow now reports history to go back to, so only the current URL decides whether
        // back uses it.
        shadowOf(webview).setCanGoBack(true)
        client.shouldOverrideUrlLoading(webview, "https://service.example/app/jobs.php")
        activity.onBackPressed()
        assertEquals(1, shadowOf(webview).goBackInvocations)

        // On the main address, back neither goes back in history nor finishes, so the count stays
        // 1.
        client.shouldOverrideUrlLoading(webview, App.MAIN_ADDRESS)
        activity.onBackPressed()
        assertEquals(1, shadowOf(webview).goBackInvocations)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun secondBackWithinTheIntervalExits() {
        activity.onBackPressed()
        // Trace with E = EXIT_INTERVAL: a gap of exactly E between presses does not exit. The
        // press at E opens a new window, and a press E-1 later finishes the activity.
        idleFor(App.EXIT_INTERVAL)
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        idleFor(App.EXIT_INTERVAL - 1)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backSnackbarOffersExit() {
        activity.onBackPressed()
        // Snackbar shows through a message on the main looper, so its views exist only after
        // idling.
        shadowOf(Looper.getMainLooper()).idle()
        val text = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(activity.getString(R.string.exit_title), text.text.toString())
        val action = activity.findViewById<Button>(com.google.android.material.R.id.snackbar_action)
        assertEquals(activity.getString(R.string.backExit), action.text.toString())
        action.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun downloadsGoToAnotherApp() {
        // User agent and content disposition are empty; only the URL is shown to matter, and it
        // becomes the data of the VIEW intent.
        shadowOf(webview).downloadListener.onDownloadStart("https://service.example/f.pdf", "", "", "application/pdf", 1)
        val intent = nextStarted()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://service.example/f.pdf"), intent.data)
    }

    /**
     * PermissionRequest is abstract; this class records what the chrome client does with a request
     * so tests can read it back.
     */
    private class Request(private val origin: String, private val resources: Array<String>) : PermissionRequest() {
        var granted: Array<String>? = null
        var denied = false
        override fun getOrigin(): Uri = Uri.parse(origin)
        override fun getResources() = resources
        override fun grant(resources: Array<String>) { granted = resources }
        override fun deny() { denied = true }
    }

    @Test
    fun webPermissionsAreGrantedToTheMainSiteOnly() {
        // Trace: each single resource from the main site is granted as asked, the same resource
        // from another origin is denied, and a two-resource call gets the whole array.
        val camera = Request("https://service.example/", arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
        chrome.onPermissionRequest(camera)
        assertArrayEquals(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE), camera.granted)
        val microphone = Request("https://service.example/", arrayOf(PermissionRequest.RESOURCE_AUDIO_CAPTURE))
        chrome.onPermissionRequest(microphone)
        assertArrayEquals(arrayOf(PermissionRequest.RESOURCE_AUDIO_CAPTURE), microphone.granted)
        val other = Request("https://other.example/", arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
        chrome.onPermissionRequest(other)
        assertTrue(other.denied && other.granted == null)
        val call = Request("https://service.example/", arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE))
        chrome.onPermissionRequest(call)
        assertArrayEquals(call.resources, call.granted)

        val allowed = mutableMapOf<String, Boolean>()
        val callback = GeolocationPermissions.Callback { origin, allow, _ -> allowed[origin] = allow }
        chrome.onGeolocationPermissionsShowPrompt("https://service.example", callback)
        // The same host over http is refused, so the origin match includes the scheme.
        chrome.onGeolocationPermissionsShowPrompt("http://service.example", callback)
        assertEquals(mapOf("https://service.example" to true, "http://service.example" to false), allowed)
    }

    @Test
    fun fullScreenVideoGoesOverTheWindowAndBack() {
        val video = View(activity)
        var hidden = false
        // The default poster is null before and after full screen and is set only while a custom
        // view is shown.
        assertNull(chrome.defaultVideoPoster)
        // The lambda is the CustomViewCallback; hidden turns true only if hiding the view calls
        // it.
        chrome.onShowCustomView(video) { hidden = true }
        assertEquals(activity.window.decorView, video.parent)
        assertNotNull(chrome.defaultVideoPoster)

        chrome.onHideCustomView()
        assertNull(video.parent)
        assertTrue(hidden)
        assertNull(chrome.defaultVideoPoster)
    }

    private var uploaded: Array<Uri>? = null
    private val upload = ValueCallback<Array<Uri>> { uploaded = it }

    private fun chooseFile(): Intent {
        // Registers an activity for ACTION_IMAGE_CAPTURE in the shadow package manager, so the
        // camera intent has somewhere to resolve.
        val camera = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera" } }
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera)
        // FileProvider keeps its roots in a static cache; each test here has its own files folder
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // A true result means the chooser was started for a result and upload will be called
        // later.
        assertTrue(chrome.onShowFileChooser(webview, upload, null))
        return shadowOf(activity).nextStartedActivityForResult.intent
    }

    @Test
    fun fileChooserOffersPickingAnImageAndTheCamera() {
        val chooser = chooseFile()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val pick = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", pick.action to pick.type)
        // The camera is the single extra initial intent, and its output goes to a content URI
        // rather than a plain file path.
        val camera = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.single() as Intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        assertEquals("content", camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.scheme)

        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/7")))
        assertArrayEquals(arrayOf(Uri.parse("content://media/7")), uploaded)
    }

    @Test
    fun cameraResultHandsTheNewPhotoAndCancelHandsNull() {
        var chooser = chooseFile()
        val camera = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.single() as Intent
        // With no projection, FileProvider returns the display name first, so column 0 is the file
        // name given to the camera.
        val outputName = activity.contentResolver.query(camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!, null, null, null, null)!!
            .use { it.moveToFirst(); it.getString(0) }
        // No result data means the camera's photo: the page gets a file URI in the external
        // Pictures folder with the same name, ending in .jpg.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null)
        assertEquals("file", uploaded!!.single().scheme)
        val photo = File(uploaded!!.single().path!!)
        assertEquals(activity.getExternalFilesDir("Pictures"), photo.parentFile)
        assertTrue(photo.exists() && photo.name.endsWith(".jpg"))
        assertEquals(photo.name, outputName)

        chooser = chooseFile()
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, Intent())
        assertEquals("file", uploaded!!.single().scheme)

        chooser = chooseFile()
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null)
        assertNull(uploaded)
    }

    @Test
    fun fileChooserWithNoAppShowsAToast() {
        // Starting an intent that no registered activity answers now throws, and this test
        // registers no camera, so the chooser cannot start and false comes back.
        shadowOf(activity.application).checkActivities(true)
        assertFalse(chrome.onShowFileChooser(webview, upload, null))
        assertEquals("Cant open file chooser", ShadowToast.getTextOfLatestToast())
    }

    @Test
    @Config(qualifiers = "night")
    fun forceDarkFollowsTheNightMode() {
        assertEquals(WebSettingsCompat.FORCE_DARK_ON, WebSettingsCompat.getForceDark(webview.settings))
        val day = Configuration(activity.resources.configuration)
        day.uiMode = Configuration.UI_MODE_NIGHT_NO or Configuration.UI_MODE_TYPE_NORMAL
        // The same WebView object is read after the change, so the force-dark setting must be
        // updated on it in place.
        controller.configurationChange(day)
        assertEquals(WebSettingsCompat.FORCE_DARK_OFF, WebSettingsCompat.getForceDark(webview.settings))
    }
}
