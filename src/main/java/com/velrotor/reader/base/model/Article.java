/*
 * Holds one stored article as read from the database and hands it back through getters, several of
 * which return the same field under different names. Its catalog is not held as an object.
 * Instead, getCatalog and getDynamicCatalog look it up through the DatabaseHelper singleton, from
 * customer and an id, each time they are called. PublishedPageRefComparator orders articles for
 * lists.
 */
package com.velrotor.reader.base.model;

import com.velrotor.reader.base.database.DatabaseHelper;

import java.util.Comparator;
import java.util.List;

/**
 * An article of a stored issue: where it is (customer, catalog, page, ref), its texts and its
 * pictures in three sizes.
 */
public class Article {

    private final long id;
    private final String customer;
    private final int catalogId;
    private final int page;
    private final String ref;
    private final String externalId;
    private final String title;
    private final String superline;
    private final String deck;
    private final String subtitle;
    private final String content;
    private final String published;
    private final int dynamicCatalogId;
    /**
     * The lists are kept as given, not copied, so changes the caller makes to them show through
     * the getters.
     */
    private final List<Image> largeImages;
    private final List<Image> smallImages;
    private final List<Image> thumbnails;

    public Article(long id, String customer, int catalogId, int page, String ref, String externalId, String title,
                   String superline, String deck, String subtitle, String content, String published,
                   int dynamicCatalogId, List<Image> largeImages, List<Image> smallImages, List<Image> thumbnails) {
        this.id = id;
        this.customer = customer;
        this.catalogId = catalogId;
        this.page = page;
        this.ref = ref;
        this.externalId = externalId;
        this.title = title;
        this.superline = superline;
        this.deck = deck;
        this.subtitle = subtitle;
        this.content = content;
        this.published = published;
        this.dynamicCatalogId = dynamicCatalogId;
        this.largeImages = largeImages;
        this.smallImages = smallImages;
        this.thumbnails = thumbnails;
    }

    public long getId() {
        return id;
    }

    public String getCustomer() {
        return customer;
    }

    public int getCatalogId() {
        return catalogId;
    }

    /** The stored issue that holds this article's dynamic (bookmarks-only) content, if any. */
    public Catalog getDynamicCatalog() {
        // Uses dynamicCatalogId, not catalogId, and each call goes to DatabaseHelper again;
        // nothing is cached in the article.
        return DatabaseHelper.getInstance().findDynamicCatalog(customer, getDynamicCatalogId());
    }

    /** The stored issue this article belongs to; null when it is not on the device. */
    public Catalog getCatalog() {
        return DatabaseHelper.getInstance().getCatalog(customer, catalogId);
    }

    /**
     * Same value as getCatalogId.
     */
    public int getCatalogNumber() {
        return catalogId;
    }

    public int getPage() {
        return page;
    }

    /** The article's reference inside its issue. */
    public String getRef() {
        return ref;
    }

    /**
     * getRefId and getArticleRef return the same ref as getRef.
     */
    public String getRefId() {
        return ref;
    }

    public String getArticleRef() {
        return ref;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getTitle() {
        return title;
    }

    /** The line above the title; empty if there is none. */
    public String getSuperline() {
        return superline != null ? superline : "";
    }

    /** The introduction below the title; empty if there is none. */
    public String getDeck() {
        return deck != null ? deck : "";
    }

    /**
     * Unlike getSuperline and getDeck, a null subtitle is returned as null.
     */
    public String getSubtitle() {
        return subtitle;
    }

    /** The body, as HTML. */
    public String getContent() {
        return content;
    }

    /**
     * Same string as getContent; nothing is stripped.
     */
    public String getRawContent() {
        return content;
    }

    public int getDynamicCatalogId() {
        return dynamicCatalogId;
    }

    public List<Image> getLargeImages() {
        return largeImages;
    }

    public List<Image> getSmallImages() {
        return smallImages;
    }

    public List<Image> getThumbnails() {
        return thumbnails;
    }

    /** Newest issue first, then by page, then by ref. */
    public static class PublishedPageRefComparator implements Comparator<Article> {
        @Override
        public int compare(Article a, Article b) {
            // Compares b before a, so the larger published string sorts first; for dates written
            // year first, that is the newest. String.valueOf turns a null date into the text null,
            // which then sorts as an ordinary string.
            int byDate = String.valueOf(b.published).compareTo(String.valueOf(a.published));
            if (byDate != 0) return byDate;
            int byPage = Integer.compare(a.page, b.page);
            // Ties on date fall to page number, then to ref compared as text. Pages 3 and 5 give 3
            // first, and refs A10 and A9 give A10 first, because 1 sorts before 9.
            return byPage != 0 ? byPage : String.valueOf(a.ref).compareTo(String.valueOf(b.ref));
        }
    }
}
