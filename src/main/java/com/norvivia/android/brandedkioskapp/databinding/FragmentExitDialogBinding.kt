/*
 * Inflates fragment_exit_dialog with no parent; the layout's root is the password EditText itself,
 * and the cast in inflate throws ClassCastException if it is not.
 */
package com.norvivia.android.brandedkioskapp.databinding

import android.view.LayoutInflater
import android.widget.EditText
import androidx.viewbinding.ViewBinding
import com.norvivia.android.brandedkioskapp.R

class FragmentExitDialogBinding private constructor(val password: EditText) : ViewBinding {
    override fun getRoot(): EditText = password

    companion object {
        fun inflate(inflater: LayoutInflater) =
            FragmentExitDialogBinding(inflater.inflate(R.layout.fragment_exit_dialog, null, false) as EditText)
    }
}
