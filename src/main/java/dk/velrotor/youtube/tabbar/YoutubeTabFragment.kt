/*
 * Hosts the video tab. The factory builds the fragment, gives it its preferences and resets a
 * flag. onCreateView runs the config check, sets the toolbar title, and places a YoutubeFragment
 * into the frame through the child fragment manager.
 */
package dk.velrotor.youtube.tabbar

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import dk.velrotor.youtube.R
import dk.velrotor.youtube.util.YoutubeConfigChecker

class YoutubeTabFragment : TabbarHiltFragment() {

    private val resources: AppResources = ContextHolder.getInstance().appResources

    companion object Factory {
        fun create(deeplinkMap: Map<String, String>): YoutubeTabFragment {
            val frag = YoutubeTabFragment()
            frag.prefs = ContextHolder.getInstance().context.getSharedPreferences("dk.velrotor.youtubeModule", Context.MODE_PRIVATE)
            // Resets the flag to false each time a tab is created; apply writes the change to disk
            // asynchronously.
            frag.prefs.edit().putBoolean("youtubeMoreVideos", false).apply()
            return frag
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        val checker = YoutubeConfigChecker(resources)
        // The checker only logs, so the view is built even when the config values are empty.
        checker.checkConfig()
        val view = inflater.inflate(R.layout.fragment_youtube_tab, container, false)

        // Toolbar title
        val toolbar: Toolbar = view.findViewById(R.id.youtube_toolbar_menu)
        toolbar.title = (resources.getString(R.string.youtube_title))

        // Fragment container
        val fragmentContainer: FrameLayout = view.findViewById(R.id.youtube_fragment)
        // The list belongs to this tab, so it lives in the tab's own fragment manager and leaves
        // with the tab.
        val transaction = childFragmentManager.beginTransaction()
        // replace removes whatever fragment already sits in the container, and each new view gets
        // a fresh list fragment; commit takes effect asynchronously.
        transaction.replace(fragmentContainer.id, YoutubeFragment())
        transaction.commit()

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only create assigns this, so reading it on an instance made any other way throws
     * UninitializedPropertyAccessException.
     */
    lateinit var prefs: SharedPreferences

}
