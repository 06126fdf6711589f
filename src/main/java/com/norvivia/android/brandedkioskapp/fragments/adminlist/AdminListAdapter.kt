/*
 * Feeds a RecyclerView with AppItemInfo rows that each show a label and an icon, and reports taps
 * to the AdminAppClickListener with that row's package name. Items arrive one at a time through
 * bindViewModel, which appends them and redraws the list. Nothing here removes or replaces
 * entries.
 */
package com.norvivia.android.brandedkioskapp.fragments.adminlist

import android.app.Activity
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norvivia.android.brandedkioskapp.databinding.ItemAdminListBinding
import com.norvivia.android.brandedkioskapp.models.AppItemInfo

class AdminListAdapter(
    private val context: Activity,
    private val clickListener: AdminAppClickListener
) : RecyclerView.Adapter<AdminListAdapter.AdminAppViewHolder>() {

    private var apps: List<AppItemInfo> = listOf()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdminAppViewHolder {
        val binding = ItemAdminListBinding.inflate(context.layoutInflater, parent, false)
        return AdminAppViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return apps.size
    }

    override fun onBindViewHolder(holder: AdminAppViewHolder, position: Int) {
        holder.updateViewHolder(apps[position], clickListener)
    }

    class AdminAppViewHolder(
        val binding: ItemAdminListBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        private val view = itemView
        fun updateViewHolder(
            app: AppItemInfo,
            mainOnActionInterface: AdminAppClickListener
        ) {
            binding.adminAppName.text = app.label
            // setCompoundDrawables draws using the drawable's current bounds, so the icon appears
            // only if its bounds were set beforehand, as the factory does for blank items.
            binding.adminAppName.setCompoundDrawables(app.icon, null, null, null)
            view.setOnClickListener {
                mainOnActionInterface.onAdminAppClick(app.packageName)
            }
        }
    }

    fun bindViewModel(app: AppItemInfo) {
        // Builds a new list instead of mutating the old one; notifyDataSetChanged then rebinds
        // every row, not only the added one.
        apps = apps + app
        notifyDataSetChanged()
    }

    private fun AppItemInfo.isVIP(): Boolean {
        return this.position == 0
    }
}
