/*
 * Runs a paged onboarding flow. onCreate builds the page list from an integer resource, hands it
 * to SliderAdapter and wires the ViewPager and buttons, or leaves at once when the list is empty.
 * A single page-change listener redraws the dots and sets the state of the previous and next
 * buttons. Skip, next on the last page and the empty case all end the same way: reset the
 * onboarding prefs, start the main activity and finish.
 */
package com.velrotor.reader.onboarding.local

import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.onboarding.util.OnBoardingUtil
import com.velrotor.reader.utilities.ActivityUtility

import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class OnboardingActivity : Hilt_OnboardingActivity() {

    /*Slider screens and navigation buttons*/

    private var dotViews: Array<TextView?>? = null

    /**
     * Holds one entry per page, and every entry is the same slide layout. Its size is the page
     * count used by the dots, the buttons and the adapter.
     */
    private val pageLayouts = ArrayList<Int>()

    private lateinit var sliderAdapter: SliderAdapter

    /**
     * These views resolve lazily, so they are only valid after setContentView in onCreate.
     */
    private val dotsLayout by lazy { findViewById<LinearLayout>(R.id.dotsLayout) }
    private val skipButton by lazy { findViewById<Button>(R.id.skipButton) }
    private val slider by lazy { findViewById<ViewPager>(R.id.slider) }
    private val previousButton by lazy { findViewById<Button>(R.id.previousButton) }
    private val nextButton by lazy { findViewById<Button>(R.id.nextButton) }

    /*Components.*/

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var appResources: AppResources

    /**
     * Rebuilds the whole dot row on each call, adding one inactive dot per page, then recolors the
     * dot at currentPage, which must be a valid index. With three pages and currentPage 1, three
     * dots are added and the second turns active.
     */
    private fun updateDots(currentPage: Int) {
        dotViews = arrayOfNulls(pageLayouts.size)
        this.dotsLayout.removeAllViews()
        dotViews?.forEachIndexed {pageIndex, _ ->
            dotViews!![pageIndex] = TextView(this)
            dotViews!![pageIndex]?.text = Html.fromHtml("&#8226;")
            dotViews!![pageIndex]?.textSize = 45f
            dotViews!![pageIndex]?.setTextColor(appResources.getColor(R.color.onboarding_dot_inactive))
            this.dotsLayout.addView(dotViews!![pageIndex])
        }
        dotViews?.run {
            if(isNotEmpty()){
                this[currentPage]?.setTextColor(appResources.getColor(R.color.onboarding_dot_active))
            }
        }
    }

    private fun setupSkipButton(){
        skipButton.text = appResources.getString(R.string.onboarding_skip)
        skipButton.setOnClickListener {
            completeOnboarding()
        }
    }

    private fun setupSlider(){
        setupSkipButton()
        slider.adapter = sliderAdapter
        slider.addOnPageChangeListener(sliderChangeListener)
        // onPageSelected is not called for the page shown first, so its dot and the button states
        // are set here.
        sliderChangeListener.onPageSelected(slider.currentItem)
    }

    private fun getCurrentPageOffset(offset: Int): Int {
        return slider.currentItem + offset
    }

    private fun createAdapter() {
        sliderAdapter = SliderAdapter(
            context = this,
            layouts = pageLayouts,
            appResources = appResources
        )
    }

    private fun setupNavigationButtons() {
        // Moves one page back. The button is invisible on page 0, so this normally runs from page
        // 1 onward.
        previousButton.setOnClickListener {
            slider.setCurrentItem(getCurrentPageOffset(offset = 0) - 1, true)
        }

        nextButton.setOnClickListener {
            // With three pages, pressing next on page 2 gives nextPage 3. That is not below the
            // size, so onboarding finishes instead of moving.
            val nextPage = getCurrentPageOffset(offset = 1)
            if (nextPage < pageLayouts.size) {
                slider.setCurrentItem(nextPage, true)
            } else {
                completeOnboarding()
            }
        }
    }

    private fun createPageLayouts() {
        // A count of zero or less gives an empty range, which leaves pageLayouts empty and sends
        // onCreate down its fallback branch.
        val numberOfPages = appResources.getInteger(R.integer.onboarding_number_of_pages)
        for (i in 1..numberOfPages) {
            pageLayouts.add(R.layout.onboarding_slide)
        }
    }

    private val sliderChangeListener =
        object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                pageIndex: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
            override fun onPageSelected(pageIndex: Int) {
                updateDots(pageIndex)
                // The last-page test comes first, so with a single page, page 0 shows the previous
                // button and the done label instead of hiding the button.
                if (pageIndex == pageLayouts.size - 1) {
                    previousButton.visibility = View.VISIBLE
                    nextButton.text = appResources.getString(R.string.onboarding_done)
                } else if (pageIndex == 0) {
                    previousButton.visibility = View.INVISIBLE
                    nextButton.text = appResources.getString(R.string.onboarding_next)
                } else {
                    previousButton.visibility = View.VISIBLE
                    nextButton.text = appResources.getString(R.string.onboarding_next)
                }
            }
            override fun onPageScrollStateChanged(state: Int) {
            }
        }

    /**
     * Prefs are reset before the main activity starts, and finish ends this activity so back does
     * not return to it.
     */
    private fun completeOnboarding() {
        OnBoardingUtil.resetPrefs(appResources)
        ActivityUtility.startMainActivity(this)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_onboarding)
        
        createPageLayouts()

        // With no pages there is nothing to show, so the same reset-and-leave steps as
        // completeOnboarding run straight away.
        if (pageLayouts.size > 0) {
            createAdapter()
            setupSlider()
            setupNavigationButtons()
        } else {
            Log.e(TAG, "Close the onboarding page because there are no pages detected.Please re-check the variable called onboarding_number_of_pages")
            OnBoardingUtil.resetPrefs(appResources)
            ActivityUtility.startMainActivity(this)
            finish()
        }
    }

    companion object {
        private val TAG = OnboardingActivity::class.java.simpleName
    }
}
