/*
 * Turns Navigator requests into activity starts from one stored Context. Most requests go through
 * start, which adds FLAG_ACTIVITY_NEW_TASK because a non-activity Context needs it. Search and the
 * podcast browser go through showTab, which reopens the main screen with a tab type and
 * parameters. Login and the consent dialog use the caller's activity instead.
 */
package com.velrotor.reader

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity
import com.velrotor.reader.audio.universe.queue.AudioQueueActivity
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.ui.ArticlesActivity
import com.velrotor.reader.ui.LoginBuyActivity
import com.velrotor.reader.ui.tracking.consent.ConsentDialogFragment

/**
 * The reader's screens for [Navigator]. Started from the application context, so each runs in a
 * new task; a tab of the main screen is reached through the main screen's "navigateTo" extra.
 */
class ReaderNavigator(private val context: Context) : Navigator {

    private fun start(intent: Intent) {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private fun showTab(type: String, parameters: Map<String, String>) {
        start(mainScreen(context, type, parameters))
    }

    /**
     * Copies all the caller's extras onto the reader's intent; without
     * SpreadActivity.EXTRA_CATALOG among them, the reader closes at once.
     */
    override fun openCatalog(intent: Intent) {
        start(Intent(context, SpreadActivity::class.java).putExtras(intent))
    }

    override fun openArticle(customer: String, catalogId: Int, articleRefId: String?) {
        start(ArticlesActivity.createIntent(context, customer, catalogId, articleRefId))
    }

    /**
     * Opens by the article's customer, catalog and reference id alone.
     */
    override fun openArticle(article: Article, articles: List<Article>) {
        start(ArticlesActivity.createIntent(context, article.customer, article.catalogId, article.refId))
    }

    override fun startArticleActivity(customer: String, catalogId: Int) {
        start(ArticlesActivity.createIntent(context, customer, catalogId, null))
    }

    override fun openSearch(query: String, title: String?) {
        // The title pair is dropped when title is null; for example, openSearch("tax", null) sends
        // only query=tax.
        showTab("kiosk", listOfNotNull("query" to query, title?.let { "title" to it }).toMap())
    }

    override fun openPodcastBrowser() {
        showTab("podcasts", emptyMap())
    }

    override fun openPodcast(podcastId: String) {
        start(PodcastOverviewActivity.createIntent(context, podcastId))
    }

    override fun handleMenuAction() {
        start(AudioQueueActivity.createIntent(context))
    }

    /**
     * Started from the given activity, so login stays in that activity's task and needs no
     * new-task flag.
     */
    override fun openLogin(activity: Activity) {
        activity.startActivity(Intent(activity, LoginBuyActivity::class.java))
    }

    /**
     * Does nothing for an activity that is not a FragmentActivity.
     */
    override fun openConsentDialog(activity: Activity) {
        (activity as? FragmentActivity)?.supportFragmentManager?.let {
            ConsentDialogFragment().show(it, ConsentDialogFragment.TAG)
        }
    }

    companion object {
        /**
         * Read by the main screen, whose class is named by the main_activity string resource.
         * mainScreen adds SINGLE_TOP, so a main screen already on top gets the intent instead of a
         * new one being stacked.
         */
        const val EXTRA_NAVIGATE_TO = "navigateTo"
        /**
         * The parameters travel under this key, copied into a HashMap because an intent extra
         * needs a Serializable map.
         */
        const val EXTRA_PARAMETERS = "navigateTo.parameters"

        /** The main screen (single top), showing the tab of [type] with [parameters]. */
        @JvmStatic
        fun mainScreen(context: Context, type: String, parameters: Map<String, String>): Intent =
            Intent().setClassName(context, context.getString(R.string.main_activity))
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(EXTRA_NAVIGATE_TO, type)
                .putExtra(EXTRA_PARAMETERS, HashMap(parameters))
    }
}
