/*
 * Shows one demo publication as a card. Once the view exists, the toolbar title is set and a title
 * from the configured resources is looked up in the kiosk repository. The first provisional item
 * found is kept in a field and its cover is loaded into the card with Glide on the main thread.
 * When the image is ready, the badge is shown or hidden, and tapping the card hands the item to
 * the catalog helper to open or download. The repository subscription is kept so that onDestroy
 * can dispose it.
 */
package dk.velrotor.demo

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.material.appbar.MaterialToolbar
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.AspectImageView
import com.velrotor.reader.mvvm.core.DialogHelper
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Needs Hilt to inject openCatalogHelper and kioskRepository before they are used in
 * onViewCreated (Hilt_DemoFragment does, on attach); the hosting activity must also be a Hilt entry
 * point.
 */
@AndroidEntryPoint
class DemoFragment : Hilt_DemoFragment() {
    companion object{
        /**
         * Puts the list and the parent tab configuration into the arguments bundle under the two
         * literal keys below, so any code reading these arguments must use the same spelling.
         */
        fun newInstance(list: List<ModuleItemConfiguration>?,
                        parentConfiguration: TabbarItemConfiguration): DemoFragment {
            val fragment = DemoFragment()
            val configurationKey = "configuration.key"
            val parentConfigurationKey = "parent.configuration.key"
            val args = bundleOf(configurationKey to list,
                parentConfigurationKey to parentConfiguration)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Field injection needs a non-private lateinit var; reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var openCatalogHelper: OpenCatalogHelper

    @Inject
    lateinit var kioskRepository: KioskRepository

    /**
     * Holds the subscription from the latest lookup so onDestroy can dispose it; each call of
     * getDemoPublication replaces it.
     */
    private var disposable: Disposable? = null
    /**
     * First item of the lookup result, or null when there is none; the Glide block and the click
     * listener use it with !! only after the null check has passed.
     */
    private var provisionalItem: ProvisionalItem? = null

    /**
     * Set in onViewCreated before getDemoPublication runs, so the lookup can read the configured
     * strings and booleans.
     */
    private lateinit var appResources: AppResources

    private val TAG = DemoModule::class.java.simpleName

    /**
     * Loads the demo publication named in the configuration and shows its cover
     */
    private fun getDemoPublication(context: Context) {
        // Both values are read on the calling thread before any coroutine starts, so the callbacks
        // below capture fixed values. An empty title hides the whole card and sends no request.
        val demoTitle = appResources.getString(DemoStringIds.demoTitle)
        val showBanner = appResources.getBoolean(DemoBooleanIds.showBanner)
        if (demoTitle.isEmpty()) {
            Logging.error(this, "$TAG failed to load demo title, check configuration")
            requireView().findViewById<ConstraintLayout>(R.id.demo_container).visibility = View.GONE
        } else {
            CoroutineScope(Dispatchers.IO).launch {
                disposable = kioskRepository.getProvisionalByTitle(demoTitle)
                    .subscribe(
                        {
                            // A result with three provisional items shows only the first. With
                            // none, nothing on screen changes and the card stays as inflated,
                            // without a click listener.
                            provisionalItem = it.provisionalItems.firstOrNull()
                            if (provisionalItem != null) {
                                // Glide has to be started on the main thread
                                CoroutineScope(Dispatchers.Main).launch {
                                    // The result can arrive after onDestroyView; returning here
                                    // keeps the requireView calls below from throwing
                                    // IllegalStateException.
                                    if (view == null) return@launch
                                    // The request is bound to the context from onViewCreated.
                                    // Source bytes are kept in the disk cache, the placeholder
                                    // shows while loading, and the cover fades in over 400 ms.
                                    Glide.with(context)
                                        .load(provisionalItem!!.coverImageUrl)
                                        .apply(
                                            RequestOptions()
                                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                                .placeholder(R.drawable.placeholder)
                                                .priority(Priority.NORMAL)
                                        )
                                        .transition(DrawableTransitionOptions.withCrossFade(400))
                                        .listener(object : RequestListener<Drawable> {
                                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>, isFirstResource: Boolean): Boolean {
                                                Logging.error(this,"$TAG failed to load publication image")
                                                // Returning false lets Glide go on with its usual
                                                // failure handling for the target.
                                                return false
                                            }

                                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                                // The badge follows showBanner only once a cover has
                                                // loaded; until then it keeps its visibility from
                                                // the layout. view is read with ?. because this
                                                // callback may run after the view is destroyed.
                                                view?.findViewById<View?>(R.id.demo_badge_view)?.also {
                                                    if (showBanner) {
                                                        it.visibility = View.VISIBLE
                                                    } else it.visibility = View.GONE
                                                }
                                                // Returning false lets Glide put the drawable into
                                                // the image view and run the cross-fade.
                                                return false
                                            }
                                        })
                                        .into(requireView().findViewById<AspectImageView>(R.id.cover_image))
                                    // The view was checked at the start of this block, so requireView finds it.
                                    requireView().findViewById<ConstraintLayout>(R.id.demo_container).setOnClickListener {
                                        // The listener is attached only after an item was found,
                                        // so the !! here relies on that earlier check.
                                        handleDemoCardClick(provisionalItem!!)
                                    }
                                }
                            }
                        },
                        { error ->
                            Logging.error(this, "$TAG failed to load demo title")
                        }
                    )
            }
        }
    }

    private fun handleDemoCardClick(demoProvisional: ProvisionalItem) {
        // Opening or downloading is handed to an IO coroutine so the click does not block the main
        // thread. The screen asks the user (mobile data, new version), as for the demo module.
        val dialogHelper = activity as? DialogHelper
        CoroutineScope(Dispatchers.IO).launch {
            // dialogHelper is null when the activity does not implement DialogHelper.
            openCatalogHelper.openProvisionalOrDownload(demoProvisional, dialogHelper, 0, null, null)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container; the fragment manager attaches the returned
        // view.
        return inflater.inflate(DemoLayoutIds.demoFragment, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing in onDestroy rather than onDestroyView lets a result that arrives in between
        // still reach the callback, which is why the callback checks view for null.
        disposable?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = view.context
        // Read from the process-wide holder each time the view is created, before
        // getDemoPublication uses it.
        appResources =
            ContextHolder.instance.appResources
        view.findViewById<MaterialToolbar>(R.id.toolbar).apply {
            title = appResources.getString(
                DemoStringIds.toolbarTitle)
        }
        getDemoPublication(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
