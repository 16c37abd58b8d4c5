/*
 * Shows article teasers in a RecyclerView, using a large row for teasers whose headline equals the
 * title of a narrated article and a small row for all others. Lists go in through submitList to an
 * AsyncListDiffer, which compares them using ItemDiffCallback, and every position lookup reads the
 * differ's currentList. setNarratedArticles only swaps the list that getItemViewType and large-row
 * binding read; it sends no notification, so rows already bound keep their type and duration text
 * until they are rebound. Each holder styles its text with ImposeModuleSettingsHelper, limits the
 * subtitle's line count after layout, loads the image with Glide using a scale type chosen from
 * the image's aspect ratio, and reports clicks to ArticleTeaserListener.
 */
package dk.velrotor.article_teaser

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.model.json.modules.ArticleTeaserModuleConfiguration
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.view.helpers.ImposeModuleSettingsHelper

/**
 * listener may be null, in which case teaser and narration clicks do nothing; moduleConfiguration
 * supplies the colours, fonts and sizes that every holder applies.
 */
class ArticleTeaserAdapter(
    private val listener: ArticleTeaserListener?,
    private val moduleConfiguration: ArticleTeaserModuleConfiguration
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val diffCallback = ItemDiffCallback()
    /**
     * The two view type values only need to differ from each other; onCreateViewHolder treats any
     * value other than viewTypeLarge as small.
     */
    private val viewTypeLarge = 1
    private val viewTypeSmall = 2

    /**
     * The differ owns the displayed list, so getItemCount, getItemViewType and onBindViewHolder
     * must all read differ.currentList rather than any list passed to submitList.
     */
    private val differ = AsyncListDiffer(this, diffCallback)
    /**
     * Starts empty, so every row is small until setNarratedArticles is called and the rows are
     * laid out again.
     */
    private var narratedArticles: List<NarratedArticle> = emptyList()
    fun setNarratedArticles(articles: List<NarratedArticle>) {
        this.narratedArticles = articles
    }

    /**
     * The new list is compared with the current one using ItemDiffCallback, and the differ
     * dispatches the resulting change notifications to this adapter.
     */
    fun submitList(list: List<ArticleTeaserItem>) {
        differ.submitList(list)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Teasers that have a narrated article get the large layout
        narratedArticles.forEach{
            // Scans the narrated list for every position, matching on exact string equality: a
            // teaser headlined "Storm warning" is large only if some narrated article has exactly
            // the title "Storm warning".
            if (differ.currentList[position].headline == it.title){
               return viewTypeLarge
            }
        }
        return viewTypeSmall
    }

    /**
     * The holder's class reflects the view type chosen in onCreateViewHolder, so only large rows
     * receive the narrated articles that they need for duration text and the narration button.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is LargeViewHolder){
            holder.bind(differ.currentList[position], narratedArticles, moduleConfiguration)
        }
        else if(holder is SmallViewHolder){
            holder.bind(differ.currentList[position], moduleConfiguration)
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Tablets show two columns, so each row takes half of the width available to one column.
        val columnCount = if (Screen.isTabletSized()) 2 else 1
        // Width in pixels is the smallest screen width in dp times density, divided by the column
        // count, times 0.9 and rounded down: a 360dp phone at density 3 gets 360 * 3 / 1 * 0.9 =
        // 972 px, and a 600dp tablet at density 2 gets 600 * 2 / 2 * 0.9 = 540 px.
        val screenWidth =
            Math.floor(parent.resources.run { configuration.smallestScreenWidthDp } * parent.resources.displayMetrics.density / columnCount * 0.9).toInt()


        // The inflated layout must contain every view id that the matching holder looks up in its
        // init block.
        if (viewType == viewTypeLarge) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(ArticleTeaserResIds.secondResourceId, parent, false)
            val view = LargeViewHolder(itemView,  moduleConfiguration, listener);
            view.itemView.layoutParams.width = screenWidth
            return view
        } else {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(ArticleTeaserResIds.thirdResourceId, parent, false)
            val view = SmallViewHolder(itemView, moduleConfiguration, listener)
            view.itemView.layoutParams.width = screenWidth
            return view

        }

    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Clearing both image views cancels any Glide request still in flight, so an image loaded
        // for the earlier item cannot land in the view after it has been reused for another item.
        if(holder is LargeViewHolder){
            Glide.with(holder.backgroundImageView.context)
                .clear(holder.backgroundImageView)
            Glide.with(holder.imageView.context)
                .clear(holder.imageView)
        }

    }

    /**
     * Binds the large row for a teaser that has a narrated article; subtitleView,
     * backgroundImageView and imageView are public so that LargeMaxLinesRunnable and
     * onViewRecycled can reach them.
     */
    class LargeViewHolder(
        itemView: View, moduleConfiguration: ArticleTeaserModuleConfiguration,
        private val listener: ArticleTeaserListener?
    ) :
        RecyclerView.ViewHolder(itemView) {
        private val containerLayout: ConstraintLayout
        private val headlineView: TextView
        val subtitleView: TextView
        private val pageNumberView: TextView
        private val contentLayout: LinearLayout
        val backgroundImageView: ImageView
        val imageView: ImageView
        private val teaserContainer : ConstraintLayout
        private val narrationButton: ImageButton
        private var durationView : TextView

        /**
         * Set only by bind, so the click listener reports the teaser most recently bound to this
         * holder.
         */
        var item: ArticleTeaserItem? = null
            private set

        init {
            containerLayout = itemView.findViewById(ViewIds.ID_CONTAINER)
            headlineView = itemView.findViewById(ViewIds.ID_HEADLINE)
            subtitleView = itemView.findViewById(ViewIds.ID_SUBTITLE)
            pageNumberView = itemView.findViewById(ViewIds.ID_PAGE_NUMBER)
            contentLayout = itemView.findViewById(ViewIds.ID_CONTENT_LAYOUT)
            backgroundImageView = itemView.findViewById(ViewIds.ID_BACKGROUND_IMAGE)
            imageView = itemView.findViewById(ViewIds.ID_IMAGE)
            teaserContainer = itemView.findViewById(ViewIds.ID_IMAGE_CONTAINER)
            narrationButton = itemView.findViewById(ViewIds.ID_NARRATION_BUTTON)
            durationView = itemView.findViewById(ViewIds.ID_DURATION)

            // Color.parseColor throws IllegalArgumentException for a string it cannot parse; the
            // error is logged and the layout's own background stays in place.
            try {
                if (!moduleConfiguration.moduleItemBackgroundColor.isNullOrEmpty()) {
                    containerLayout.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleItemBackgroundColor))
                }
            } catch (nfe: IllegalArgumentException) {
                Logging.error(this, "error parsing color in article teaser adapter")
            }

            // adapterPosition can be RecyclerView.NO_POSITION (-1) when the row is being removed
            // or has not yet been laid out, and the listener receives that value unchanged.
            containerLayout.setOnClickListener {
                listener?.onTeaserClicked(
                    adapterPosition,
                    item!!.teaser
                )
            }


        }
        /**
         * Every view is reset on each call, because a recycled holder still shows whatever the
         * previous item set.
         */
        fun bind(item: ArticleTeaserItem, narratedArticles: List<NarratedArticle>, moduleConfiguration: ArticleTeaserModuleConfiguration) {
            this.item = item
            // A recycled holder may have hidden the image for an earlier item, so it is shown
            // again for an item that has one.
            if (item.imageUrl.isNullOrEmpty()) {
                imageView.visibility = View.GONE
                teaserContainer.visibility = View.GONE
            } else {
                imageView.visibility = View.VISIBLE
                teaserContainer.visibility = View.VISIBLE
            }

            headlineView.text = item.headline

            // Apply the module's headline settings to the headline view
            val headlinehelper = ImposeModuleSettingsHelper()
            // A new helper is created on every bind; the headline and subtitle each receive their
            // own size, font and colour from the module configuration.
            headlinehelper.applyModuleSettings(
                ContextHolder.get().context,
                headlineView,
                moduleConfiguration.moduleItemHeadlineSize,
                moduleConfiguration.moduleItemHeadlineFont,
                moduleConfiguration.moduleItemHeadlineColor
            )

            subtitleView.text = item.blurb

            val subtitlehelper = ImposeModuleSettingsHelper()
            subtitlehelper.applyModuleSettings(
                ContextHolder.get().context,
                subtitleView,
                moduleConfiguration.moduleItemSubheadlineSize,
                moduleConfiguration.moduleItemSubheadlineFont,
                moduleConfiguration.moduleItemSubheadlineColor
            )



            // The runnable runs once before the next draw, once the subtitle has its measured
            // height, and then removes itself, so it has to be added again on every bind.
            OneShotPreDrawListener.add(
                contentLayout,
                LargeMaxLinesRunnable(contentLayout, this)
            )
            // Only narrated articles whose title equals this teaser's headline set the duration
            // text; if several match, the last one wins.
            narratedArticles.forEachIndexed { index, article ->
                if (item.teaser.headline == article.title){

                    // article.duration is read as seconds and converted to whole minutes, so 150
                    // seconds gives 2 and 45 seconds gives 0.
                    val duration = formatMinutes(article.duration.toInt())
                    // Only the digit characters of the formatted text are kept and parsed, which
                    // turns the formatted minute string back into a number that can be used as a
                    // plural quantity.
                    val onlyNumbers = StringBuilder()
                    for (char in duration){
                        if(char.isDigit()){
                            onlyNumbers.append(char)
                        }
                    }

                    val number = Integer.parseInt(onlyNumbers.toString())
                    // When less than a minute remains, the plural form is chosen using the raw
                    // seconds value, so 45 seconds selects the plural form for 45; otherwise it is
                    // chosen using the minute count, so 150 seconds selects the form for 2.
                    val text = if (number == 0){
                        val plurals_m_s = ContextHolder.get().appResources.getQuantityString(R.plurals.plurals_m_s, article.duration.toInt())
                  plurals_m_s
                    } else {
                        ContextHolder.get().appResources
                            .getQuantityString(
                                R.plurals.plurals_v_m,
                                number
                            )
                    }
                   durationView.text = text
                }
            }

            // The listener is replaced on every bind and captures this item and narratedArticles,
            // so a click searches the list that was current at bind time and reports each narrated
            // article whose title matches.
            narrationButton.setOnClickListener{
                narratedArticles.forEachIndexed { index, article ->
                    if (item.headline == article.title){
                        listener?.onNarratedArticleClicked(narratedArticles[index])
                    }
                }
            }
            pageNumberView.text = ContextHolder.get().appResources
                .getString(
                    R.string.page_number,
                    item.pageNumber
                )

            // Three cases depend on the aspect ratio: images more than 10% taller than wide, such
            // as 400x500 (440 < 500), are centred with no backdrop; wider images, such as 800x600,
            // fit centre over a centre-cropped backdrop; nearly square images, such as 500x520,
            // take the last branch.
            if (item.imageWidth * 1.1f < item.imageHeight) {
                imageView.scaleType = ImageView.ScaleType.CENTER
                backgroundImageView.visibility = View.GONE
                Glide
                    .with(imageView.context)
                    .load(item.imageUrl)
                    .apply(
                        RequestOptions()
                            .placeholder(R.drawable.placeholder)
                    )
                    .transition(DrawableTransitionOptions().crossFade(400))
                    .into(imageView)
            } else if (item.imageWidth > item.imageHeight){
                // The same URL is loaded twice, once through BlurTransformation into the backdrop
                // view and once with a placeholder into the foreground view, each with a 400 ms
                // cross-fade.
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                backgroundImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                backgroundImageView.visibility = View.VISIBLE

                Glide.with(backgroundImageView.context)
                    .load(item.imageUrl)
                    .transition(DrawableTransitionOptions().crossFade(400))
                    .transform(BlurTransformation())
                    .into(backgroundImageView)

                Glide
                    .with(imageView.context)
                    .load(item.imageUrl)
                    .apply(
                        RequestOptions()
                            .placeholder(R.drawable.placeholder)
                    )
                    .transition(DrawableTransitionOptions().crossFade(400))
                    .into(imageView)



            } else {
                // In this branch the backdrop's scale type is not set, so it keeps whatever the
                // layout or an earlier bind gave it.
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                backgroundImageView.visibility = View.VISIBLE

                Glide.with(backgroundImageView.context)
                    .load(item.imageUrl)
                    .transition(DrawableTransitionOptions().crossFade(400))
                    .transform(BlurTransformation())
                    .into(backgroundImageView)


                Glide
                    .with(imageView.context)
                    .load(item.imageUrl)
                    .apply(
                        RequestOptions()
                            .placeholder(R.drawable.placeholder)
                    )
                    .transition(DrawableTransitionOptions().crossFade(400))
                    .into(imageView)


            }
        }
        /**
         * Integer division drops any remaining seconds, so anything from 0 to 59 seconds formats
         * as 0 minutes.
         */
        private fun formatMinutes(secondsInt: Int): String {
            // Whole minutes, hours included: 4000 seconds gives 66 minutes.
            val minutes = secondsInt / 60
            return ContextHolder.get().appResources.getString(R.string.duration_minutes,
                minutes
            )
        }

        // Limits the subtitle to the number of lines that fit its measured height
        private class LargeMaxLinesRunnable(
            private val contentView: View,
            private val holder: LargeViewHolder
        ) : Runnable {
            override fun run() {
                val textView = holder.subtitleView
                // The height available for text is the measured height minus vertical padding;
                // with a measured height of 200, 10 px padding at top and bottom and a line height
                // of 45, this gives 180 / 45 = 4 lines.
                val contentHeight: Int =
                    textView.measuredHeight - textView.paddingTop - textView.paddingBottom
                val maxLines: Int = contentHeight / textView.getLineHeight()
                // The line limit is set and a redraw requested only when the value changes, which
                // avoids invalidating the view on every bind.
                if (textView.maxLines != maxLines) {
                    textView.maxLines = maxLines
                    textView.postInvalidate()
                }
            }
        }
    }


    /**
     * Binds the small row used for teasers with no matching narrated article; it has no duration
     * view or narration button, and its backdrop is coloured from the image rather than showing
     * the image itself.
     */
    class SmallViewHolder(
        itemView: View, moduleConfiguration: ArticleTeaserModuleConfiguration,
        private val listener: ArticleTeaserListener?
    ) :
        RecyclerView.ViewHolder(itemView) {
        private val containerLayout: ConstraintLayout
        private val headlineView: TextView
        val subtitleView: TextView
        private val pageNumberView: TextView
        private val contentLayout: LinearLayout
        private val backgroundImageView: ImageView
        private val imageView: ImageView

        var item: ArticleTeaserItem? = null
            private set

        init {
            containerLayout = itemView.findViewById(ViewIds.ID_CONTAINER)
            headlineView = itemView.findViewById(ViewIds.ID_HEADLINE)
            subtitleView = itemView.findViewById(ViewIds.ID_SUBTITLE)
            pageNumberView = itemView.findViewById(ViewIds.ID_PAGE_NUMBER)
            contentLayout = itemView.findViewById(ViewIds.ID_CONTENT_LAYOUT)
            backgroundImageView = itemView.findViewById(ViewIds.ID_BACKGROUND_IMAGE)
            imageView = itemView.findViewById(ViewIds.ID_IMAGE)

            try {
                if (!moduleConfiguration.moduleItemBackgroundColor.isNullOrEmpty()) {
                    containerLayout.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleItemBackgroundColor))
                }
            } catch (nfe: IllegalArgumentException) {
                Logging.error(this, "error parsing color in article teaser adapter")
            }

            // adapterPosition may be RecyclerView.NO_POSITION, and item is whatever bind stored
            // last.
            containerLayout.setOnClickListener {
                listener?.onTeaserClicked(adapterPosition, item!!.teaser)
            }
        }

        fun bind(item: ArticleTeaserItem, moduleConfiguration: ArticleTeaserModuleConfiguration) {
            this.item = item
            // Only the image view is hidden when there is no URL; the backdrop's visibility is
            // still set by applyImageScaling below.
            if (item.imageUrl.isNullOrEmpty()) {
                imageView.visibility = View.GONE
            } else {
                imageView.visibility = View.VISIBLE
            }

            headlineView.text = item.headline


            // Apply the module's headline settings to the headline view
            val headlinehelper = ImposeModuleSettingsHelper()
            headlinehelper.applyModuleSettings(
                ContextHolder.get().context,
                headlineView,
                moduleConfiguration.moduleItemHeadlineSize,
                moduleConfiguration.moduleItemHeadlineFont,
                moduleConfiguration.moduleItemHeadlineColor
            )

            subtitleView.text = item.blurb


            val subtitlehelper = ImposeModuleSettingsHelper()
            subtitlehelper.applyModuleSettings(
                ContextHolder.get().context,
                subtitleView,
                moduleConfiguration.moduleItemSubheadlineSize,
                moduleConfiguration.moduleItemSubheadlineFont,
                moduleConfiguration.moduleItemSubheadlineColor
            )

            // This must be added on every bind because the listener fires once and then detaches.
            OneShotPreDrawListener.add(
                contentLayout,
                SmallMaxLinesRunnable(contentLayout, this)
            )

            pageNumberView.text =ContextHolder.get().appResources
                .getString(
                    R.string.page_number,
                    item.pageNumber
                )
            applyImageScaling(item, imageView, backgroundImageView)
        }

        private fun applyImageScaling(
            item: ArticleTeaserItem,
            imageView: ImageView,
            backgroundImageView: ImageView
        ) {
            // The thresholds match the large holder: images more than 10% taller than wide get
            // CENTER with the backdrop hidden, and passing a null backdrop skips the colour
            // request.
            if (item.imageWidth * 1.1f < item.imageHeight) {

                imageView.scaleType = ImageView.ScaleType.CENTER
                backgroundImageView.visibility = View.GONE
                loadImages(item, imageView, null)

            } else if (item.imageWidth > item.imageHeight) {

                // Wide images fit centre over a backdrop that is filled with the image's dominant
                // colour.
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                backgroundImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                backgroundImageView.visibility = View.VISIBLE

                loadImages(item, imageView, backgroundImageView)

            } else {

                // Near-square images also get a visible coloured backdrop, but its scale type is
                // left unchanged.
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                backgroundImageView.visibility = View.VISIBLE

                loadImages(item, imageView, backgroundImageView)
            }
        }

        /**
         * The foreground always loads with a placeholder and a 400 ms cross-fade; the backdrop,
         * when given, is not drawn from the image but tinted with a colour taken from it.
         */
        private fun loadImages(
            item: ArticleTeaserItem,
            imageView: ImageView,
            backgroundImageView: ImageView?
        ) {
            Glide
                .with(imageView.context)
                .load(item.imageUrl)
                .apply(
                    com.bumptech.glide.request.RequestOptions()
                        .placeholder(R.drawable.placeholder)
                )
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade(400))
                .into(imageView)

            // The backdrop request loads a Bitmap because Palette needs pixel data, and the bitmap
            // goes to a custom target rather than into the view.
            if (backgroundImageView != null) {
                Glide
                    .with(backgroundImageView.context)
                    .asBitmap()
                    .load(item.imageUrl)
                    .into(BackgroundColorTarget(backgroundImageView))
            }
        }

        // Limits the subtitle to the number of lines that fit its measured height
        private class SmallMaxLinesRunnable(
            private val contentView: View,
            private val holder: SmallViewHolder
        ) : Runnable {
            /**
             * Uses the same arithmetic as LargeMaxLinesRunnable: the height available for text
             * divided by the line height, rounded down.
             */
            override fun run() {
                val textView = holder.subtitleView
                val contentHeight: Int =
                    textView.measuredHeight - textView.paddingTop - textView.paddingBottom
                val maxLines: Int = contentHeight / textView.getLineHeight()
                if (textView.maxLines != maxLines) {
                    textView.maxLines = maxLines
                    textView.postInvalidate()
                }
            }
        }

        // Colors the background view with a swatch taken from the loaded bitmap
        private class BackgroundColorTarget(private val view: ImageView) :
            CustomTarget<Bitmap>() {
            /**
             * Palette analyses the bitmap asynchronously, and the colour is applied in the
             * callback, which may arrive after the holder has been bound to another item.
             */
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                Palette.from(resource).generate {
                    // getDominantSwatch returns null when no swatch is found, and the colour falls
                    // back to the article_teaser_background resource.
                    val backgroundColor = it?.getDominantSwatch()
                    if (backgroundColor != null) {
                        view.setBackgroundColor(backgroundColor.getRgb())
                    } else {
                        view.setBackgroundColor(
                            ContextCompat.getColor(
                                view.context,
                                R.color.article_teaser_background
                            )
                        )
                    }
                }
            }

            /**
             * Nothing is reset when the load is cleared, so the view keeps the last colour it was
             * given.
             */
            override fun onLoadCleared(
                placeholder: Drawable?
            ) {
            }
        }
    }

    /**
     * Copies the teaser's fields into display-ready form: image sizes become Float for the
     * aspect-ratio checks, and the HTML blurb is parsed once here rather than on every bind.
     */
    class ArticleTeaserItem(teaser: Teaser) {
        val teaser: Teaser
        val headline: String
        val imageUrl: String?
        val imageHeight: Float
        val imageWidth: Float
        val label: String
        val blurb: Spanned

        val pageNumber: Int

        init {
            this.teaser = teaser
            headline = teaser.headline
            imageUrl = teaser.imageUrl
            imageHeight = teaser.imageHeight.toFloat()
            imageWidth = teaser.imageWidth.toFloat()
            label = teaser.label
            // From API 24 (N) onward, FROM_HTML_MODE_LEGACY is passed, and older versions use the
            // deprecated one-argument overload.
            if (teaser.blurb != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    blurb = Html.fromHtml(teaser.blurb, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    @Suppress("deprecation")
                    blurb = Html.fromHtml(teaser.blurb)
                }
            } else {
                // A null blurb becomes a Spanned parsed from an empty string, so blurb is never
                // null and can be assigned directly to subtitleView.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    @Suppress("deprecation")
                    blurb = Html.fromHtml("")
                } else {
                    @Suppress("deprecation")
                    blurb = Html.fromHtml("")
                }
            }
            pageNumber = teaser.pageNumber

        }
    }

    /**
     * Used by the differ to work out which rows were inserted, removed, moved or changed between
     * two submitted lists.
     */
    class ItemDiffCallback : DiffUtil.ItemCallback<ArticleTeaserItem>() {
        override fun areContentsTheSame(
            oldItem: ArticleTeaserItem,
            newItem: ArticleTeaserItem
        ): Boolean {
            // Compares every displayed field except label, which areItemsTheSame uses for
            // identity; blurb is compared with Spanned equality, and a false result causes the row
            // to be rebound.
            return oldItem.blurb == newItem.blurb &&
                oldItem.headline == newItem.headline &&
                oldItem.imageUrl == newItem.imageUrl &&
                oldItem.imageWidth == newItem.imageWidth &&
                oldItem.imageHeight == newItem.imageHeight &&
                oldItem.pageNumber == newItem.pageNumber
        }

        override fun areItemsTheSame(
            oldItem: ArticleTeaserItem,
            newItem: ArticleTeaserItem
        ): Boolean {
            // Identity is the label alone, so two teasers with the same label are treated as the
            // same item, and a changed label counts as a removal followed by an insertion.
            return oldItem.label == newItem.label
        }
    }

    /**
     * Implemented by the caller; onTeaserClicked receives the holder's adapter position and
     * teaser, and onNarratedArticleClicked receives each narrated article whose title matches the
     * row's headline.
     */
    interface ArticleTeaserListener {
        fun onTeaserClicked(
            position: Int,
            teaser: Teaser
        )
        fun onNarratedArticleClicked(
            narratedArticle: NarratedArticle
        )
    }

}
