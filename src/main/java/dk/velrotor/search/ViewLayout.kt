/*
 * Puts off work until a view has a real size and position. The listener removes itself before it
 * runs action, so action runs only once even though later layout passes would call the listener
 * again.
 */
package dk.velrotor.search

import android.view.View
import androidx.core.view.ViewCompat

/**
 * Runs [action] once [view] has been laid out: at once when it already is, otherwise after its
 * next layout pass.
 */
internal fun whenLaidOut(view: View, action: () -> Unit) {
    // A view that is laid out but still has a layout request pending waits for that pass too.
    if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
        action()
        return
    }
    view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            v.removeOnLayoutChangeListener(this)
            action()
        }
    })
}
