/*
 * Holds one picture's address and size. getUrl can pass the address through URLHelper.prepareUrl,
 * and getFileName gives the local name that DownloadArticleImagesTask stores the picture under.
 */
package com.velrotor.reader.base.model;

import com.velrotor.reader.base.network.URLHelper;

import java.io.Serializable;

/**
 * A picture of an article, at one size.
 */
public class Image implements Serializable {

    private final String url;
    private final int width;
    private final int height;

    public Image(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    /** The picture's address; [resolved] puts the configured server in place of BASE_URL. */
    public String getUrl(boolean resolved) {
        return resolved ? URLHelper.prepareUrl(url) : url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The name under which a stored copy of the picture at [url] is kept. */
    public String getFileName(String url) {
        // Hashes the argument, not the field; DownloadArticleImagesTask passes getUrl(false), so
        // the name follows the unresolved address. A null argument is hashed as "null".
        return "image_" + Integer.toHexString(String.valueOf(url).hashCode());
    }
}
