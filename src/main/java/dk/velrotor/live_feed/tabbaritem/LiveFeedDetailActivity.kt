/*
 * Shows a swipeable pager of RSS items passed in the launching intent, with toolbar controls for
 * text size and sharing. When a page is selected at a position other than the last one reported,
 * the item goes to a fresh LiveFeedHelper. The helper either validates it inside a coroutine or
 * opens it directly, and reports back through onPositionSelected. That callback, the screen-on
 * receiver and onStart all feed one tracking call, keyed by pager index into mRssList. The current
 * index lives in positionCurrent, which sharing reads and which survives recreation through the
 * saved state bundle.
 */
package dk.velrotor.live_feed.tabbaritem

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager

import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.tracking.TrackingUtilities

import dk.velrotor.live_feed.ConfigFlag
import dk.velrotor.live_feed.LiveFeedDimens
import dk.velrotor.live_feed.LiveFeedDrawables
import dk.velrotor.live_feed.LiveFeedHelper
import dk.velrotor.live_feed.LiveFeedIds
import dk.velrotor.live_feed.LiveFeedLayout

import javax.inject.Inject
import kotlinx.coroutines.launch

class LiveFeedDetailActivity : BaseKtActivity(), LiveFeedHelper.LiveFeedListener {

    /**
     * Replaced with a new instance on every qualifying page selection in onPageSelected, so it is
     * only set once a page has been selected.
     */
    private lateinit var liveFeedHelper: LiveFeedHelper

    @Inject
    lateinit var authenticateManager: AuthenticateManager
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so those two steps must
     * stay paired.
     */
    private var screenReceiver: BroadcastReceiver? = null

    lateinit var mPager: ViewPager

    lateinit var prefs: SharedPreferences

    private val minZoomText = 110
    private val rssListExtraKey = "extra_rss_list"
    private val positionExtraKey = "extra_position"

    /**
     * The activity itself, captured at construction so the anonymous page listener can hand it to
     * LiveFeedHelper as the callback target.
     */
    private val listener: LiveFeedHelper.LiveFeedListener = this

    private var mRssList: ArrayList<FullRSS>? = null
    private var pagerAdapter: RssListPagerAdapter? = null

    /**
     * Index of the shown page; shareCurrentRss reads it with a non-null assertion, and onCreate
     * sets it before any click can arrive.
     */
    private var positionCurrent: Int? = null

    /**
     * Last position confirmed by the helper; it starts at -1 so that the first selected page, even
     * index 0, differs and goes through the helper.
     */
    private var lastPosition: Int = -1

    /**
     * Requires mRssList to be non-null and position to lie within its bounds; the same lookup
     * serves page changes, screen-on and onStart.
     */
    private fun trackRssItem(position:Int){
        val rss = mRssList!![position]
        TrackingUtilities.trackRssArticle(rss)
    }

    /**
     * Only ACTION_SCREEN_ON is acted on, tracking whatever page the pager shows when the screen
     * turns back on; SCREEN_OFF is delivered too but falls through.
     */
    fun createScreenReceiver(): BroadcastReceiver {
        return object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == Intent.ACTION_SCREEN_ON) {
                    trackRssItem(mPager.currentItem)
                }
            }
        }
    }

    private fun setupLargerTextButton(biggerText: ImageView?) {
        biggerText?.setOnClickListener {
            prefs
                    .edit()
                    .putInt("zoomLarger", (100..200).random())
                    .apply()
        }
    }

    private fun setupSmallerTextButton(smallerText: ImageView?) {
        smallerText?.setOnClickListener {
            prefs
                    .edit()
                    .putInt("zoomSmaller", (0..100).random())
                    .apply()
        }
    }

    /**
     * An absent value reads as 0, so a first launch also stores the floor; for example a stored 90
     * becomes 110, while 130 is left unchanged.
     */
    private fun ensureMinZoomText() {
        val zoomText = prefs.getInt("zoomText", 0)
        if (zoomText < minZoomText) {
            prefs.edit().putInt("zoomText", minZoomText).apply()
        }
    }

    /**
     * Sends the item's link as text and its title as EXTRA_TITLE through the system chooser, which
     * is given a null title.
     */
    private fun shareCurrentRss() {
        val rss = mRssList!![positionCurrent!!]
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, rss.link)
            putExtra(Intent.EXTRA_TITLE, rss.title)
            type = "text/plain"
        }
        val shareIntent = Intent.createChooser(sendIntent, null)
        startActivity(shareIntent)
    }

    private var shouldValidate = false
    fun getShouldValidate(): Boolean {
        return shouldValidate
    }

    fun setPositionCurrent(integer: Int?) {
        this.positionCurrent = integer
    }

    /**
     * Called back by LiveFeedHelper; updating lastPosition here is what lets onPageSelected skip
     * handling the same page again.
     */
    override fun onPositionSelected(position: Int) {
        trackRssItem(position)
        lastPosition = position
    }

    override fun inject() {
        super.inject()
        (generatedComponent() as LiveFeedDetailActivity_GeneratedInjector).inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LiveFeedLayout.activity_live_feed_detail)

        // Toolbar, buttons and prefs, etc
        val toolbar = findViewById<Toolbar>(LiveFeedIds.toolbar_actionbar)
        toolbar.setNavigationIcon(LiveFeedDrawables.navigation_icon)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        val smallerText = toolbar.findViewById<ImageView>(LiveFeedIds.smaller_text)
        val shareButton = toolbar.findViewById<ImageView>(LiveFeedIds.share_button)
        val largerText = toolbar.findViewById<ImageView>(LiveFeedIds.bigger_text)
        // Must run before ensureMinZoomText and the button setup, which all read or write prefs.
        prefs = getSharedPreferences("live.feed.actvitiy", Context.MODE_PRIVATE)
        ensureMinZoomText()
        setupSmallerTextButton(smallerText)
        setupLargerTextButton(largerText)


        if (shareButton != null) {
            shareButton.setOnClickListener {
                shareCurrentRss()
            }
            // The click listener stays attached either way; only the button's visibility depends
            // on the config flag.
            if (!ContextHolder.getInstance().getAppResources().getBoolean(ConfigFlag.live_feed_share_enabled)){
                shareButton.visibility = View.GONE
            }

        }

        screenReceiver = createScreenReceiver()

        // Unpack stuff passed in the intent
        mRssList = intent.getSerializableExtra(rssListExtraKey) as ArrayList<FullRSS>?
        positionCurrent = savedInstanceState?.getInt(positionExtraKey) ?: intent.getIntExtra("position_livefeed_clicked", 0)
        // An intent extra wins; otherwise the live_feed_should_validate config flag decides
        // whether items are validated or opened directly.
        shouldValidate = intent.getBooleanExtra("livefeed_should_validate", ContextHolder.getInstance().getAppResources().getBoolean(ConfigFlag.live_feed_should_validate))

        // Paging
        mPager = findViewById<ViewPager>(LiveFeedIds.rss_pager)
        // Padding applies only when both flags are true; turning clipToPadding off lets
        // neighbouring pages draw into the side padding, so they peek in beside the current one.
        if (ContextHolder.getInstance().getAppResources().getBoolean(ConfigFlag.live_feed_padding_allowed) && ContextHolder.getInstance().getAppResources().getBoolean(ConfigFlag.live_feed_padding_enabled)) {
            mPager.pageMargin = ContextHolder.getInstance().getAppResources().getDimension(LiveFeedDimens.pager_page_margin).toInt()
            mPager.clipToPadding = false
            val sidePadding = ContextHolder.getInstance().getAppResources().getDimension(LiveFeedDimens.pager_side_padding).toInt()
            mPager.setPadding(
                sidePadding,
                0,
                sidePadding,
                0
            )
        }

        mPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {}
            override fun onPageSelected(position: Int) {

                // A selection of the page the helper last reported is skipped here, but
                // positionCurrent is still updated below.
                if(lastPosition != position) {
                    // Create the helper, passing the context
                    liveFeedHelper = LiveFeedHelper(listener, authenticateManager)
                    val rssItem = mRssList?.get(position)

                    if (getShouldValidate()){
                        // Validation is launched in lifecycleScope, so the coroutine is cancelled
                        // if the activity is destroyed before it finishes.
                        lifecycleScope.launch {
                            liveFeedHelper.validateLiveFeedItem(rssItem!!,position,false, "RSS", mRssList!!, true)
                        }
                    }
                    else {
                        liveFeedHelper.openItem(rssItem!!,position,false, false, "RSS", mRssList!!, true)
                    }
                }
                setPositionCurrent(position)
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        })

        // With no list in the intent the adapter stays null and the pager shows nothing.
        pagerAdapter = mRssList?.let { RssListPagerAdapter(supportFragmentManager, it) }
        mPager.adapter = pagerAdapter
        // positionCurrent comes from the saved bundle after recreation, else from the intent's
        // position_livefeed_clicked extra, defaulting to 0.
        mPager.setCurrentItem(positionCurrent!!, true)

        // Register broadcast receiver to handle screen off and on
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Intent.ACTION_SCREEN_ON)
        }
        registerReceiver(screenReceiver, filter)

        // The activity is locked to portrait only when rotation is disallowed; otherwise
        // orientation is left unchanged.
        if (!ContextHolder.getInstance().getAppResources().getBoolean(ConfigFlag.live_feed_allow_rotation)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(screenReceiver)
    }

    override fun onResume() {
        super.onResume()
        // A screen view named "RSS" is recorded on every resume, not just the first.
        TrackingUtilities
                .trackScreenView("RSS")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The pager position is saved under extra_position; onCreate starts there when the activity
        // is recreated, else at the position from the intent.
        outState.putInt(
                positionExtraKey,
                mPager.currentItem
        )
    }

    override fun onStart() {
        super.onStart()
        // Tracks the shown item each time the activity becomes visible again, in addition to page
        // changes and screen-on events.
        trackRssItem(mPager.currentItem)
    }

    override fun onUserInteraction() {
        // Every touch or key interaction is forwarded to the engagement duration handler, when one
        // exists.
        TrackingUtilities.getEngagementDurationHandler()?.registerInteraction()
    }
}
