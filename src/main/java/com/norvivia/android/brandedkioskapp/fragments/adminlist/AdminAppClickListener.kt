/*
 * Callback that receives the package name of a tapped admin list entry.
 */
package com.norvivia.android.brandedkioskapp.fragments.adminlist

interface AdminAppClickListener {
    fun onAdminAppClick(packageName : String)
}
