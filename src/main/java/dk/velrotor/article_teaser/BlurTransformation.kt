package dk.velrotor.article_teaser

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class BlurTransformation : BitmapTransformation() {

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key must change whenever the blur output changes, or Glide serves stale cached
        // bitmaps.
        messageDigest.update("blur".toByteArray())
    }

    // Downscaling the bitmap gives the blurred look
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Divides both sides by 64, e.g. 1280x720 becomes 20x11; a side is kept at 1 pixel or more,
        // since createScaledBitmap throws for zero.
        return Bitmap.createScaledBitmap(toTransform, (toTransform.width / 64).coerceAtLeast(1),
            (toTransform.height / 64).coerceAtLeast(1), true)
    }
}
