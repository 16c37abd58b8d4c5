/*
 * Fills a teaser card's views from a Teaser and wires its tap to the module. bind() reads the
 * byline setting first. bindViews() then sets the byline, HTML title, page-number lead, image and
 * caption, and applyAlpha() fades and grays dimmed teasers. Images load through Glide, while
 * captions are parsed from HTML on a thread pool by HtmlTextTask. Each caption view has one
 * tracked task in captionTasks, so a later bind can cancel the earlier one. One grayscale color
 * filter is built on first use and shared by every image this styler grays.
 */
package dk.velrotor.mobile_edition.cards

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.AsyncTask
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.view.AspectImageView
import com.velrotor.reader.view.TopCropImageView
import com.velrotor.reader.view.images.GlideHelper
import dk.velrotor.mobile_edition.MobileEditionModule
import dk.velrotor.mobile_edition.R
import java.util.WeakHashMap

internal class CardStyler(private var module: MobileEditionModule) {

    private val resources: AppResources = ContextHolder.getInstance().getAppResources()
    private var titleVisible = true
    private var grayFilter: ColorMatrixColorFilter? = null
    /**
     * Holds the latest caption task for each view; weak keys mean this map does not keep a
     * TextView alive.
     */
    private val captionTasks = WeakHashMap<TextView, HtmlTextTask>()


    /**
     * Parses caption HTML off the main thread and shows the result, or hides the view when the
     * parsed text is empty.
     */
    class HtmlTextTask(private val htmlContent: String, private val textView: TextView) : AsyncTask<Void, Void, Spanned>() {

        override fun doInBackground(vararg params: Void): Spanned {
            return Html.fromHtml(htmlContent)
        }

        override fun onPostExecute(spanned: Spanned) {
            var textToShow = spanned
            // Long captions are cut: a 1500-character result keeps indices 0 to 1198, so 1199
            // characters are shown.
            if (spanned.length > 1200) {
                textToShow = spanned.subSequence(0, 1199) as Spanned
            }
            if (textToShow.length > 0) {
                textView.visibility = View.VISIBLE
                try {
                    // Set the text
                    textView.setText(textToShow)
                } catch (e: Exception) {
                    // Catch exceptions
                }
            } else {
                textView.visibility = View.GONE
            }
        }
    }


    /**
     * Cancels any earlier task for the same view before starting this one, because a cancelled
     * AsyncTask skips onPostExecute and so cannot overwrite the view with an older teaser's
     * caption. The thread pool executor lets captions of several cards parse in parallel rather
     * than one after another.
     */
    private fun loadHtmlText(textView: TextView, text: String) {
        val html = HtmlTextTask(text, textView)
        captionTasks[textView]?.cancel(false)
        captionTasks[textView] = html
        html.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * A null teaser leaves every view untouched, and applyAlpha then returns without changes.
     */
    private fun bindViews(teaser: Teaser?, holder: ArticleTeaserViewHolder) {
        teaser?.let {
            //handle byline
            holder.bylineView?.let {
                // titleVisible controls the byline row; bind() sets it from the show_byline setting.
                it.visibility = if (titleVisible) View.VISIBLE else View.GONE
                if (!TextUtils.isEmpty(teaser.byline)) {
                    it.text = teaser.byline
                } else {
                    it.text = resources.getString(R.string.byline_fallback)
                }
            }

            // Handle title
            holder.titleView?.text = Html.fromHtml(teaser.title)

            // Handle lead
            holder.leadView?.text = resources.getFormattedString(R.string.teaser_page_format, teaser.page)

            // Handle image
            holder.imageView?.let {
                if (teaser.imageURL != null && teaser.imageURL.length > 0) {
                    it.visibility = View.VISIBLE

                    // A non-null imageType shows the whole image; otherwise a TopCropImageView
                    // switches to MATRIX scaling and any other view keeps its current scale type.
                    if (teaser.imageType != null) {
                        it.scaleType = ImageView.ScaleType.FIT_CENTER
                    } else if (it is TopCropImageView) {
                        it.scaleType = ImageView.ScaleType.MATRIX
                    }

                    if (it is AspectImageView) {
                        it.setAspectRatio(teaser.imageWidth, teaser.imageHeight)
                    }

                    loadImage(teaser, it)
                } else {
                    it.visibility = View.GONE
                }
            }

            // Handle date
            holder.dateView?.visibility = View.GONE

            //Handle caption
            holder.captionView?.let {
                val content = teaser.caption
                // The literal text "null" is treated the same as a missing caption.
                if (content != null && content.length > 0 && content != "null") {
                    it.visibility = View.VISIBLE
                    loadHtmlText(it, content)
                } else {
                    // Cancels a pending parse so it cannot show an earlier caption on this now
                    // hidden view, and removes the view from the map.
                    captionTasks.remove(it)?.cancel(false)
                    it.visibility = View.GONE
                }
            }
        }

        applyAlpha(teaser, holder)
    }

    /**
     * Requests the image at the teaser's stated width and height, with a placeholder, a 400 ms
     * cross-fade and the shared GlideHelper listener; a null or empty URL loads nothing.
     */
    private fun loadImage(teaser: Teaser?, view: ImageView?) {
        view?.let {
            teaser?.let {
                if (it.imageURL != null && it.imageURL.length > 0) {
                    val width = it.imageWidth
                    val height = it.imageHeight
                    Glide.with(view.context)
                            .load(it.imageURL)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .apply(
                                RequestOptions()
                                    .override(width, height)
                                    .placeholder(R.drawable.teaser_image_placeholder))
                            .transition(DrawableTransitionOptions().crossFade(400))
                            .listener(GlideHelper.getRequestListener())
                            .into(view)
                }
            }
        }
    }

    /**
     * The next bind() overwrites this value with the show_byline setting.
     */
    fun setTitleVisible(visible: Boolean) {
        this.titleVisible = visible
    }

    /**
     * Builds a saturation-zero filter on the first call and returns that same instance afterwards.
     */
    private fun getGrayFilter(): ColorMatrixColorFilter? {
        if (grayFilter == null) {
            val matrix = ColorMatrix()
            matrix.setSaturation(0f) //0 means grayscale
            grayFilter = ColorMatrixColorFilter(matrix)
        }
        return grayFilter
    }

    /**
     * Clearing the filter returns a view that was grayed for an earlier teaser to full color.
     */
    private fun applyGrayscale(view: ImageView, enabled: Boolean) {
        if (enabled) {
            view.colorFilter = getGrayFilter()
        } else {
            view.colorFilter = null
        }
    }

    /**
     * show_byline is read before bindViews() because bindViews() uses titleVisible. The click
     * listener is replaced on each call, so a tap opens the teaser from this bind.
     */
    fun bind(teaser: Teaser?, holder: ArticleTeaserViewHolder) {
        // This result is discarded; the show_byline setting decides whether the byline shows.
        resources.getDimension(R.dimen.teaser_card_size)
        titleVisible = resources.getBoolean(R.bool.show_byline)

        bindViews(teaser, holder)

        holder.rootLayout.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    teaser?.let {
                        module.onTeaserItemSelected(it)
                    }
                }
            }
        )
    }

    /**
     * Acts only when the dim_teasers setting is on. A dimmed teaser gets alpha 0.5 on byline,
     * title, lead and caption plus a grayscale image; other teasers get 1.0 and no filter. With
     * the setting off, views keep whatever alpha they already had.
     */
    fun applyAlpha(teaser: Teaser?, holder: ArticleTeaserViewHolder) {
        //Use alpha and grayscale for dimmed/darkened teasers
        if (teaser != null && resources.getBoolean(R.bool.dim_teasers)) {
            val shouldBeDimmed = teaser.isDimmed

            val alpha = if (shouldBeDimmed) 0.5f else 1.0f;

            holder.bylineView?.let {
                it.alpha = alpha
            }
            holder.titleView?.let {
                it.alpha = alpha
            }
            holder.leadView?.let {
                it.alpha = alpha
            }
            holder.imageView?.let {
                // Grayscale is applied only to images that have a URL to load.
                if (teaser.imageURL != null && teaser.imageURL.length > 0) {
                    applyGrayscale(it, shouldBeDimmed)
                }
            }
            holder.captionView?.let {
                it.alpha = if (shouldBeDimmed) 0.5f else 1.0f
            }
        }
    }

}
