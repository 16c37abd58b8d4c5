/*
 * Shows a configured web page inside a reader module and routes the links tapped in it to other
 * screens. createViewHolder picks the layout from fillContainer and sets whether touches pass
 * through. bindViewHolder then styles the title, installs a WebView client, calls setupWebView and
 * loads the region item's url or else the module url. After the first page finishes loading, every
 * navigation goes through shouldOverrideUrl. It hands the link to WebActivity, an external app or
 * a mail client, and always stops the WebView from loading it itself. touchPassThrough and
 * hasCustomLayout are written in createViewHolder and read by the touch listener that setupWebView
 * installs while binding.
 */
package app.webview.module

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast
import androidx.webkit.WebViewClientCompat
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.modules.WebviewModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import com.velrotor.reader.ui.WebActivity

/**
 * One instance keeps the WebView and url of the last bound holder in webView and mUrl.
 */
open class WebviewModule : VLModule<WebviewViewHolder, WebviewModuleConfiguration>() {

    /**
     * When true, the touch listener consumes move events so drags never reach the WebView, while
     * other events still do; createViewHolder sets it to the inverse of hasCustomLayout.
     */
    private var touchPassThrough = false

    /**
     * Assigned in setupWebView, so reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var webView: WebView

    /*
     * URL which is currently show in this webview
     */
    lateinit var mUrl: String

    /*
     * Set to true when the module is configured to fill its container
     */
    private var hasCustomLayout = false

    private var moduleType: Int = 9

    override val viewType: Int
        get() = moduleType

    private val transformationDisplay = TransformationUnitDisplay()
    private val checkModuleTitle = CheckModuleTitle()

    private val simpleName: String = WebviewModule::class.java.simpleName

    /**
     * Returns mUrl, so it has the same bind-first precondition as webView.
     */
    val url: String
        get() {
            return mUrl
        }

    private fun setupWebView(webview: WebView) {
        moduleConfiguration.url ?: moduleConfiguration.url.equals("")

        this.webView = webview
        // The region's page, when the region gives one, else the module's own url
        mUrl = regionItemConfiguration?.webViewUrl ?: moduleConfiguration.url ?: ""

        // The layer type is set again on every bind from hardwareAccelerated, with a software
        // layer otherwise.
        if (moduleConfiguration.hardwareAccelerated) {
            webview.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else {
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }

        // With disableCache set, the cache mode and file access stay as the WebView already has
        // them.
        if (!moduleConfiguration.disableCache) {
            // The WebView's own HTTP cache (the HTML5 application cache is gone from the SDK)
            webview.settings.cacheMode = WebSettings.LOAD_DEFAULT
            webview.settings.setAllowFileAccess(true)
        }

        // The listener returns false except for pass-through moves, so the WebView still receives
        // and handles every other event.
        webview.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                if (touchPassThrough) {
                    // Only moves are consumed, so down, up and cancel still reach the WebView.
                    return event.action == MotionEvent.ACTION_MOVE
                }
                val parent = view.parent
                webview.isFocusable = true
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Reports the touch-down position to onTouchStartY and onTouchStartX,
                        // whose bodies are empty here.
                        onTouchStartY(event.y)
                        onTouchStartX(event.x)
                    }
                    MotionEvent.ACTION_MOVE -> if (touchPassThrough) {

                        if (!moduleConfiguration.openInternally) {
                            openExternalUrl(moduleConfiguration.url, webview.context)
                        } else {
                            openWebActivity(
                                url,
                                ContextHolder.getInstance().context
                            )
                        }
                    } else {
                        // While the finger moves, ancestors are asked not to intercept, so the
                        // drag scrolls the page instead of its container; scrollbars and a wide
                        // viewport are enabled at the same time.
                        webview.requestDisallowInterceptTouchEvent(true)
                        webview.isScrollContainer = true
                        webview.bringToFront()
                        webview.isScrollbarFadingEnabled = true
                        webview.isVerticalScrollBarEnabled = true
                        webview.isHorizontalScrollBarEnabled = true
                        webview.settings.setUseWideViewPort(true)
                    }
                    // A cancelled gesture lets the parent intercept touches again.
                    MotionEvent.ACTION_CANCEL -> parent.requestDisallowInterceptTouchEvent(
                        false
                    )
                }
                return false
            }
        })
    }

    fun onTouchStartY(y: Float) {}

    fun onTouchStartX(x: Float) {}

    /**
     * Opens the url externally only when the link carries no gototab parameter; the title is not
     * used.
     */
    private fun handleInternalUrl(url: String, title: String, gotoref: String?) {
        val context = ContextHolder.getInstance().context
        if (gotoref == null) {
            openExternalUrl(url, context)
        }
    }

    /**
     * Replaces the top margin with marginAboveTitle converted from dp to pixels and keeps the
     * left, right and bottom margins; only NumberFormatException is caught.
     */
    private fun applyMarginAboveTitle(view: View) {
        try {
            val marginAboveTitle = moduleConfiguration.marginAboveTitle
            val iTop = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0

            moduleConfiguration.marginAboveTitle
            val mMarginAboveTitle = transformationDisplay.dpToPx(moduleConfiguration.marginAboveTitle)
            val mlp = view.layoutParams as ViewGroup.MarginLayoutParams
            mlp.setMargins(
                (view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
                mMarginAboveTitle,
                (view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            )
            view.setLayoutParams(mlp)
        } catch (nfe: NumberFormatException) {
            Logging.error(this, "Parsing marginAboveTitle error webview module")
        }

    }

    /**
     * Returns the configured leftMargin in pixels; the view's own margins are not read.
     */
    private fun getTitleMargin(view: View): Int {
        val mlp = view.layoutParams as ViewGroup.MarginLayoutParams
        moduleConfiguration.leftMargin
        return transformationDisplay.dpToPx(moduleConfiguration.leftMargin)
    }

    /**
     * Always returns true, so the WebView never loads a navigation itself; an accepted url is
     * handed to another activity instead.
     */
    fun shouldOverrideUrl(url: String, openInWebView: Boolean): Boolean {
        val context = ContextHolder.getInstance().context
        val resources = ContextHolder.getInstance().appResources
        val scheme = resources.getString(WebviewStrings._scheme)
        val prefix = resources.getString(WebviewStrings._prefix)

        // If a prefix is set and the url doesn't contain it, the url is not loaded
        if (prefix.isNotEmpty() && !url.contains(prefix)) {
            return true
        }
        try {
            // Urls are checked in this order: internal link, the scheme from resources, mailto,
            // then any other url.
            if (url.startsWith("vlinternal://")) {
                // Internal link carrying the target url, title and optional tab in its query:
                // vlinternal://open?url=...&title=...[&gototab=...]
                val newUri = Uri.parse(url)
                val openUrl = newUri.getQueryParameter("url")
                val toc = newUri.getQueryParameter("title")
                val gotoref = newUri.getQueryParameter("gototab")

                // Both url and title are required; if either is missing, the link is consumed and
                // nothing opens.
                if (openUrl != null && toc != null) {
                    handleInternalUrl(openUrl, toc, gotoref)
                }
            } else if (url.startsWith("$scheme://")) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // Urls with the configured scheme go to whatever activity handles them.
                context.startActivity(intent)
            } else if (url.startsWith("mailto:")) {
                // ACTION_SENDTO hands mailto links to a mail app.
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            } else {
                // openInWebView comes from openInternally: true shows the page in WebActivity,
                // false sends it to an external viewer.
                if (openInWebView) {
                    openWebActivity(url, context)
                } else {
                    openExternalUrl(url, context)
                }
            }
        } catch (e: ActivityNotFoundException) {
            // When no app can handle the intent, a short error toast is shown and the url is still
            // reported as handled.
            Toast.makeText(
                context,
                context.getString(WebviewStrings.error),
                Toast.LENGTH_SHORT
            ).show()
            L.i("Error at Webview module", e.message, e)
        }

        return true
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the context may be the application context, which
     * cannot start an activity without it. ActivityNotFoundException is thrown to the caller, and
     * only shouldOverrideUrl catches it.
     */
    private fun openExternalUrl(url: String?, context: Context) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * Starts WebActivity with an empty title and tells it to handle links inside its own WebView.
     */
    private fun openWebActivity(url: String, context: Context) {
        val intent = WebActivity.createIntent(context, url, "")
        intent.putExtra("com.velrotor.reader.title", "")
        intent.putExtra("com.velrotor.reader.web_view_handles_links", true)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * The order matters: the title text is set before applyCustomTitle, which styles only
     * non-empty titles, and the client and settings are in place before setupWebView and loadUrl.
     */
    override fun bindViewHolder(holder: WebviewViewHolder, position: Int) {
        checkModuleTitle.applyTitle(moduleConfiguration.moduleTitle, holder.view.findViewById(WebviewIds.title))

        val context = holder.view.context

        applyCustomTitle(context, holder.titleView)

        applyCustomTitleColor(holder.titleView)

        holder.webview.webViewClient = WebViewClientCompat()
        applyMarginAboveTitle(holder.view)

        holder.webview.settings.apply {
            javaScriptEnabled = true
            allowFileAccess = true
            allowContentAccess = true
        }

        // This first client lets the initial page and its redirects load normally. When a page
        // finishes, it is replaced by one that routes every later navigation through
        // shouldOverrideUrl.
        holder.webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                holder.webview.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        return shouldOverrideUrl(
                            url,
                            moduleConfiguration.openInternally
                        )
                    }
                }
            }
        }

        setupWebView(holder.webview)

        // Load the region item's url if it has one, else the module's url
        val webItem = regionItemConfiguration
        // Makes the same choice as mUrl in setupWebView, except that nothing is loaded when
        // neither url exists.
        val loadUrl = webItem?.webViewUrl
        if (loadUrl != null) {
            holder.webview.loadUrl(loadUrl)
        } else {
            moduleConfiguration.url?.let { holder.webview.loadUrl(it) }
        }
    }

    /**
     * fillContainer selects the custom layout and sets hasCustomLayout, which turns touch
     * pass-through off so the page can scroll.
     */
    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): WebviewViewHolder {
        val view = if (moduleConfiguration.fillContainer) {
            hasCustomLayout = true
            layoutInflater.inflate(WebviewLayouts.customLayout, parent, false)
        } else {
            layoutInflater.inflate(WebviewLayouts.defaultLayout, parent, false)
        }

        touchPassThrough = !hasCustomLayout
        // A fill-container module that does not open internally launches its url externally as
        // soon as the holder is created, before any bind.
        if (hasCustomLayout && !moduleConfiguration.openInternally) {
            moduleConfiguration.url?.let {
                openExternalUrl(it, parent.context)
            }
        }

        return WebviewViewHolder(view)
    }

    override fun onViewAttached(holder: WebviewViewHolder) {
    }

    override fun onViewDetached(holder: WebviewViewHolder) {
    }



    /**
     * Styles the title only when it already has text. It sets the size and an optional local font,
     * then the margins: configured left, kept top, kept right and configured margin below, in
     * pixels. Any exception, including a title without MarginLayoutParams, is logged, and steps
     * already done stay applied.
     */
    protected fun applyCustomTitle(context: Context, title: TextView?) {
        if (title != null) {
            try {
                val moduleTitle = title.text
                if (moduleTitle != null && moduleTitle.isNotEmpty()) {

                    val globalTitleSize = moduleConfiguration.moduleTitleSize
                    title.textSize = moduleConfiguration.moduleTitleSize.toFloat()

                    val fontFile = moduleConfiguration.moduleTitleFont
                    if (fontFile != null && fontFile.isNotEmpty()) {
                        val fonts = LocalFonts()
                        fonts.applyLocalFont(context, moduleConfiguration.moduleTitleFont!!, title)
                    }

                    val iTop = (title.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                    val iBottom = (title.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
                    val iLeft = (title.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0

                    moduleConfiguration.marginBelowTitle
                    val mMarginBelowTitle = transformationDisplay.dpToPx(moduleConfiguration.marginBelowTitle)
                    val mlp = title.layoutParams as ViewGroup.MarginLayoutParams
                    mlp.setMargins(
                        getTitleMargin(title),
                        iTop,
                        (title.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                        mMarginBelowTitle
                    )
                    title.layoutParams = mlp
                }
            } catch (e: Exception) {
                Logging.error(this, "Parsing custom title error web view module")
            }

        }
    }

    /**
     * A missing or unparseable colour is logged and the text colour stays unchanged.
     */
    protected fun applyCustomTitleColor(title: TextView?) {
        if (title != null) {
            try {
                title.setTextColor(Color.parseColor(moduleConfiguration.moduleTitleColor))
            } catch (e: Exception) {
                Logging.error(this, "Parsing error custom title color module called $simpleName")
            }

        }
    }
}
