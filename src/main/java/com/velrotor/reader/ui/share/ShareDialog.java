/*
 * Lets the user share an article, or an issue's title and link, through an installed app.
 * `share()` fetches a token off the main thread, turns it into a share URL stored in `shareText`,
 * then calls `showChooser`, which lists mail apps, plain-text send targets and an in-app clipboard
 * entry. `shareTo` builds an explicit send intent for the picked entry, records the share through
 * `TrackingUtilities` and starts it. Mail entries get an HTML message built by
 * `fillArticleExtras`, or issue text from `fillIssueExtras` when `fullRss` is set. The static
 * fields carry the latest call's state from the instance methods into the static ones, so they
 * must be set before `showChooser` runs.
 */
package com.velrotor.reader.ui.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.tracking.AbstractTracker;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.base.utils.DateHelper;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.NetworksUtility;
import com.velrotor.reader.base.utils.Replace;
import com.velrotor.reader.base.utils.Utils;
import com.velrotor.reader.ui.ChooserArrayAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Response;

/**
 * Entry point is `share()`; the other methods are reached only through it and the chooser it
 * opens.
 */
public class ShareDialog {
    private static final String TAG = "ShareDialog";

    /**
     * Static, so the static `shareTo` and fill methods can read them; each call to `share()`
     * overwrites them with that call's article and tracking type.
     */
    private static Article article;
    private static FullRSS fullRss;
    /**
     * The share URL produced by `share()`, or an empty string when offline or when no token came
     * back; sent as `EXTRA_TEXT` to every entry that is not a mail entry.
     */
    private static String shareText;
    private static AbstractTracker.Type trackingType;
    /**
     * Kept so that a chooser still on screen is not opened a second time.
     */
    private AlertDialog dialog;

    /**
     * Uses the app's label and icon for the package, not those of the single activity, so every
     * activity of one package gets the same label. Returns null when the package can't be found,
     * and callers skip null.
     */
    private ShareProvider createProvider(ResolveInfo ri, boolean byMail) {
        PackageManager pm = Application.getAppContext().getPackageManager();
        String packageName = ri.activityInfo.packageName;
        String activityName = ri.activityInfo.name;
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            CharSequence label = pm.getApplicationLabel(info);
            Drawable icon = pm.getApplicationIcon(packageName);
            ShareProvider provider = new ShareProvider(packageName, label, activityName, icon, byMail);
            return provider;
        } catch (PackageManager.NameNotFoundException e) {
            L.logException(TAG, e);
            return null;
        }
    }

    /**
     * Maps a few known package names to a tracking target; any other package gives `Unknown`. Mail
     * shares never come here, since `shareTo` passes `Mail` for them directly.
     */
    private static AbstractTracker.SharingTarget toSharingTarget(String packageName) {
        switch (packageName) {
            case "com.facebook.katana":
                return AbstractTracker.SharingTarget.Facebook;
            case "com.twitter.android":
                return AbstractTracker.SharingTarget.Twitter;
            case "com.android.mms":
                return AbstractTracker.SharingTarget.SMS;
            case "com.google.android.apps.plus":
                return AbstractTracker.SharingTarget.GooglePlus;
            case "com.linkedin.android":
                return AbstractTracker.SharingTarget.LinkedIn;
            default:
                return AbstractTracker.SharingTarget.Unknown;
        }
    }

    /**
     * Mail apps are queried first, so an app that answers both queries keeps its `byMail` entry.
     * For example, package p with label L found by both adds one entry, with `byMail` true,
     * because `ShareProvider` equality ignores `byMail`.
     */
    private void showChooser(Activity activity) {
        PackageManager pm = Application.getAppContext().getPackageManager();
        List<ShareProvider> providers = new ArrayList<>();
        {
            // `ACTION_SENDTO` with a bare `mailto:` URI resolves only apps that handle mail
            // addresses.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
            for (ResolveInfo ri : list) {
                ShareProvider provider = createProvider(ri, true);
                if (provider != null && !providers.contains(provider)) {
                    providers.add(provider);
                }
            }
        }
        {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
            for (ResolveInfo ri : list) {
                ShareProvider provider = createProvider(ri, false);
                if (provider != null && !providers.contains(provider)) {
                    providers.add(provider);
                }
            }
        }
        // Copy-to-clipboard entry handled by this app
        {
            // Added on every call, so the list is never empty when the size checks below run.
            // `shareTo` targets this entry by its activity class name inside this app's own
            // package.
            providers.add(new ShareProvider(Application.getAppContext().getPackageName(),
                    Application.getAppResources().getString(R.string.share_to_clipboard),
                    "com.velrotor.reader.ui.ShareToClipboardActivity",
                    Application.getAppResources().getDrawable(R.drawable.ic_share_clipboard), false));
        }
        // Because of the clipboard entry, a size of 1 means no other app matched; that case shares
        // straight to the clipboard with no dialog.
        if (providers.size() > 1) {
            // Plain case-sensitive `String.compareTo` on the labels, so capitals sort first:
            // "Zeta" comes before "alpha".
            Collections.sort(providers, new Comparator<ShareProvider>() {
                public int compare(ShareProvider a, ShareProvider b) {
                    return a.label.compareTo(b.label);
                }
            });
            ChooserArrayAdapter itemAdapter = new ChooserArrayAdapter(Application.getAppContext(), R.layout.chooser_item, providers);
            // A dialog needs a live window, so nothing is shown for a null or finishing activity,
            // and the share is simply dropped.
            if (activity != null && !activity.isFinishing()) {
                if (dialog == null || !dialog.isShowing()) {
                    dialog = new MaterialAlertDialogBuilder(activity, R.style.DialogTheme)
                            .setTitle(Application.getAppResources().getString(R.string.share_title))
                            .setAdapter(itemAdapter, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // `which` indexes the same sorted list that backs the adapter,
                                    // so the position maps to the entry the user tapped.
                                    shareTo(activity, providers.get(which));
                                }
                            })
                            .create();
                    dialog.show();
                }
            }
        } else if (providers.size() == 1) {
            shareTo(activity, providers.get(0));
        }
    }


    /**
     * The component and package are both set, so the intent can reach only the chosen app. For
     * mail entries the type becomes `text/html`, which `fillIssueExtras` later resets to
     * `text/plain`.
     */
    private static void shareTo(final Activity activity, ShareDialog.ShareProvider provider) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(provider.packageName, provider.activityName));
        intent.setAction(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (provider.byMail) {
            intent.setType("text/html");
            // Issue extras need no network, so they are filled in place and the method goes on to
            // track and start below.
            if (fullRss != null) {
                fillIssueExtras(intent);
            } else if (article != null) {
                // The article extras wait on a network fetch, so they are built off the main
                // thread. The share is tracked and started once they are ready.
                new AsyncTask<Void, Void, Void>() {
                    protected Void doInBackground(Void... voids) {
                        fillArticleExtras(activity, provider, intent);
                        return null;
                    }

                    protected void onPostExecute(Void result) {
                        TrackingUtilities.INSTANCE.trackShare(article != null ? article.getCatalog() : null, article, fullRss, trackingType, AbstractTracker.SharingTarget.Mail);
                        intent.setPackage(provider.packageName);
                        activity.startActivity(intent);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // Returning here means tracking and `startActivity` happen once, in
                // `onPostExecute`, and not a second time at the end of this method.
                return;
            }
            // Also reached when neither `fullRss` nor `article` is set; the mail app then opens
            // with no subject or text.
            TrackingUtilities.INSTANCE.trackShare(article != null ? article.getCatalog() : null, article, fullRss, trackingType, AbstractTracker.SharingTarget.Mail);
        } else {
            // May be an empty string when `share()` got no token or the device was offline.
            intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
            TrackingUtilities.INSTANCE.trackShare(article != null ? article.getCatalog() : null, article, fullRss, trackingType, ShareDialog.toSharingTarget(provider.packageName));
        }
        intent.setPackage(provider.packageName);
        activity.startActivity(intent);
    }

    /**
     * Runs on a worker thread and fills in the intent's subject, its HTML text and a plain-text
     * version of the body. The article's token is fetched again here rather than taken from
     * `shareText`, and it is rebuilt into the same share URL.
     */
    private static void fillArticleExtras(final Activity activity, ShareDialog.ShareProvider provider, Intent intent) {
        final AppResources resources = Application.getAppResources();
        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... voids) {
                String token = null;
                final Replace urlToken = Replace.fromString(resources.getString(R.string.url_article_token));
                URLHelper.applyCommonReplacements(urlToken);
                urlToken.replace("CUSTOMER", article.getCustomer());
                urlToken.replace("ARTICLE_REF", article.getArticleRef());
                String url = urlToken.getResult().toString();
                Response response = null;
                try {
                    response = URLHelper.getResponse(url);
                    // The whole response body is taken as the token; on an `IOException` it stays
                    // null and is returned as "".
                    token = response.body().string();
                } catch (IOException e) {
                    L.log(TAG, resources.getFormattedString(R.string.error_fetching_url, url));
                } finally {
                    // In `finally`, so the response is closed whether the read succeeds or fails.
                    Utils.closeQuietly(response);
                }
                return token != null ? token : "";
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        String token = "";
        try {
            // Blocks for at most 20 seconds. On a timeout, an interruption or a failure the token
            // stays "", the URL stays empty, and every `URL` placeholder below is filled with an
            // empty string.
            token = asyncTask.get(20, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            L.logException(TAG, e);
        }
        String url = "";
        String domain = resources.getString(R.string.share_hostname);
        if (!TextUtils.isEmpty(token)) {
            final Replace shareUrl = Replace.fromString(resources.getString(R.string.url_article_share));
            URLHelper.applyCommonReplacements(shareUrl);
            shareUrl.replace("HOSTNAME", domain);
            shareUrl.replace("CUSTOMER", article.getCustomer());
            shareUrl.replaceValue("CATALOG", article.getCatalogId());
            shareUrl.replace("ARTICLE_REF", article.getArticleRef());
            shareUrl.replace("EXTERNAL_ID", article.getExternalId());
            shareUrl.replace("TOKEN", token);
            url = shareUrl.getResult().toString();
        }
        String extraTitle = "";
        // Without a catalog, the publication title and date placeholders are filled with empty
        // strings.
        if (article.getCatalog() != null) {
            extraTitle = article.getCatalog().getPublicationTitle();
        }
        String extraValue = "";
        if (article.getCatalog() != null) {
            extraValue = DateHelper.formatDate(article.getCatalog().getPublishedDate(), Application.getAppResources().getString(R.string.share_date_format));
        }
        String subject = null;
        {
            final Replace subjectTemplate = Replace.fromResource(R.string.share_mail_subject);
            URLHelper.applyCommonReplacements(subjectTemplate);
            subjectTemplate.replace("APP_NAME", resources.getText(R.string.app_name));
            subjectTemplate.replace("TITLE", article.getTitle());
            subjectTemplate.replace("PUBLICATION_TITLE", extraTitle);
            subjectTemplate.replace("PUBLICATION_DATE", extraValue);
            subject = subjectTemplate.getResult().toString();
        }
        String htmlIntroduction;
        {
            final Replace descriptionTemplate = Replace.fromResource(R.string.share_mail_introduction);
            URLHelper.applyCommonReplacements(descriptionTemplate);
            descriptionTemplate.replace("APP_NAME", resources.getText(R.string.app_name));
            descriptionTemplate.replace("TITLE", article.getTitle());
            descriptionTemplate.replace("PUBLICATION_TITLE", extraTitle);
            descriptionTemplate.replace("PUBLICATION_DATE", extraValue);
            descriptionTemplate.replace("URL", url);
            htmlIntroduction = descriptionTemplate.getResult().toString();
        }
        String htmlFooter;
        {
            final Replace footerTemplate = Replace.fromResource(R.string.share_mail_footer);
            URLHelper.applyCommonReplacements(footerTemplate);
            footerTemplate.replace("APP_NAME", resources.getText(R.string.app_name));
            footerTemplate.replace("TITLE", article.getTitle());
            footerTemplate.replace("PUBLICATION_TITLE", extraTitle);
            footerTemplate.replace("PUBLICATION_DATE", extraValue);
            footerTemplate.replace("URL", url);
            htmlFooter = footerTemplate.getResult().toString();
        }
        StringBuilder text = new StringBuilder(article.getContent());
        // A limit of -1 or below turns this cut off, and limits of 60000 or more are left to the
        // hard cap. With a limit of 500 and 800 characters of content, the text becomes 500
        // characters plus "...<br><br>", 511 in all, with no toast.
        int maxLength = resources.getInteger(R.integer.share_max_article_length);
        if (maxLength > -1 && maxLength < 60000 && text.length() > maxLength) {
            text.delete(maxLength, text.length());
            text.append("...<br><br>");
        }
        // Cap the text at 60000 characters and tell the user it was cut.
        if (text.length() > 60000) {
            text.delete(60000, text.length());
            text.append("...<br><br>");
            text.append(resources.getString(R.string.share_article_truncated).toUpperCase());
            // This code runs on a worker thread, and a `Toast` must be shown from the UI thread,
            // so it is posted there.
            activity.runOnUiThread(() -> Toast.makeText(activity, R.string.share_article_truncated, Toast.LENGTH_LONG).show());
        }
        {
            StringBuilder sb = new StringBuilder();
            sb.append("<html><body>");
            sb.append("<p>");
            sb.append(htmlIntroduction);
            sb.append("</p>");
            // Write superline if we have one.
            sb.append(article.getSuperline().length() > 0 ? "<p><h1>" + article.getSuperline() + "</h1></p>" : "");
            sb.append("<p><h2><large>");
            sb.append(article.getTitle());
            sb.append("</large></h2></p>");
            // Write deck if we have one.
            sb.append(article.getDeck().length() > 0 ? "<p><b><medium>" + article.getDeck() + "</medium></b></p>" : "");
            sb.append("<small>");
            sb.append(text.toString());
            sb.append("</small>");
            sb.append("<br>");
            sb.append(htmlFooter);
            sb.append("<br>");
            sb.append("</body></html>");
            String html = sb.toString();
            // `Html.fromHtml` drops the tags, giving a plain-text body for apps that ignore
            // `EXTRA_HTML_TEXT`.
            String body = android.text.Html.fromHtml(html).toString();
            // Append the URL to the plain text for Gmail and Inbox.
            if (resources.getString(R.string.share_mail_footer).contains("[URL]")) {
                if (provider.packageName.equals("com.google.android.gm") || provider.packageName.equals("com.google.android.apps.inbox")) {
                    body += url;
                }
            }
            // Both the HTML and the plain-text body are attached, and the receiving app picks
            // which one to use.
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_HTML_TEXT, html);
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
    }

    private static void fillIssueExtras(Intent intent) {
        String appName = Application.getAppResources().getString(R.string.app_name);
        {
            Replace replace = Replace.fromResource(R.string.share_issue_subject);
            replace.replace("NEWS_FROM", Application.getAppResources().getString(R.string.share_news_from));
            replace.replace("APP_NAME", appName);
            replace.replace("TITLE", fullRss.getTitle());
            intent.putExtra(Intent.EXTRA_SUBJECT, replace.getResult().toString());
        }
        // Replaces the `text/html` set in `shareTo`, because this body is plain text.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, Application.getAppResources().getFormattedString(R.string.share_issue_text, appName) + "\n\n" + fullRss.getTitle() + "\n" + fullRss.getLink());
    }

    @SuppressWarnings("deprecation")
    public void share(Activity activity, Article article) {
        trackingType = AbstractTracker.Type.Article;
        fullRss = null;
        this.article = article;
        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... voids) {
                // When offline, the token request is skipped and "" is returned, so text shares
                // carry an empty link.
                if (!NetworksUtility.isOffline()) {
                    String token = null;
                    final AppResources resources = Application.getAppResources();
                    final Replace urlToken = Replace.fromString(resources.getString(R.string.url_article_token));
                    URLHelper.applyCommonReplacements(urlToken);
                    urlToken.replace("CUSTOMER", article.getCustomer());
                    urlToken.replace("ARTICLE_REF", article.getArticleRef());
                    String url = urlToken.getResult().toString();
                    Response response = null;
                    try {
                        response = URLHelper.getResponse(url);
                        token = response.body().string();
                    } catch (IOException e) {
                        L.log(TAG, resources.getFormattedString(R.string.error_fetching_url, url));
                    } finally {
                        Utils.closeQuietly(response);
                    }
                    String shareLink = "";
                    // As in fillArticleExtras, the share URL is built only when a token was
                    // received; otherwise the share text stays empty.
                    if (!TextUtils.isEmpty(token)) {
                        final String domain = resources.getString(R.string.share_hostname);
                        final Replace shareUrl = Replace.fromString(resources.getString(R.string.url_article_share));
                        URLHelper.applyCommonReplacements(shareUrl);
                        shareUrl.replace("HOSTNAME", domain);
                        shareUrl.replace("CUSTOMER", article.getCustomer());
                        shareUrl.replaceValue("CATALOG", article.getCatalogId());
                        shareUrl.replace("ARTICLE_REF", article.getArticleRef());
                        shareUrl.replace("EXTERNAL_ID", article.getExternalId());
                        shareUrl.replace("TOKEN", token);
                        shareLink = shareUrl.getResult().toString();
                    }
                    return shareLink;
                }
                return "";
            }

            protected void onPostExecute(String result) {
                // `shareText` is set before the chooser opens, because `shareTo` reads it when an
                // entry is picked.
                shareText = result;
                showChooser(activity);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * An inner class, so instances need a `ShareDialog`; only the instance methods
     * `createProvider` and `showChooser` create them. A null label is stored as "" so that
     * `equals`, `hashCode` and sorting can call it safely.
     */
    public class ShareProvider {
        String packageName;
        String label;
        String activityName;
        Drawable icon;
        boolean byMail;

        public ShareProvider(String packageName, CharSequence label, String activityName, Drawable icon, boolean byMail) {
            this.packageName = packageName;
            this.label = label != null ? label.toString() : "";
            this.activityName = activityName;
            this.icon = icon;
            this.byMail = byMail;
        }

        public String getLabel() {
            return label;
        }

        public Drawable getIcon() {
            return icon;
        }

        /**
         * Only `packageName` and `label` are compared; `activityName`, `icon` and `byMail` are
         * not. Entries with the same package and label therefore count as one, and the first one
         * added is kept.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || this.getClass() != o.getClass()) return false;
            ShareProvider that = (ShareProvider) o;
            if (!packageName.equals(that.packageName)) return false;
            return this.label.equals(that.label);
        }

        @Override
        public int hashCode() {
            int result = packageName.hashCode();
            result = 31 * result + label.hashCode();
            return result;
        }
    }
}
