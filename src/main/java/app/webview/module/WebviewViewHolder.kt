/*
 * Holds one webview module row and looks up its optional title and its WebView by id once, at
 * construction.
 */
package app.webview.module

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.velrotor.reader.base.modules.ModuleViewHolder

class WebviewViewHolder(override val view: View): ModuleViewHolder(view) {
    val titleView: TextView? = view.findViewById(WebviewIds.title)
    val webview = view.findViewById<WebView>(WebviewIds.webview)
}
