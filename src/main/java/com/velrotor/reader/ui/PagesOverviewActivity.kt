/*
 * Shows every page of an issue as a thumbnail in a three-column grid and hands the tapped page
 * back to the caller as an activity result. onCreate reads the catalog from the intent and builds
 * the grid in code. It then loads the page records off the main thread and keys their image
 * addresses by page number. The adapter is attached only after that load, so the grid is empty
 * until then. Each cell gets its picture from SpreadHelper.pageImage, and returnPage sets
 * RESULT_OK and closes.
 */
package com.velrotor.reader.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velrotor.reader.R
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.utilities.SpreadHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * All pages of a stored issue as small images; a tap returns that page number (result extra
 * PAGE_TO_OPEN_ON_START) to the reader.
 *
 * Extras: the Catalog under "com.velrotor.reader.catalog" (required: without it the screen closes).
 */
class PagesOverviewActivity : Hilt_PagesOverviewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // as? gives null both for a missing extra and for one of another type, and either case
        // ends the screen.
        val catalog = intent.getSerializableExtra(SpreadActivity.EXTRA_CATALOG) as? Catalog
        if (catalog == null) {
            finish()
            return
        }
        title = catalog.formattedTitle
        val grid = RecyclerView(this)
        grid.layoutManager = GridLayoutManager(this, 3)
        setContentView(grid)
        lifecycleScope.launch {
            val urls = withContext(Dispatchers.IO) {
                // associate keeps the last record when two share a number; a page with no record
                // has no key and so gets a null url.
                DatabaseHelper.getInstance().getPages(catalog).associate { it.number to it.imageUrl }
            }
            grid.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                // The count comes from the catalog, not from the query, so pages without a record
                // still get a cell whose image comes from the stored file alone.
                override fun getItemCount() = catalog.pageCount

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                    val cell = LinearLayout(parent.context)
                    cell.orientation = LinearLayout.VERTICAL
                    cell.setPadding(8, 8, 8, 8)
                    cell.addView(ImageView(parent.context).apply { adjustViewBounds = true },
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 360))
                    cell.addView(TextView(parent.context))
                    return object : RecyclerView.ViewHolder(cell) {}
                }

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    // Positions start at 0 and pages at 1: position 0 shows page 1 of pageCount.
                    val page = position + 1
                    val cell = holder.itemView as LinearLayout
                    Glide.with(cell).load(SpreadHelper.pageImage(catalog, page, urls[page])).into(cell.getChildAt(0) as ImageView)
                    (cell.getChildAt(1) as TextView).text = getString(R.string.reader_page_number, page, catalog.pageCount)
                    cell.setOnClickListener { returnPage(page) }
                }
            }
        }
    }

    private fun returnPage(page: Int) {
        setResult(Activity.RESULT_OK, Intent().putExtra(SpreadActivity.EXTRA_PAGE_TO_OPEN_ON_START, page))
        finish()
    }
}
