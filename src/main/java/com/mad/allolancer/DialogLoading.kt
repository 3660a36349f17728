/*
 * Shows an animated loading GIF, loaded with Glide, and calls the delegate's onCancel if it is
 * still showing after App.LOADING_TIMEOUT. newInstance stores the delegate directly on the
 * instance. Inflating the view arms the timer, and setAutoHide restarts it.
 */
package com.mad.allolancer

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.ImageViewTarget

class DialogLoading : Fragment() {
    companion object{
        fun newInstance(delegate: Interaction): DialogLoading {
            val dialogLoading = DialogLoading()
            val bundle = Bundle()
            dialogLoading.delegate = delegate
            dialogLoading.arguments = bundle
            return dialogLoading
        }

    }

    private var delegate: Interaction? = null
    private val autoHideHandler = Handler(Looper.getMainLooper())
    /**
     * Posted to the main looper, so onCancel runs on the UI thread; with a null delegate the
     * timeout does nothing.
     */
    private val autoHide = Runnable { delegate?.onCancel() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_loading, container, false)
        val imgIcon=view.findViewById<ImageView>(R.id.imgIcon)
        Glide.with(activity!!).asGif().load(R.drawable.loading).into(object :ImageViewTarget<GifDrawable>(imgIcon) {
            override fun setResource(resource: GifDrawable?) {
                imgIcon.setImageDrawable(resource)
            }

        })

        setAutoHide()
        return view
    }

    fun setAutoHide() {
        // Removing the pending runnable first keeps at most one timeout queued, so calling this
        // again extends the wait instead of firing onCancel twice.
        autoHideHandler.removeCallbacks(autoHide)
        autoHideHandler.postDelayed(autoHide, App.LOADING_TIMEOUT)
    }

    interface Interaction {
        fun onCancel()
    }


}
