/*
 * Holds a folder for cached HTML under the app's cache directory; initDiskCache opens it and
 * clearCache empties it. The disk is used only if diskCacheEnabled is true when initDiskCache
 * runs, and until the folder is opened clearCache does nothing. Both methods lock the same
 * instance.
 */
package com.velrotor.reader.base.utils.storage;

import android.content.Context;

import com.velrotor.reader.base.utils.L;

import java.io.File;

/**
 * Rendered article HTML kept on disk in its own folder of the app's cache, named by
 * {@link HtmlCacheParams#uniqueName}.
 */
public class HtmlCache {

    private static final String TAG = "HtmlCache";

    /** Where a cache lives and whether it may use the disk. */
    public static class HtmlCacheParams {
        public final Context context;
        public final String uniqueName;
        /**
         * Off unless set, so a cache built with default params never touches the disk.
         */
        public boolean diskCacheEnabled = false;

        public HtmlCacheParams(Context context, String uniqueName) {
            this.context = context;
            this.uniqueName = uniqueName;
        }
    }

    private final HtmlCacheParams params;
    private File diskCacheDir;

    public HtmlCache(HtmlCacheParams params) {
        this.params = params;
    }

    /** Opens the cache's folder (made if missing) when the disk cache is enabled. */
    public synchronized void initDiskCache() {
        if (!params.diskCacheEnabled) {
            return;
        }
        File dir = new File(params.context.getCacheDir(), params.uniqueName);
        if (dir.isDirectory() || dir.mkdirs()) {
            diskCacheDir = dir;
        } else {
            L.w(TAG, "Cannot make " + dir);
        }
    }

    /** Deletes every cached page. */
    public synchronized void clearCache() {
        if (diskCacheDir == null) {
            return;
        }
        File[] files = diskCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Only the folder's direct entries are deleted; a non-empty subfolder cannot be
                // deleted this way and is logged instead.
                if (!file.delete()) {
                    L.w(TAG, "Cannot delete " + file);
                }
            }
        }
    }
}
