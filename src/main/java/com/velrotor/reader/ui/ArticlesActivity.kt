/*
 * Loads every article of the issue from the local database on an IO thread, then picks what to
 * build. It shows the article whose refId equals the ref extra, a plain message when the issue has
 * none, or a list to tap. The views are built in code, not from layouts. The shown field links the
 * article view to the options menu, which is rebuilt whenever shown is set or a bookmark changes.
 */
package com.velrotor.reader.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velrotor.reader.ImageGalleryActivity
import com.velrotor.reader.R
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.ui.share.ShareDialog
import dk.velrotor.bookmarks.BookmarkSync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The articles of a stored issue: with an article ref, that article (title, picture, text; the
 * picture opens the gallery; the menu shares it and bookmarks it or takes the bookmark off), else
 * the list of its articles, each opening the article.
 *
 * Extras: [EXTRA_CUSTOMER], [EXTRA_CATALOG_ID] (the issue, required), [EXTRA_ARTICLE_REF]
 * (optional).
 */
class ArticlesActivity : Hilt_ArticlesActivity() {

    /** The article shown, which the share and bookmark actions act on. */
    private var shown: Article? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val customer = intent.getStringExtra(EXTRA_CUSTOMER)
        // A missing catalog id reads as 0.
        val catalogId = intent.getIntExtra(EXTRA_CATALOG_ID, 0)
        val ref = intent.getStringExtra(EXTRA_ARTICLE_REF)
        lifecycleScope.launch {
            val articles = withContext(Dispatchers.IO) {
                val database = DatabaseHelper.getInstance()
                // The catalog lookup and the article query both run off the main thread. The
                // coroutine then resumes on the main thread to build the views.
                database.getArticles(database.getCatalog(customer, catalogId))
            }
            // Matched by equality, so a ref with no matching article falls back to the list
            // instead of failing.
            val article = articles.firstOrNull { it.refId == ref }
            when {
                article != null -> showArticle(article)
                articles.isEmpty() -> setContentView(TextView(this@ArticlesActivity).apply { setText(R.string.reader_no_articles) })
                else -> showList(articles)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Until an article is shown, the menu stays empty. showArticle calls invalidateOptionsMenu
        // so this runs again once shown is set.
        val article = shown ?: return true
        menu.add(Menu.NONE, MENU_SHARE, Menu.NONE, R.string.reader_share)
        // The bookmark label follows the stored bookmark for this article's customer, catalog,
        // page and ref, so it offers removal when that bookmark is active.
        val bookmarked = BookmarkSync.isActive(DatabaseHelper.getInstance().getBookmark(article.customer, article.catalogId, article.page, article.refId))
        menu.add(Menu.NONE, MENU_BOOKMARK, Menu.NONE, if (bookmarked) R.string.reader_bookmark_remove else R.string.reader_bookmark)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val article = shown
        if (item.itemId == MENU_BOOKMARK && article != null) {
            // The bookmark update runs on an IO thread. The menu is rebuilt afterwards on the main
            // thread, so its label shows the new state.
            lifecycleScope.launch { withContext(Dispatchers.IO) { BookmarkSync.updateBookmark(article, true) }; invalidateOptionsMenu() }
            return true
        }
        // Everything except share on a shown article goes to the default handling.
        if (item.itemId != MENU_SHARE || article == null) return super.onOptionsItemSelected(item)
        ShareDialog().share(this, article)
        return true
    }

    private fun showList(articles: List<Article>) {
        val list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = articles.size

            // Rows are bare TextViews with padding in raw pixels, which onBindViewHolder casts
            // itemView back to.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(32, 24, 32, 24) }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val article = articles[position]
                (holder.itemView as TextView).text = article.title
                holder.itemView.setOnClickListener {
                    // A row starts a new ArticlesActivity with that article's ref, so the article
                    // opens as its own screen above the list.
                    startActivity(createIntent(this@ArticlesActivity, article.customer, article.catalogId, article.refId))
                }
            }
        }
        setContentView(list)
    }

    private fun showArticle(article: Article) {
        title = article.title
        // Set before invalidateOptionsMenu, which reads it to build the share and bookmark
        // entries.
        shown = article
        invalidateOptionsMenu()
        val column = LinearLayout(this)
        column.orientation = LinearLayout.VERTICAL
        column.setPadding(32, 24, 32, 24)
        column.addView(TextView(this).apply { text = article.title; textSize = 22f })
        // Every large image's URL goes to the gallery. Only the first one is shown inline, and
        // with no large images no picture is added.
        val urls = article.largeImages.map { it.getUrl(true) }
        if (urls.isNotEmpty()) {
            val image = ImageView(this)
            image.adjustViewBounds = true
            // The stored file name comes from the first image's getUrl(false). Glide loads that
            // file when it exists and the first URL otherwise.
            val stored = Storage.getInstance().getFile(article.largeImages[0].getFileName(article.largeImages[0].getUrl(false)))
            Glide.with(image).load(if (stored.isFile) stored else urls[0]).into(image)
            // The gallery opens at index 0, the image shown inline.
            image.setOnClickListener { startActivity(ImageGalleryActivity.createIntent(this, ArrayList(urls), 0)) }
            column.addView(image)
        }
        column.addView(TextView(this).apply { text = article.content })
        setContentView(ScrollView(this).apply { addView(column) })
    }

    companion object {
        private const val MENU_SHARE = 1
        private const val MENU_BOOKMARK = 2
        const val EXTRA_CUSTOMER = "com.velrotor.reader.customer"
        const val EXTRA_CATALOG_ID = "com.velrotor.reader.catalog_id"
        const val EXTRA_ARTICLE_REF = "com.velrotor.reader.article_ref"

        /**
         * Packs the three extras that onCreate reads; the list rows use it to open a single
         * article.
         */
        @JvmStatic
        fun createIntent(context: Context, customer: String?, catalogId: Int, articleRef: String?): Intent =
            Intent(context, ArticlesActivity::class.java)
                .putExtra(EXTRA_CUSTOMER, customer)
                .putExtra(EXTRA_CATALOG_ID, catalogId)
                .putExtra(EXTRA_ARTICLE_REF, articleRef)
    }
}
