/*
 * Keeps one process-wide SQLiteOpenHelper over reader.db, created lazily from ContextHolder's
 * context. The per-issue tables key their rows by customer and catalog number rather than by the
 * catalogs row id. saveCatalog writes an issue with its pages and articles in one transaction, and
 * deleteRows removes all three, so these tables change together or not at all. Bookmarks match
 * articles by customer, catalog, page and refid, and getBookmarkedArticles joins them in code by
 * querying each bookmark's issue. Templates are only read here.
 */
package com.velrotor.reader.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.base.model.Bookmark;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.CatalogPage;
import com.velrotor.reader.base.model.Image;
import com.velrotor.reader.base.model.TemplatePackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The issues stored on the device: the catalogs table (one row per issue with its download
 * state), the pages and the articles of each issue, as their catalog XML lists them.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String NAME = "reader.db";
    private static final int VERSION = 1;

    /**
     * Every per-issue table has customer and catalog columns, so this one clause, together with
     * catalogArgs, selects an issue's rows in catalogs, pages and articles alike.
     */
    private static final String CATALOG_WHERE = "customer = ? AND catalog = ?";

    /**
     * Set once by the synchronized getInstance, so all callers share one helper and the database
     * it opens.
     */
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    /**
     * Synchronized so that two threads calling it at the same moment cannot build two helpers; the
     * context is taken from ContextHolder on the first call only.
     */
    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper(ContextHolder.getInstance().context);
        }
        return instance;
    }

    public static DatabaseHelper getDatabaseHelper() {
        return getInstance();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE (customer, catalog) allows one row per issue; saveCatalog deletes before
        // inserting, so its insertOrThrow does not run into this constraint.
        db.execSQL("CREATE TABLE catalogs (_id INTEGER PRIMARY KEY AUTOINCREMENT, customer TEXT NOT NULL,"
                + " catalog INTEGER NOT NULL, title TEXT, pagecount INTEGER, spreadversion INTEGER,"
                + " contentversion INTEGER, status INTEGER, pagesdownloaded INTEGER, published TEXT,"
                + " folderid TEXT, ready INTEGER, autodelete INTEGER, uniqueid TEXT, partialcontent TEXT,"
                + " dynamiccatalog INTEGER, UNIQUE (customer, catalog))");
        // pages and articles have no key of their own and belong to an issue only through customer
        // and catalog.
        db.execSQL("CREATE TABLE pages (customer TEXT NOT NULL, catalog INTEGER NOT NULL, number INTEGER,"
                + " section TEXT, url TEXT)");
        db.execSQL("CREATE TABLE templates (customer TEXT NOT NULL, name TEXT, version TEXT, path TEXT)");
        db.execSQL("CREATE TABLE bookmarks (customer TEXT NOT NULL, catalog INTEGER NOT NULL, page INTEGER,"
                + " refid TEXT, status TEXT)");
        db.execSQL("CREATE TABLE articles (_id INTEGER PRIMARY KEY AUTOINCREMENT, customer TEXT NOT NULL,"
                + " catalog INTEGER NOT NULL, page INTEGER, refid TEXT, title TEXT, content TEXT, published TEXT,"
                + " image TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String[] catalogArgs(String customer, int catalogId) {
        // Selection arguments are strings, so the catalog number goes in as its decimal text, for
        // example 42 as "42".
        return new String[]{String.valueOf(customer), String.valueOf(catalogId)};
    }

    /** The stored issue [catalogId] of [customer], or null. */
    public Catalog getCatalog(String customer, int catalogId) {
        try (Cursor c = getReadableDatabase().query("catalogs", null, CATALOG_WHERE,
                catalogArgs(customer, catalogId), null, null, null)) {
            // Only the first row is read; UNIQUE (customer, catalog) allows no second one.
            return c.moveToFirst() ? readCatalog(c) : null;
        }
    }

    /**
     * The stored issues, of [customer] only when given, that match [selection] (SQL of the
     * caller, may be null) in the order [orderBy] (may be null).
     */
    public List<Catalog> getCatalogs(String customer, String orderBy, String selection) {
        String where = selection;
        String[] args = null;
        // A customer narrows the caller's selection: "status = 3" becomes customer = ? AND (status
        // = 3), and the brackets keep an OR inside the selection from getting around the customer
        // test. The selection gets no arguments of its own, so any values in it must be written
        // into the SQL text itself.
        if (customer != null) {
            where = selection == null ? "customer = ?" : "customer = ? AND (" + selection + ")";
            args = new String[]{customer};
        }
        List<Catalog> catalogs = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("catalogs", null, where, args, null, null, orderBy)) {
            while (c.moveToNext()) {
                catalogs.add(readCatalog(c));
            }
        }
        return catalogs;
    }

    /** The stored issues whose download status is one of [statuses], newest first. */
    public List<Catalog> getCatalogsWithStatus(int... statuses) {
        // Builds one placeholder per status: statuses 2 and 5 give status IN (?, ?) with the args
        // "2" and "5". With no statuses the clause is status IN (), which SQLite accepts and which
        // matches no row.
        StringBuilder where = new StringBuilder("status IN (");
        String[] args = new String[statuses.length];
        for (int i = 0; i < statuses.length; i++) {
            where.append(i == 0 ? "?" : ", ?");
            args[i] = String.valueOf(statuses[i]);
        }
        List<Catalog> catalogs = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("catalogs", null, where.append(")").toString(), args,
                null, null, "published DESC")) {
            while (c.moveToNext()) {
                catalogs.add(readCatalog(c));
            }
        }
        return catalogs;
    }

    /**
     * Reads by column name, so the column order of the table does not matter; ready and autodelete
     * become true when they are non-zero, and dynamiccatalog stays an int.
     */
    private static Catalog readCatalog(Cursor c) {
        return new Catalog(
                c.getInt(c.getColumnIndexOrThrow("_id")),
                c.getString(c.getColumnIndexOrThrow("customer")),
                c.getString(c.getColumnIndexOrThrow("title")),
                c.getInt(c.getColumnIndexOrThrow("catalog")),
                c.getInt(c.getColumnIndexOrThrow("pagecount")),
                c.getInt(c.getColumnIndexOrThrow("spreadversion")),
                c.getInt(c.getColumnIndexOrThrow("contentversion")),
                c.getInt(c.getColumnIndexOrThrow("status")),
                c.getInt(c.getColumnIndexOrThrow("pagesdownloaded")),
                c.getString(c.getColumnIndexOrThrow("published")),
                c.getString(c.getColumnIndexOrThrow("folderid")),
                c.getInt(c.getColumnIndexOrThrow("ready")) != 0,
                c.getInt(c.getColumnIndexOrThrow("autodelete")) != 0,
                c.getString(c.getColumnIndexOrThrow("uniqueid")),
                c.getString(c.getColumnIndexOrThrow("partialcontent")),
                c.getInt(c.getColumnIndexOrThrow("dynamiccatalog")));
    }

    /**
     * Stores [catalog] with its [pages] and [articles], replacing what was stored for it. Its id
     * is given by the database.
     */
    public void saveCatalog(Catalog catalog, List<CatalogPage> pages, List<Article> articles) {
        // Deleting the old rows and inserting the new ones share one transaction, so a failing
        // insert restores the previously stored issue instead of leaving it deleted.
        SQLiteDatabase db = getWritableDatabase();
        String[] args = catalogArgs(catalog.getCustomer(), catalog.getCatalogId());
        db.beginTransaction();
        try {
            // Deleting first makes a save a full replace: pages or articles missing from the new
            // lists disappear, and the catalogs row gets a new AUTOINCREMENT _id.
            deleteRows(db, args);
            ContentValues values = new ContentValues();
            values.put("customer", catalog.getCustomer());
            values.put("catalog", catalog.getCatalogId());
            values.put("title", catalog.getTitle());
            values.put("pagecount", catalog.getPageCount());
            values.put("spreadversion", catalog.getSpreadVersion());
            values.put("contentversion", catalog.getContentVersion());
            values.put("status", catalog.getStatus());
            values.put("pagesdownloaded", catalog.getPagesDownloaded());
            values.put("published", catalog.getPublished());
            values.put("folderid", catalog.getFolderId());
            values.put("ready", catalog.isReady() ? 1 : 0);
            values.put("autodelete", catalog.isAutoDelete() ? 1 : 0);
            values.put("uniqueid", catalog.getUniqueId());
            // Stored as the enum name; readCatalog passes that text back to Catalog unchanged.
            values.put("partialcontent", catalog.getPartialContent().name());
            values.put("dynamiccatalog", catalog.getDynamicCatalogId());
            // insertOrThrow throws on failure, which skips setTransactionSuccessful and rolls back
            // every row written so far.
            db.insertOrThrow("catalogs", null, values);
            for (CatalogPage page : pages) {
                ContentValues row = new ContentValues();
                row.put("customer", catalog.getCustomer());
                row.put("catalog", catalog.getCatalogId());
                row.put("number", page.getNumber());
                row.put("section", page.getSection());
                row.put("url", page.getImageUrl());
                db.insertOrThrow("pages", null, row);
            }
            for (Article article : articles) {
                ContentValues row = new ContentValues();
                row.put("customer", catalog.getCustomer());
                row.put("catalog", catalog.getCatalogId());
                row.put("page", article.getPage());
                row.put("refid", article.getRefId());
                row.put("title", article.getTitle());
                row.put("content", article.getContent());
                // Every article stores the issue's published value, not a date of its own.
                row.put("published", catalog.getPublished());
                // Only the first large image's URL is kept; queryArticles turns it back into a
                // single Image with zero sizes.
                if (!article.getLargeImages().isEmpty()) {
                    row.put("image", article.getLargeImages().get(0).getUrl(false));
                }
                db.insertOrThrow("articles", null, row);
            }
            // Reached only when every insert succeeded; without this call, endTransaction rolls
            // the transaction back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Writes what the user can change of a stored issue: its auto-delete mark. */
    public void updateCatalog(Catalog catalog) {
        // Only autodelete is written; status and download progress go through updateDownloadState
        // and updateStatus.
        ContentValues values = new ContentValues();
        values.put("autodelete", catalog.isAutoDelete() ? 1 : 0);
        // Updating an issue that is not stored changes no row and reports nothing.
        getWritableDatabase().update("catalogs", values, CATALOG_WHERE,
                catalogArgs(catalog.getCustomer(), catalog.getCatalogId()));
    }

    /** Records the download [status] of an issue and how many of its pages are on the device. */
    public void updateDownloadState(String customer, int catalogId, int status, int pagesDownloaded, boolean ready) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("pagesdownloaded", pagesDownloaded);
        values.put("ready", ready ? 1 : 0);
        getWritableDatabase().update("catalogs", values, CATALOG_WHERE, catalogArgs(customer, catalogId));
    }

    /**
     * Changes the status alone and leaves pagesdownloaded and ready as they were.
     */
    public void updateStatus(String customer, int catalogId, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        getWritableDatabase().update("catalogs", values, CATALOG_WHERE, catalogArgs(customer, catalogId));
    }

    /** Removes an issue with its pages and articles; true when it was stored. */
    public boolean deleteCatalog(Catalog catalog) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            boolean deleted = deleteRows(db, catalogArgs(catalog.getCustomer(), catalog.getCatalogId())) > 0;
            db.setTransactionSuccessful();
            return deleted;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes pages and articles before the catalogs row, leaving bookmarks and templates
     * untouched. It returns the catalogs count only, which UNIQUE (customer, catalog) keeps at 0
     * or 1. Callers run it inside their own transaction.
     */
    private static int deleteRows(SQLiteDatabase db, String[] args) {
        db.delete("pages", CATALOG_WHERE, args);
        db.delete("articles", CATALOG_WHERE, args);
        return db.delete("catalogs", CATALOG_WHERE, args);
    }

    /** The pages of a stored issue, by number. */
    public List<CatalogPage> getPages(Catalog catalog) {
        List<CatalogPage> pages = new ArrayList<>();
        // Ordered by number, so the list follows the issue's page order whatever order the rows
        // were inserted in.
        try (Cursor c = getReadableDatabase().query("pages", null, CATALOG_WHERE,
                catalogArgs(catalog.getCustomer(), catalog.getCatalogId()), null, null, "number")) {
            while (c.moveToNext()) {
                pages.add(new CatalogPage(c.getInt(c.getColumnIndexOrThrow("number")),
                        c.getString(c.getColumnIndexOrThrow("section")),
                        c.getString(c.getColumnIndexOrThrow("url"))));
            }
        }
        return pages;
    }

    /** The articles of a stored issue, by page. */
    public List<Article> getArticles(Catalog catalog) {
        return queryArticles(catalog, null);
    }

    /** The articles of a stored issue that match [selection] (SQL of the caller, may be null) with [selectionArgs]. */
    public List<Article> queryArticles(Catalog catalog, String selection, String... selectionArgs) {
        // A null issue, which getBookmarkedArticles passes when a bookmark's issue is not stored,
        // gives an empty list.
        if (catalog == null) {
            return Collections.emptyList();
        }
        // The caller's selection is bracketed after the issue clause, and its arguments follow the
        // two issue arguments: with the selection "refid = ?" and the argument "a1", the query
        // binds customer, catalog and "a1" in that order.
        String where = selection == null ? CATALOG_WHERE : CATALOG_WHERE + " AND (" + selection + ")";
        List<String> args = new ArrayList<>(Arrays.asList(catalogArgs(catalog.getCustomer(), catalog.getCatalogId())));
        Collections.addAll(args, selectionArgs);
        List<Article> articles = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("articles", null, where,
                args.toArray(new String[0]), null, null, "page, _id")) {
            while (c.moveToNext()) {
                String image = c.getString(c.getColumnIndexOrThrow("image"));
                // Fields that are not stored come back as null, 0 or empty lists, and only the
                // first image survives a save.
                articles.add(new Article(c.getLong(c.getColumnIndexOrThrow("_id")), catalog.getCustomer(),
                        catalog.getCatalogId(), c.getInt(c.getColumnIndexOrThrow("page")),
                        c.getString(c.getColumnIndexOrThrow("refid")), null,
                        c.getString(c.getColumnIndexOrThrow("title")), null, null, null,
                        c.getString(c.getColumnIndexOrThrow("content")),
                        c.getString(c.getColumnIndexOrThrow("published")), 0,
                        image == null ? Collections.emptyList() : Collections.singletonList(new Image(image, 0, 0)),
                        Collections.emptyList(), Collections.emptyList()));
            }
        }
        return articles;
    }

    /**
     * A bookmark is identified by these four columns; the table has no unique constraint, so
     * saveBookmark deletes first to keep one row per article.
     */
    private static final String BOOKMARK_WHERE = "customer = ? AND catalog = ? AND page = ? AND refid = ?";

    private static String[] bookmarkArgs(String customer, int catalogId, int page, String refId) {
        return new String[]{customer, String.valueOf(catalogId), String.valueOf(page), String.valueOf(refId)};
    }

    /** The stored bookmark of an article, whatever its status; null when there is none. */
    public Bookmark getBookmark(String customer, int catalogId, int page, String refId) {
        try (Cursor c = getReadableDatabase().query("bookmarks", null, BOOKMARK_WHERE,
                bookmarkArgs(customer, catalogId, page, refId), null, null, null)) {
            // When several rows match, the first one the cursor returns is used.
            return c.moveToFirst() ? bookmark(c) : null;
        }
    }

    /** Stores [bookmark], replacing the one of the same article. */
    public void saveBookmark(Bookmark bookmark) {
        // The row is inserted again at the end, so it gets a higher rowid than the existing rows,
        // and getBookmarkedArticles then lists it first.
        deleteBookmark(bookmark);
        ContentValues values = new ContentValues();
        values.put("customer", bookmark.getCustomer());
        values.put("catalog", bookmark.getCatalogId());
        values.put("page", bookmark.getPage());
        values.put("refid", bookmark.getRefId());
        // Stored as the enum name and read back with valueOf, which throws for a name that is no
        // BookmarkStatus constant.
        values.put("status", bookmark.getStatus().name());
        getWritableDatabase().insert("bookmarks", null, values);
    }

    /**
     * Deletes every row with the same four keys, duplicates included.
     */
    public void deleteBookmark(Bookmark bookmark) {
        getWritableDatabase().delete("bookmarks", BOOKMARK_WHERE,
                bookmarkArgs(bookmark.getCustomer(), bookmark.getCatalogId(), bookmark.getPage(), bookmark.getRefId()));
    }

    public void updateBookmarkStatus(Bookmark bookmark, Bookmark.BookmarkStatus status) {
        // The object's status changes even when no stored row matches.
        bookmark.setStatus(status);
        ContentValues values = new ContentValues();
        values.put("status", status.name());
        getWritableDatabase().update("bookmarks", values, BOOKMARK_WHERE,
                bookmarkArgs(bookmark.getCustomer(), bookmark.getCatalogId(), bookmark.getPage(), bookmark.getRefId()));
    }

    public List<Bookmark> getBookmarksWithStatus(Bookmark.BookmarkStatus... statuses) {
        List<Bookmark> bookmarks = new ArrayList<>();
        String[] names = new String[statuses.length];
        for (int i = 0; i < statuses.length; i++) {
            names[i] = statuses[i].name();
        }
        // One ? per status, joined by commas: two statuses give status IN (?,?).
        String where = "status IN (" + TextUtils.join(",", Collections.nCopies(statuses.length, "?")) + ")";
        try (Cursor c = getReadableDatabase().query("bookmarks", null, where, names, null, null, null)) {
            while (c.moveToNext()) {
                bookmarks.add(bookmark(c));
            }
        }
        return bookmarks;
    }

    /** The stored issue that holds the dynamic (bookmarks-only) content [dynamicCatalogId]. */
    public Catalog findDynamicCatalog(String customer, int dynamicCatalogId) {
        // Scans all stored issues of the customer in code, since no query filters by
        // dynamiccatalog; the result is null when none matches.
        for (Catalog catalog : getCatalogs(customer, null, null)) {
            if (catalog.getDynamicCatalogId() == dynamicCatalogId) {
                return catalog;
            }
        }
        return null;
    }

    /** The stored articles that have a bookmark not marked for deletion, newest bookmark first. */
    public List<Article> getBookmarkedArticles() {
        List<Article> articles = new ArrayList<>();
        // Every status except DELETE counts; rowid DESC puts the most recently inserted bookmark
        // first.
        try (Cursor c = getReadableDatabase().query("bookmarks", null, "status != ?",
                new String[]{Bookmark.BookmarkStatus.DELETE.name()}, null, null, "rowid DESC")) {
            while (c.moveToNext()) {
                Bookmark bookmark = bookmark(c);
                // Runs one catalogs query and one articles query per bookmark; a bookmark whose
                // issue is not stored adds nothing.
                Catalog catalog = getCatalog(bookmark.getCustomer(), bookmark.getCatalogId());
                // Matched by refid within the issue, not by page, so every article of the issue
                // with that refid is added.
                articles.addAll(queryArticles(catalog, "refid = ?", String.valueOf(bookmark.getRefId())));
            }
        }
        return articles;
    }

    private static Bookmark bookmark(Cursor c) {
        return new Bookmark(c.getString(c.getColumnIndexOrThrow("customer")), c.getInt(c.getColumnIndexOrThrow("catalog")),
                c.getInt(c.getColumnIndexOrThrow("page")), c.getString(c.getColumnIndexOrThrow("refid")),
                Bookmark.BookmarkStatus.valueOf(c.getString(c.getColumnIndexOrThrow("status"))));
    }

    /** The page template packages stored on the device. */
    public List<TemplatePackage> getTemplatePackages() {
        List<TemplatePackage> packages = new ArrayList<>();
        // This class never writes to templates; the list holds whatever rows the table contains.
        try (Cursor c = getReadableDatabase().query("templates", null, null, null, null, null, "customer, name")) {
            while (c.moveToNext()) {
                packages.add(new TemplatePackage(c.getString(c.getColumnIndexOrThrow("customer")),
                        c.getString(c.getColumnIndexOrThrow("name")), c.getString(c.getColumnIndexOrThrow("version")),
                        c.getString(c.getColumnIndexOrThrow("path"))));
            }
        }
        return packages;
    }
}
