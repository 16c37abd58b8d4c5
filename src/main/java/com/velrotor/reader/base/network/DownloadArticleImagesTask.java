/*
 * Walks each article's large images and fetches every one not yet on disk. It saves each response
 * body under a name derived from the unresolved address.
 */
package com.velrotor.reader.base.network;

import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.base.model.Image;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.storage.Storage;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

/**
 * Stores the pictures of articles on the device, each under {@link Image#getFileName(String)},
 * so they show without a network. Runs on the calling (background) thread.
 */
public class DownloadArticleImagesTask {

    private static final String TAG = "DownloadArticleImagesTask";

    public void download(List<Article> articles) {
        Storage storage = Storage.getInstance();
        for (Article article : articles) {
            for (Image image : article.getLargeImages()) {
                String url = image.getUrl(false);
                String name = image.getFileName(url);
                // A file that already exists is kept, so a second run only fetches what is
                // missing.
                if (storage.fileExists(name)) {
                    continue;
                }
                try (Response response = URLHelper.getResponse(url)) {
                    storage.saveFile(response.body().byteStream(), name);
                } catch (IOException e) {
                    L.error(TAG, "Image of article " + article.getRefId() + " not stored", e);
                }
            }
        }
    }
}
