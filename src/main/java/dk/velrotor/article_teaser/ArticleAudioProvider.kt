/*
 * Loads narrated articles for a customer and catalog on the IO dispatcher, through the audio
 * repository that ContextHolder supplies.
 */
package dk.velrotor.article_teaser

import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.audio.AudioRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ArticleAudioProvider {

    /**
     * This is read anew from ContextHolder on every access and is never cached here.
     */
    val audioRepository: AudioRepository
        get() = ContextHolder.getInstance().getAudioRepository()

    suspend fun getTeasersNarratedArticles(customer: String, catalog: Int) = withContext(Dispatchers.IO) {
        audioRepository.getNarratedArticles(customer, catalog)
    }
}
