/*
 * Shows the playlist as a grid of items. onCreateView inflates the layout, picks the column count
 * from the screen type and shows the progress bar. It then starts a coroutine tied to the
 * fragment's lifecycle that fetches the items on the IO dispatcher and switches to the main thread
 * to attach an adapter. The view fields are set in onCreateView and read later by that coroutine
 * and by showProgress.
 */
package dk.velrotor.youtube.tabbar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.Screen
import dk.velrotor.youtube.R
import dk.velrotor.youtube.util.YoutubeContentAdapter
import dk.velrotor.youtube.util.YoutubePlaylistLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class YoutubeFragment : Fragment() {

    private val resources: AppResources = ContextHolder.getInstance().appResources

    private var recyclerView: RecyclerView? = null
    private var adapter: YoutubeContentAdapter? = null
    private var layoutManager: GridLayoutManager? = null
    private var progressBar: ProgressBar? = null
    private fun showProgress(enable: Boolean) {
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so hiding it does not
        // shift the surrounding views.
        progressBar?.visibility = if (enable) View.VISIBLE else View.INVISIBLE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_youtube, container, false)

        recyclerView = view?.findViewById(R.id.youtube_recycler_view)

        // Any tablet gets 2 columns in either orientation, for example, while a phone gets 1.
        val columnCount = if (Screen.isTablet() || Screen.isTabletLandscape()) 2 else 1
        layoutManager = GridLayoutManager(activity, columnCount)

        recyclerView?.layoutManager = layoutManager
        progressBar = view?.findViewById(R.id.youtube_progress_bar)
        showProgress(true)

        // Load the playlist in the background, then fill the list on the main thread
        lifecycleScope.launch(Dispatchers.IO) {
            // The playlist id comes from a string resource, and the fetch runs on Dispatchers.IO
            // so it stays off the main thread.
            var mListOfYoutubeItems = YoutubePlaylistLoader().fetchPlaylistItems(resources.getString(R.string.youtube_playlist_id))

            // Adapter and visibility changes touch views, so they are made back on the main
            // thread.
            withContext(Dispatchers.Main) {
                // On an empty result no adapter is attached and the list stays blank, but the
                // progress bar is still hidden below.
                if (mListOfYoutubeItems.isNotEmpty()) {
                    adapter = YoutubeContentAdapter(activity, mListOfYoutubeItems, true)
                    recyclerView?.adapter = adapter
                }
                showProgress(false)
            }
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen reports another view, not just the
        // first creation.
        TrackingUtilities.trackScreenView("Videos")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
