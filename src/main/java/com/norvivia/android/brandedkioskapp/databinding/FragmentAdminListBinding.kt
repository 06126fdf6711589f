/*
 * Inflates fragment_admin_list with no parent and exposes its root, which must itself be the
 * RecyclerView; otherwise the cast in inflate throws ClassCastException.
 */
package com.norvivia.android.brandedkioskapp.databinding

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.norvivia.android.brandedkioskapp.R

class FragmentAdminListBinding private constructor(val adminAppList: RecyclerView) : ViewBinding {
    override fun getRoot(): RecyclerView = adminAppList

    companion object {
        fun inflate(inflater: LayoutInflater) =
            FragmentAdminListBinding(inflater.inflate(R.layout.fragment_admin_list, null, false) as RecyclerView)
    }
}
