/*
 * Every address passes through prepareUrl or the Replace helpers before a request is made.
 * getResponse is the one place requests are sent, and it returns an open response only for a
 * success status.
 */
package com.velrotor.reader.base.network;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.R;
import com.velrotor.reader.base.exception.HttpException;
import com.velrotor.reader.base.utils.Replace;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Turns the app's URL templates into addresses and fetches them. Templates start with BASE_URL,
 * which stands for the content server: the Java system property {@code reader.base_url} when it
 * is set, else the string resource {@code base_url}.
 */
public final class URLHelper {

    private static final String BASE_URL = "BASE_URL";

    private URLHelper() {
    }

    public static String getBaseUrl() {
        // A property set to an empty string counts as unset, so the resource is used.
        String base = System.getProperty("reader.base_url");
        if (TextUtils.isEmpty(base)) {
            base = ContextHolder.getInstance().getAppResources().getString(R.string.base_url);
        }
        // One trailing slash is dropped, so a template "BASE_URL/feed" resolves with a single
        // slash even when the base ends in "/".
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    /** [url] with a leading BASE_URL replaced by the server's address. */
    public static String prepareUrl(String url) {
        // Only a leading BASE_URL is replaced; null and any other address come back unchanged.
        return url != null && url.startsWith(BASE_URL) ? getBaseUrl() + url.substring(BASE_URL.length()) : url;
    }

    public static String resolveUrl(String url) {
        return prepareUrl(url);
    }

    /** Fills what every template may use: the server's address. */
    public static void addCommonParameters(Replace replace) {
        replace.replacePrefix(BASE_URL, getBaseUrl());
    }

    /**
     * This and the next three methods only forward to addCommonParameters.
     */
    public static void addDefaultParameters(Replace replace) {
        addCommonParameters(replace);
    }

    public static void applyCommonReplacements(Replace replace) {
        addCommonParameters(replace);
    }

    public static void applyDefaults(Replace replace) {
        addCommonParameters(replace);
    }

    public static void replaceDefaults(Replace replace) {
        addCommonParameters(replace);
    }

    /** The template with the common parameters filled in. */
    public static String enrichUrl(String template) {
        Replace replace = Replace.in(template);
        addCommonParameters(replace);
        return replace.build();
    }

    public static boolean isValidUrl(String url) {
        // Only http and https addresses pass; any other scheme is rejected even when the address
        // is well formed.
        return (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) && URLUtil.isValidUrl(url);
    }

    /** [url] with the values of secret-looking query parameters (key, token, password ...) hidden. */
    public static String maskForLogging(String url) {
        // Matching ignores case and only covers parameters after ? or &, e.g. "?Token=abc&page=2"
        // becomes "?Token=***&page=2". apikey and api_key are matched too.
        return url == null ? null : url.replaceAll("(?i)([?&](?:api_?key|key|token|password|secret)=)[^&]*", "$1***");
    }

    /** [url] resolved and escaped for showing in HTML. */
    public static String formatUrl(String url) {
        // String.valueOf turns a null result into the text "null" before encoding.
        return TextUtils.htmlEncode(String.valueOf(maskForLogging(prepareUrl(url))));
    }

    /**
     * GETs [url] (a template's BASE_URL is resolved). The caller closes the response.
     *
     * @throws HttpException when the server answers with an error status
     * @throws IOException when the address is not valid or the request fails
     */
    public static Response getResponse(String url) throws IOException {
        Request request;
        try {
            // OkHttp's builder rejects a malformed or non-http address with
            // IllegalArgumentException and a null one with NullPointerException. Both become an
            // IOException carrying the masked address.
            request = new Request.Builder().url(prepareUrl(url)).build();
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new IOException("Not a valid URL: " + maskForLogging(url), e);
        }
        // The call blocks until the answer arrives, so callers keep it off the main thread.
        Response response = OkHttpFactory.client().newCall(request).execute();
        if (!response.isSuccessful()) {
            int code = response.code();
            // The response is closed before throwing, because on errors the caller never gets it
            // to close.
            response.close();
            throw new HttpException(code, "HTTP " + code + " from " + maskForLogging(url));
        }
        return response;
    }
}
