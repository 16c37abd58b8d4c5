/*
 * Resolves file names to files on the storage chosen in the reader preferences and copies streams
 * into them. Each getInstance call reads the preference again and returns a new instance, so a
 * changed setting takes effect on the next call. Any value other than INTERNAL or SD_CARD is
 * treated as EXTERNAL. getFile, fileExists, saveFile and deleteFile all go through getDirectory,
 * which creates the folder when it is missing.
 */
package com.velrotor.reader.base.utils.storage;

import android.content.Context;
import android.os.StatFs;

import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The folder where downloaded files (issues, images, cached pages) are kept: the app's files on
 * the storage the user picked in the settings ("storage_location"): INTERNAL (the app's private
 * files dir), EXTERNAL (its files dir on shared storage, the default) or SD_CARD (its files dir on
 * a removable card). Files are named relative to that folder.
 */
public class Storage {

    private static final String TAG = "Storage";

    public static final String INTERNAL = "INTERNAL";
    public static final String EXTERNAL = "EXTERNAL";
    public static final String SD_CARD = "SD_CARD";

    private final String location;

    private Storage(String location) {
        this.location = location;
    }

    /** The storage the user picked. */
    public static Storage getInstance() {
        return forLocation(ReaderPreferenceUtilities.getString("storage_location", EXTERNAL));
    }

    /** The storage named {@code location} (INTERNAL, EXTERNAL or SD_CARD). */
    public static Storage forLocation(String location) {
        return new Storage(location);
    }

    public static long getAvailableBytes(StatFs statFs) {
        return statFs.getAvailableBytes();
    }

    private static Context context() {
        return ContextHolder.getInstance().context;
    }

    /**
     * The app's folders on shared storage: index 0 the primary one, 1 a removable card if there
     * is one; an entry is null while its storage is not mounted.
     */
    public File[] getStorageDirectories() {
        // The array has one entry per storage, so a device without a card gives a single entry.
        return context().getExternalFilesDirs(null);
    }

    /**
     * The folder of this storage, or its sub folder {@code subDirectory}, made if missing; null
     * while the storage is not there (e.g. no card).
     */
    public File getDirectory(String subDirectory) {
        File root;
        switch (location) {
            case INTERNAL:
                root = context().getFilesDir();
                break;
            case SD_CARD: {
                File[] dirs = getStorageDirectories();
                // SD_CARD resolves to null when the second entry is missing or unmounted, and
                // getDirectory passes that null on.
                root = dirs.length > 1 ? dirs[1] : null;
                break;
            }
            default:
                // Null while shared storage is not mounted.
                root = context().getExternalFilesDir(null);
                break;
        }
        if (root == null) {
            return null;
        }
        File dir = subDirectory == null ? root : new File(root, subDirectory);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            L.w(TAG, "Cannot make " + dir);
            return null;
        }
        return dir;
    }

    /** The file {@code name} of this storage (it may not exist); the app's private files while the storage is missing. */
    public File getFile(String name) {
        File dir = getDirectory(null);
        // Because of this fallback a name always resolves, even with the chosen storage gone;
        // files written then stay in the private folder and are not found on that storage once it
        // returns.
        return new File(dir != null ? dir : context().getFilesDir(), name);
    }

    public boolean fileExists(String name) {
        // A folder with that name counts as missing.
        return name != null && getFile(name).isFile();
    }

    /** Writes {@code input} to the file {@code name}, replacing it only once all is written. */
    public void saveFile(InputStream input, String name) throws IOException {
        File file = getFile(name);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot make " + parent);
        }
        // The copy goes to name.part first, so the final name never holds a half-written file; an
        // exception during the copy leaves the old file as it was.
        File part = new File(file.getPath() + ".part");
        // The try block closes the output; the input stays open, as it belongs to the caller.
        try (OutputStream output = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        }
        if (!part.renameTo(file)) {
            // When the rename fails, the part file is removed before the error is raised.
            part.delete();
            throw new IOException("Cannot write " + file);
        }
    }

    public boolean deleteFile(String name) {
        File file = getFile(name);
        // False both when the file is missing and when deleting it fails.
        return file.exists() && file.delete();
    }
}
