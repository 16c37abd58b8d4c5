/*
 * Renders one full-width image row and switches to another app when it is tapped. bindViewHolder
 * picks the image for the current device and orientation, preferring a bundled drawable over a
 * downloaded one. It then attaches a listener that calls openApplication. openApplication tries
 * the app's launch intent first, then the store app, then the store's web page.
 */
package appswitch

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velrotor.reader.base.model.json.modules.AppSwitchModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen

/**
 * Module type "VLModuleAppSwitch": a button image that switches to another app, the one named by
 * applicationId; when that app is not installed, its store page opens instead. The image is the
 * drawable named for the screen (phone, tablet landscape, tablet portrait) or, without one, the
 * image at the URL given for it.
 */
class AppSwitchModule : VLModule<AppSwitchViewHolder, AppSwitchModuleConfiguration>() {

    /**
     * Lets the list tell this module's rows apart from other kinds of row when it reuses holders.
     */
    override val viewType = 31

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): AppSwitchViewHolder {
        val imageView = ImageView(parent.context)
        // The row is full width with a wrap-content height; together with adjustViewBounds, the
        // height follows the image's aspect ratio. For example, a 1000×250 image in a 400 px row
        // ends up 100 px tall.
        imageView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        imageView.adjustViewBounds = true
        return AppSwitchViewHolder(imageView)
    }

    override fun bindViewHolder(holder: AppSwitchViewHolder, position: Int) {
        val imageView = holder.view
        val context = imageView.context
        val landscape = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val drawableName: String?
        val imageUrl: String?
        with(moduleConfiguration) {
            // A phone uses its own image in both orientations; only tablets split by orientation,
            // which is read from the configuration at bind time.
            when {
                !Screen.isTablet() -> {
                    drawableName = drawableForButtonImage_phone
                    imageUrl = urlForButtonImage_phone
                }
                landscape -> {
                    drawableName = drawableForButtonImage_tablet_landscape
                    imageUrl = urlForButtonImage_tablet_landscape
                }
                else -> {
                    drawableName = drawableForButtonImage_tablet_portrait
                    imageUrl = urlForButtonImage_tablet_portrait
                }
            }
        }
        // A null or empty name skips the lookup, and getIdentifier returns 0 when no drawable has
        // that name, so 0 means fall back to the url. With neither, nothing is loaded into the
        // view here.
        val drawableId = if (drawableName.isNullOrEmpty()) 0 else
            context.resources.getIdentifier(drawableName, "drawable", context.packageName)
        if (drawableId != 0) {
            imageView.setImageResource(drawableId)
        } else if (!imageUrl.isNullOrEmpty()) {
            Glide.with(imageView).load(imageUrl).into(imageView)
        }
        // Set on every bind, replacing whatever listener a recycled holder had.
        imageView.setOnClickListener { openApplication(it.context) }
    }

    /**
     * Starts the app when it is installed, else its page in the store app or, without one, on the
     * store's web site.
     */
    private fun openApplication(context: Context) {
        val applicationId = moduleConfiguration.applicationId
        // Without an id there is nothing to open, so the tap only logs.
        if (applicationId.isNullOrEmpty()) {
            Logging.debug(this, "AppSwitchModule has no applicationId")
            return
        }
        // Null when the package isn't installed or has no launcher activity; the store fallback
        // below covers both cases.
        val launchIntent = context.packageManager.getLaunchIntentForPackage(applicationId)
        if (launchIntent != null) {
            context.startActivity(launchIntent)
            return
        }
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$applicationId")))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$applicationId"))
            )
        }
    }

    /**
     * The row keeps nothing that needs starting or stopping on attach or detach.
     */
    override fun onViewAttached(holder: AppSwitchViewHolder) {
    }

    override fun onViewDetached(holder: AppSwitchViewHolder) {
    }
}
