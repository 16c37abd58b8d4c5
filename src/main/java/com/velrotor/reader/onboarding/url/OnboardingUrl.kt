/*
 * Shows the onboarding page in a WebView. When the user taps Done, it marks onboarding as seen
 * before opening the main screen. On recreation the WebView gets its history back from the saved
 * instance state instead of loading the page again.
 */
package com.velrotor.reader.onboarding.url

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.onboarding.util.OnBoardingUtil
import com.velrotor.reader.utilities.ActivityUtility
import javax.inject.Inject

/**
 * Onboarding from a web page instead of the local slides: the page given as the intent's data,
 * else R.string.onboarding_url. "Done" ends the onboarding and opens the main screen.
 */
class OnboardingUrl : Hilt_OnboardingUrl() {

    @Inject
    lateinit var appResources: AppResources

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.onboarding_url)
        val page: WebView = findViewById(R.id.onboarding_web_view)
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
        // browser.
        page.webViewClient = WebViewClient()
        if (savedInstanceState == null) {
            page.loadUrl(intent.dataString ?: URLHelper.prepareUrl(appResources.getString(R.string.onboarding_url)))
        } else {
            page.restoreState(savedInstanceState)
        }
        findViewById<Button>(R.id.onboarding_done_button).setOnClickListener {
            // Cleared first, so shouldShowOnboarding already returns false when the main screen
            // starts.
            OnBoardingUtil.resetPrefs(appResources)
            ActivityUtility.startMainActivity(this)
            // Finishing keeps back navigation from returning to onboarding.
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<WebView>(R.id.onboarding_web_view).saveState(outState)
    }
}
