/*
 * Inflates one item_admin_list row whose root is the app-name TextView.
 */
package com.norvivia.android.brandedkioskapp.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.norvivia.android.brandedkioskapp.R

class ItemAdminListBinding private constructor(val adminAppName: TextView) : ViewBinding {
    override fun getRoot(): TextView = adminAppName

    companion object {
        /**
         * With attachToParent true, inflate returns the parent rather than the row, so the
         * TextView cast throws ClassCastException.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemAdminListBinding(inflater.inflate(R.layout.item_admin_list, parent, attachToParent) as TextView)
    }
}
