/*
 * Hosts the version preference screen in a container and tells it whether the debug information
 * should start open.
 */
package com.velrotor.reader

import android.os.Bundle
import com.velrotor.reader.base.utils.DebugPrefsUtil
import dk.velrotor.news_modules.ViewIds
import dk.velrotor.news_modules.ui.VersionPreferenceFragment

/**
 * The "debug" tab's screen: the version screen on its own. Once the hidden debug information has
 * been opened there (DebugPrefsUtil), it opens with that information shown.
 */
class DebugSettingsActivity : Hilt_DebugSettingsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // An extra from the caller wins. Otherwise the stored setting is written into the intent
        // before super.onCreate, so it is there before any fragment reads it.
        if (!intent.hasExtra(EXTRA_SHOW_INFO)) {
            intent.putExtra(EXTRA_SHOW_INFO, DebugPrefsUtil.isShowDebugInfo())
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web_debug_settings)
        // After recreation, the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(ViewIds.fragment_container, VersionPreferenceFragment())
                .commit()
        }
    }

    companion object {
        /** The extra the version screen reads to open with the debug information shown. */
        private const val EXTRA_SHOW_INFO = "com.velrotor.reader.debug_show_info"
    }
}
