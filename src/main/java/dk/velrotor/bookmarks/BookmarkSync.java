/*
 * Keeps bookmarks in the local database and, when a boolean app resource switches cloud sync on,
 * reconciles them with a server. updateBookmark toggles an article's bookmark through the NEW,
 * SYNCED and DELETE states, and can pass the pending ones to syncBookmarks, which runs
 * syncWithServer on a background pool thread. syncWithServer posts the pending bookmarks as JSON
 * and marks them synced locally. It then applies the server's returned list and stores its sync
 * time, which the next request sends back. Catalogs are fetched when a bookmark points at one that
 * is not stored, and bookmark-only catalogs are deleted once they hold no articles.
 */
package dk.velrotor.bookmarks;

import android.content.Context;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.AbstractCatalogData;
import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.base.model.Bookmark;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.network.DownloadArticleImagesTask;
import com.velrotor.reader.base.network.DownloadManager;
import com.velrotor.reader.base.network.DownloadXml;
import com.velrotor.reader.base.network.OkHttpFactory;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.tracking.AbstractTracker;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.NetworksUtility;
import com.velrotor.reader.base.utils.Replace;
import com.velrotor.reader.base.utils.User;
import com.velrotor.reader.base.utils.Utils;
import com.velrotor.reader.base.utils.storage.HtmlCache;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkSync {

    private static final String TAG = "a";

    /**
     * Toggles the bookmark for an article, found by customer, catalog id, page and ref id, and
     * returns whether the bookmark is active afterwards. With cloud sync off it is a plain toggle.
     * With it on, a removed synced bookmark is kept as a DELETE row so the server can be told, and
     * sync=true sends every pending bookmark right away.
     */
    public static boolean updateBookmark(Article article, boolean sync) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        Bookmark bookmark;
        try {

            bookmark = databaseHelper.getBookmark(article.getCustomer(), article.getCatalogId(), article.getPage(), article.getRefId());

            if (isCloudSyncEnabled()) {
                if (bookmark != null) {
                    // There already is a bookmark
                    // So switch bookmark status
                    switch (bookmark.getStatus()) {
                        case NEW:
                            // The bookmark is deleted before it is synced
                            // So delete it
                            databaseHelper.deleteBookmark(bookmark);
                            // Every local deletion is followed by this cleanup, so a catalog
                            // fetched only to hold bookmarks can go once its articles are gone.
                            downloadBookmarksCatalog(bookmark);
                            // Bookmark doesn't remain active
                            bookmark = null;
                            break;
                        case DELETE:
                            // Bookmark was deleted and synced
                            // But now we make it new
                            databaseHelper.updateBookmarkStatus(bookmark, Bookmark.BookmarkStatus.NEW);
                            break;
                        case SYNCED:
                            // Bookmark was previously active
                            // Now deleted
                            databaseHelper.updateBookmarkStatus(bookmark, Bookmark.BookmarkStatus.DELETE);
                            // Bookmark doesn't remain active
                            break;
                    }
                } else {
                    // There is no bookmark
                    // Create and save it
                    bookmark = new Bookmark(article.getCustomer(), article.getCatalogId(), article.getPage(), article.getRefId());
                    databaseHelper.saveBookmark(bookmark);
                    // Tracking runs only when a bookmark is created, never when it is removed; the
                    // Cloud action marks creation in sync mode.
                    trackBookmark(article, AbstractTracker.Action.Cloud);

                    Catalog catalog = databaseHelper.getCatalog(article.getCustomer(), article.getCatalogId());
                    // A missing catalog means the article's publication is not stored locally, so
                    // the catalog and this article's images are downloaded.
                    if (catalog == null) {
                        L.debug(TAG, "An article in a deleted publication was bookmarked");
                        downloadCatalogForBookmark(bookmark);
                        downloadArticleImages(bookmark);
                    }
                }

                if (sync) {
                    // The current bookmark is appended unless the pending list already contains
                    // it, as judged by Bookmark.equals, so it is sent once; a NEW bookmark just
                    // removed is null and is not added.
                    List<Bookmark> bookmarkList = getPendingBookmarks(databaseHelper);
                    if (bookmark != null) {
                        if (!bookmarkList.contains(bookmark)) {
                            bookmarkList.add(bookmark);
                        }
                    }
                    syncBookmarks(bookmarkList);
                }
                // The result comes from isActive on the local bookmark object after the switch;
                // the null left by removing a NEW bookmark gives false.
                return isActive(bookmark);
            } else {
                // Without cloud sync nothing is kept for later: the row is deleted or created
                // outright, and the result is false or true accordingly.
                if (bookmark != null) {
                    // There is a bookmark
                    databaseHelper.deleteBookmark(bookmark);
                    downloadBookmarksCatalog(bookmark);
                    return false;
                } else {
                    bookmark = new Bookmark(article.getCustomer(), article.getCatalogId(), article.getPage(), article.getRefId());
                    databaseHelper.saveBookmark(bookmark);
                    trackBookmark(article, AbstractTracker.Action.Local);
                    return true;
                }

            }
        } finally {
            // Clear the cached HTML of dynamic articles
            if (article.getDynamicCatalog() != null) {
                // Runs on every exit, including exceptions; the dynamic article HTML disk cache is
                // cleared only when the article's dynamic catalog is still found in the database.
                Catalog dynamic_catalog = databaseHelper.findDynamicCatalog(article.getCustomer(), article.getDynamicCatalogId());
                if (dynamic_catalog != null) {
                    final HtmlCache.HtmlCacheParams params =
                            new HtmlCache.HtmlCacheParams(
                                    ContextHolder.Companion.getInstance().context, "dynamic_article_html"
                            );
                    params.diskCacheEnabled = true;
                    HtmlCache cache = new HtmlCache(params);
                    cache.initDiskCache();
                    cache.clearCache();
                }
            }
        }
    }

    /**
     * Builds the sync URL from the app's template, filling USER_ID with the signed-in user and
     * LAST_SYNC with the stored sync time; it is URL-encoded and empty before the first sync.
     */
    private static String buildSyncUrl() {
        String lastSync = ReaderPreferenceUtilities.getString("com.velrotor.reader.bookmarks_sync_time", "");
        lastSync = Uri.encode(lastSync);
        Replace replacer = Replace.create(ContextHolder.Companion.getInstance().getAppResources().getString(BookmarksStringIds.bookmarkSyncUrl));
        URLHelper.replaceDefaults(replacer);
        replacer.replace("USER_ID", Uri.encode(User.getUserId()));
        replacer.replace("LAST_SYNC", lastSync);
        return replacer.getResult().toString();
    }

    /**
     * Deletes a catalog marked as holding only bookmarked content once the database has no
     * articles left for it. Missing catalogs and catalogs of any other PartialContent kind are
     * left alone.
     */
    private static void downloadBookmarksCatalog(Bookmark bookmark) {
        Catalog catalog = DatabaseHelper.getInstance().getCatalog(bookmark.getCustomer(), bookmark.getCatalogId());
        if (catalog != null) {
            if (catalog.getPartialContent() == AbstractCatalogData.PartialContent.Bookmarks) {
                List<Article> articles = DatabaseHelper.getInstance().getArticles(catalog);
                if (articles.size() == 0) {
                    new DownloadManager().deleteCatalog(catalog);
                }
            }
        }
    }

    /**
     * Serialises bookmarks into a JSON array string through each Bookmark.toJson. Null or an empty
     * list gives the empty string, which is still posted as the request body. If toJson throws,
     * the error is logged and the array built so far is returned; with three bookmarks where the
     * second fails, a one-element array results.
     */
    private static String bookmarksToJson(List<Bookmark> bookmarks) {
        String request = "";
        if (bookmarks != null) {
            if (bookmarks.size() > 0) {
                JSONArray bookmarksJsonObject = new JSONArray();
                try {
                    for (Bookmark bookmark : bookmarks) {
                        bookmarksJsonObject.put(bookmark.toJson());
                    }
                } catch (JSONException e) {
                    L.error(TAG, e.getMessage(), e);
                }
                request = bookmarksJsonObject.toString();
            }
        }
        return request;
    }

    /**
     * Fetches the catalog XML for a bookmark whose catalog is not in the database. Does nothing
     * when the catalog is already stored, and IO failures are only logged, so callers cannot tell
     * whether it worked.
     */
    private static void downloadCatalogForBookmark(Bookmark bookmark) {
        if (DatabaseHelper.getInstance().getCatalog(bookmark.getCustomer(), bookmark.getCatalogId()) == null) {
            L.debug(TAG, "Downloading catalog " + bookmark.getCustomer() + "/" + bookmark.getCatalogId() + " for new bookmark " + bookmark.getRefId());
            String downloadUrl = ContextHolder.Companion.getInstance().getAppResources().getFormattedString(BookmarksStringIds.catalogXmlUrl, bookmark.getCustomer(), bookmark.getCatalogId());
            try {
                List<Article> r = new DownloadXml(
                        ContextHolder.Companion.getInstance().context,
                        bookmark.getCustomer(),
                        bookmark.getCatalogId(),
                        downloadUrl,
                        0L,
                        true).download();
                // Contents are downloaded only if the XML yielded at least one article and the
                // catalog can now be read back from the database.
                if (r != null && r.size() > 0) {
                    Catalog catalogToDownloadFrom = DatabaseHelper.getInstance().getCatalog(bookmark.getCustomer(), bookmark.getCatalogId());
                    if (catalogToDownloadFrom != null) {
                        new DownloadManager().downloadCatalog(catalogToDownloadFrom);
                    }
                }
            } catch (IOException e) {
                L.error(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Looks up the bookmarked article in its catalog by ref id and hands the matches to
     * DownloadArticleImagesTask. The ref id goes through sqlEscapeString, so ref id 42 becomes the
     * clause refid = '42'.
     */
    private static void downloadArticleImages(Bookmark bookmark) {
        Catalog catalog
                = DatabaseHelper.getInstance().getCatalog(bookmark.getCustomer(), bookmark.getCatalogId()
        );
        List<Article> bookmarkedArticle
                = DatabaseHelper.getInstance().queryArticles(catalog, "refid = " + DatabaseUtils.sqlEscapeString(String.valueOf(bookmark.getRefId())));
        new DownloadArticleImagesTask().download(bookmarkedArticle);
    }

    /**
     * Pending means NEW (created locally, not yet on the server) or DELETE (removed locally,
     * server not yet told); SYNCED rows are left out.
     */
    public static List<Bookmark> getPendingBookmarks(DatabaseHelper databaseHelper) {
        // Get all bookmarks that aren't already synced.
        return databaseHelper.getBookmarksWithStatus(
                Bookmark.BookmarkStatus.NEW,
                Bookmark.BookmarkStatus.DELETE
        );
    }

    /**
     * Null and DELETE give false, NEW and SYNCED give true; a DELETE row lingers only until
     * markSynced removes it after an upload.
     */
    public static boolean isActive(Bookmark bookmark) {
        return bookmark != null
                && !Bookmark.BookmarkStatus.DELETE
                .equals(bookmark.getStatus());
    }

    /**
     * Starts a background sync only if the user is identified, cloud sync is enabled and the
     * device is online; otherwise it returns without any message. Tasks run on
     * AsyncTask.THREAD_POOL_EXECUTOR, so several may run at once, but syncWithServer is static
     * synchronized and serialises them on the class lock. onPostExecute runs on the main thread
     * and shows a short toast when the sync returns false.
     */
    public static void syncBookmarks(final List<Bookmark> bookmarks) {
        if (User.isIdentified()) {
            if (isCloudSyncEnabled()) {
                if (NetworksUtility.isOnline()) {
                    // Only sync if the user is identified
                    final AsyncTask<Void, Void, Boolean> task =
                            new AsyncTask<Void, Void, Boolean>() {
                                @Override
                                protected Boolean doInBackground(Void... params) {
                                    return syncWithServer(bookmarks);
                                }

                                @Override
                                protected void onPostExecute(Boolean result) {
                                    if (!result) {
                                        final Context context = ContextHolder.Companion.getInstance().context;
                                        Toast.makeText(
                                                context,
                                                BookmarksStringIds.syncErrorMessage,
                                                Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            };

                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    /**
     * Posts the given bookmarks and applies the server's reply. Returns true only when the request
     * gets a 2xx status and the reply parses with synctime and bookmarks. The steps run in order:
     * HTTP call, markSynced on the sent list, store the sync time, then save or delete each
     * returned bookmark. The network and database calls block, so this must run off the main
     * thread.
     */
    private static synchronized boolean syncWithServer(List<Bookmark> bookmarks) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();

        String url = buildSyncUrl();
        // An empty list still produces a request with an empty body, so the server's list is still
        // fetched and applied.
        String request = bookmarksToJson(bookmarks);

        L.debug(TAG, "Bookmark sync url: " + URLHelper.maskForLogging(url));
        L.debug(TAG, "Bookmark sync request: " + request);

        OkHttpClient okHttpClient = OkHttpFactory.INSTANCE.getClient();
        Request.Builder b = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request));

        Request syncRequest = b.build();

        Response response = null;
        String result;
        try {
            response = okHttpClient.newCall(syncRequest).execute();
            // A non-2xx status returns false before the body is read; the finally still closes the
            // response.
            if (!response.isSuccessful()) {
                L.debug(TAG, "Bookmark sync failed with status " + response.code());
                return false;
            }
            // The body is read inside the try, so it is consumed before closeQuietly closes the
            // response in the finally.
            result = response.body().string();
        } catch (IOException e) {
            L.error(TAG, e.getMessage(), e);
            return false;
        } finally {
            Utils.closeQuietly(response);
        }

        // Local marking happens only after a successful HTTP exchange, so a failed call leaves NEW
        // and DELETE rows pending for the next sync; a later JSON error still returns false after
        // marking.
        L.debug(TAG, "Bookmark sync response: " + result);

        // At this point we can mark everything as synced on the server side.
        markSynced(databaseHelper, bookmarks);

        // The server returns the current bookmarks list with new sync status.
        // Save the new status locally as well.
        try {
            JSONObject resultJson = new JSONObject(result);
            // synctime is cast to String and stored for buildSyncUrl to send as LAST_SYNC on the
            // next sync.
            String syncTime = (String) resultJson.get("synctime");

            // Save sync time
            ReaderPreferenceUtilities.putString("com.velrotor.reader.bookmarks_sync_time", syncTime);
            L.debug(TAG, "Setting last sync time " + syncTime);

            JSONArray json = resultJson.getJSONArray("bookmarks");
            // Each returned entry is applied by status. DELETE removes the local row and may drop
            // its bookmark-only catalog. Any other status saves the row, fetches the catalog when
            // it is missing and downloads the article's images.
            for (int i = 0; i < json.length(); i++) {
                Bookmark bookmark = Bookmark.fromJson((JSONObject) json.get(i));

                if (bookmark.getStatus() == Bookmark.BookmarkStatus.DELETE) {
                    databaseHelper.deleteBookmark(bookmark);
                    downloadBookmarksCatalog(bookmark);
                } else {
                    databaseHelper.saveBookmark(bookmark);
                    downloadCatalogForBookmark(bookmark);
                    downloadArticleImages(bookmark);
                }

                L.debug(TAG, "Handled: " + bookmark);
            }
            return true;
        } catch (JSONException e) {
            L.error(TAG, e.getMessage(), e);
        }

        // Reached only when parsing the reply or one of its entries throws JSONException.
        return false;
    }

    /**
     * Reports the article as an Article event with the action's value, passing its dynamic
     * catalog, which may be null.
     */
    private static void trackBookmark(Article article, AbstractTracker.Action action) {
        TrackingUtilities.INSTANCE.track(
                article.getDynamicCatalog(),
                article,
                AbstractTracker.Type.Article,
                action.getValue()
        );
    }

    /**
     * Applies a successful upload to the rows that were sent. NEW becomes SYNCED; DELETE rows are
     * removed for good, with the usual catalog cleanup; SYNCED rows stay as they are.
     */
    private static void markSynced(DatabaseHelper helper, List<Bookmark> bookmarks) {
        for (Bookmark bookmark : bookmarks) {
            switch (bookmark.getStatus()) {
                case SYNCED:
                    // Do nothing
                    break;
                case NEW:
                    helper.updateBookmarkStatus(bookmark, Bookmark.BookmarkStatus.SYNCED);
                    break;
                case DELETE:
                    // We can delete from db now, because it is synced.
                    helper.deleteBookmark(bookmark);
                    downloadBookmarksCatalog(bookmark);
                    break;
            }
        }
    }

    /**
     * Reads the boolean resource on each call. It chooses between cloud and local mode in
     * updateBookmark and gates syncBookmarks.
     */
    private static boolean isCloudSyncEnabled() {
        return ContextHolder.Companion.getInstance().getAppResources()
                .getBoolean(BookmarksResIdsE.secondResourceId);
    }
}
