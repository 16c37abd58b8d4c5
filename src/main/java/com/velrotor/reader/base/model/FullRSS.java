/*
 * Holds one feed item as immutable text fields plus a read flag, and passes it between screens
 * either as a Parcel or through Java serialization. Fetching a feed goes to FullRSSParser.fromUrl,
 * which both static factories call, so they give the same result. Several getters are second names
 * for one field, so callers using either name see the same value. The item also builds stable
 * local file names from its guid and from image addresses, so a stored copy can be found again on
 * a later run.
 */
package com.velrotor.reader.base.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Size;

import com.velrotor.reader.base.parser.FullRSSParser;

import java.io.IOException;
import java.io.Serializable;

/**
 * One item of a live (RSS) feed. Dates are kept as "yyyy-MM-dd HH:mm" in the device's time zone.
 * Parcelable for fragment arguments and Serializable for intent extras.
 */
public class FullRSS implements Parcelable, Serializable {

    private final String guid;
    private final String title;
    private final String link;
    private final String description;
    private final String category;
    private final String published;
    private final String image;
    private final int imageWidth;
    private final int imageHeight;
    /**
     * The only mutable state. It is false after construction and set only by markAsRead, and
     * writeToParcel and CREATOR carry it along so a parcelled copy keeps it.
     */
    private boolean read;

    public FullRSS(String guid, String title, String link, String description, String category, String published,
                   String image, int imageWidth, int imageHeight) {
        this.guid = guid;
        this.title = title;
        this.link = link;
        this.description = description;
        this.category = category;
        this.published = published;
        this.image = image;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    /** Fetches and parses the feed at [url]. */
    public static FullRSSParser parseFeed(String url) throws IOException {
        return FullRSSParser.fromUrl(url);
    }

    public static FullRSSParser createParser(String url) throws IOException {
        return FullRSSParser.fromUrl(url);
    }

    public String getId() {
        return guid;
    }

    public String getGuid() {
        return guid;
    }

    public String getTitle() {
        return title;
    }

    public String getHeadline() {
        return title;
    }

    public String getLink() {
        return link;
    }

    /** The address the article is shown from. */
    public String getUrl() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public String getSubhead() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public String getPubDate() {
        return published;
    }

    public String getPublished() {
        return published;
    }

    /** yyyy-MM-dd HH:mm */
    public String getPublishedDateTime() {
        return published;
    }

    /** yyyy-MM-dd */
    public String getPublishedDay() {
        // Takes the first ten characters, which is the yyyy-MM-dd part of a "yyyy-MM-dd HH:mm"
        // value. A null or shorter value is returned unchanged, so substring never fails.
        return published == null || published.length() < 10 ? published : published.substring(0, 10);
    }

    public String getPublishedDate() {
        return getPublishedDay();
    }

    public String getImage() {
        return image;
    }

    public Size getImageSize() {
        return new Size(imageWidth, imageHeight);
    }

    /** The name under which a stored copy of the image at [imageUrl] is kept. */
    public String getLocalImageName(String imageUrl) {
        // The name depends only on the address's hashCode in hex, so the same address always maps
        // to the same name. A null address is hashed as the text "null".
        return "rss_image_" + Integer.toHexString(String.valueOf(imageUrl).hashCode());
    }

    /** The name under which a stored copy of the article page is kept. */
    public String getLocalFileName() {
        // Keyed by guid rather than by link, with an .html ending. Every item whose guid is null
        // gets the same name.
        return "rss_" + Integer.toHexString(String.valueOf(guid).hashCode()) + ".html";
    }

    public void markAsRead() {
        read = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(guid);
        out.writeString(title);
        out.writeString(link);
        out.writeString(description);
        out.writeString(category);
        out.writeString(published);
        out.writeString(image);
        out.writeInt(imageWidth);
        out.writeInt(imageHeight);
        // The flag is written as the int 1 or 0, after the nine constructor values. CREATOR reads
        // the values back in exactly this order, so a new field must go at the same position in
        // both places.
        out.writeInt(read ? 1 : 0);
    }

    public static final Creator<FullRSS> CREATOR = new Creator<FullRSS>() {
        @Override
        public FullRSS createFromParcel(Parcel in) {
            FullRSS rss = new FullRSS(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readInt(), in.readInt());
            // The constructor takes no read flag, so the tenth value from the parcel restores it
            // here.
            rss.read = in.readInt() == 1;
            return rss;
        }

        @Override
        public FullRSS[] newArray(int size) {
            return new FullRSS[size];
        }
    };

    @Override
    public String toString() {
        return "FullRSS(" + guid + ", " + title + ")";
    }
}
