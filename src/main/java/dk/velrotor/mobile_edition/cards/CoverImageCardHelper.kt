/*
 * Binds the cover card: the top teaser's date, headline and image, plus a front page image taken
 * from the provisional item. bind() fills the views first and then installs the click handlers. A
 * tap on the card checks on an IO thread whether the teaser's catalog page is already stored. Back
 * on the main thread, it then either opens the teaser or asks the module to open the catalog. A
 * tap on the front page image goes to ProvisionalCardPresenter.ModuleClickListener. Both image
 * loads ask Glide for the original image size at high priority.
 */
package dk.velrotor.mobile_edition.cards

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.AbstractCatalogData
import com.velrotor.reader.base.model.ProvisionalItem
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.StringHelper
import com.velrotor.reader.base.view.AspectImageView
import com.velrotor.reader.view.TopCropImageView
import com.velrotor.reader.view.images.GlideHelper
import dk.velrotor.mobile_edition.MobileEditionModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class CoverImageCardHelper(private val module: MobileEditionModule, private val provisional: ProvisionalItem ) {
    private val resources: AppResources = ContextHolder.getInstance().getAppResources()

    private fun bindTeaser(teaser: Teaser, holder: CoverCardViewHolder) {
        val date = teaser.published

        val format = resources.getString(R.string.cover_date_format)
        // The date is shown in the cover_date_format pattern with its first letter capitalized.
        val displayDate = DateHelper.formatDate(date, format)
        holder.dateView.text = StringHelper.capitalizeFirstLetter(displayDate)

        // The today label shows only when the teaser's date equals the current date; INVISIBLE
        // keeps its space in the layout.
        if (DateHelper.getCurrentDate() == teaser.date) {
            holder.titleView.visibility = View.VISIBLE
        } else {
            holder.titleView.visibility = View.INVISIBLE
        }

        holder.headlineView.text = teaser.title
        holder.topStoryView.text = resources.getString(R.string.cover_top_story)
        holder.titleView.text = resources.getString(R.string.cover_today)
        // Only a null URL hides the image. An empty URL leaves the view visible, and loadImage
        // then loads nothing.
        if (teaser.imageURL != null) {
            holder.imageView.visibility = View.VISIBLE

            // FIT_CENTER applies when imageType is set and MATRIX for a TopCropImageView; any
            // other view keeps its current scale type.
            if (teaser.imageType != null) {
                holder.imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            } else if (holder.imageView is TopCropImageView) {
                holder.imageView.scaleType = ImageView.ScaleType.MATRIX
            }

            if (holder.imageView is AspectImageView) {
                holder.imageView.setAspectRatio(teaser.imageWidth, teaser.imageHeight)
            }

            loadImage(teaser.imageURL, holder.imageView)
        } else {
            holder.imageView.visibility = View.GONE
        }

        if (provisional != null) {
            // When the provisional item has no largest front page, both width and height fall back
            // to 0.
            holder.frontPageImage.setAspectRatio(
                provisional.largestFrontPage?.width ?: 0,
                provisional.largestFrontPage?.height ?: 0
            )

            // With more than one front page, the first front page's highest-resolution image URL
            // is used. With one or none, or when that image is missing, the load falls back to
            // coverImageUrl.
            val highResUrl = if (provisional.frontPages.size > 1) {
                val provisionalSectionFrontPage = provisional.frontPages[0]
                val imageWithHighestResolution = provisionalSectionFrontPage.findImageWithHighestResolution()
                imageWithHighestResolution?.url
            } else {
                null
            }

            Glide.with(holder.frontPageImage.context)
                .load(highResUrl ?: provisional.coverImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.cover_placeholder)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .priority(Priority.HIGH)
                )
                .transition(DrawableTransitionOptions().crossFade(400))
                .listener(GlideHelper.getRequestListener())
                .into(holder.frontPageImage)
        }
    }

    /**
     * Empty URLs are skipped; unlike the front page load, this load has no cross-fade and no
     * listener.
     */
    private fun loadImage(url: String, view: ImageView) {
        if (url.length > 0) {
            Glide.with(view.context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(
                        RequestOptions()
                            .placeholder(R.drawable.cover_placeholder)
                            .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .priority(Priority.HIGH)
                    )
                    .into(view)
        }
    }

    private fun setupOnClickListeners(teaser: Teaser, holder: CoverCardViewHolder) {
        holder.rootLayout.setOnClickListener(
            object: View.OnClickListener {
                override fun onClick(v: View?) {
                // The loading state is set before the database lookup; the ready branch clears it
                // after selecting the teaser.
                module.setLoading(true)
                    GlobalScope.launch(Dispatchers.Main) {
                        // The database read runs on the IO dispatcher; a missing catalog or a null
                        // readiness result counts as not downloaded.
                        var hasBeenDownload = withContext(Dispatchers.IO) {
                            val db = DatabaseHelper.getDatabaseHelper()
                            val customerCatalog: AbstractCatalogData? = db.getCatalog(teaser.customer, teaser.catalog)

                            val isCatalogBeenDownload = customerCatalog?.isPageReady(teaser.pageId)
                            isCatalogBeenDownload ?: false
                        }

                        // Back on the main dispatcher: a ready page opens the teaser directly;
                        // otherwise the module opens the catalog.
                        if (hasBeenDownload) {
                            module.onTeaserItemSelected(teaser)
                            module.setLoading(false)
                        } else {
                            module.openCatalog()
                        }
                    }
                }
            }
        )
        holder.frontPageImage.setOnClickListener(ProvisionalCardPresenter.ModuleClickListener(this.module))
    }

    /**
     * Views are filled before the listeners are installed; each call replaces both click listeners
     * with ones for this teaser.
     */
    fun bind(teaser: Teaser, holder: CoverCardViewHolder) {
        bindTeaser(teaser, holder)
        setupOnClickListeners(teaser, holder)
    }
}
