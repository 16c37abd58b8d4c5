/*
 * Downloads one page of a YouTube playlist and turns its items into YoutubeContentItem objects.
 * fetchPlaylistItems falls back to a configured default playlist id and returns an empty list when
 * the API key or the id is empty. It then fills a URL template with common parameters, the id, an
 * item limit chosen by network type, and the key. The request is sent synchronously through the
 * shared OkHttp client with cache control, so the call must run off the main thread. Items that
 * failed to parse are dropped, and a network or JSON error returns whatever was parsed before it.
 */
package dk.velrotor.youtube.util;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.network.OkHttpFactory;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.NetworksUtility;
import com.velrotor.reader.base.utils.Replace;
import com.velrotor.reader.base.utils.Utils;

import generated.youtube.res.YoutubeIntegerIds;
import generated.youtube.res.YoutubeStringIds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubePlaylistLoader {

    private static final String TAG = "d";

    private final AppResources resources;
    private final String apiKey;
    /**
     * Divided by 1000 for the cache max age, with integer division: 1500 gives 1 second, and
     * anything under 1000 gives 0.
     */
    private final int timeoutMillis;

    public YoutubePlaylistLoader() {
        resources = ContextHolder.Companion.getInstance().appResources;
        apiKey = resources.getString(YoutubeStringIds.developerApiKey);
        timeoutMillis = resources.getInteger(YoutubeIntegerIds.cacheTimeoutMillis);
    }

    public ArrayList<YoutubeContentItem> fetchPlaylistItems(String playlistId) {
        // Null and empty ids both take the configured default, which may itself be empty.
        if (playlistId == null || playlistId.length() == 0) {
            playlistId = resources.getString(YoutubeStringIds.defaultPlaylistId);
        }

        if (apiKey.length() == 0) {
            L.warn(TAG, "No Google Developer API key available");
            return new ArrayList<>();
        }

        if (playlistId.length() == 0) {
            L.warn(TAG, "YouTube playlist id");
            return new ArrayList<>();
        }

        int maxResults;
        // Network type 0 selects the primary limit; every other type selects the secondary one.
        if (NetworksUtility.getNetworkType() == 0) {
            maxResults = resources.getInteger(YoutubeIntegerIds.primaryItemLimit);
        } else {
            maxResults = resources.getInteger(YoutubeIntegerIds.secondaryItemLimit);
        }
        // The common parameters are added before the ID, LIMIT and API_KEY placeholders are
        // filled.
        final Replace builder = Replace.create(resources.getString(YoutubeStringIds.playlistUrlTemplate));
        URLHelper.addCommonParameters(builder);
        builder.replace("ID", playlistId);
        builder.replaceNumber("LIMIT", maxResults);
        builder.replace("API_KEY", apiKey);
        final String url = builder.build().toString();

        // The url carries the API key, so only the playlist id is logged
        L.debug(TAG, "Loading youtube items: " + playlistId);

        final ArrayList<YoutubeContentItem> contentItems = new ArrayList<>();

        OkHttpClient httpClient = OkHttpFactory.Companion.getClient();
        Request request = new Request.Builder()
                .url(url)
                .cacheControl(new CacheControl.Builder()
                        .maxAge(timeoutMillis / 1000, TimeUnit.SECONDS)
                        .maxStale(7200, TimeUnit.SECONDS)
                        .build()
                )
                .build();
        Response response = null;
        try {
            response = httpClient.newCall(request).execute();
            // Turning a failed status into an IOException lets it share the catch below with parse
            // errors.
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }
            String responseBody = response.body().string();
            final JSONObject jsonObject = new JSONObject(responseBody);
            final JSONArray items = jsonObject.getJSONArray("items");

            for (int i = 0; i < items.length(); i++) {
                // Each array element must be a JSON object; anything else throws a
                // ClassCastException, which is not caught here.
                JSONObject obj = (JSONObject) items.get(i);
                YoutubeContentItem contentItem = new YoutubeContentItem(obj);
                if (!contentItem.isErrorFetch()) {
                    contentItems.add(new YoutubeContentItem(obj));
                }
            }
        } catch (IOException | JSONException e) {
            L.error(TAG, e.getMessage(), e);
        } finally {
            // The response is still null when execute threw, and closeQuietly is called in either
            // case.
            Utils.closeQuietly(response);
        }

        return contentItems;
    }
}
