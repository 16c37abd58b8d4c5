/*
 * Lists publications in a RecyclerView, diffing new lists in the background with AsyncListDiffer.
 * Each row loads the smallest front-page image through Glide. It also formats the publication date
 * as a localized day name, day of month and month name, then hands that text to the listener
 * rather than showing it itself. Image taps report the bound item to the listener, and fullWidth
 * stretches rows and images to the parent width.
 */
package dk.velrotor.publication

import android.annotation.SuppressLint
import android.text.format.DateFormat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PublicationAdapter(
    private val listener: Listener?,
    private val fullWidth: Boolean
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun onItemClicked(item: ProvisionalItem)
        fun onDateReady(text : String, dateView: TextView)
    }

    /**
     * Hands the list to the differ, which compares it with the current list in the background and
     * dispatches row changes to this adapter; getItemCount and binding read differ.currentList.
     */
    fun submitList(list: List<ProvisionalItem>){
        differ.submitList(list)
    }

    private val itemCallback = object : DiffUtil.ItemCallback<ProvisionalItem>() {

        // Items count as the same entry only when they are fully equal, so an item whose fields
        // change is removed and inserted rather than rebound; contents are compared by payload.
        override fun areContentsTheSame(oldItem: ProvisionalItem, newItem: ProvisionalItem) = oldItem.payload == newItem.payload

        override fun areItemsTheSame(oldItem: ProvisionalItem, newItem: ProvisionalItem) = oldItem == newItem
    }

    /**
     * Declared after itemCallback because property initializers run in order, and the differ needs
     * the callback already set.
     */
    private val differ = AsyncListDiffer(this, itemCallback)

    override fun getItemCount() = differ.currentList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only PublicationItem holders are bound, and onCreateViewHolder creates no other kind.
        if (holder is PublicationItem) {
            val item = differ.currentList[position]
            holder.bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.publication_item, parent, false)
        val item = PublicationItem(view, listener)
        // Runs after the holder's init has given the image a fixed height, so full-width rows
        // override that height with WRAP_CONTENT.
        if (fullWidth) {
            item.itemView.layoutParams.width = LayoutParams.MATCH_PARENT
            item.itemView.layoutParams.height = LayoutParams.WRAP_CONTENT
            item.imageView.layoutParams.width = LayoutParams.MATCH_PARENT
            item.imageView.layoutParams.height = LayoutParams.WRAP_CONTENT
        }
        return item
    }
    class PublicationItem internal constructor(itemView: View,private val listener: Listener?) : RecyclerView.ViewHolder(itemView) {

        internal var imageView = itemView.findViewById<ImageView>(R.id.publication_iv)
        internal var dateView = itemView.findViewById<TextView>(R.id.tv_publication_date)
        /**
         * The item last bound, read by the image click listener; it is null until bind runs.
         */
        var item: ProvisionalItem? = null
            private set

        init {
            val isTablet = ContextHolder.getInstance().context.resources.getBoolean(
                com.velrotor.reader.base.R.bool.is_tablet)
            val displayMetrics = ContextHolder.getInstance().context.resources.displayMetrics
            // Converts 230 dp on tablets or 150 dp otherwise to pixels; at a density of 2.0, a
            // phone row gets a 300 px image.
            val imageHeight = (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                (if (isTablet) 230 else 150).toFloat(),
                displayMetrics
            )).toInt()

            imageView.layoutParams.height = imageHeight

            // Reports whichever item is bound when the tap happens, not the one bound at creation,
            // since holders are recycled.
            imageView.setOnClickListener {
                listener?.onItemClicked(item!!)
            }
        }


        /**
         * Returns the listener's result, which is null when no listener is set, or Unit when the
         * date fails to parse.
         */
        @SuppressLint("SimpleDateFormat")
        fun bind(item: ProvisionalItem): Unit? {
            this.item = item
            val image = item.smallestFrontPage
            // Shows the placeholder while loading, requests the image at its reported width and
            // height when one exists, skips the disk cache and cross-fades in over 400 ms.
            com.bumptech.glide.Glide.with(itemView.context)
                .load(image?.url)
                .apply(RequestOptions().placeholder(R.drawable.publication_placeholder))
                .apply(
                    RequestOptions().let { if (image != null) it.override(image.width, image.height) else it }
                )
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade(400))
                .into(imageView)

            // Expects dates as year-month-day with dashes; a string that doesn't match throws
            // ParseException, which is caught below, and then no date is reported.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            var date: Date?
            return try {
                val daysofname =
                    ContextHolder.getInstance().appResources.getStringArray(R.array.resourcesFacadePublicationDays)
                val monthsofname =
                    ContextHolder.getInstance().appResources.getStringArray(R.array.resourcesFacadePublicationMonth)
                date = dateFormat.parse(item.publicationDate)
                // EEEE and MMMM give the full day and month names in the device locale; the when
                // blocks swap them only when they match the English names, and otherwise the
                // formatted name is kept.
                var dayName = DateFormat.format("EEEE", date)
                val day = DateFormat.format("dd", date) as String
                var monthName = DateFormat.format("MMMM", date)
                // Replace English day and month names with the localized ones from the resource arrays
                when  {
                    dayName == "Monday"-> {
                        dayName = daysofname[0]
                    }
                    dayName == "Tuesday"-> {
                        dayName = daysofname[1]
                    }
                    dayName == "Wednesday"-> {
                        dayName = daysofname[2]
                    }
                    dayName== "Thursday"-> {
                        dayName = daysofname[3]
                    }
                    dayName== "Friday"-> {
                        dayName = daysofname[4]
                    }
                    dayName == "Saturday"-> {
                        dayName = daysofname[5]
                    }
                    dayName== "Sunday"-> {
                        dayName = daysofname[6]
                    }
                }

                when  {
                    // Months map January to index 0 through December to index 11, so the month
                    // array needs at least twelve entries; the day array needs seven, with Monday
                    // first.
                    monthName== "January"-> {
                        monthName = monthsofname[0]
                    }
                    monthName== "February"-> {
                        monthName = monthsofname[1]
                    }
                    monthName== "March"-> {
                        monthName = monthsofname[2]
                    }
                    monthName== "April"-> {
                        monthName = monthsofname[3]
                    }
                    monthName== "May"-> {
                        monthName = monthsofname[4]
                    }
                    monthName== "June"-> {
                        monthName = monthsofname[5]
                    }
                    monthName== "July"-> {
                        monthName = monthsofname[6]
                    }
                    monthName== "August"-> {
                        monthName = monthsofname[7]
                    }
                    monthName== "September"-> {
                        monthName = monthsofname[8]
                    }
                    monthName== "October"-> {
                        monthName = monthsofname[9]
                    }
                    monthName== "November"-> {
                        monthName = monthsofname[10]
                    }
                    monthName== "December"-> {
                        monthName = monthsofname[11]
                    }
                }
                // The day of month is two digits, so the fifth gives "05"; only the first letter
                // of the day name is upper-cased, so "friday" becomes "Friday" while the month
                // name keeps its case.
                val dateText = "${dayName.toString().capitalize(Locale.ROOT)} $day $monthName"
                // The adapter never writes dateView itself; showing the text is left to the
                // listener.
                listener?.onDateReady(dateText,dateView)

            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
    }
}
