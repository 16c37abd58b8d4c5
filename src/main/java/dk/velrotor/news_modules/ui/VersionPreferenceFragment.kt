/*
 * Shows an about screen with the package id, version text and device id, and hides two debug tools
 * behind gestures on an overlay. onCreateView binds the views, loads appResources, collects the
 * feature list and rebuilds the debug page if showInfo was set by the intent or by saved state.
 * Touches on the overlay reach a lazily created GestureDetector, whose KonamiGestureListener
 * records flings in swipeHistory and counts single taps. A matching swipe sequence calls
 * showDebugInfo, which builds the HTML page into htmlContent and shows it in the WebView. Three
 * taps mail the log files, and the button mails htmlContent, which only showDebugInfo assigns.
 */
package dk.velrotor.news_modules.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannedString
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider

import com.google.firebase.FirebaseApp
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.DebugPrefsUtil
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.base.utils.StringHelper
import com.velrotor.reader.base.utils.User
import com.velrotor.reader.base.utils.logException
import com.velrotor.reader.providers.AdProviderFactory
import com.velrotor.reader.receivers.CloudMessagingUtilities
import com.velrotor.reader.ui.WebActivity
import com.velrotor.reader.utilities.ActivityUtility
import com.velrotor.reader.utilities.AdUtility

import dk.velrotor.news_modules.FeatureFlags
import dk.velrotor.news_modules.LayoutIds
import dk.velrotor.news_modules.StringIds
import dk.velrotor.news_modules.ViewIds

import java.io.File

import kotlin.LazyThreadSafetyMode
import kotlin.math.abs

class VersionPreferenceFragment : HiltVersionPreferenceFragment() {

    /**
     * Assigned in onCreateView from ContextHolder; every HTML builder and collectFeatures reads
     * it, so none of them may run before view creation.
     */
    private lateinit var appResources: AppResources

    /**
     * Whether the debug page is shown. It is written to the saved state and read back in
     * onCreateView, so a recreated screen rebuilds the page.
     */
    private var showInfo = false

    /**
     * The full debug page as HTML, assigned only by showDebugInfo and read by the WebView and by
     * DebugEmailClickListener.
     */
    private lateinit var htmlContent: String
    /**
     * Counts confirmed single taps on the overlay; reset to 0 on each view creation and after the
     * third tap.
     */
    private var clickCount = 0
    /**
     * The "configuration" preference, falling back to the default_configuration resource; shown on
     * the debug page.
     */
    private var configuration: String? = null

    /**
     * View references bound in onCreateView from the fragment_version_preference layout.
     */
    private lateinit var internalOverlay: LinearLayout
    private lateinit var internalAppInfo: LinearLayout
    private lateinit var appId: TextView
    private lateinit var version: TextView
    private lateinit var deviceId: TextView
    private lateinit var content: FrameLayout
    private lateinit var webview: WebView
    private lateinit var button: Button

    /**
     * Built on first touch from the fragment's current context; NONE skips locking because touch
     * events only arrive on the main thread.
     */
    private val gestureDetectorLazy = lazy(LazyThreadSafetyMode.NONE) {
        GestureDetector(context, KonamiGestureListener())
    }
    /**
     * Forwards every overlay touch to the detector and reports its result as consumed or not,
     * which decides whether the overlay keeps receiving the rest of the gesture.
     */
    private val gestureListenerLazy = lazy(LazyThreadSafetyMode.NONE) {
        View.OnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
        }
    }

    /**
     * Grows by one entry per recognised fling and is cleared only after a full match; only its
     * last eight entries are ever checked.
     */
    private val swipeHistory: MutableList<Direction> = arrayListOf()
    /**
     * Filled by collectFeatures and read through featureListHtml.
     */
    private val featureList: MutableList<String> = arrayListOf()

    /**
     * Sorts featureList in place, then writes each name followed by a line break, e.g.
     * ["Bookmarks", "Archive"] gives "Archive<br/>Bookmarks<br/>". An empty list gives an empty
     * string.
     */
    private val featureListHtml: String get() {
        featureList.sort()

        return buildString {
            for (feature in featureList) {
                append(feature)
                append("<br/>")
            }
        }
    }

    /**
     * Starts from the url_authenticate template, lets URLHelper apply its defaults, then gives the
     * CUSTOMER, CATALOG and EXTRAS keys empty values before building the URL.
     */
    private val authenticateUrl: String get() {
        val replace = Replace.`in`(appResources.getString(StringIds.url_authenticate))
        URLHelper.applyDefaults(replace)
        replace.replace("CUSTOMER", "")
        replace.replace("CATALOG", "")
        replace.replace("EXTRAS", "")
        return replace.build().toString()
    }

    /**
     * Uses the resource name from appResources, with underscores turned into spaces and
     * capitalised by StringHelper, as a bold heading above that resource's string value.
     */
    private fun getSectionHtml(@StringRes id: Int): String {
        val header = appResources.getResourceName(id).replace("_", " ")
        return "<br/><b>${StringHelper.capitalize(header)}:</b><br/>${appResources.getString(id)}<br/>"
    }

    /**
     * Writes one block per template package stored in the database: customer/name, version, path,
     * then a blank line.
     */
    private val templatePackagesHtml: String get() {
        return buildString {
            val templatePackages = DatabaseHelper.getDatabaseHelper().getTemplatePackages()
            for (templatePackage in templatePackages) {
                append("${templatePackage.customer}/${templatePackage.name}<br/>")
                append("${templatePackage.version}<br/>")
                append("${templatePackage.path}<br/>")
                append("<br/>")
            }
        }
    }

    /**
     * Joins each registered tracker's trackerClassInformation, each followed by a break tag.
     */
    private val trackerClassesHtml: String get() {
        var html = ""

        TrackingUtilities.getTrackers().forEach {
            html += "${it.trackerClassInformation}</br>"
        }

        return html
    }

    /**
     * Mails current.log and previous.log from the app's external files directory. Each file is
     * attached only if it exists and is readable. Nothing is sent when that directory is
     * unavailable, and the chooser still opens with an empty attachment list when neither file
     * qualifies.
     */
    private fun sendLogFiles() {

        val intent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_EMAIL, arrayOf(appResources.getString(StringIds.debug_log_email)))
            putExtra(Intent.EXTRA_SUBJECT, "${appResources.getString(StringIds.app_name)} logs")
        }

        val logUris = arrayListOf<Uri>()

        val applicationContext = Application.getAppContext()
        val externalFilesDir = applicationContext.getExternalFilesDir(null)
        if (externalFilesDir != null) {

            val currentLogFile = File(externalFilesDir.absolutePath + "/current.log")
            val previousLogFile = File(externalFilesDir.absolutePath + "/previous.log")

            // Checking context first keeps requireContext from throwing once the fragment is
            // detached. The ".fileprovider" authority built from the package name gives the
            // receiving app a content Uri it can read.
            if (currentLogFile.exists() && currentLogFile.canRead() && context != null) {
                val currentLogFileUri = FileProvider.getUriForFile(
                    requireContext(),
                    "${activity?.applicationContext?.packageName}.fileprovider", currentLogFile
                )
                logUris.add(currentLogFileUri)
            }

            if (previousLogFile.exists() && previousLogFile.canRead() && context != null) {
                val previousLogFileUri = FileProvider.getUriForFile(
                    requireContext(),
                    "${activity?.applicationContext?.packageName}.fileprovider", previousLogFile
                )
                logUris.add(previousLogFileUri)
            }

            // Both Uris go in EXTRA_STREAM, which ACTION_SEND_MULTIPLE reads as a list of
            // attachments.
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, logUris)
            startActivity(Intent.createChooser(intent, "Send log files..."))
        }
    }

    /**
     * Clears first so that each call rebuilds the list rather than appending duplicates. "Pictures
     * in article view" and "Picture galleries in the article view" are added unconditionally.
     */
    private fun collectFeatures() {
        featureList.clear()
        if (appResources.getBoolean(FeatureFlags.feature_archive))
            featureList.add("Archive")
        if (appResources.hasMobileEdition())
            featureList.add("Mobile Edition")
        if (appResources.getBoolean(FeatureFlags.feature_archive_search))
            featureList.add("Archive search")
        featureList.add("Pictures in article view")
        if (appResources.getBoolean(FeatureFlags.feature_sharing))
            featureList.add("Email and Social Sharing")
        featureList.add("Picture galleries in the article view")
        if (appResources.getBoolean(FeatureFlags.feature_horizontal_page_overview))
            featureList.add("Horizontal Page Overview")
        if (appResources.getBoolean(FeatureFlags.feature_bookmarks))
            featureList.add("Bookmarks")
        if (appResources.getBoolean(FeatureFlags.feature_clickable_ads))
            featureList.add("Clickable Ads")
        if (appResources.getBoolean(FeatureFlags.feature_auto_delete))
            featureList.add("Auto delete")
        if (appResources.getBoolean(FeatureFlags.feature_automatic_download))
            featureList.add("Automatic download")
        // The else pairs with the inner if: with live feed on, the entry is "Newsticker" when the
        // newsticker flag is also set and "Live feed" otherwise. The newsticker flag alone adds
        // nothing.
        if (appResources.getBoolean(FeatureFlags.feature_live_feed))
            if (appResources.getBoolean(FeatureFlags.feature_newsticker))
                featureList.add("Newsticker")
            else
                featureList.add("Live feed")
        if (appResources.getBoolean(FeatureFlags.feature_push_notifications))
            featureList.add("Push Notifications")
        if (appResources.getBoolean(FeatureFlags.feature_rate_app))
            featureList.add("Rate this app")

        // SDK integrations
        try {
            AdProviderFactory.createCxenseProvider()
            featureList.add("Cxense SDK integration")
        } catch (ignore: ClassNotFoundException) {
            // no-op
        }
        try {
            AdProviderFactory.createAdtechProvider()
            featureList.add("Adtech SDK integration")
        } catch (ignore: ClassNotFoundException) {
            // no-op
        }

        // "Region Picker" is listed when any module of type "kiosk" has a "regions" key.
        val kiosk = AppConfig.getInstance().getModules().ofType("kiosk").firstOrNull { it.has("regions") }
        if (kiosk != null) {
            featureList.add("Region Picker")
        }
    }

    /**
     * Persists the debug flag through DebugPrefsUtil, swaps the app info panel for the content
     * area, assembles the HTML page into htmlContent and loads it. Runs from onCreateView when
     * showInfo is set and after a matching swipe sequence.
     */
    private fun showDebugInfo() {
        DebugPrefsUtil.setShowDebugInfo(true)
        showInfo = true

        content.visibility = View.VISIBLE
        internalAppInfo.visibility = View.GONE

        // The test page takes the deep_link_prefix resource and this app's package id as query
        // parameters.
        val deepLinkUrl = "http://test.reader.example/clh/index.php" +
            "?prefix=${appResources.getString(StringIds.deep_link_prefix)}" +
            "&packageId=${Application.getAppContext().packageName}"

        val debugInfoBuilder = StringBuilder()
            .append("<!DOCTYPE HTML>")
            .append("<html>")
            .append("<body>")
            .append(getSectionHtml(StringIds.app_name))
            .append("<br/><b>Push notification registration id:</b><br/>").append(CloudMessagingUtilities.getRegistrationId())
            .append("<br/><br/><b>Features:</b><br/>").append(featureListHtml)
            .append("<br/><br/><b>Tracker classes:</b><br/>").append(trackerClassesHtml)

        // The Firebase section is added only when the default app's options carry a project id.
        FirebaseApp.getInstance().options.projectId?.let {
            debugInfoBuilder.append("<br/><b>FirebaseProject ID:</b><br/>").append("$it <br/>")
        }

        debugInfoBuilder.apply {
            append("<br/><b>Generic version tag:</b><br/>").append("3.22.01.1-temp-2-gf71fc7c27")
            append("<br/><br/><b>Generic branch:</b><br/>").append("temp.northwind.3.22.01").append("<br/>")
            append("<br/><b>Configuration:</b><br/>").append(configuration)
            append("<br/><b>Deep link examples:</b><br/>")
                .append("<a href=\"$deepLinkUrl\">Open deep-linking test page</a>")
            append("<br/><br/><b>Ads URL:</b><br/>").append(AdUtility.getAdsUrl())
            append("<br/><br/><b>Available URL:</b><br/>").append(getString(StringIds.url_available))
            append("<br/><br/><b>Authenticate URL:</b><br/>").append(URLHelper.formatUrl(authenticateUrl))
            append("<br/><br/><b>Template packages:</b><br/>").append(templatePackagesHtml)
            // The config is serialised with an indent of 2. Html.toHtml escapes characters such as
            // < and >, so the JSON shows as text instead of being parsed as markup.
            append("<br/><b>App config JSON:</b><br/>").append(Html.toHtml(SpannedString(AppConfig.getInstance().toJsonString(2))))
            append("</body>")
            append("</html>")
        }

        htmlContent = debugInfoBuilder.toString()

        // setWebContentsDebuggingEnabled exists only from API 19 (KitKat).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        // Any link tapped in the page opens in WebActivity. Returning true cancels the WebView's
        // own navigation, so the debug page stays loaded.
        webview.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                WebActivity.start(context, url)

                return true
            }
        }
        // A null base URL loads the string directly. The MIME type comes from the mime_type
        // resource, and the encoding is fixed to UTF-8.
        webview.loadDataWithBaseURL(null, htmlContent, appResources.getString(StringIds.mime_type), "UTF-8", null)
        // This runs after the page data is loaded so the text colour is white. The page HTML sets no colour of
        // its own.
        webview.loadUrl("javascript:document.body.style.setProperty(\"color\", \"white\");")
    }

    /**
     * The navigation icon calls the activity's onBackPressed, which goes through the dispatcher
     * and so reaches the callback registered in onCreateView.
     */
    private fun setupToolbar(rootView: View) {
        val toolbar: Toolbar = rootView.findViewById(ViewIds.toolbar_actionbar)
        //title
        toolbar.setTitle(resources.getString(StringIds.version_title))
        // nav icon
        toolbar.setNavigationIcon(R.drawable.ic_navigation_back)
        toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(LayoutIds.fragment_version_preference, container, false)

        internalOverlay = rootView.findViewById(ViewIds.internal_overlay)
        internalAppInfo = rootView.findViewById(ViewIds.internal_app_info)
        appId = rootView.findViewById(ViewIds.app_id)
        version = rootView.findViewById(ViewIds.version)
        deviceId = rootView.findViewById(ViewIds.device_id)
        content = rootView.findViewById(ViewIds.content)
        webview = rootView.findViewById(ViewIds.webview)
        button = rootView.findViewById(ViewIds.button)

        // Must be assigned before the version text, collectFeatures and showDebugInfo below, since
        // all of them read appResources.
        appResources = ContextHolder.getInstance().getAppResources()

        button.setOnClickListener(DebugEmailClickListener())
        appId.text = activity?.applicationContext?.packageName
        // The format gets the version name, the version code and the same fixed tag string that
        // the debug page shows.
        version.text = appResources.getFormattedString(
            StringIds.version_format, Application.getVersionName(), Application.getVersionCode(), "3.22.01.1-temp-2-gf71fc7c27"
        )
        deviceId.text = User.getDeviceId()
        // Only the overlay feeds the gesture detector, so swipes and taps elsewhere on the screen
        // are not counted.
        internalOverlay.setOnTouchListener(gestureListener)
        configuration = ReaderPreferenceUtilities.getPreference("configuration", Application.getAppContext().getString(StringIds.default_configuration))
        // The feature list is built anew on each view creation.
        collectFeatures()
        // Reads the flag from the activity's intent or from the saved state, defaulting to false.
        showInfo = ActivityUtility.getBooleanExtra(activity?.intent, savedInstanceState, EXTRAS_SHOW_INFO, false)
        if (showInfo) {
            showDebugInfo()
        }
        clickCount = 0

        setupToolbar(rootView)

        // This callback is tied to the view's lifecycle, so it only acts while this screen is
        // shown.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back pops this fragment's back stack entry, which shows the settings list again.
                activity?.supportFragmentManager?.popBackStack()
                L.enabled = true
            }
        })



        return rootView
    }

    /**
     * Stores showInfo under the same key the intent uses, so onCreateView can read it back from
     * either source.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(EXTRAS_SHOW_INFO, showInfo)
    }

    private val gestureDetector: GestureDetector
        get() = gestureDetectorLazy.value

    private val gestureListener: View.OnTouchListener
        get() = gestureListenerLazy.value

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Mails htmlContent converted to styled text with Html.fromHtml, using the mime_type resource
     * as the type. With no app to handle it, shows a toast, but only while an activity is
     * attached.
     */
    private inner class DebugEmailClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = getString(StringIds.mime_type)
                putExtra(
                    Intent.EXTRA_SUBJECT, "Debug data from ${appResources.getString(StringIds.app_name)}"
                )
                putExtra(
                    Intent.EXTRA_TEXT, Html.fromHtml(htmlContent)
                )
            }
            try {
                startActivity(Intent.createChooser(intent, "Send mail..."))
            } catch (e: ActivityNotFoundException) {
                activity?.let {
                    Toast.makeText(it, "There are no email clients installed.", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * onFling picks the axis with the larger absolute velocity and needs both movement that way
     * and more than 150 speed on that axis. For example, velocityX -400, velocityY 100, and x
     * moving from 300 to 100 gives Left.
     */
    private inner class KonamiGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(
            event1: MotionEvent,
            event2: MotionEvent,
            velocityX: Float, // horizontal speed
            velocityY: Float // vertical speed
        ): Boolean {
            // Any exception is logged and swallowed, and the fling is always reported as handled.
            try {
                if (abs(velocityX) > abs(velocityY)) {
                    // Left swipe
                    if (event1.x - event2.x > 0 && abs(velocityX) > 150) {
                        swipeHistory.add(Direction.Left)
                    }
                    // Right swipe
                    else if (event2.x - event1.x > 0 && abs(velocityX) > 150) {
                        // Only a Right swipe triggers the check, because the target sequence ends
                        // with Right.
                        swipeHistory.apply {
                            add(Direction.Right)
                            checkForCorrectSwipeOrder()
                        }
                    }
                } else {
                    // Up swipe
                    if (event1.y - event2.y > 0 && abs(velocityY) > 150) {
                        swipeHistory.add(Direction.Up)
                    }
                    // Down swipe
                    else if (event2.y - event1.y > 0 && abs(velocityY) > 150) {
                        swipeHistory.add(Direction.Down)
                    }
                }
            } catch (exception: Exception) {
                exception.logException(KonamiGestureListener::class.java)
            }
            return true
        }

        /**
         * The count rises only while an activity is attached. On reaching 3 it resets to 0 and
         * sendLogFiles runs, so every third tap sends the logs.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            activity?.apply {
                clickCount++
                Toast.makeText(this, "$clickCount click(s)", Toast.LENGTH_SHORT).show()
            }
            if (clickCount >= 3) {
                clickCount = 0
                sendLogFiles()
            }
            return true
        }

        /**
         * Needs at least eight entries and compares only the last eight with Up Up Down Down Left
         * Right Left Right. With nine entries [Left, Up, Up, Down, Down, Left, Right, Left,
         * Right], entries 2 to 9 match, so the history is cleared and the page shown.
         */
        private fun checkForCorrectSwipeOrder() {
            // "↑ ↑ ↓ ↓ ← → ← → (from left to right)" konami code
            L.debug(
                "KONAMI", "KONAMI - " +
                    "checkForCorrectSwipeOrder + swipes=$swipeHistory"
            )
            if (swipeHistory.size > 7) {
                if (swipeHistory[swipeHistory.size - 8] != Direction.Up) return
                if (swipeHistory[swipeHistory.size - 7] != Direction.Up) return
                if (swipeHistory[swipeHistory.size - 6] != Direction.Down) return
                if (swipeHistory[swipeHistory.size - 5] != Direction.Down) return
                if (swipeHistory[swipeHistory.size - 4] != Direction.Left) return
                if (swipeHistory[swipeHistory.size - 3] != Direction.Right) return
                if (swipeHistory[swipeHistory.size - 2] != Direction.Left) return
                if (swipeHistory[swipeHistory.size - 1] != Direction.Right) return
                swipeHistory.clear()
                // If Konami code is done, show debug info
                showDebugInfo()
            }
        }

        /**
         * Returning true claims the down event; without it the detector would report the touch as
         * unhandled and the overlay would not receive the rest of the gesture, so no fling or tap
         * would be seen.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }
    }

    /**
     * One value per fling direction recorded in swipeHistory.
     */
    private enum class Direction {
        Up, Down, Left, Right
    }

    companion object {
        /**
         * Used both as the intent extra name and as the saved-state key for showInfo.
         */
        private const val EXTRAS_SHOW_INFO = "com.velrotor.reader.debug_show_info"
    }
}
