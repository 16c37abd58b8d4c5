/*
 * Runs issue downloads in two steps. A start call first fetches and stores the catalog XML on the
 * calling thread, then queues a page job on one shared background thread, so issues download
 * strictly one after another. The database row of each issue is the only state the calls share.
 * The job moves its status from pending to running and on to success or failed, and pause sets it
 * to paused. The job rereads the row before every page, so a change made on any thread takes
 * effect at the next page. Resume and retry set the row back to pending and queue a new job, which
 * skips the pages already saved.
 */
package com.velrotor.reader.base.network;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.R;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.CatalogPage;
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.NetworksUtility;
import com.velrotor.reader.base.utils.notification.NotificationHelper;
import com.velrotor.reader.base.utils.storage.Storage;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Response;

/**
 * Downloads issues from the content server: first the catalog XML (which stores the issue, see
 * {@link DownloadXml}), then its page images in order, one issue after another on a background
 * thread. The state of each issue is kept in the database with the status codes below; progress
 * is sent as local broadcasts {@link #ACTION_PAGE_DOWNLOADED} (extras catalog, customer,
 * pages_downloaded, pages_total, success) and {@link #ACTION_DOWNLOAD_STATUS} (extras catalog,
 * customer, download_running, download_complete). Access to an issue is checked by the callers
 * before they start a download.
 */
public class DownloadManager {

    /**
     * These values are written to and compared with the status column of stored rows, so changing
     * one would no longer match rows saved earlier. A page job only picks up pending issues.
     */
    public static final int STATUS_PENDING = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_PAUSED = 193;
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_FAILED = 495;

    /**
     * Receivers must register for these exact action strings; both are sent through the local
     * broadcast manager, so only this app receives them.
     */
    public static final String ACTION_PAGE_DOWNLOADED = "com.velrotor.reader.action.PAGE_DOWNLOADED";
    public static final String ACTION_DOWNLOAD_STATUS = "com.velrotor.reader.action.DOWNLOAD_STATUS";

    private static final String TAG = "DownloadManager";
    private static final String CHANNEL = "downloads";

    /**
     * One thread runs every page job and the pending-run callback in submit order, never two at a
     * time. So two issues never download at once, and a task queued after the jobs runs last. The
     * thread is a daemon, so it never holds up JVM shutdown.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "catalog-download");
        thread.setDaemon(true);
        return thread;
    });

    /** The download state of a stored issue. */
    public static class DownloadInfo {
        private final int status;
        /**
         * Holds the number of the last page saved, since the page job stores page numbers here.
         * With pages numbered from 1 in order this equals the count saved, e.g. 4 of 10.
         */
        private final int pagesDownloaded;
        private final int pagesTotal;

        public DownloadInfo(int status, int pagesDownloaded, int pagesTotal) {
            this.status = status;
            this.pagesDownloaded = pagesDownloaded;
            this.pagesTotal = pagesTotal;
        }

        public int getStatus() {
            return status;
        }

        public int getPagesDownloaded() {
            return pagesDownloaded;
        }

        public int getPagesTotal() {
            return pagesTotal;
        }
    }

    private static Context context() {
        return ContextHolder.getInstance().context;
    }

    private static DatabaseHelper database() {
        return DatabaseHelper.getInstance();
    }

    /**
     * Stores [item] (its catalog XML) and downloads its pages in the background.
     *
     * @param automatic whether the download was not asked for by the user (auto download); such
     *                  issues are marked for auto delete
     * @param notify    whether a notification shows the progress
     * @return whether the issue is stored and its pages are on their way
     */
    public boolean startDownload(ProvisionalItem item, boolean automatic, boolean notify) {
        // Blocks while the catalog XML downloads; if that fails, nothing is queued and false is
        // returned.
        Catalog catalog = store(item.getCustomer(), item.getCatalog(), item.getFolderId(), automatic);
        if (catalog == null) {
            return false;
        }
        submit(catalog.getCustomer(), catalog.getCatalogId(), notify);
        return true;
    }

    /** Downloads a stored issue again from its catalog XML on. */
    public boolean startDownload(Catalog catalog, boolean automatic, boolean notify) {
        // A folder id that is missing or not a number, e.g. null or "abc", falls back to 0, the
        // value for an unknown folder.
        long folderId = 0;
        try {
            folderId = Long.parseLong(catalog.getFolderId());
        } catch (NumberFormatException ignored) {
        }
        Catalog stored = store(catalog.getCustomer(), catalog.getCatalogId(), folderId, automatic);
        if (stored == null) {
            return false;
        }
        submit(stored.getCustomer(), stored.getCatalogId(), notify);
        return true;
    }

    /**
     * Downloads [item], which replaces the stored issues of its replace list; the caller deletes
     * those once this started.
     */
    public boolean startReplaceDownload(ProvisionalItem item, boolean automatic, boolean notify, boolean replace) {
        return startDownload(item, automatic, notify);
    }

    /**
     * Stores [item] as pending without downloading its pages: {@link DownloadService} downloads
     * the pending issues. False when the issue is stored and complete already or not available.
     */
    public boolean enqueue(ProvisionalItem item, boolean automatic, boolean notify) {
        // A stored issue that is ready is left alone. Any other issue, stored or not, has its
        // catalog XML fetched and saved again as pending.
        Catalog stored = database().getCatalog(item.getCustomer(), item.getCatalog());
        if (stored != null && stored.isReady()) {
            return false;
        }
        return store(item.getCustomer(), item.getCatalog(), item.getFolderId(), automatic) != null;
    }

    /** Downloads the pages of a stored issue that are not on the device yet. */
    public void download(Catalog catalog) {
        // The status must be pending before submitting, because the job ignores any other status.
        // Pages already counted as downloaded are skipped, so a paused or failed issue goes on
        // where it stopped.
        database().updateStatus(catalog.getCustomer(), catalog.getCatalogId(), STATUS_PENDING);
        submit(catalog.getCustomer(), catalog.getCatalogId(), false);
    }

    public void downloadCatalog(Catalog catalog) {
        download(catalog);
    }

    /** Downloads every pending issue (status 190), one after another, then runs [whenDone]. */
    public void downloadPending(Runnable whenDone) {
        for (Catalog catalog : database().getCatalogsWithStatus(STATUS_PENDING)) {
            submit(catalog.getCustomer(), catalog.getCatalogId(), true);
        }
        // This is queued on the one executor thread after the jobs, so whenDone runs only after
        // all of them have returned. That holds whether they succeeded, failed or found their
        // issue no longer pending.
        executor.execute(whenDone);
    }

    /** Stops the download of [catalog] after the page in progress; [resumeDownload] goes on from there. */
    public void pauseDownload(Catalog catalog) {
        // Only the status changes. The running job sees it before its next page and returns, so
        // the page in progress is still saved and pagesDownloaded keeps it.
        database().updateStatus(catalog.getCustomer(), catalog.getCatalogId(), STATUS_PAUSED);
    }

    public void resumeDownload(Catalog catalog) {
        download(catalog);
    }

    /** Removes a stored issue and its files; false when it was not stored. */
    public boolean deleteCatalog(Catalog catalog) {
        Storage storage = Storage.getInstance();
        // Page files are numbered from 1 to the page count; with a count of 0 no file is touched
        // and only the row is removed.
        for (int page = 1; page <= catalog.getPageCount(); page++) {
            storage.deleteFile(catalog.getLocalLocation(page));
        }
        return database().deleteCatalog(catalog);
    }

    /** The download state of the stored issue [catalogId] of [customer], or null if not stored. */
    public DownloadInfo getDownloadInfo(String customer, int catalogId) {
        Catalog catalog = database().getCatalog(customer, catalogId);
        return catalog == null ? null
                : new DownloadInfo(catalog.getStatus(), catalog.getPagesDownloaded(), catalog.getPageCount());
    }

    /** Whether [item] can be downloaded now: the device is online. */
    public boolean canDownload(ProvisionalItem item) {
        return NetworksUtility.isConnected();
    }

    /** Whether any issue is waiting for or in download. */
    public boolean isDownloading() {
        // Paused and failed issues do not count as downloading.
        return !database().getCatalogsWithStatus(STATUS_PENDING, STATUS_RUNNING).isEmpty();
    }

    private Catalog store(String customer, int catalogId, long folderId, boolean automatic) {
        String url = ContextHolder.getInstance().getAppResources()
                .getFormattedString(R.string.catalogXmlUrl, customer, catalogId);
        try {
            // The false argument stores the issue in full, not only for bookmarks. A failed
            // request or an unreadable XML surfaces here as an IOException, and store returns
            // null.
            new DownloadXml(context(), customer, catalogId, url, folderId, false).download();
        } catch (IOException e) {
            L.error(TAG, "Catalog " + customer + "/" + catalogId + " not downloaded", e);
            return null;
        }
        Catalog catalog = database().getCatalog(customer, catalogId);
        // Auto delete is written back in a second update, after the XML has been stored.
        if (catalog != null && automatic) {
            catalog.setAutoDelete(true);
            database().updateCatalog(catalog);
        }
        return catalog;
    }

    private static void submit(String customer, int catalogId, boolean notify) {
        executor.execute(() -> downloadPages(customer, catalogId, notify));
    }

    private static void downloadPages(String customer, int catalogId, boolean notify) {
        // Returns at once unless the row exists and is pending. This also makes duplicate jobs
        // harmless: a second job for the same issue finds it success, failed or paused and does
        // nothing.
        Catalog catalog = database().getCatalog(customer, catalogId);
        if (catalog == null || catalog.getStatus() != STATUS_PENDING) {
            return;
        }
        // done is the last page number saved earlier. For example, pausing after page 4 of 10
        // leaves 4, so pages 1 to 4 are skipped below and downloading resumes at page 5.
        List<CatalogPage> pages = database().getPages(catalog);
        int done = catalog.getPagesDownloaded();
        database().updateDownloadState(customer, catalogId, STATUS_RUNNING, done, false);
        sendStatus(customer, catalogId, true, false);
        Storage storage = Storage.getInstance();
        for (CatalogPage page : pages) {
            if (page.getNumber() <= done) {
                continue;
            }
            // The row is reread before every page, so a pause, a delete or any other status change
            // stops the job here without a final status broadcast.
            Catalog current = database().getCatalog(customer, catalogId);
            if (current == null || current.getStatus() != STATUS_RUNNING) {
                return;
            }
            boolean success;
            try (Response response = URLHelper.getResponse(page.getImageUrl())) {
                storage.saveFile(response.body().byteStream(), catalog.getLocalLocation(page.getNumber()));
                success = true;
            } catch (IOException e) {
                L.error(TAG, "Page " + page.getNumber() + " of " + customer + "/" + catalogId + " not downloaded", e);
                success = false;
            }
            // The intent is built before the outcome is handled. On success pages_downloaded is
            // this page's number; on failure it is the last page saved before it. pages_total is
            // the size of the page list.
            Intent intent = new Intent(ACTION_PAGE_DOWNLOADED)
                    .putExtra("catalog", catalogId)
                    .putExtra("customer", customer)
                    .putExtra("pages_downloaded", success ? page.getNumber() : done)
                    .putExtra("pages_total", pages.size())
                    .putExtra("success", success);
            if (!success) {
                // A failed page stops the whole issue. The status becomes failed with done
                // unchanged, so a later download resumes at this page, and the last broadcast
                // reports neither running nor complete.
                database().updateDownloadState(customer, catalogId, STATUS_FAILED, done, false);
                LocalBroadcastManager.getInstance(context()).sendBroadcast(intent);
                sendStatus(customer, catalogId, false, false);
                return;
            }
            // done advances only after the file is saved, and it is written at once, so a pause
            // keeps the progress.
            done = page.getNumber();
            database().updateDownloadState(customer, catalogId, STATUS_RUNNING, done, false);
            LocalBroadcastManager.getInstance(context()).sendBroadcast(intent);
            if (notify) {
                notifyProgress(catalog, done, pages.size());
            }
        }
        // After the last page, the article images are fetched before the issue is marked a
        // success.
        new DownloadArticleImagesTask().download(database().getArticles(catalog));
        database().updateDownloadState(customer, catalogId, STATUS_SUCCESS, done, true);
        sendStatus(customer, catalogId, false, true);
    }

    private static void sendStatus(String customer, int catalogId, boolean running, boolean complete) {
        Intent intent = new Intent(ACTION_DOWNLOAD_STATUS)
                .putExtra("catalog", catalogId)
                .putExtra("customer", customer)
                .putExtra("download_running", running)
                .putExtra("download_complete", complete);
        LocalBroadcastManager.getInstance(context()).sendBroadcast(intent);
    }

    /** Shows how far the download of [catalog] is, in the notification of that issue. */
    private static void notifyProgress(Catalog catalog, int done, int total) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context());
        if (!manager.areNotificationsEnabled()) {
            return;
        }
        // The channel is created on every update; creating one whose id already exists does not
        // add a second channel.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                ContextHolder.getInstance().getAppResources().getString(R.string.my_downloads_title),
                NotificationManager.IMPORTANCE_LOW));
        // The icon shows a download in progress while done is below total, and switches to the
        // finished icon at the end, e.g. at 10 of 10. setOnlyAlertOnce keeps later updates from
        // alerting again.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context(), CHANNEL)
                .setSmallIcon(done < total ? android.R.drawable.stat_sys_download : android.R.drawable.stat_sys_download_done)
                .setContentTitle(catalog.getFormattedTitle())
                .setProgress(total, done, false)
                .setOnlyAlertOnce(true);
        try {
            // The id is derived from the customer and catalog id, so each issue updates its own
            // notification. A refused permission is only logged.
            manager.notify(NotificationHelper.notificationId(catalog.getCustomer(), catalog.getCatalogId()), builder.build());
        } catch (SecurityException e) {
            L.w(TAG, "No permission to notify");
        }
    }
}
