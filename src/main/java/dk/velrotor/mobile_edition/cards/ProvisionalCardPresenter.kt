/*
 * Fills a MaterialCardViewHolder from one provisional item and sends taps to the module's catalog.
 * bind sizes the front-page image, writes title and date, loads the cover with Glide and attaches
 * a catalog-opening listener to the card and the button; each step is skipped when the holder
 * lacks that view.
 */
package dk.velrotor.mobile_edition.cards

import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.view.images.GlideHelper

import dk.velrotor.mobile_edition.MobileEditionModule
import dk.velrotor.mobile_edition.R

class ProvisionalCardPresenter(
    private var module: MobileEditionModule,
    private var provisional: ProvisionalKt.ProvisionalItem
) {
    /**
     * Read once per presenter and used only for the cover date format string.
     */
    private val resources: AppResources = ContextHolder.instance().appResources()

    /**
     * One instance goes to the card and another to the button, so either tap calls openCatalog;
     * the clicked view is ignored.
     */
    class ModuleClickListener(private val module: MobileEditionModule) : View.OnClickListener {
        override fun onClick(v: View?) {
            module.openCatalog()
        }
    }

    fun bind(holder: MaterialCardViewHolder, isSmallLayout: Boolean) {
        // Skipped when there is no largest front page, leaving the view's aspect ratio unchanged.
        provisional.largestFrontPage?.let {
            holder.frontPageImage?.setAspectRatio(it.width, it.height)
        }

        if (holder.titleView != null) {
            holder.titleView?.text = provisional.titleWithNoDate
        }

        holder.dateView?.let {
            it.text = DateHelper.formatDate(provisional.publicationDate, resources.getString(R.string.cover_date_format))
            // Hidden for items from titles and shown otherwise; both branches are set because a
            // recycled holder keeps the previous item's visibility.
            it.visibility = if (provisional.isFromTitles) View.GONE else View.VISIBLE
        }

        if (holder.frontPageImage != null) {
            // Today's and tomorrow's covers load at high priority, every other date at normal
            // priority.
            val isTodayOrTomorrow = provisional.publicationDate == DateHelper.today() || provisional.publicationDate == DateHelper.tomorrow()
            // Caches source and transformed data on disk, loads at original size rather than
            // scaled to the view, shows cover_error on failure and cross-fades over 400 ms.
            Glide
                .with(holder.frontPageImage!!.context)
                .load(provisional.coverImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(
                    RequestOptions()
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .error(R.drawable.cover_error)
                        .priority(if (isTodayOrTomorrow) Priority.HIGH else Priority.NORMAL)
                )
                .transition(DrawableTransitionOptions().crossFade(400))
                .listener(GlideHelper.requestListener())
                .into(holder.frontPageImage!!)
        }

        holder.cardView?.setOnClickListener(ModuleClickListener(module))

        holder.button?.let { button ->
            button.setOnClickListener(ModuleClickListener(module))

            if (isSmallLayout) {
                button.visibility = View.VISIBLE
            } else {
                button.visibility = View.GONE
            }
        }
    }

}
