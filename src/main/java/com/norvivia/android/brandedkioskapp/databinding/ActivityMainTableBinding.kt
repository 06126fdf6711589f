/*
 * Wraps the inflated activity_main_table view tree and looks up each view by id once, at
 * construction, so callers reach the clock, battery views, grid and banners directly. It declares
 * no bindable variables: setVariable rejects every variable, and field changes, pending bindings
 * and executeBindings do nothing.
 */
package com.norvivia.android.brandedkioskapp.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TextClock
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.norvivia.android.brandedkioskapp.R

/**
 * Binding of activity_main_table, created by DataBindingUtil through DataBinderMapperImpl.
 */
class ActivityMainTableBinding(component: DataBindingComponent?, root: View) :
    ViewDataBinding(component, root, 0) {
    /**
     * Each lookup uses !!, so construction throws NullPointerException if the layout lacks any of
     * these ids.
     */
    val background: ImageView = root.findViewById(R.id.background)!!
    val topBanner: ConstraintLayout = root.findViewById(R.id.top_banner)!!
    val textClock: TextClock = root.findViewById(R.id.text_clock)!!
    val imageBattery: ImageView = root.findViewById(R.id.image_battery)!!
    val textBattery: TextView = root.findViewById(R.id.text_battery)!!
    val grid: TableLayout = root.findViewById(R.id.grid)!!
    val bottomBanner: TextView = root.findViewById(R.id.bottom_banner)!!

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false

    override fun setVariable(variableId: Int, value: Any?) = false

    override fun executeBindings() {}

    override fun invalidateAll() {}

    override fun hasPendingBindings() = false
}
