/*
 * Inflates item_appinfo with no parent, so the root's layout params are dropped; the root must be
 * the app-name TextView, or the cast in inflate throws.
 */
package com.norvivia.android.brandedkioskapp.databinding

import android.view.LayoutInflater
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.norvivia.android.brandedkioskapp.R

class ItemAppinfoBinding private constructor(val appName: TextView) : ViewBinding {
    override fun getRoot(): TextView = appName

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ItemAppinfoBinding(inflater.inflate(R.layout.item_appinfo, null, false) as TextView)
    }
}
