/*
 * Shows one native ad as a kiosk row. initialize and onSwipeToRefresh both call loadAd on the main
 * thread. loadAd asks DfpNativeAdHelper for a fresh ad view and, once the ad loads, keeps that
 * view in adView, shows the row and marks the module loaded. bindViewHolder moves the current ad
 * view into the holder's frame and sizes it from the configuration, and onViewAttached records an
 * impression each time the row attaches.
 */
package dk.velrotor.dfp

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.model.json.modules.DFPModuleConfiguration
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.dfp.DfpNativeAdHelper
import com.velrotor.reader.dfp.NativeCustomAdView
import com.velrotor.reader.dfp.`R$string`
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * An ad on a kiosk page (type "VLModuleDFP"): one native ad of the configured ad unit and template
 * (the reader's template when none is set), adWidth x adHeight dp (the row's width and the ad's
 * own height when not set). The row shows only once an ad has loaded, so a unit without ads
 * leaves no gap; a refresh shows a new ad once it has loaded. Each time the row comes into view an
 * impression is recorded.
 */
class DFPModule : VLModule<DFPModule.DFPViewHolder, DFPModuleConfiguration>() {

    override val viewType = 20

    private val unitDisplay = TransformationUnitDisplay()

    /** The loaded ad's view. */
    private var adView: FrameLayout? = null

    class DFPViewHolder(view: View) : ModuleViewHolder(view) {
        val frame: FrameLayout = view.findViewById(R.id.ads_module_frame)
    }

    private fun loadAd() {
        // Declared before the call so that the listener object can capture the view that
        // createAdView returns.
        lateinit var view: FrameLayout
        view = DfpNativeAdHelper().createAdView(
            Application.getAppContext(),
            moduleConfiguration.adUnitId.orEmpty(),
            moduleConfiguration.templateId ?: Application.getResourceProvider().getString(`R$string`.templateId),
            null, null,
            object : DfpNativeAdHelper.AdListener {
                override fun onTemplateAdLoaded(nativeAd: NativeCustomTemplateAd) {
                    // Replaces any earlier ad view; until this first runs, adView is null and
                    // bindViewHolder leaves the frame empty.
                    adView = view
                    // A row already shown is bound again to take the new ad
                    show()
                    markLoaded()
                }

                override fun onAdClick() {
                }
            }
        )
    }

    override suspend fun initialize() = withContext(Dispatchers.Main) {
        loadAd()
    }

    override fun onSwipeToRefresh() {
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            loadAd()
        }
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): DFPViewHolder =
        DFPViewHolder(inflater.inflate(R.layout.ads_module, parent, false))

    override fun bindViewHolder(holder: DFPViewHolder, position: Int) {
        val view = adView ?: return
        // Skips re-adding when this frame already holds the view, so rebinding the same holder
        // does no layout work.
        if (view.parent !== holder.frame) {
            (view.parent as? ViewGroup)?.removeView(view)
            // The ad view was detached from any earlier parent just above, because a view can have
            // only one parent; clearing here drops an older ad that this frame still holds.
            holder.frame.removeAllViews()
            // Example: adWidth 300 becomes dpToPx(300) pixels. With no adWidth the ad spans the
            // frame (MATCH_PARENT), and with no adHeight it takes its own height.
            val width = moduleConfiguration.adWidth?.let { unitDisplay.dpToPx(it) } ?: ViewGroup.LayoutParams.MATCH_PARENT
            val height = moduleConfiguration.adHeight?.let { unitDisplay.dpToPx(it) } ?: ViewGroup.LayoutParams.WRAP_CONTENT
            holder.frame.addView(view, FrameLayout.LayoutParams(width, height, Gravity.CENTER_HORIZONTAL))
        }
    }

    override fun onViewAttached(holder: DFPViewHolder) {
        (adView as? NativeCustomAdView)?.recordImpression()
    }

    override fun onViewDetached(holder: DFPViewHolder) {
    }
}
