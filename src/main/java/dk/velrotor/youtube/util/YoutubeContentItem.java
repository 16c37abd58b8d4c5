/*
 * Parses one playlist item's JSON into a title, description, thumbnail URL and size, video id and
 * a date string. If a required field is missing, the item is marked as failed. The constructor
 * reads snippet.title, snippet.description and snippet.resourceId.videoId strictly and formats
 * snippet.publishedAt to yyyy-MM-dd. It then asks pickThumbnail for the thumbnail object. Any
 * JSONException sets errorFetch and leaves the string fields null and the size fields zero.
 * getStringOrEmpty and getStringAtPath walk a nested path of keys down to a string.
 */
package dk.velrotor.youtube.util;

import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.Screen;

import generated.youtube.res.YoutubeStringIds;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeContentItem implements Serializable {

    private static final long serialVersionUID = 1L;
    private final String TAG = YoutubeContentItem.class.getSimpleName();

    public enum ThumbnailSize {
        medium,
        high,
        standard,
        maxres
    }

    private String mTitle;
    private String mDescription;
    private String mVideoImageThumb;
    private int mVideoImageWidth;
    private int mVideoImageHeight;
    private String mVideoId;
    /**
     * orEmpty returns this value in place of null.
     */
    private String mEmpty;
    private String mDate;

    /**
     * Set only when the constructor catches a JSONException; YoutubePlaylistLoader drops such
     * items.
     */
    private boolean errorFetch = false;

    public YoutubeContentItem(JSONObject jsonObject) {
        String title = null;
        String description = null;
        String videoId = null;
        String date = null;

        mEmpty = "";

        try {
            final JSONObject snippetElement = jsonObject.getJSONObject("snippet");
            title = snippetElement.getString("title");
            description = snippetElement.getString("description");
            videoId = snippetElement.getJSONObject("resourceId").getString("videoId");
            // The date goes through getStringOrEmpty, so a missing date does not fail the item.
            // Instead formatDate cannot parse the empty input and falls back to the current time.
            date = formatDate(getStringOrEmpty(jsonObject, "snippet","publishedAt"), "yyyy-MM-dd");

            final JSONObject thumbnailElement = pickThumbnail(snippetElement);
            mTitle = orEmpty(title);
            mDescription = orEmpty(description);
            mVideoImageThumb = orEmpty(thumbnailElement.optString("url"));
            // A missing width or height becomes -1, which makes YoutubeContentAdapter fall back to
            // 16:9.
            mVideoImageWidth = thumbnailElement.optInt("width", -1);
            mVideoImageHeight = thumbnailElement.optInt("height", -1);
            mVideoId = orEmpty(videoId);
            mDate = orEmpty(date);


        } catch (JSONException e) {
            orEmpty(title);
            orEmpty(description);
            new JSONObject();
            orEmpty(videoId);
            orEmpty(date);
            errorFetch = true;

        }
    }

    private String orEmpty(String input) {
        if (input == null) {
            return mEmpty;
        } else {
            return input;
        }
    }

    // Prefers the standard size where the screen allows it, then high, then medium, then default.
    private JSONObject pickThumbnail(JSONObject snippetElement) throws JSONException {
        final JSONObject thumbnails = snippetElement.getJSONObject("thumbnails");

        ThumbnailSize pickSize = ThumbnailSize.standard;
        // The standard size is skipped on screens that are not large, even when it is present.
        if (thumbnails.has(pickSize.name()) && Screen.isLargeScreen()) {
            return thumbnails.getJSONObject(pickSize.name());
        }
        pickSize = ThumbnailSize.high;
        if (thumbnails.has(pickSize.name())) {
            return thumbnails.getJSONObject(pickSize.name());
        }
        pickSize = ThumbnailSize.medium;
        if (thumbnails.has(pickSize.name())) {
            return thumbnails.getJSONObject(pickSize.name());
        }

        // When none of the named sizes exists, a missing "default" entry throws, and the whole
        // item is marked as failed.
        return thumbnails.getJSONObject("default");
    }

    /**
     * Every key except the last must name a nested object, and the last must name a string. The
     * path ("snippet", "publishedAt") reads
     * root.getJSONObject("snippet").getString("publishedAt"). An empty path indexes -1 and throws.
     */
    public static String getStringAtPath(JSONObject root, String... path) throws JSONException {
        JSONObject jsonObject = root;
        final int lastElement = path.length - 1;
        for (int i = 0 ; i < lastElement; i++) {
            jsonObject = jsonObject.getJSONObject(path[i]);
        }
        return jsonObject.getString(path[lastElement]);
    }

    /**
     * When parsing fails, the warning is logged and the current time is formatted instead. Both
     * patterns use the default locale.
     */
    public String formatDate(String date, String  newPattern) {
        Date inputDate = new Date();
        try {
             inputDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S'Z'", Locale.getDefault()).parse(date);

        } catch (ParseException e) {
            L.warnException(TAG,"Could not parse to Date object", e);
        }

        return new SimpleDateFormat(newPattern, Locale.getDefault()).format(inputDate);
    }



    public String getStringOrEmpty(JSONObject root, String... path) {
        try {
            return getStringAtPath(root, path);
        } catch (JSONException e) {
            // The logged message is the resource text followed by each key and a comma. The method
            // then returns an empty string.
            final StringBuilder message = new StringBuilder(ContextHolder.Companion.getInstance().appResources
                    .getString(YoutubeStringIds.missingJsonPathMessage));
            for (String part: path) {
                message.append(part).append(',');
            }
            L.debug(TAG,message.toString());
        }
        return "";

    }

    public String getTitle() {
        return mTitle;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public String getVideoImageThumb() {
        return mVideoImageThumb;
    }

    public int getVideoImageHeight() {
        return mVideoImageHeight;
    }

    public int getVideoImageWidth() {
        return mVideoImageWidth;
    }

    public boolean isErrorFetch() {
        return errorFetch;
    }
}
