/*
 * Wraps a Context to read resources by id, adjusting some results. getString without arguments
 * passes the text through URLHelper.prepareUrl. getQuantityString uses the quantity as its own
 * format argument when none is given. getLong widens an integer resource. The class also provides
 * the package name, the assets, the window manager, a tablet check and a check on the app
 * configuration's JSON.
 */
package com.velrotor.reader.base;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.utils.Screen;

/**
 * The app's resources, reached by id from code that has no Context of its own.
 */
public class AppResources {

    private final Context context;

    public AppResources(Context context) {
        // Keeps the application context when there is one, so holding this object does not keep an
        // activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private Resources res() {
        return context.getResources();
    }

    /** A string; a server address template (starting with BASE_URL) comes resolved. */
    @NonNull
    public String getString(int id) {
        return URLHelper.prepareUrl(res().getString(id));
    }

    @NonNull
    public String getString(int id, Object... args) {
        // Unlike the overload without arguments, this one skips prepareUrl and returns the
        // formatted resource text as it is.
        return res().getString(id, args);
    }

    @NonNull
    public String getFormattedString(int id, Object... args) {
        // Gives the same result as getString with arguments.
        return res().getString(id, args);
    }

    public CharSequence getText(int id) {
        return res().getText(id);
    }

    public String getQuantityString(int id, int quantity, Object... args) {
        // With no args, the quantity is also the only format argument, so getQuantityString(id, 3)
        // formats like getQuantityString(id, 3, 3).
        return args.length == 0 ? res().getQuantityString(id, quantity, quantity) : res().getQuantityString(id, quantity, args);
    }

    public boolean getBoolean(int id) {
        return res().getBoolean(id);
    }

    public int getInteger(int id) {
        return res().getInteger(id);
    }

    /** An integer resource as a long (e.g. a number of minutes). */
    public long getLong(int id) {
        // Widened from an int, so the value still lies within the int range.
        return res().getInteger(id);
    }

    public int getColor(int id) {
        return ContextCompat.getColor(context, id);
    }

    public float getDimension(int id) {
        return res().getDimension(id);
    }

    public Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public String[] getStringArray(int id) {
        return res().getStringArray(id);
    }

    public int[] getIntArray(int id) {
        return res().getIntArray(id);
    }

    public int getIdentifier(String name, String type) {
        // Looks up the name in this app's own package.
        return getIdentifier(name, type, getPackageName());
    }

    public int getIdentifier(String name, String type, String packageName) {
        return res().getIdentifier(name, type, packageName);
    }

    public String getResourceName(int id) {
        // Returns only the entry name, without the package or the type.
        return res().getResourceEntryName(id);
    }

    /** The value of any resource by id, as its string form (for logging and checks). */
    public String getResourceValue(int id) {
        android.util.TypedValue value = new android.util.TypedValue();
        // Passing true follows references to the final value. coerceToString gives null for types
        // it cannot render, and String.valueOf turns that null into "null".
        res().getValue(id, value, true);
        return String.valueOf(value.coerceToString());
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public AssetManager getAssets() {
        return context.getAssets();
    }

    /** The window manager, e.g. for the size of the display. */
    public WindowManager getWindowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /** Whether the app runs on a tablet ({@link Screen#isTablet()}). */
    public boolean isTablet() {
        return Screen.isTablet();
    }

    /** Whether the configuration shipped with the app has a mobile edition module. */
    public boolean hasMobileEdition() {
        // Serializes the whole configuration on every call and looks for the quoted module name
        // anywhere in the JSON text.
        return com.velrotor.reader.base.utils.AppConfig.getInstance().toJsonString(0).contains("\"VLModuleMobileEdition\"");
    }
}
