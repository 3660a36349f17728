/*
 * Inflates the no-internet layout and passes taps on its retry button to the host's
 * Interaction.onTry. The delegate is assigned only in newInstance, so hosts must create the
 * fragment there.
 */
package com.mad.allolancer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment

class FragmentNoInternet : Fragment() {
    companion object {
        fun newInstance(delegate: Interaction): FragmentNoInternet {
            val fragmentNoInternet = FragmentNoInternet()
            val bundle = Bundle()
            fragmentNoInternet.arguments = bundle
            fragmentNoInternet.delegate = delegate
            return fragmentNoInternet
        }
    }

    /**
     * lateinit: when this fragment is instantiated without newInstance, the button's click handler
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var delegate: Interaction

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_no_internet , container, false)
        view.findViewById<Button>(R.id.btnTry).setOnClickListener { delegate.onTry() }
        return view
    }

    interface Interaction {
        fun onTry()
    }

}
