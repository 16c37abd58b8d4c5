/*
 * Lists where each section of an issue starts and returns the page of the tapped row to the caller
 * as an activity result. onCreate reads the catalog from the intent and sets up a vertical list.
 * It then queries the pages off the main thread and keeps only those that carry a section name.
 * The adapter is attached after that query, so the list is empty while it runs.
 */
package com.velrotor.reader.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The sections of a stored issue with the page each starts on; a tap returns that page number
 * (result extra PAGE_TO_OPEN_ON_START) to the reader.
 *
 * Extras: the Catalog under "com.velrotor.reader.catalog" (required: without it the screen closes).
 */
class SectionsOverviewActivity : Hilt_SectionsOverviewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val catalog = intent.getSerializableExtra(SpreadActivity.EXTRA_CATALOG) as? Catalog
        if (catalog == null) {
            finish()
            return
        }
        title = catalog.formattedTitle
        val list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        setContentView(list)
        lifecycleScope.launch {
            val sections = withContext(Dispatchers.IO) {
                // Pages with a null or empty section are dropped; the rest keep the query's order,
                // one row per section start.
                DatabaseHelper.getInstance().getPages(catalog).filter { !it.section.isNullOrEmpty() }
            }
            list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = sections.size

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(32, 24, 32, 24) }) {}

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val page = sections[position]
                    (holder.itemView as TextView).text = getString(R.string.reader_section_page, page.section, page.number)
                    holder.itemView.setOnClickListener {
                        // The page number goes back under the same extra key that
                        // PagesOverviewActivity uses for its result.
                        setResult(Activity.RESULT_OK, Intent().putExtra(SpreadActivity.EXTRA_PAGE_TO_OPEN_ON_START, page.number))
                        finish()
                    }
                }
            }
        }
    }
}
