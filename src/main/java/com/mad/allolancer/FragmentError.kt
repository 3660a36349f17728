/*
 * Inflates the error layout and forwards taps on its retry button to the host's Interaction.onTry.
 * Hosts create it with newInstance, the only place the delegate is set.
 */
package com.mad.allolancer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment

class FragmentError : Fragment() {
    companion object {
        fun newInstance(delegate: Interaction): FragmentError {
            val fragmentError = FragmentError()
            val bundle = Bundle()
            fragmentError.arguments = bundle
            fragmentError.delegate = delegate
            return fragmentError
        }
    }

    /**
     * lateinit: if the fragment was not built through newInstance, tapping the button throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var delegate: Interaction

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_error , container, false)
        view.findViewById<Button>(R.id.btnTry).setOnClickListener { delegate.onTry() }
        return view
    }

    interface Interaction {
        fun onTry()
    }

}
