/*
 * Has a single method, so a Kotlin lambda can serve as the listener.
 */
package com.velrotor.reader.ui.kioskcontent

/**
 * Hears that the teaser list of [category] was collapsed, e.g. to scroll back to its title.
 */
fun interface OnListCollapsedListener {
    fun onListCollapsed(category: String)
}
