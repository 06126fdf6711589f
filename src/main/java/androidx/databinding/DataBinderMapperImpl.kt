package androidx.databinding

import android.view.View
import com.norvivia.android.brandedkioskapp.R
import com.norvivia.android.brandedkioskapp.databinding.ActivityMainTableBinding

/**
 * Maps the app's data-binding layouts to their bindings; DataBindingUtil loads it by name.
 * Normally generated with the bindings.
 */
class DataBinderMapperImpl : DataBinderMapper() {
    override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
        if (layoutId == R.layout.activity_main_table) ActivityMainTableBinding(component, view) else null

    override fun getDataBinder(component: DataBindingComponent?, views: Array<View>, layoutId: Int): ViewDataBinding? = null

    override fun getLayoutId(tag: String?): Int = 0

    override fun convertBrIdToString(id: Int): String? = null
}
