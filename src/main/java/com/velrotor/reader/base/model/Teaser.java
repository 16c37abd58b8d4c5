package com.velrotor.reader.base.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The teaser of one article of an issue: headline, short text, picture and the page it is on.
 * Read from the server's JSON; texts the lists always show are never null (empty instead), the
 * image and video addresses are null when the article has none.
 */
public class Teaser implements Serializable {

    private final String customer;
    private final int catalog;
    private final String articleId;
    private final String headline;
    private final String blurb;
    private final String label;
    private final String byline;
    private final String caption;
    private final String category;
    private final int page;
    private final int pageId;
    private final String imageUrl;
    private final int imageWidth;
    private final int imageHeight;
    private final String imageType;
    private final String videoUrl;
    private final String date;
    private final boolean displayable;
    private final boolean dimmed;

    public Teaser(JSONObject json) {
        customer = json.optString("customer");
        catalog = json.optInt("catalog");
        articleId = json.optString("article_id");
        headline = json.optString("headline");
        blurb = optional(json, "blurb");
        label = json.optString("label");
        byline = json.optString("byline");
        caption = optional(json, "caption");
        category = json.optString("category");
        page = json.optInt("page");
        pageId = json.optInt("page_id", page);
        imageUrl = optional(json, "image_url");
        imageWidth = json.optInt("image_width");
        imageHeight = json.optInt("image_height");
        imageType = optional(json, "image_type");
        videoUrl = optional(json, "video_url");
        date = json.optString("date");
        displayable = json.optBoolean("displayable", true);
        dimmed = json.optBoolean("dimmed", false);
    }

    private static String optional(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    public String getCustomer() {
        return customer;
    }

    public int getCatalog() {
        return catalog;
    }

    public String getArticleId() {
        return articleId;
    }

    public String articleId() {
        return articleId;
    }

    public String getHeadline() {
        return headline;
    }

    public String getTitle() {
        return headline;
    }

    public String getBlurb() {
        return blurb;
    }

    public String getLabel() {
        return label;
    }

    public String getByline() {
        return byline;
    }

    public String getCaption() {
        return caption;
    }

    public String getCategory() {
        return category;
    }

    public int getPage() {
        return page;
    }

    public int getPageNumber() {
        return page;
    }

    public int getPageId() {
        return pageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageURL() {
        return imageUrl;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    /** How the image is to be fitted, or null for the default (cropped) look. */
    public String getImageType() {
        return imageType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /** The publication date, yyyy-MM-dd. */
    public String getDate() {
        return date;
    }

    public String getPublished() {
        return date;
    }

    public boolean isDisplayable() {
        return displayable;
    }

    public boolean isDimmed() {
        return dimmed;
    }
}
