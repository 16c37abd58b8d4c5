/*
 * Opens a stored issue as pages in a ViewPager2. onCreate reads the Catalog; then, on a coroutine,
 * it loads the page image urls off the main thread, makes the optional ad provider and builds
 * ReaderAdapter. The adapter's item list interleaves pages with ad items. That list is shared with
 * removeSpread, which drops ad items when a broadcast reports a failed ad. It is also shared with
 * pickPage, which maps a page number chosen in an overview back to a position.
 */
package com.velrotor.reader

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.Spread
import com.velrotor.reader.providers.AdProvider
import com.velrotor.reader.providers.AdProviderFactory
import com.velrotor.reader.ui.ArticlesActivity
import com.velrotor.reader.ui.PagesOverviewActivity
import com.velrotor.reader.ui.SectionsOverviewActivity
import com.velrotor.reader.utilities.SpreadHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The reader: the pages of a stored issue, one per screen, swiped through; each shows its
 * downloaded image, or its image on the server while it is not downloaded yet. The menu opens the
 * pages and sections overviews (which return a page to show) and the articles of the issue. The
 * ad provider (if the build has one) puts an ad page after each of its ad pages; an ad that cannot
 * load takes its pages out again (REMOVE_SPREAD broadcast).
 *
 * Extras: [EXTRA_CATALOG] (the Catalog, required: without it the screen closes),
 * [EXTRA_PAGE_TO_OPEN_ON_START] (page number to show first, default the first page); the
 * ProvisionalItem ([EXTRA_PROVISIONAL]) and search results ([EXTRA_SEARCH_RESULT_SET]) that the
 * opener may add are not used here.
 */
class SpreadActivity : Hilt_SpreadActivity() {

    /**
     * Set in onCreate; when the Catalog extra is missing, the activity finishes without setting
     * them.
     */
    private lateinit var catalog: Catalog
    private lateinit var pager: ViewPager2
    private var ads: AdProvider? = null

    /** An ad that could not load or show: its pages leave the reader. */
    private val removeSpread = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without a spread is ignored. Until the coroutine has set the adapter
            // there is no ReaderAdapter, and nothing changes.
            val spread = intent.getParcelableExtra<Spread>("spread") ?: return
            (pager.adapter as? ReaderAdapter)?.removeAds(spread)
        }
    }

    /**
     * Registered as a field initializer, because a result launcher must be registered before the
     * activity starts.
     */
    private val pickPage = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val page = result.data?.getIntExtra(EXTRA_PAGE_TO_OPEN_ON_START, 0) ?: 0
        // No data or no extra gives 0, and only page numbers from 1 up move the pager.
        if (page > 0) {
            pager.setCurrentItem((pager.adapter as ReaderAdapter).positionOf(page), false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a Catalog nothing can be shown, so the activity closes before registering
        // anything.
        val stored = intent.getSerializableExtra(EXTRA_CATALOG) as? Catalog
        if (stored == null) {
            finish()
            return
        }
        catalog = stored
        title = catalog.formattedTitle
        pager = ViewPager2(this)
        // Registered on the main thread before the coroutine makes the ad provider, so the
        // receiver is in place for any failure that provider reports.
        LocalBroadcastManager.getInstance(this).registerReceiver(removeSpread, IntentFilter(ACTION_REMOVE_SPREAD))
        setContentView(pager)
        val start = intent.getIntExtra(EXTRA_PAGE_TO_OPEN_ON_START, 1)
        lifecycleScope.launch {
            val urls = withContext(Dispatchers.IO) {
                // Maps page number to stored image url. A page without a row gets no entry, and
                // its fragment receives null.
                DatabaseHelper.getInstance().getPages(catalog).associate { it.number to it.imageUrl }
            }
            // Made with the adapter, so that any ad failure it reports finds the ad pages in place
            ads = try {
                // When the factory throws ClassNotFoundException, the reader runs with no provider
                // and therefore no ad items.
                AdProviderFactory.createDfpProvider(this@SpreadActivity, catalog)
            } catch (e: ClassNotFoundException) {
                null
            }
            val adapter = ReaderAdapter(this@SpreadActivity, catalog, urls, ads)
            pager.adapter = adapter
            // The start page is clamped to 1..pageCount, with the upper bound at least 1. For
            // example, 0 becomes 1, and 50 in a 20-page issue becomes 20. positionOf then counts
            // the ad items before that page.
            pager.setCurrentItem(adapter.positionOf(start.coerceIn(1, catalog.pageCount.coerceAtLeast(1))), false)
        }
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(removeSpread)
        ads?.unload()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, MENU_PAGES, Menu.NONE, R.string.reader_pages)
        menu.add(Menu.NONE, MENU_SECTIONS, Menu.NONE, R.string.reader_sections)
        menu.add(Menu.NONE, MENU_ARTICLES, Menu.NONE, R.string.reader_articles)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Both overviews run through pickPage and return the chosen page in
            // EXTRA_PAGE_TO_OPEN_ON_START; the articles list returns nothing.
            MENU_PAGES -> pickPage.launch(Intent(this, PagesOverviewActivity::class.java).putExtra(EXTRA_CATALOG, catalog))
            MENU_SECTIONS -> pickPage.launch(Intent(this, SectionsOverviewActivity::class.java).putExtra(EXTRA_CATALOG, catalog))
            MENU_ARTICLES -> startActivity(ArticlesActivity.createIntent(this, catalog.customer, catalog.catalogId, null))
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /** A page of the issue, or (with [ad]) the ad shown after page [page]. */
    private data class Item(val page: Int, val ad: Spread?)

    /**
     * Builds the reader's item list once: one Item per page in order, each followed by an ad Item
     * when the provider asks for one.
     */
    private class ReaderAdapter(activity: SpreadActivity, private val catalog: Catalog, private val urls: Map<Int, String>,
                                private val ads: AdProvider?) : FragmentStateAdapter(activity) {
        val items = mutableListOf<Item>()

        init {
            // No provider means no ad pages, so the list holds just the pages.
            val adPages = ads?.adPages ?: IntArray(0)
            var wildcards = 0
            for (page in 1..catalog.pageCount) {
                items += Item(page, null)
                // A listed page gets its own spread; -1 puts an ad after every spread under the wildcard spreads
                when {
                    // A listed page wins over the wildcard, and the wildcard counter advances only
                    // on wildcard ads. For example, adPages [2, -1] with 4 pages gives 1, ad first
                    // wildcard, 2, ad Spread(2,2), 3, ad second wildcard, 4, ad first wildcard.
                    page in adPages -> items += Item(page, Spread(page, page))
                    -1 in adPages -> items += Item(page, if (wildcards++ % 2 == 0) SpreadHelper.firstWildcardSpread() else SpreadHelper.secondWildcardSpread())
                }
            }
        }

        /**
         * Relies on Item's data-class equality to find the page item; a page not in the list gives
         * -1, which is clamped to position 0.
         */
        fun positionOf(page: Int) = items.indexOf(Item(page, null)).coerceAtLeast(0)

        /** Drops the ad pages of [spread], e.g. when its ad could not load. */
        fun removeAds(spread: Spread) {
            // Walks from the end so that removing an item doesn't shift the positions still to be
            // checked. Every item whose ad equals spread is removed, which for a wildcard spread
            // means every ad sharing it.
            for (position in items.indices.reversed()) {
                if (items[position].ad == spread) {
                    items.removeAt(position)
                    notifyItemRemoved(position)
                }
            }
        }

        override fun getItemCount() = items.size

        /**
         * Ids stay tied to the item rather than its position, so removals keep the other pages'
         * fragments.
         */
        override fun getItemId(position: Int) = id(items[position])

        /**
         * FragmentStateAdapter requires this override whenever getItemId is overridden, so it can
         * tell which saved fragments still belong.
         */
        override fun containsItem(itemId: Long) = items.any { id(it) == itemId }

        /**
         * Page ids are even and ad ids odd: page 3 is 6 and its ad is 7, so no two items share an
         * id.
         */
        private fun id(item: Item) = item.page * 2L + if (item.ad != null) 1 else 0

        /**
         * Ad items exist only when ads is non-null, so the !! holds. Page items get their stored
         * url, which may be null.
         */
        override fun createFragment(position: Int): Fragment = items[position].let { item ->
            item.ad?.let { ads!!.getAdFragment(position, it) } ?: PageFragment.newInstance(catalog, item.page, urls[item.page])
        }
    }

    /** One page: its image and its number. */
    class PageFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            // Reads back the keys newInstance wrote; the arguments survive recreation, so the page
            // can rebuild itself.
            val args = requireArguments()
            val catalog = args.getSerializable(EXTRA_CATALOG) as Catalog
            val page = args.getInt(ARG_PAGE)
            val frame = FrameLayout(inflater.context)
            val image = ImageView(inflater.context)
            image.scaleType = ImageView.ScaleType.FIT_CENTER
            frame.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            val number = TextView(inflater.context)
            // Added after the image, so the page number draws on top of it at the bottom centre.
            frame.addView(number, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
            number.text = getString(R.string.reader_page_number, page, catalog.pageCount)
            // SpreadHelper.pageImage chooses the source from the catalog, the page and the stored
            // url, which may be null.
            Glide.with(image).load(SpreadHelper.pageImage(catalog, page, args.getString(ARG_URL))).into(image)
            return frame
        }

        companion object {
            private const val ARG_PAGE = "page"
            private const val ARG_URL = "url"

            /**
             * The arguments reuse EXTRA_CATALOG as the catalog key, which onCreateView reads back.
             */
            fun newInstance(catalog: Catalog, page: Int, url: String?) = PageFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(EXTRA_CATALOG, catalog)
                    putInt(ARG_PAGE, page)
                    putString(ARG_URL, url)
                }
            }
        }
    }

    companion object {
        const val EXTRA_CATALOG = "com.velrotor.reader.catalog"
        const val EXTRA_PROVISIONAL = "com.velrotor.reader.provisional"
        const val EXTRA_PAGE_TO_OPEN_ON_START = "com.velrotor.reader.action.PAGE_TO_OPEN_ON_START"
        const val EXTRA_SEARCH_RESULT_SET = "com.velrotor.reader.search_result_set"
        private const val ACTION_REMOVE_SPREAD = "com.velrotor.reader.action.REMOVE_SPREAD"

        private const val MENU_PAGES = Menu.FIRST
        private const val MENU_SECTIONS = Menu.FIRST + 1
        private const val MENU_ARTICLES = Menu.FIRST + 2
    }
}
