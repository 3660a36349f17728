/*
 * Hosts one web view that shows the main site address, with loading, error and no-network
 * fragments placed over it in their own containers. onCreate builds the three fragments once and
 * sets up the view. It also installs a WebViewClient that routes every navigation: the host's
 * default page goes to the error screen, tel, sms and one fixed link host go to outside apps, and
 * anything else loads with custom headers when online or shows the no-network screen. MyChrome
 * limits permission prompts to the main site origin, handles full-screen video and runs the file
 * chooser. The chooser's pending callback waits in imagePathCallback until onActivityResult
 * delivers the picked or captured image URI. Back presses walk the web history first, then need a
 * second press within the exit interval.
 */
package com.mad.allolancer

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.text.format.DateUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.core.text.HtmlCompat
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import com.google.android.material.snackbar.Snackbar
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes

import im.delight.android.webview.AdvancedWebView

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class MainActivity : AppCompatActivity() {

    /**
     * Both this field and aWebview are bound to the same R.id.webview view in onCreate. aWebview
     * is used where the AdvancedWebView API is needed, this one for plain WebView calls.
     */
    private lateinit var webview: WebView
    private lateinit var aWebview: AdvancedWebView
    /**
     * Overwritten by every checkInternet call, so it holds the result of the latest check.
     */
    var isOnline: Boolean = true
    private var dialogLoading : DialogLoading? = null
    private var fragmentError : FragmentError? = null
    /**
     * Set when the host's default page is seen. It makes the error screen's retry load the main
     * address instead of reloading the broken page, and that retry clears it again.
     */
    var isSiteCrash = false
    private var fragmentNoNet : FragmentNoInternet? = null
    /**
     * Updated only in shouldOverrideUrlLoading, so it does not change on goBack or reload.
     * onBackPressed compares it with the main address.
     */
    var currentURL = ""
    private var doubleBackToExitPressedOnce = false
    private val NOTIFICATION_REQUEST_PERMISSIONS = 4
    private lateinit var snack   : Snackbar
    /**
     * The page's file-chooser callback. It is kept until onActivityResult answers it, or until a
     * new chooser request answers it with null.
     */
    private var imagePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * A "file:" URI string for the temporary camera photo. It is used as the result when the
     * camera returns no data.
     */
    private var cameraImagePath: String? = null

    /**
     * Maps the system night mode onto the web view's force-dark setting. Any other uiMode value,
     * and any WebView without FORCE_DARK support, leaves the setting as it is.
     */
    override fun onResume() {
        super.onResume()
        when(resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK){
            Configuration.UI_MODE_NIGHT_NO->{
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    WebSettingsCompat.setForceDark(aWebview.settings, WebSettingsCompat.FORCE_DARK_OFF)
                }
            }
            Configuration.UI_MODE_NIGHT_YES->{
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    WebSettingsCompat.setForceDark(aWebview.settings, WebSettingsCompat.FORCE_DARK_ON)
                }
            }
        }

    }
    /**
     * Repeats the onResume mapping, so a theme switch handled without recreating the activity also
     * updates the page.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when(resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK){
            Configuration.UI_MODE_NIGHT_NO ->{
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    WebSettingsCompat.setForceDark(aWebview.settings, WebSettingsCompat.FORCE_DARK_OFF)
                }
            }
            Configuration.UI_MODE_NIGHT_YES->{
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    WebSettingsCompat.setForceDark(aWebview.settings, WebSettingsCompat.FORCE_DARK_ON)
                }
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Starts the analytics and crash-reporting SDK before the view is set up.
        AppCenter.start(application, "{Your app secret here}",
            Analytics::class.java, Crashes::class.java)
        aWebview = findViewById(R.id.webview)
        webview = findViewById(R.id.webview)
        aWebview.setMixedContentAllowed(false)
        CookieManager.getInstance().setAcceptCookie(true)
        // Asks for camera, microphone and storage at startup, so the page's capture requests and
        // the camera option in the file chooser can work.
        getPermission {}
        // Each overlay fragment is created once per activity instance and reused by the show
        // helpers. Their !! relies on these fields being set before any navigation callback fires.
        if (dialogLoading==null) {
            dialogLoading = DialogLoading.newInstance(object : DialogLoading.Interaction {
                override fun onCancel() {
                    hideFrgLoading()
                }
            })
        }

        if (fragmentError==null){
            fragmentError = FragmentError.newInstance(object : FragmentError.Interaction{
                override fun onTry() {
                    // After a site crash the current URL is the host's default page, so reloading
                    // it would hit the same page again. The retry goes back to the main address
                    // instead.
                    if (isSiteCrash){
                        webview.loadUrl(App.MAIN_ADDRESS,getCustomHeaders())
                        isSiteCrash = false
                    }else{
                        webview.reload()
                    }
                    showFrgLoading()
                    hideFrgError()
                }
            })
        }
        if (fragmentNoNet==null){
            fragmentNoNet = FragmentNoInternet.newInstance(object: FragmentNoInternet.Interaction{
                override fun onTry() {
                    // The check runs again on each tap. Without a connection the no-network screen
                    // simply stays up.
                    if (checkInternet()){
                        hideFrgNoNet()
                        webview.reload()
                        showFrgLoading()
                    }else{
                        showFrgNoNet()
                    }
                }
            })
        }
        // The loading overlay is shown before the first load and hidden in onPageFinished.
        showFrgLoading()

        webview.loadUrl(App.MAIN_ADDRESS,getCustomHeaders())

        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webview.settings.domStorageEnabled = true
        webview.settings.setSupportZoom(false)
        webview.settings.allowFileAccess = true
        webview.settings.pluginState = WebSettings.PluginState.ON
        webview.settings.loadsImagesAutomatically = true
        webview.settings.allowContentAccess = true
        webview.settings.javaScriptEnabled = true
        webview.settings.allowFileAccess = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, pages loaded over https may not pull in http resources.
            webview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        // On recreation the saved history replaces the page requested by the loadUrl call above.
        savedInstanceState?.let {
            webview.restoreState(savedInstanceState) // restore last state of the web site
        }
        webview.settings.javaScriptEnabled = true
        webview.webViewClient = WebViewClient()
        webview.settings.loadWithOverviewMode = true
        webview.settings.useWideViewPort = true
        webview.settings.databaseEnabled = true
        webview.settings.domStorageEnabled = true


        // Replaces the plain WebViewClient assigned a few lines earlier, so only this client
        // handles navigation.
        webview.webViewClient = object : WebViewClient() {
            // Always returns true, so the view never follows a link on its own and every branch
            // decides what happens. For example, "tel:123" opens the dialer, while an ordinary
            // page URL loads with the custom headers when online.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                currentURL = url
                when {
                    // the host's default page: treat the site as down
                    url.contains("defaultwebpage.cgi") -> {
                        clearCache(this@MainActivity, 0)
                        isSiteCrash = true
                        showFrgError()
                    }
                    url.startsWith("tel:") || url.contains("links.sample-site.example")||url.startsWith("sms:") -> {
                        val tel = Intent(Intent.ACTION_VIEW)
                        tel.data = Uri.parse(url)
                        startActivity(tel)
                    }
                    // The connectivity check runs only when the URL matched neither the default
                    // page nor an external scheme or host.
                    checkInternet() -> {
                            hideFrgError()
                            hideNoNet()
                            showFrgLoading()
                            view.loadUrl(url,getCustomHeaders())
                    }
                    else -> {
                        showFrgNoNet()
                    }
                }
                return true
            }

            // Hides the loading overlay, then passes the token saved under "token" (empty by
            // default) to the page's set_fcm_token function by splicing it into a javascript: URL.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                hideFrgLoading()
                val token: String? =
                    SharedPreferencesHelper(
                        App.context
                    ).sharedPreferencesLoad(
                        "token",
                        ""
                    )

                webview.loadUrl("javascript: set_fcm_token('" + token + "')")
            }

            // This is the older error callback with an errorCode. When online, the failing URL is
            // handed to an outside viewer; when offline, the no-network overlay is shown.
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                if (checkInternet()) {
                    val browserIntent =
                        Intent(Intent.ACTION_VIEW, Uri.parse(failingUrl))
                    startActivity(browserIntent)
                } else {
                    showFrgNoNet()
                }
            }

            // Runs on every page start, including reloads and back navigation, so the overlay also
            // covers loads that shouldOverrideUrlLoading never saw.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                showFrgLoading()
            }

        }

        // Downloads are not saved in the app. The URL is handed to whatever app handles
        // ACTION_VIEW for it.
        aWebview.setDownloadListener { url, _, _, _, _ ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        }

        aWebview.webChromeClient = MyChrome()
    }

    private fun getPermission(callback: Runnable){
        val PERMISSIONS = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        ActivityCompat.requestPermissions(this, PERMISSIONS, 741)
    }

    /**
     * Holds the full-screen video view together with the window flags and orientation to restore
     * when that view is hidden.
     */
    inner class MyChrome : WebChromeClient() {
        private var mCustomView: View? = null
        private var mCustomViewCallback: CustomViewCallback? = null
        protected var mFullscreenContainer: FrameLayout? = null
        private var mOriginalOrientation = 0
        private var mOriginalSystemUiVisibility = 0

        override fun onGeolocationPermissionsShowPrompt(
            origin: String,
            callback: GeolocationPermissions.Callback
        ) {
            // Location is granted only to the main site origin. The final false means the browser
            // does not remember the decision.
            callback.invoke(origin, isMainSiteOrigin(Uri.parse(origin)), false)
        }

        /**
         * Requests from other origins are denied. For the main site only camera and microphone
         * capture are granted, so a request for video capture plus protected media ID gets only
         * video capture. A request with neither capture type is neither granted nor denied.
         */
        override fun onPermissionRequest(request: PermissionRequest) {
            if (!isMainSiteOrigin(request.origin)) {
                request.deny()
                return
            }
            val granted = ArrayList<String>()
            for (permission in request.resources) {
                when (permission) {
                    "android.webkit.resource.VIDEO_CAPTURE" -> {
                        granted.add("android.webkit.resource.VIDEO_CAPTURE")
                    }
                    "android.webkit.resource.AUDIO_CAPTURE" -> {
                        granted.add("android.webkit.resource.AUDIO_CAPTURE")
                    }
                }
            }
            if (granted.isNotEmpty()) request.grant(granted.toTypedArray())
        }

        override fun onShowCustomView(
            view: View?,
            callback: CustomViewCallback?
        ) {
            // If a custom view is already showing, a second call hides it and drops the new view
            // instead of stacking another one.
            if (mCustomView != null) {
                onHideCustomView()
                return
            }
            mCustomView = view
            // The current UI flags and orientation are saved here so onHideCustomView can restore
            // them.
            mOriginalSystemUiVisibility = window.decorView.systemUiVisibility
            mOriginalOrientation = requestedOrientation
            mCustomViewCallback = callback
            (window.decorView as FrameLayout).addView(mCustomView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            // Hides the status and navigation bars in immersive mode while the video fills the
            // decor view.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
        }

        /**
         * Undoes onShowCustomView. The !! requires that a callback was stored there first.
         */
        override fun onHideCustomView() {
            (window.decorView as FrameLayout).removeView(mCustomView)
            mCustomView = null
            window.decorView.systemUiVisibility = mOriginalSystemUiVisibility
            requestedOrientation = mOriginalOrientation
            mCustomViewCallback!!.onCustomViewHidden()
            mCustomViewCallback = null
        }

        /**
         * A poster bitmap is supplied only while a custom view is showing; otherwise null leaves
         * the default.
         */
        override fun getDefaultVideoPoster(): Bitmap? {
            return if (mCustomView == null) {
                null
            } else BitmapFactory.decodeResource(
                applicationContext.resources,
                R.drawable.video_poster
            )
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // Any earlier pending callback is answered with null so that page request is not left
            // waiting, and then the new callback takes its place.
            imagePathCallback?.onReceiveValue(null)
            imagePathCallback = null
            imagePathCallback = filePathCallback
            val takePictureIntent = createImageCaptureIntent()
            val intentVal = Intent(Intent.ACTION_GET_CONTENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = INTENT_FILE_TYPE
            }
            try {
                val chooser = Intent.createChooser(intentVal, null)
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, listOfNotNull(takePictureIntent).toTypedArray())
                startActivityForResult(chooser, REQUEST_SELECT_FILE)
            }catch (e: ActivityNotFoundException) {
                imagePathCallback=null
                cameraImagePath = null
                Toast.makeText(this@MainActivity, "Cant open file chooser", Toast.LENGTH_LONG).show()
                // Returning false tells the web view that no answer will come, which is why the
                // stored callback is cleared first.
                return false
            }
            return true
        }

        /**
         * Creates a file in the app's external Pictures folder. File.createTempFile adds random
         * characters between the "JPEG_<date>_" prefix and ".jpg", so files from the same day do
         * not collide.
         */
        @Throws(IOException::class)
        private fun createImageFile(): File {
            val timeStamp =
                SimpleDateFormat.getDateInstance().format(Date())
            val imageName = PHOTO_NAME_PREFIX + timeStamp + "_"
            val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            return File.createTempFile(imageName, PHOTO_FORMAT, storageDir)
        }


        /**
         * Returns the capture intent without an output target when no camera app resolves it, and
         * null when the photo file can't be created. On success it records a "file:" path in
         * cameraImagePath and passes a FileProvider content URI under the "<package>.fileprovider"
         * authority as EXTRA_OUTPUT.
         */
        private fun createImageCaptureIntent(): Intent? {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (takePictureIntent.resolveActivity(packageManager) != null) {
                var photoFile: File? = null
                try {
                    photoFile = createImageFile()
                    takePictureIntent.putExtra(
                        "CameraImagePath",
                        cameraImagePath
                    )
                } catch (ex: IOException) {
                    ex.printStackTrace()
                }
                if (photoFile != null) {
                    cameraImagePath =
                        CAMERA_PHOTO_PATH_PREFIX + photoFile.absolutePath
                    takePictureIntent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(this@MainActivity, "$packageName.fileprovider", photoFile)
                    )
                } else {
                    return null
                }
            }
            return takePictureIntent
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // AdvancedWebView gets the result first, then the base class, before this class handles
        // its own request code.
        aWebview.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SELECT_FILE) {
            if (imagePathCallback == null) return
            var results: Array<Uri>? = null
            // A successful pick brings the chosen URI in dataString. A camera capture writes to
            // EXTRA_OUTPUT and returns no data, so the stored camera path is used instead. A
            // cancel leaves results null.
            if (RESULT_OK == resultCode) {
                if (data?.dataString == null) {
                    cameraImagePath?.let {
                        results = arrayOf(Uri.parse(cameraImagePath))
                    }
                } else {
                    val dataString = data.dataString
                    results = arrayOf(Uri.parse(dataString))
                }
            }
            // The callback is answered once and cleared, so the next chooser request starts fresh.
            imagePathCallback?.onReceiveValue(results)
            imagePathCallback = null
        }
    }


    private fun isMainSiteOrigin(origin: Uri?): Boolean {
        val main = Uri.parse(App.MAIN_ADDRESS)
        return origin != null && main.host != null &&
                origin.scheme.equals(main.scheme, ignoreCase = true) &&
                origin.host.equals(main.host, ignoreCase = true) &&
                origin.port == main.port
    }

    /**
     * Sent with every loadUrl call this class makes, but not with reloads or goBack.
     */
    private fun getCustomHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        headers["HTTP_USER_AGENT"] = "androidx"
        return headers
    }

    /**
     * Also makes the web view visible, which is the only place this class sets it to visible.
     */
    private fun hideFrgLoading(){
        findViewById<FrameLayout>(R.id.frmContainerLoading).visibility = View.GONE
        webview.visibility = View.VISIBLE
    }
    private fun hideFrgError(){
        findViewById<FrameLayout>(R.id.frmContainerError).visibility = View.GONE
    }
    private fun hideNoNet(){
        findViewById<FrameLayout>(R.id.frmContainerNoNet).visibility = View.GONE
    }
    private fun showFrgLoading(){
        // Exceptions are printed and swallowed, for example a commit after the activity state has
        // been saved.
        try {
            supportFragmentManager.beginTransaction().replace(R.id.frmContainerLoading, dialogLoading!!).commit()
            dialogLoading!!.setAutoHide()
            findViewById<FrameLayout>(R.id.frmContainerLoading).visibility = View.VISIBLE
        }catch (ex :Exception){
            ex.printStackTrace()
        }
    }
    private fun showFrgError(){
        supportFragmentManager.beginTransaction().replace(R.id.frmContainerError,fragmentError!!).commit()
        findViewById<FrameLayout>(R.id.frmContainerError).visibility = View.VISIBLE
    }
    private fun showFrgNoNet(){
        supportFragmentManager.beginTransaction().replace(R.id.frmContainerNoNet,fragmentNoNet!!).commit()
        findViewById<FrameLayout>(R.id.frmContainerNoNet).visibility = View.VISIBLE
    }
    private fun hideFrgNoNet(){
        findViewById<FrameLayout>(R.id.frmContainerNoNet).visibility = View.GONE
    }

    override fun onBackPressed() {

        // Goes back in the web history while history exists and the last routed URL is not the
        // main address. Otherwise the press counts toward the two-press exit.
        if (webview.canGoBack() && (currentURL!= App.MAIN_ADDRESS  )){
            showFrgLoading()
            webview.goBack()
        }else{
            if (doubleBackToExitPressedOnce) {
                overridePendingTransition(R.anim.fadein,R.anim.fadeout)
                finish()
            }else{
                this.doubleBackToExitPressedOnce = true
                val text = getString(R.string.exit_title)
                showSnack(text)
                // The flag resets after App.EXIT_INTERVAL milliseconds, so only a second press
                // inside that window calls finish.
                Handler().postDelayed({
                    doubleBackToExitPressedOnce = false
                }, App.EXIT_INTERVAL)
            }
        }
    }
    /**
     * The message is wrapped in a font tag so it shows in white. The snack's action button
     * finishes the activity at once.
     */
    private fun showSnack(text :String){
        val textSnack = "<font color=\"#ffffff\">$text</font>"

        snack =  Snackbar.make(findViewById<View>(R.id.mainLayout),HtmlCompat.fromHtml(textSnack,HtmlCompat.FROM_HTML_MODE_LEGACY), Snackbar.LENGTH_SHORT)
            .setAction(getString(R.string.backExit)){
                // Reading snack inside the action is fine because the click runs after the
                // assignment above.
                snack.dismiss()
                overridePendingTransition(R.anim.fadein,R.anim.fadeout)
                finish()
            }
            .setActionTextColor(Color.YELLOW)
        snack.show()

    }
    /**
     * Reports whether the active network is connected and stores the answer in isOnline as a side
     * effect.
     */
    private fun checkInternet(): Boolean {
        val connectivityManager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        isOnline = activeNetworkInfo != null && activeNetworkInfo.isConnected
        return isOnline
    }
    /**
     * Walks the folder depth first and deletes every entry last modified before now minus numDays
     * days. With numDays 2 the cutoff is now minus 172,800,000 ms. Children are handled before
     * their parent, so a folder emptied this way can then be deleted itself. Failures stop the
     * walk, and the count so far is returned.
     */
    private fun clearCacheFolder(dir: File?, numDays: Int): Int {
        var deletedFiles = 0
        try {
            if (dir != null && dir.isDirectory) {
                var children: Array<File>
                try {
                    children = dir.listFiles()
                } catch (e: Exception) {
                    return 0
                }
                for (child in children) {
                    if (child.isDirectory) {
                        deletedFiles += clearCacheFolder(
                            child,
                            numDays
                        )
                    }
                    // numDays times DAY_IN_MILLIS is computed as a Long, so large day counts don't
                    // overflow Int.
                    if (child.lastModified() < Date().time - numDays * DateUtils.DAY_IN_MILLIS &&
                        child.delete()
                    ) {
                        deletedFiles++
                    }
                }
            }
        } catch (e: Exception) {
        }
        return deletedFiles
    }

    /**
     * Only the app's internal cache folder is cleared. With numDays 0, everything modified before
     * the call is removed.
     */
    fun clearCache(context: Context, numDays: Int) {
        val cacheDir = context.cacheDir
        clearCacheFolder(cacheDir, numDays)
    }

    companion object{


        /**
         * Request code matched in onActivityResult to tell file-chooser results apart from the
         * others.
         */
        private const val REQUEST_SELECT_FILE = 13
        private const val CAMERA_REQUEST_CODE = 113
        private const val PHOTO_NAME_PREFIX = "JPEG_"
        private const val PHOTO_FORMAT = ".jpg"
        private const val INTENT_FILE_TYPE = "image/*"
        /**
         * Makes cameraImagePath a URI string that Uri.parse can turn straight into a result for
         * the page.
         */
        private const val CAMERA_PHOTO_PATH_PREFIX = "file:"
    }
}
