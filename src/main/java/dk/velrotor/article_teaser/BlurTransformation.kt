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
        // Divides width by 64 and height by 4, e.g. 1280x720 becomes 20x180; a side under 64 or 4
        // pixels yields zero and makes createScaledBitmap throw.
        return Bitmap.createScaledBitmap(toTransform, toTransform.width / 64, toTransform.height / 4, true)
    }
}
