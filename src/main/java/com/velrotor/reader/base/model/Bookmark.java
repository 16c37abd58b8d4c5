/*
 * Holds one bookmarked article and its sync status, and converts it to and from the JSON form
 * given in the class comment. Identity ignores the status, so the same article is one bookmark
 * whatever state it is in.
 */
package com.velrotor.reader.base.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

/**
 * A bookmarked article (customer, catalog, page, article ref) and how far it is synced with the
 * server. In JSON: {"customer", "catalog", "page", "ref", "status"}.
 */
public class Bookmark {

    public enum BookmarkStatus {
        /** Added here, not yet sent. */
        NEW,
        /** Known to the server. */
        SYNCED,
        /** Removed here, not yet sent (or removed on the server). */
        DELETE
    }

    private final String customer;
    private final int catalogId;
    private final int page;
    private final String refId;
    /**
     * The only mutable field; equals and hashCode leave it out, so changing it keeps a bookmark's
     * place in a HashSet or HashMap.
     */
    private BookmarkStatus status;

    public Bookmark(String customer, int catalogId, int page, String refId) {
        // A bookmark made without a status starts as NEW.
        this(customer, catalogId, page, refId, BookmarkStatus.NEW);
    }

    public Bookmark(String customer, int catalogId, int page, String refId, BookmarkStatus status) {
        this.customer = customer;
        this.catalogId = catalogId;
        this.page = page;
        this.refId = refId;
        this.status = status;
    }

    public String getCustomer() {
        return customer;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public int getPage() {
        return page;
    }

    public String getRefId() {
        return refId;
    }

    public BookmarkStatus getStatus() {
        return status;
    }

    /** Set when the stored status changes, so the bookmark in hand tells the same. */
    public void setStatus(BookmarkStatus status) {
        this.status = status;
    }

    /**
     * The status is written by name, so a null status throws NullPointerException here.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("customer", customer)
                .put("catalog", catalogId)
                .put("page", page)
                .put("ref", refId)
                .put("status", status.name());
    }

    /**
     * Throws JSONException when a key is missing or catalog or page is not a number. Throws
     * IllegalArgumentException when status is not NEW, SYNCED or DELETE.
     */
    public static Bookmark fromJson(JSONObject json) throws JSONException {
        return new Bookmark(json.getString("customer"), json.getInt("catalog"), json.getInt("page"),
                json.getString("ref"), BookmarkStatus.valueOf(json.getString("status")));
    }

    /** The same article; the status is not compared. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Bookmark)) return false;
        Bookmark other = (Bookmark) o;
        // Compares the two ints first, then customer and ref with null-tolerant Objects.equals; a
        // NEW and a SYNCED bookmark of the same article are equal.
        return catalogId == other.catalogId && page == other.page && Objects.equals(customer, other.customer)
                && Objects.equals(refId, other.refId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(customer, catalogId, page, refId);
    }

    @Override
    public String toString() {
        return "Bookmark(" + customer + "/" + catalogId + " page " + page + " ref " + refId + ", " + status + ")";
    }
}
