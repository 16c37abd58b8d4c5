/*
 * Shows the title view with the given text when the text is non-null, and hides it with GONE when
 * the text is null; a null view makes every step do nothing.
 */
package com.velrotor.reader.base.view

import android.view.View
import android.widget.TextView

public open class CheckModuleTitle {
    public open fun applyTitle(jsonTitleInput: String?, titleTextView: TextView?) {
        if (jsonTitleInput != null) {
            titleTextView?.visibility = TextView.VISIBLE
            if (jsonTitleInput.isNotEmpty()) {
                titleTextView?.text = jsonTitleInput
            } else {
                titleTextView?.text = ""
            }
        } else {
            titleTextView?.visibility = View.GONE
        }
    }
}
