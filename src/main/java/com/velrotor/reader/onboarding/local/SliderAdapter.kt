/*
 * Supplies onboarding pages to a ViewPager. Each page inflates its layout, then fills an image, a
 * title and a message looked up by a 1-based page number; for example, position 0 uses
 * ic_onboarding_image_1, onboarding_title_1 and onboarding_text_1. Any resource that is not found
 * is skipped, and the layout keeps its own content. The inflated view itself serves as the page
 * key, which isViewFromObject and destroyItem rely on.
 */
package com.velrotor.reader.onboarding.local

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources

/**
 * this adapter is used for the ViewPager based onboarding
 */
class SliderAdapter(
    private val context: Context,
    private val layouts: ArrayList<Int>,
    private val appResources: AppResources
) : PagerAdapter() {

    private var layoutInflater: LayoutInflater? = null

    /**
     * Returns null both when getIdentifier gives 0 for an unknown name and when the lookup throws,
     * so callers simply skip that page element.
     */
    private fun resolveResourceId(nameResource: String, typeResource: String): Int? {
        return try {
           appResources.getIdentifier(nameResource, typeResource, appResources.getPackageName())
            .takeIf { it != 0 }
        } catch (exp: Exception) {
            Log.e(
                TAG,
                "Error on finding the onboarding resource called $nameResource" +
                        "with the type $typeResource"
            )
            null
        }
    }


    private fun setPageImage(image: ImageView, pageOnBoarding: Int) {
        resolveResourceId("ic_onboarding_image_$pageOnBoarding", "drawable")?.let {
            image.setImageResource(it)
        }
    }

    private fun bindPageViews(view: View, position: Int) {
        val title: TextView = view.findViewById(R.id.onboarding_title)
        val message: TextView = view.findViewById(R.id.onboarding_text)
        val image: ImageView = view.findViewById(R.id.onboarding_image)
        val arrowsView: ImageView = view.findViewById(R.id.arrows_view)
        val pageOnBoarding = position + 1

        setPageImage(image, pageOnBoarding)
        bindPageText(title, message, arrowsView, pageOnBoarding)
    }

    private fun bindPageText(title: TextView, message: TextView, arrowsView: ImageView, pageOnBoarding: Int) {
        // A single boolean resource hides the title, message and arrows on every page.
        val disableText = appResources.getBoolean(R.bool.onboarding_disable_text)
        if (disableText) {
            title.visibility = View.GONE
            message.visibility = View.GONE
            arrowsView.visibility = View.GONE
        } else {

            title.visibility = View.VISIBLE
            message.visibility = View.VISIBLE

            resolveResourceId("onboarding_title_$pageOnBoarding", "string")?.let {
                title.text = appResources.getString(it)
            }
            resolveResourceId("onboarding_text_$pageOnBoarding", "string")?.let {
                message.text = appResources.getString(it)
            }

            // Only the first page (pageOnBoarding 1) shows the arrows.
            if (pageOnBoarding < 2) {
                arrowsView.visibility = View.VISIBLE
            } else {
                arrowsView.visibility = View.INVISIBLE
            }
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return layouts.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflates with attachToRoot false and then adds the view to the container by hand,
        // because PagerAdapter expects instantiateItem to add the page and return its key.
        layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view : View = layoutInflater?.inflate(
                layouts[position],
                container,
                false
        )!!

        bindPageViews(view, position)

        container.addView(view)
        return view

    }

    /**
     * This works because instantiateItem returns the view itself as the key.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    companion object {

        private val TAG = SliderAdapter::class.java.simpleName
    }
}
