/*
 * Decides once per launch where to go, using the injected resources for the onboarding check, and
 * then closes itself.
 */
package com.velrotor.reader

import android.content.Intent
import android.os.Bundle
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.onboarding.local.OnboardingActivity
import com.velrotor.reader.onboarding.util.OnBoardingUtil
import com.velrotor.reader.utilities.ActivityUtility
import javax.inject.Inject

/**
 * The launcher: at the first start the onboarding pages, afterwards straight to the main screen.
 */
class SplashScreenActivity : Hilt_SplashScreenActivity() {

    /**
     * Filled by the Hilt base by the time onCreate reads it after super.onCreate.
     */
    @Inject
    lateinit var appResources: AppResources

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (OnBoardingUtil.shouldShowOnboarding(appResources)) {
            startActivity(Intent(this, OnboardingActivity::class.java))
        } else {
            ActivityUtility.startMainActivity(this)
        }
        // Finished at once so that Back never returns here.
        finish()
    }
}
