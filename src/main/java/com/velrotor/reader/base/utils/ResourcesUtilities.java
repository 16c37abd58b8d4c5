/*
 * Static helpers that read app resources and assets through the shared ContextHolder. They cover
 * colour formatting, asset lookup by prefixed path, a cached action bar height, and strings filled
 * with a fallback argument.
 */
package com.velrotor.reader.base.utils;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class ResourcesUtilities {
    private static final String TAG = ResourcesUtilities.class.getSimpleName();
    private ResourcesUtilities() {
    }

    public static String toHexColor(int color) {
        // A negative colour, one with its top alpha bit set, formats to eight digits, so the first
        // two are dropped. For example, 0xFF336699 gives ff336699 and then #336699, while 0x336699
        // gives #336699 directly.
        String hexString = String.format("%06x", color);
        if (hexString.length() == 6) {
            hexString = '#' + hexString;
        } else {
            hexString = '#' + hexString.substring(2);
        }
        return hexString;
    }

    public static boolean exists(String assetPath) {
        InputStream is = null;
        boolean exists = false;
        try {
            is = openAsset(assetPath);
        } finally {
            Utils.closeQuietly(is);
            // Existence is judged only by whether openAsset returned a stream. It returns null for
            // a null path, a path without the prefix, a missing asset, or a read error.
            exists = is != null;
        }
        return exists;
    }

    private static int cachedActionBarSize;

    public static int getActionBarSize() {
        // Zero marks the value as not yet read, so a theme whose action bar size is zero is looked
        // up again on every call.
        if (cachedActionBarSize == 0) {
            TypedArray actionbarSizeTypedArray = ContextHolder.Companion.getInstance().context.getTheme()
                    .obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
            cachedActionBarSize = (int) actionbarSizeTypedArray.getDimension(0, 0);
            actionbarSizeTypedArray.recycle();
        }
        return cachedActionBarSize;
    }

    public static InputStream openAsset(String path) {
        InputStream is = null;
        try {
            String resourcePrefix = ContextHolder.Companion.getInstance().getAppResources().getString(R.string.local_resource_prefix);
            // For the prefix followed by img/a.png?v=2, the path is cut at the question mark and
            // img/a.png is opened from the assets. A path without the prefix opens nothing and
            // returns null.
            if (path != null && path.startsWith(resourcePrefix)) {
                int queryParamIndex = path.indexOf("?");
                String assetName = path.substring(resourcePrefix.length(), queryParamIndex > 0 ? queryParamIndex : path.length());
                is = ContextHolder.Companion.getInstance().getAppResources().getAssets().open(assetName);
            }
        } catch (FileNotFoundException fnfe) {
            // a missing asset is reported as null
        } catch (IOException e) {
            L.error(TAG, e.getMessage(), e);
        }
        return is;
    }

    public static String getStringWithFallback(int id) {
        Resources resources = ContextHolder.Companion.getInstance().context.getResources();
        // The fallback string is passed as the format argument, filling a placeholder in the
        // requested string.
        return resources.getString(id, resources.getString(R.string.format_fallback_argument));
    }

    public static String getAppString(int id) {
        AppResources resources = ContextHolder.Companion.getInstance().getAppResources();
        // Same idea as getStringWithFallback, but read through AppResources with the app's own
        // fallback argument.
        return resources.getFormattedString(id, resources.getString(R.string.app_format_fallback_argument));
    }
}
