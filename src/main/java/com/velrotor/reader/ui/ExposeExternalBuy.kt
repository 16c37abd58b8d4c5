/*
 * Shows a promotional external-buy block inside a ViewStub, either as an embedded WebView or as an
 * inflated link card. showExternalBuy reads the selected kiosk titles into shared state, stops if
 * any title matches an excluded entry, and then lets showConfiguredBuy pick the source from the
 * user configuration or from app resources. The link card builds its text from a '#'-marked
 * string, loads the newest provisional cover in a coroutine that is cancelled when the image
 * detaches, and opens its URL in WebActivity on click. The WebView variant loads one page and then
 * sends later navigations to an ACTION_VIEW intent.
 */
package com.velrotor.reader.ui

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewStub
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.webkit.WebViewClientCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.model.json.configuration.ExposeExternalBuyConfiguration
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.utils.UserConfig
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.utilities.text.addIcon
import com.velrotor.reader.utilities.text.formatText
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExposeExternalBuy(
    private val kioskRepository: KioskRepository,
    private val appResources: AppResources
) {

    /**
     * Set by showExternalBuy before anything else reads it; isExcludedKiosk and the cover request
     * both depend on that order, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var titleFromSelectedKiosk: Array<String>

    /**
     * Returns true on both the success and the failure path, so when used from
     * shouldOverrideUrlLoading the WebView never loads the URL itself. A missing handler app only
     * produces a toast and a log entry.
     */
    fun openExternalUrl(context: Context, url: String): Boolean {
        try {
            startViewIntent(context, url)
        } catch (e: ActivityNotFoundException) {
            val error = context.getString(R.string.error)
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
            L.i("Error at Webview module", e.message, e)
        }
        return true
    }

    /**
     * A null URL does nothing.
     */
    private fun openInWebActivity(context: Context, cUrl: String?) {
        cUrl?.let {
            WebActivity.openUrl(context, cUrl)
        }
    }

    /**
     * Uses substring matching: a kiosk title "City Daily" is excluded by an entry "Daily". An
     * empty title array is never excluded.
     */
    private fun isExcludedKiosk(): Boolean {
        val excludedKiosks = appResources.getStringArray(R.array.expose_external_buy_excluded_kiosks)
        return titleFromSelectedKiosk.any { kiosk -> excludedKiosks.any { excludedKiosk -> kiosk.contains(excludedKiosk) } }
    }

    /**
     * A ViewStub can be inflated only once, so this is meant to run once per stub; each branch
     * below inflates at most one layout.
     */
    fun showExternalBuy(externalBuyGroup: ViewStub, landscape: Boolean = false) {
        titleFromSelectedKiosk = UserConfig.getTitleFromSelectedKiosk(UserConfig.current())
        if (!isExcludedKiosk()) {
            val config = UserConfig.getExposeExternalBuyConfiguration(UserConfig.current())
            showConfiguredBuy(externalBuyGroup, config, landscape)
        }
    }

    /**
     * The whole inflated card is the click target, not just the button text.
     */
    private fun inflateLinkView(stub: ViewStub, url: String) {
        stub.setLayoutResource(R.layout.expose_external_buy)
        val view = stub.inflate()
        view?.let {
            val externalBuyPhoto = view.findViewById<ImageView>(R.id.external_buy_photo)
            val title = view.findViewById<TextView>(R.id.external_buy_title)
            val button = view.findViewById<TextView>(R.id.external_buy_text)
            title?.text = appResources.getString(R.string.expose_external_buy_title)
            button?.text = buildBuyText()

            view.setOnClickListener {
                openInWebActivity(it.context, url)
            }
            loadPictureIntoExposeExternalBuy(externalBuyPhoto)
        }
    }

    /**
     * The source is chosen in a fixed order: the configured webviewUrl, then the configured link,
     * then the resource web URL, then the resource link URL. If all are missing or empty, nothing
     * is inflated.
     */
    private fun showConfiguredBuy(
        externalBuyGroup: ViewStub,
        externalBuyConfig: ExposeExternalBuyConfiguration?,
        landscape: Boolean
    ) {
        val url = externalBuyConfig?.webviewUrl
        val cUrl = externalBuyConfig?.link

        when {
            url != null -> {
                // A null webviewHeight is passed through, and the height rules in
                // loadWebViewExposeExternalBuy then apply.
                val expand = externalBuyConfig?.webviewHeight
                loadWebViewExposeExternalBuy(externalBuyGroup, url, expand, landscape)
            }
            cUrl != null -> {
                inflateLinkView(externalBuyGroup, cUrl)
            }
            else -> {
                val jsUrl = appResources.getString(R.string.expose_external_buy_web_url)
                if (jsUrl.isNotEmpty()) {
                    // In landscape the resource web URL shows nothing, and the redirect URL is not
                    // tried in its place.
                    if (!landscape) {
                        loadWebViewExposeExternalBuy(
                            externalBuyGroup,
                            jsUrl,
                            appResources.getInteger(R.integer.expose_external_buy_web_height),
                            landscape
                        )
                    }
                } else {
                    val redirectUrl = appResources.getString(R.string.expose_external_buy_link_url)
                    if (redirectUrl.isNotEmpty()) {
                        inflateLinkView(externalBuyGroup, redirectUrl)
                    }
                }
            }
        }
    }

    private fun loadPictureIntoExposeExternalBuy(externalBuyPhoto: ImageView) {
        // Runs on the IO dispatcher so the repository call stays off the main thread. The Glide
        // call below switches back to Main because views must be touched there.
        val job = CoroutineScope(Dispatchers.IO).launch {
            val kioskListResult = try {
                kioskRepository.getProvisionals(titleFromSelectedKiosk, limit = 1)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                L.i("Error at expose external buy", e.message, e)
                return@launch
            }
            val provisionalItem = kioskListResult.provisionalItems.firstOrNull()
            val latestData = provisionalItem?.publicationDate
            // A cover published today or yesterday is requested at HIGH priority; any older or
            // missing date gets NORMAL.
            val highPriority = (latestData == DateHelper.today()) || (latestData == DateHelper.yesterday())

            withContext(Dispatchers.Main) {
                Glide.with(externalBuyPhoto)
                    .load(provisionalItem?.coverImageUrl)
                    .apply(
                        RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .placeholder(R.drawable.expose_external_buy_cover)
                            .priority(if (highPriority) Priority.HIGH else Priority.NORMAL)
                    )
                    .transition(DrawableTransitionOptions().crossFade(400))
                    .into(externalBuyPhoto)
            }
        }
        // Ties the job to the image's window attachment, so a detached card no longer receives a
        // late Glide load. The listener removes itself after the first detach.
        externalBuyPhoto.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            override fun onViewDetachedFromWindow(v: View) {
                job.cancel()
                v.removeOnAttachStateChangeListener(this)
            }
        })
    }

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    private fun loadWebViewExposeExternalBuy(stub: ViewStub, link: String?, height: Int?, isLandscape: Boolean) {
        stub.setLayoutResource(R.layout.expose_external_buy_web_view)
        // If inflation yields no view, nothing is loaded.
        val view = stub.inflate() ?: return
        val customExposeExternalBuyGroup: RelativeLayout = view.findViewById(R.id.custom_expose_external_buy_group)
        val webViewExternalBuy = view.findViewById<WebView>(R.id.web_view_external_buy)
        val errorMessage: TextView = view.findViewById(R.id.error_message)
        val progressBar: ProgressBar = view.findViewById(R.id.progress_bar)

        // The passed height (dp) is used; 280 dp stands in for a missing height on a phone in
        // portrait and for a height of 0 elsewhere, and a null height in landscape or on a tablet
        // leaves the layout's own height.
        if (!isLandscape && !Screen.isTablet()) {
            customExposeExternalBuyGroup.layoutParams.height = TransformationUnitDisplay().dpToPx(height ?: 280)
        } else if (height != 0) {
            height?.let {
                customExposeExternalBuyGroup.layoutParams.height = TransformationUnitDisplay().dpToPx(it)
            }
        } else {
            customExposeExternalBuyGroup.layoutParams.height = TransformationUnitDisplay().dpToPx(280)
        }

        webViewExternalBuy.webViewClient = WebViewClientCompat()

        val webSettings = webViewExternalBuy.settings
        // JavaScript, file and content access are enabled for the embedded page.
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
        webSettings.allowContentAccess = true

        // The spinner stays visible until onPageFinished or onReceivedError hides it.
        progressBar.visibility = View.VISIBLE

        link?.let { webViewExternalBuy.loadUrl(it) }

        // Replacing the client inside onPageFinished means only the first finished load shows the
        // web view; after that, clicks in the page go through openExternalUrl.
        webViewExternalBuy.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                progressBar.visibility = View.GONE
                webViewExternalBuy.visibility = View.VISIBLE

                // After the first page has loaded, further navigation is opened outside the web view
                webViewExternalBuy.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        return openExternalUrl(webViewExternalBuy.context, url)
                    }
                }
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                // Shows the error text in place of the page and leaves the web view's visibility
                // untouched.
                progressBar.visibility = View.GONE
                errorMessage.visibility = View.VISIBLE
                errorMessage.text = appResources.getString(R.string.expose_external_buy_load_error)
                super.onReceivedError(view, errorCode, description, failingUrl)
            }
        }
    }

    /**
     * ACTION_VIEW lets the system pick an app for the URL; startActivity throws
     * ActivityNotFoundException when no app matches, which openExternalUrl catches.
     */
    private fun startViewIntent(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        context.startActivity(intent)
    }

    /**
     * Each '#' toggles highlighting and is dropped from the output. For example, "Buy #now# here"
     * becomes "Buy now here" with only "now" underlined and coloured. An unmatched '#' highlights
     * everything after it.
     */
    private fun buildBuyText(): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        val tagsCount = appResources.getString(R.string.expose_external_buy_text)

        // Counts the '#' markers seen so far; an odd count means the current character lies inside
        // a highlighted segment.
        var flag = 0
        for (char in tagsCount) {
            val spannableString: SpannableString?
            if (char == '#') {
                flag++
                continue
            }
            spannableString = if (flag % 2 == 1) {
                // This block is executed when flag is odd
                SpannableString(char.toString()).apply {
                    formatText(UnderlineSpan())
                    formatText(ForegroundColorSpan(appResources.getColor(R.color.expose_external_buy_highlight)))
                }
            } else {
                // This block is executed when flag is not odd
                SpannableString(char.toString())
            }

            spannableString?.let {
                spannableStringBuilder.append(spannableString)
            }
        }

        // The icon is added after the text, and only if the drawable resource resolves.
        appResources.getDrawable(R.drawable.expose_external_buy_icon)?.let { drawable ->
            spannableStringBuilder.addIcon(drawable)
        }

        return spannableStringBuilder
    }

    companion object
}
