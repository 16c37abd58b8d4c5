package com.velrotor.reader

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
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
 * pages and sections overviews (which return a page to show) and the articles of the issue.
 *
 * Extras: [EXTRA_CATALOG] (the Catalog, required: without it the screen closes),
 * [EXTRA_PAGE_TO_OPEN_ON_START] (page number to show first, default the first page); the
 * ProvisionalItem ([EXTRA_PROVISIONAL]) and search results ([EXTRA_SEARCH_RESULT_SET]) that the
 * opener may add are not used here.
 */
class SpreadActivity : Hilt_SpreadActivity() {

    private lateinit var catalog: Catalog
    private lateinit var pager: ViewPager2

    private val pickPage = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val page = result.data?.getIntExtra(EXTRA_PAGE_TO_OPEN_ON_START, 0) ?: 0
        if (page > 0) {
            pager.setCurrentItem(page - 1, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val stored = intent.getSerializableExtra(EXTRA_CATALOG) as? Catalog
        if (stored == null) {
            finish()
            return
        }
        catalog = stored
        title = catalog.formattedTitle
        pager = ViewPager2(this)
        setContentView(pager)
        val start = intent.getIntExtra(EXTRA_PAGE_TO_OPEN_ON_START, 1)
        lifecycleScope.launch {
            val urls = withContext(Dispatchers.IO) {
                DatabaseHelper.getInstance().getPages(catalog).associate { it.number to it.imageUrl }
            }
            pager.adapter = PagesAdapter(catalog, urls)
            pager.setCurrentItem((start - 1).coerceIn(0, (catalog.pageCount - 1).coerceAtLeast(0)), false)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, MENU_PAGES, Menu.NONE, R.string.reader_pages)
        menu.add(Menu.NONE, MENU_SECTIONS, Menu.NONE, R.string.reader_sections)
        menu.add(Menu.NONE, MENU_ARTICLES, Menu.NONE, R.string.reader_articles)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_PAGES -> pickPage.launch(Intent(this, PagesOverviewActivity::class.java).putExtra(EXTRA_CATALOG, catalog))
            MENU_SECTIONS -> pickPage.launch(Intent(this, SectionsOverviewActivity::class.java).putExtra(EXTRA_CATALOG, catalog))
            MENU_ARTICLES -> startActivity(ArticlesActivity.createIntent(this, catalog.customer, catalog.catalogId, null))
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private class PageHolder(val view: FrameLayout, val image: ImageView, val number: TextView) : RecyclerView.ViewHolder(view)

    private class PagesAdapter(private val catalog: Catalog, private val urls: Map<Int, String>) :
        RecyclerView.Adapter<PageHolder>() {

        override fun getItemCount() = catalog.pageCount

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
            val frame = FrameLayout(parent.context)
            frame.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val image = ImageView(parent.context)
            image.scaleType = ImageView.ScaleType.FIT_CENTER
            frame.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            val number = TextView(parent.context)
            frame.addView(number, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
            return PageHolder(frame, image, number)
        }

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            val page = position + 1
            holder.number.text = holder.view.context.getString(R.string.reader_page_number, page, catalog.pageCount)
            Glide.with(holder.image).load(SpreadHelper.pageImage(catalog, page, urls[page])).into(holder.image)
        }
    }

    companion object {
        const val EXTRA_CATALOG = "com.velrotor.reader.catalog"
        const val EXTRA_PROVISIONAL = "com.velrotor.reader.provisional"
        const val EXTRA_PAGE_TO_OPEN_ON_START = "com.velrotor.reader.action.PAGE_TO_OPEN_ON_START"
        const val EXTRA_SEARCH_RESULT_SET = "com.velrotor.reader.search_result_set"

        private const val MENU_PAGES = Menu.FIRST
        private const val MENU_SECTIONS = Menu.FIRST + 1
        private const val MENU_ARTICLES = Menu.FIRST + 2
    }
}
