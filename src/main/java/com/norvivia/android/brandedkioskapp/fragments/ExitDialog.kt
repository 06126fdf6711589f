/*
 * Shows a password prompt and hands the typed text to the host context, which must implement
 * ExitDialogListener. onAttach captures that listener before onCreateDialog builds the
 * AlertDialog. Either the OK button or Enter in the password field then delivers the password,
 * while Cancel only cancels. The password field asks for focus and the soft keyboard once it is
 * attached.
 */
package com.norvivia.android.brandedkioskapp.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.fragment.app.DialogFragment

import com.norvivia.android.brandedkioskapp.R
import com.norvivia.android.brandedkioskapp.databinding.FragmentExitDialogBinding

class ExitDialog : DialogFragment() {

    private lateinit var listener: ExitDialogListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement the interface fails here, at attach time, rather than
            // later when the user confirms.
            listener = context as ExitDialogListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement NoticeDialogListener")
        }
    }

    interface ExitDialogListener {
        fun onDialogPositiveClick(dialog: DialogFragment, password: String)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return activity?.let {
            val builder = AlertDialog.Builder(it)
            val inflater = requireActivity().layoutInflater
            val binding = FragmentExitDialogBinding.inflate(inflater)
            builder.setView(binding.root)
                // Add action buttons
                .setPositiveButton(R.string.ok) { _, _ ->
                    listener.onDialogPositiveClick(this, binding.password.text.toString())
                }
                .setNegativeButton(R.string.cancel) { _, _ ->
                    dialog?.cancel()
                }

            // Each time the field gains focus, the dialog window's soft input mode is set so the
            // keyboard is shown.
            binding.password.onFocusChangeListener =
                View.OnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        dialog?.window
                            ?.setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                            )
                    }
                }
            // Posting defers the focus request until the field is attached to the dialog window.
            binding.password.post {
                // Got input focus request
                binding.password.requestKeyboardFocus()
            }
            binding.password.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN &&
                    keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Enter dismisses the dialog itself and then reports the password; returning
                    // true consumes the key-down event.
                    dialog?.dismiss()
                    listener.onDialogPositiveClick(this, binding.password.text.toString())
                    true
                } else false
            }


            builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }

    fun EditText.requestKeyboardFocus() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
        requestFocus()
    }
}
