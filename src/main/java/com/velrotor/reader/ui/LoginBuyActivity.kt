/*
 * Builds one tab per entry in pages and swaps the matching fragment into the content area whenever
 * a tab is selected. The selected position is saved and selected again on recreation, which puts a
 * fresh fragment for that tab in place.
 */
package com.velrotor.reader.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.velrotor.reader.R
import com.velrotor.reader.login.StandardLoginFragment

/**
 * Signing in and the ways to get access: log in, buy a subscription, enter a subscription number
 * or a voucher, one tab each.
 */
class LoginBuyActivity : Hilt_LoginBuyActivity() {

    /**
     * Titles are paired with factories, not instances, so each selection gets a new fragment. The
     * list order is the tab order.
     */
    private val pages: List<Pair<Int, () -> Fragment>> = listOf(
        R.string.login to { StandardLoginFragment() },
        R.string.buy_title to { BuyFragment() },
        R.string.subscription_number_title to { SubscriptionFragment() },
        R.string.voucher_title to { VoucherFragment() },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_buy_activity)
        setTitle(R.string.login_buy_title)
        val tabs: TabLayout = findViewById(R.id.login_buy_tabs)
        // Added without selecting, so the first selection comes from the select call below. By
        // then the listener is attached and loads a fragment.
        pages.forEach { (title, _) -> tabs.addTab(tabs.newTab().setText(title), false) }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.login_buy_content, pages[tab.position].second())
                    .commit()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            // Reselecting the current tab keeps its fragment.
            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        // Without saved state the first tab opens; an out-of-range position gives null and selects
        // nothing.
        tabs.getTabAt(savedInstanceState?.getInt(SELECTED_TAB) ?: 0)?.select()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(SELECTED_TAB, findViewById<TabLayout>(R.id.login_buy_tabs).selectedTabPosition)
    }

    companion object {
        private const val SELECTED_TAB = "login_buy.selected_tab"
    }
}
