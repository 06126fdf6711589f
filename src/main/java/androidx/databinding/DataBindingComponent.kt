package androidx.databinding

/**
 * Holds the app's binding adapters; it has none. Normally generated with the bindings.
 */
interface DataBindingComponent
