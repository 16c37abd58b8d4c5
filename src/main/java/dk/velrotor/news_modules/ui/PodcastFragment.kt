package dk.velrotor.news_modules.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar

import com.google.android.material.appbar.MaterialToolbar
import com.velrotor.reader.audio.universe.AudioUniverseFragment
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.utils.L

import dk.velrotor.news_modules.LayoutIds
import dk.velrotor.news_modules.StringIds
import dk.velrotor.news_modules.ViewIds

import android.content.SharedPreferences

class PodcastFragment : HiltSettingsFragment() {

    /**
     * Must be assigned before the view is created; onCreateView and onResume read it without a
     * check.
     */
    lateinit var navigator: Navigator

    lateinit var appResources: AppResources

    private var podcastId: String? = null

    lateinit var prefs: SharedPreferences
    private val tag = PodcastFragment::class.java.simpleName

    /**
     * Toolbar menu and the nested audio fragment are set up on every view creation.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(LayoutIds.fragment_podcast, container, false)
        view.findViewById<MaterialToolbar>(ViewIds.podcast_toolbar)?.title = appResources.getString(StringIds.podcast_title)

        // Only the podcast menu item is consumed; any other item returns false so it can be
        // handled elsewhere.
        view.findViewById<MaterialToolbar>(ViewIds.podcast_toolbar).setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                return if (item.itemId == ViewIds.podcast_menu_item) {
                    navigator.handleMenuAction()
                    true
                } else {
                    false
                }
            }
        })

        /* Initialize AudioUniverseFragment for Podcasts */
        val audioFragment = AudioUniverseFragment.newInstance(true)

        /* Add the Universe Podcasts Fragment to this fragment's container */
        try {
            // A failed transaction is logged and the fragment still returns its view, so the
            // screen shows without audio content. A re-created view replaces the one added before.
            val fm = childFragmentManager.beginTransaction()
            fm.replace(ViewIds.podcast_container, audioFragment)
            fm.commit()
        } catch (e: Exception) {
            L.error(tag, "Error: $e")
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        // A pending deep link is handled once, then cleared
        if (podcastId != null) {
            // An empty id still clears the deep link state but opens nothing.
            if (podcastId!!.isNotEmpty()) {
                navigator.openPodcast(podcastId!!)
            }
            (activity as BaseKtActivity).setDeeplinkMap(emptyMap())
            (activity as BaseKtActivity).intent = Intent()
            // Reset so later resumes do not open the podcast again.
            podcastId = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {

        fun create(deeplinkMap: Map<String, String>): PodcastFragment {
            val f = PodcastFragment()
            // Every new instance resets the shared "podcastLinkClicked" flag to false.
            f.prefs = ContextHolder.getInstance().context.getSharedPreferences("dk.velrotor.podcastModule", Context.MODE_PRIVATE)
            f.prefs.edit().putBoolean("podcastLinkClicked", false).apply()

            // A missing "podcast_id" key leaves the id null, so onResume skips deep link handling.
            f.podcastId = deeplinkMap["podcast_id"]
            return f
        }

    }
}
