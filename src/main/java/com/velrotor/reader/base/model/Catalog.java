/*
 * Holds one stored issue as read from the database, with getters, some of which return the same
 * field under different names. Which pages are on the device is worked out from pagesDownloaded
 * alone: getPages lists them and isPageReady tests one. getLocalLocation builds the storage name
 * of a page's image. Equality rests on customer and catalogId only, so two rows of the same issue
 * with different download states are equal.
 */
package com.velrotor.reader.base.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An issue stored on the device (a row of the catalogs table): what it is, how far its pages are
 * downloaded and its download status (the codes of {@link com.velrotor.reader.base.network.DownloadManager}).
 * Pages are downloaded in order, so pages 1 to {@code pagesDownloaded} are on the device.
 */
public class Catalog extends AbstractCatalogData implements Serializable {

    private final int id;
    private final String customer;
    private final String title;
    private final int catalogId;
    private final int pageCount;
    private final int spreadVersion;
    private final int contentVersion;
    private final int status;
    private final int pagesDownloaded;
    private final String published;
    private final String folderId;
    private final boolean ready;
    /**
     * The only mutable field, and not part of equals or hashCode.
     */
    private boolean autoDelete;
    private final String uniqueId;
    /**
     * Stored as the name of a PartialContent constant and turned back into one by
     * getPartialContent.
     */
    private final String partialContent;
    private final int dynamicCatalogId;

    public Catalog(int id, String customer, String title, int catalogId, int pageCount, int spreadVersion,
                   int contentVersion, int status, int pagesDownloaded, String published, String folderId,
                   boolean ready, boolean autoDelete, String uniqueId, String partialContent, int dynamicCatalogId) {
        this.id = id;
        this.customer = customer;
        this.title = title;
        this.catalogId = catalogId;
        this.pageCount = pageCount;
        this.spreadVersion = spreadVersion;
        this.contentVersion = contentVersion;
        this.status = status;
        this.pagesDownloaded = pagesDownloaded;
        this.published = published;
        this.folderId = folderId;
        this.ready = ready;
        this.autoDelete = autoDelete;
        this.uniqueId = uniqueId;
        this.partialContent = partialContent;
        this.dynamicCatalogId = dynamicCatalogId;
    }

    /** The partial content of the issues downloaded to be read (not only for bookmarks). */
    public static PartialContent getPartialContentType() {
        // Static and constant: it never looks at any catalog's own partialContent.
        return PartialContent.Full;
    }

    /** The row id in the database. */
    public int getId() {
        return id;
    }

    public String getCustomer() {
        return customer;
    }

    public String getTitle() {
        return title;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getSpreadVersion() {
        return spreadVersion;
    }

    public int getContentVersion() {
        return contentVersion;
    }

    /** The download status: 190 pending, 192 running, 193 paused, 200 done, 400 and up failed. */
    public int getStatus() {
        return status;
    }

    public int getPagesDownloaded() {
        return pagesDownloaded;
    }

    /** The numbers of the pages on the device. */
    public List<Integer> getPages() {
        List<Integer> pages = new ArrayList<>();
        // Counts from 1: with pagesDownloaded 3 the list is 1, 2, 3, and with 0 or less it is
        // empty.
        for (int page = 1; page <= pagesDownloaded; page++) {
            pages.add(page);
        }
        return pages;
    }

    /** Publication date, yyyy-MM-dd. */
    public String getPublished() {
        return published;
    }

    public String getPublicationDate() {
        return published;
    }

    public String getFolderId() {
        return folderId;
    }

    /** Whether every page is downloaded. */
    public boolean isReady() {
        return ready;
    }

    public boolean isAutoDelete() {
        return autoDelete;
    }

    public void setAutoDelete(boolean autoDelete) {
        this.autoDelete = autoDelete;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public PartialContent getPartialContent() {
        // valueOf needs exactly Full or Bookmarks; any other text throws IllegalArgumentException,
        // and a null throws NullPointerException.
        return PartialContent.valueOf(partialContent);
    }

    public int getDynamicCatalogId() {
        return dynamicCatalogId;
    }

    /** Title and publication date, as shown to the user. */
    public String getNameOfCatalog() {
        return title;
    }

    public String getPublicationTitle() {
        return title;
    }

    public String getPublishedDate() {
        return published;
    }

    public String getFormattedTitle() {
        // Title, one space, then the date string as stored, with no formatting.
        return title + " " + published;
    }

    /** The name in {@link com.velrotor.reader.base.utils.storage.Storage} of the image of [page]. */
    public String getLocalLocation(int page) {
        // Built from customer, catalogId and page: customer abc, catalog 12 and page 3 give
        // catalogs/abc/12/page_3.png.
        return "catalogs/" + customer + "/" + catalogId + "/page_" + page + ".png";
    }

    @Override
    public boolean isPageReady(int pageId) {
        // Same range as getPages: with pagesDownloaded 3, pages 1 to 3 are true and pages 0 and 4
        // are false; pageCount is not consulted.
        return pageId >= 1 && pageId <= pagesDownloaded;
    }

    @Override
    public boolean equals(Object o) {
        // Row id, status and download progress are ignored; String.valueOf lets a null customer on
        // this side compare without throwing.
        return o instanceof Catalog && ((Catalog) o).catalogId == catalogId
                && String.valueOf(customer).equals(((Catalog) o).customer);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal catalogs share a hash.
        return catalogId * 31 + String.valueOf(customer).hashCode();
    }
}
