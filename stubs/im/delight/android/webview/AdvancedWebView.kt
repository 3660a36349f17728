// Stand-in for the AdvancedWebView library, which no registry here serves: a plain WebView with only
// the members that this app calls.
package im.delight.android.webview

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.webkit.WebSettings
import android.webkit.WebView

/**
 * The library's constructor enables JavaScript and DOM storage and installs its own clients; this
 * stub's constructor sets nothing.
 */
class AdvancedWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyleAttr) {

    fun setMixedContentAllowed(allowed: Boolean) {
        settings.mixedContentMode =
            if (allowed) WebSettings.MIXED_CONTENT_ALWAYS_ALLOW else WebSettings.MIXED_CONTENT_NEVER_ALLOW
    }

    // The app sets its own WebChromeClient, so this view opens no file chooser of its own and has no
    // upload to finish here.
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
    }
}
