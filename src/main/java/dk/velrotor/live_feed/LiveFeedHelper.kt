/*
 * Sends a tapped live-feed item either to the in-app detail screen or to its link in a browser,
 * chosen by two config flags, the caller's allowRssUrl and whether the link is a valid URL.
 * validateLiveFeedItem runs user validation through AuthenticateManager first and calls openItem
 * only if that call does not throw. With shouldNotifyListener set, the detail branch starts no
 * activity and the listener gets the position instead, while the link branch still opens the link.
 */
package dk.velrotor.live_feed

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.ValidationSource
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.Logging
import dk.velrotor.live_feed.tabbaritem.LiveFeedDetailActivity
import java.io.Serializable

class LiveFeedHelper(private val listener: LiveFeedListener?,
                     private val authenticateManager: AuthenticateManager) {

    private val appResources: AppResources = ContextHolder.instance.appResources

    private fun startDetailActivity(rss: FullRSS, position: Int, shouldValidate: Boolean, trackingSource: String, items: List<FullRSS>) {
        val intent = Intent(ContextHolder.instance.context, LiveFeedDetailActivity::class.java)
        // The context comes from ContextHolder rather than a known Activity, so NEW_TASK is added
        // so the start can succeed from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("tracking_source", trackingSource)
        intent.putExtra("extra_rss_guid", rss.guid)
        // The cast picks the Serializable overload of putExtra, so the runtime list has to
        // implement Serializable.
        intent.putExtra("extra_rss_list", items as Serializable)
        intent.putExtra("position_livefeed_clicked", position)
        intent.putExtra("livefeed_should_validate", shouldValidate)
        ContextHolder.instance.context.startActivity(intent)
    }

    fun openItem(item: FullRSS, position: Int, allowRssUrl: Boolean, shouldValidate: Boolean, trackingSource: String, items: List<FullRSS>, shouldNotifyListener: Boolean = false) {
        // The detail branch is taken when the link is invalid, whatever the flags, or when
        // liveFeedAlwaysOpenLinks is off and allowRssUrl is false. For example, a valid link with
        // the flag off and allowRssUrl true goes to the link branch.
        if ((!appResources.getBoolean(ConfigFlag.liveFeedAlwaysOpenLinks) && !allowRssUrl) || !URLHelper.isValidUrl(item.link)) {
            if (!shouldNotifyListener) {
                startDetailActivity(item, position, shouldValidate, trackingSource, items)
            }
        } else {
            try {
                TrackingUtilities.trackLiveFeedLinkOpened(item)
                // Links open in a custom tab unless an external browser is allowed and in-app opening is off
                if (appResources.getBoolean(ConfigFlag.liveFeedOpenLinksInApp) || !allowRssUrl) {
                    val customTabsIntent = CustomTabsIntent.Builder().build()
                    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    customTabsIntent.launchUrl(ContextHolder.instance.context, Uri.parse(item.link))
                } else {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.data = Uri.parse(item.link)
                    ContextHolder.instance.context.startActivity(intent)
                }
            } catch (e: ActivityNotFoundException) {
                // If no activity can handle the link, the item falls back to the detail screen,
                // even when shouldNotifyListener is set.
                startDetailActivity(item, position, shouldValidate, trackingSource, items)
            }
            // The item is marked read on both the link path and the fallback path.
            item.markAsRead()
        }

        if (shouldNotifyListener) {
            listener?.onPositionSelected(position)
        }
    }

    /**
     * A validation failure is logged and nothing is opened, so the listener is not notified
     * either.
     */
    suspend fun validateLiveFeedItem(rss: FullRSS, position: Int, allowRssUrl: Boolean, trackingSource: String, items: List<FullRSS>, shouldNotifyListener: Boolean = false) {
        try {
            val validationSource = ValidationSource.LiveNews.key
            authenticateManager.validateUser(validationSource)
            openItem(rss, position, allowRssUrl, true, trackingSource, items, shouldNotifyListener)
        } catch (e: Exception) {
            Logging.error(this, "Validate user failed on rssCardHelper click", e)
        }
    }

    interface LiveFeedListener {
        fun onPositionSelected(position: Int)
    }
}
