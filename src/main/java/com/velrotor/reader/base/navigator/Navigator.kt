package com.velrotor.reader.base.navigator

import android.app.Activity
import android.content.Intent
import com.velrotor.reader.base.model.Article

/**
 * Opens the app's screens. The app's component supplies the implementation, which knows the
 * screen classes.
 */
interface Navigator {

    /** Opens the reader on a downloaded issue; [intent] carries the issue and where to start. */
    fun openCatalog(intent: Intent)

    /** Opens an issue at one article. */
    fun openArticle(customer: String, catalogId: Int, articleRefId: String?)

    /** Opens a saved article, with the others it was saved with to swipe through. */
    fun openArticle(article: Article, articles: List<Article>)

    /** Opens the article list of an issue. */
    fun startArticleActivity(customer: String, catalogId: Int)

    /** Opens the archive search with a query, under an optional title. */
    fun openSearch(query: String, title: String?)

    /** Opens the list of all podcasts. */
    fun openPodcastBrowser()

    /** Opens one podcast's episodes. */
    fun openPodcast(podcastId: String)

    /** The podcasts screen's toolbar action: the audio queue. */
    fun handleMenuAction()

    /** Opens the sign-in screen. */
    fun openLogin(activity: Activity)

    /** Asks again for the tracking consent. */
    fun openConsentDialog(activity: Activity)
}
