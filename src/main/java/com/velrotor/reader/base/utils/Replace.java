/*
 * Builds a string from a template by swapping bracketed keys for values inside one mutable
 * StringBuilder, so every call changes the same text and calls can be chained. The factory methods
 * differ only in where the template comes from. replace and its number variants log a missing key
 * and replaceOptional does not. build, getResult and toString all return the current text.
 */
package com.velrotor.reader.base.utils;

import com.velrotor.reader.base.ContextHolder;

/**
 * Fills a text template: each [KEY] in it is replaced by a value. Values go in as they are (encode
 * them first where the template is a URL). Asking for a key the template does not hold is logged;
 * {@link #replaceOptional} is for keys a template may leave out.
 */
public class Replace {

    private static final String TAG = "Replace";

    private final StringBuilder text;

    private Replace(String template) {
        // String.valueOf turns a null template into the text "null" instead of failing.
        text = new StringBuilder(String.valueOf(template));
    }

    public static Replace in(String template) {
        return new Replace(template);
    }

    public static Replace in(int templateResId) {
        return fromResource(templateResId);
    }

    public static Replace create(String template) {
        return new Replace(template);
    }

    public static Replace fromString(String template) {
        return new Replace(template);
    }

    public static Replace fromResource(int templateResId) {
        return new Replace(ContextHolder.getInstance().getAppResources().getString(templateResId));
    }

    public Replace replace(String key, CharSequence value) {
        if (!replaceAll("[" + key + "]", value)) {
            L.d(TAG, "No [" + key + "] in " + text);
        }
        return this;
    }

    public Replace replace(String key, int value) {
        return replace(key, String.valueOf(value));
    }

    public Replace set(String key, CharSequence value) {
        return replace(key, value);
    }

    public Replace replaceNumber(String key, int value) {
        return replace(key, String.valueOf(value));
    }

    public Replace replaceValue(String key, int value) {
        return replace(key, String.valueOf(value));
    }

    public Replace replaceOptional(String key, CharSequence value) {
        replaceAll("[" + key + "]", value);
        return this;
    }

    /** Replaces [prefix] where the text starts with it, e.g. BASE_URL by the server's address. */
    public Replace replacePrefix(String prefix, String value) {
        if (text.indexOf(prefix) == 0) {
            text.replace(0, prefix.length(), value);
        }
        return this;
    }

    private boolean replaceAll(String placeholder, CharSequence value) {
        // A null value removes the placeholder and leaves nothing in its place.
        String replacement = value != null ? value.toString() : "";
        boolean found = false;
        int at = text.indexOf(placeholder);
        while (at >= 0) {
            found = true;
            text.replace(at, at + placeholder.length(), replacement);
            // The search resumes after the inserted text, so a value holding its own placeholder
            // is not replaced again and the loop ends: [A] with "x[A]" gives "x[A]". Earlier
            // values stay part of the text, though, so replace("A", "x[B]") followed by
            // replace("B", "y") yields "xy".
            at = text.indexOf(placeholder, at + replacement.length());
        }
        return found;
    }

    public String build() {
        return text.toString();
    }

    public String getResult() {
        return text.toString();
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
