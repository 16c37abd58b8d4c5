/*
 * Shares an article either by email or as a social media link. shareArticle stores the activity,
 * article and progress bar in lateinit fields, then either shows an offline toast or opens a
 * two-item dialog. Picking an item runs prepareForShare on an IO coroutine, which calls shareEmail
 * or shareSocialMedia to fetch server data and build a chooser Intent, then switches to Main to
 * start it or show an error. shareArticle must be called first, because every other method reads
 * those lateinit fields.
 */
package com.velrotor.reader.ui.share

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.base.utils.Utils

import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.Response

import org.json.JSONObject

class ShareAction {

    private lateinit var activity: Activity

    private lateinit var article: Article

    private lateinit var mProgressBar: ProgressBar

    private val TAG = ShareAction::class.java.simpleName

    /**
     * Holds the dialog labels in display order; prepareForShare indexes it with the clicked
     * position and compares the text, so its contents must match the shown dialog.
     */
    private val dialogItems = ArrayList<CharSequence>()

    fun shareArticle(activityRequested: Activity, articleRequested: Article, mProgressBarRequested: ProgressBar) {
        activity = activityRequested
        article = articleRequested
        mProgressBar = mProgressBarRequested
        // When offline, the IO coroutine only supplies a scope for the suspend call, since
        // errorShareAction itself switches to Main before touching the UI.
        if (NetworksUtility.isOffline())
        {
            CoroutineScope(Dispatchers.IO).launch {
                errorShareAction(R.string.no_network_connection)
            }
        }
        else
        {
            mProgressBar.setVisibility(View.VISIBLE)
            showDialogShareDialog()
        }
    }

    /**
     * Fills the email subject template with the app name, article title and catalog data; any
     * exception is logged and an empty subject is returned instead.
     */
    private fun buildShareSubject(): String {
        var subject = ""
        try {
            val currentArticle = article
            // A null catalog leaves both the publication name and date as empty strings rather
            // than failing.
            val catalogName = if (currentArticle.catalog != null) currentArticle.catalog.nameOfCatalog else ""
            val catalogDate = if (currentArticle.catalog != null) DateHelper.formatDate(currentArticle.catalog.published, Application.getAppResources().getString(R.string.publication_date_format)) else ""
            val urlHelper = Replace.`in`(R.string.email_sharing_subject)
            URLHelper.addCommonParameters(urlHelper)
            urlHelper.replace("APP_NAME", ContextHolder.getInstance().getResourcesManager().getText(R.string.app_name))
            urlHelper.replace("TITLE", currentArticle.getTitle())
            urlHelper.replace("PUBLICATION_TITLE", catalogName)
            urlHelper.replace("PUBLICATION_DATE", catalogDate)
            subject = urlHelper.build().toString()
        } catch (e: Exception) {
            Logging.error(TAG, "Error building the title of the shared element")
        }
        return subject
    }

    /**
     * EXTRA_EMAIL gets an empty array, so no recipient is prefilled, and the message/rfc822 type
     * limits the chooser to mail-capable apps. The subject is built here, so a failure there still
     * sends the mail with an empty subject.
     */
    private fun createEmailIntent(message: String): Intent {
        val intent = Intent()
        val emails = ArrayList<CharSequence?>()
        intent.type = "message/rfc822"
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_EMAIL, emails.toTypedArray())
        intent.putExtra(Intent.EXTRA_TEXT, message)
        intent.putExtra(Intent.EXTRA_SUBJECT, buildShareSubject())
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        return Intent.createChooser(intent, null)
    }

    /**
     * Wraps the share URL as plain text in a chooser so any text-receiving app can be picked.
     */
    private fun createTextIntent(message: String): Intent {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, message)
        intent.type = "text/plain"
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        return Intent.createChooser(intent, null)
    }

    private fun prepareForShare(position: Int) {

        // The share methods make blocking network calls, so they run on IO; starting the activity
        // then happens on Main.
        CoroutineScope(Dispatchers.IO).launch {
            var shareIntent: Intent? = null

            // Matching is by label text, so if neither label matches, shareIntent stays null and
            // the error branch runs.
            if (dialogItems[position] == ContextHolder.getInstance().getResourcesManager().getString(R.string.share_by_email)) {
                shareIntent = shareEmail()
            } else if (dialogItems[position] == ContextHolder.getInstance().getResourcesManager().getString(R.string.share_on_social_media)) {
                shareIntent = shareSocialMedia()
            }

            withContext(Dispatchers.Main) {

                if (shareIntent != null) {
                    mProgressBar.visibility = View.GONE
                    // shareIntent already is a chooser (createEmailIntent/createTextIntent)
                    activity.startActivity(shareIntent)
                } else {
                    // Also reached when a share method returns null after its request or parsing
                    // failed.
                    errorShareAction(R.string.share_error)
                }
            }
        }
    }

    private fun showDialogShareDialog() {
        mProgressBar.visibility = View.INVISIBLE  //Make sure that the spinner is not showing when the dialog shows
        // The entries are added anew on each call
        dialogItems.clear()
        dialogItems.add(ContextHolder.getInstance().getResourcesManager().getString(R.string.share_by_email))
        dialogItems.add(ContextHolder.getInstance().getResourcesManager().getString(R.string.share_on_social_media))
        val alBuilder = AlertDialog.Builder(activity, R.style.ShareDialogTheme)
        // Tapping an item shows the spinner again while the network request runs and passes the
        // clicked index.
        alBuilder.setItems(dialogItems.toTypedArray<CharSequence>()) { dialog, which ->
            mProgressBar.visibility = View.VISIBLE
            prepareForShare(which)
        }
        alBuilder.setNegativeButton(R.string.cancel) { dialog, which ->
            dialog.cancel()
        }
        alBuilder.setCancelable(true)
        alBuilder.create().show()
    }



    /**
     * Can be called from IO coroutines because it switches to Main itself; it hides the spinner
     * and shows a short toast with the given string resource.
     */
    private suspend fun errorShareAction(messageError: Int) = withContext(Dispatchers.Main) {
        mProgressBar.visibility = View.INVISIBLE
        Toast.makeText(activity.baseContext, ContextHolder.getInstance().getResourcesManager().getString(messageError), Toast.LENGTH_SHORT).show()
    }

    private suspend fun shareEmail(): Intent? {

        var intentToSend: Intent? = null
        var emailInfo: String? = null
        try {
            // The template gets the common parameters first, then its LANGUAGE, ARTICLE_REF,
            // CUSTOMER and CATALOG placeholders.
            val urlHelper = Replace.`in`(ContextHolder.getInstance().getResourcesManager().getString(R.string.url_sharing_api_1_6_0))
            URLHelper.addCommonParameters(urlHelper)
            urlHelper.replace("LANGUAGE", ContextHolder.getInstance().getResourcesManager().getString(R.string.language))
            urlHelper.replace("ARTICLE_REF", article.getRef())
            urlHelper.replace("CUSTOMER", article.customer)
            // Reads article.catalog directly; any Throwable while building or requesting lands in
            // the outer catch, which shows the error and returns null.
            urlHelper.replaceNumber("CATALOG", article.catalog.getCatalogId())
            val url = urlHelper.build().toString()
            var webResponse: Response? = null
            try {
                webResponse = URLHelper.getResponse(url)
                val responsePayload = webResponse.body()
                if (responsePayload != null)
                    // The body must be a JSON object whose content field becomes the email text; a
                    // missing body leaves emailInfo null, and a JSONException is not an
                    // IOException, so it reaches the outer catch.
                    emailInfo = JSONObject(responsePayload.string()).getString("content")
            } catch (e: IOException) {
                Logging.error(TAG, ContextHolder.getInstance().getResourcesManager().getFormattedString(R.string.share_email_request_error, url))
                emailInfo = null
            } finally {
                // Runs on both success and failure so the response is always closed.
                Utils.closeQuietly(webResponse)
            }
        } catch (e: Throwable) {
            errorShareAction(R.string.share_error)
            Logging.error(TAG, "Error request")
            return intentToSend
        }

        // A null emailInfo here means the request failed or returned no body, so the user sees the
        // share error.
        if (emailInfo != null) {
            intentToSend = createEmailIntent(emailInfo)
        } else { // Show error message
            errorShareAction(R.string.share_error)
            Logging.error(TAG, "The server did not deliver the right information")
        }
        return intentToSend
    }

    private suspend fun shareSocialMedia(): Intent? {

        var intentToSend: Intent? = null
        var token: String? = null
        try {
            // Sharing takes two steps: this request fetches a token as the raw body text, and the
            // token is then placed into a second URL that is shared but never requested.
            val urlHelper = Replace.`in`(ContextHolder.getInstance().getResourcesManager().getString(R.string.url_sharing_generate_token))
            URLHelper.addCommonParameters(urlHelper)
            urlHelper.replace("CUSTOMER", article.customer)
            urlHelper.replace("ARTICLE_REF", article.getRef())
            val url = urlHelper.build().toString()
            var webResponse: Response? = null
            try {
                webResponse = URLHelper.getResponse(url)
                val responsePayload = webResponse.body()
                // A null body throws here and is caught below, leaving token null.
                token = responsePayload!!.string()
            } catch (e: Exception) {
                Logging.error(TAG, ContextHolder.getInstance().getResourcesManager().getFormattedString(R.string.share_token_request_error, url))
            } finally {
                Utils.closeQuietly(webResponse)
            }

        } catch (e: Throwable) {
            // Covers failures while building the token URL, so the code below sees a null token
            // and shows the error.
            token = null
        }

        if (token != null) {
            val urlHelper = Replace.`in`(ContextHolder.getInstance().getResourcesManager().getString(R.string.url_social_media_sharing_api_1_6_0))
            URLHelper.addCommonParameters(urlHelper)
            urlHelper.replace("CUSTOMER", article.customer)
            // This URL uses the catalog number and the external id, unlike the email request,
            // which uses the catalog id.
            urlHelper.replaceNumber("CATALOG", article.getCatalogNumber())
            urlHelper.replace("ARTICLE_REF", article.getRef())
            urlHelper.replace("EXTERNAL_ID", article.getExternalId())
            urlHelper.replace("TOKEN", token)
            val url = urlHelper.build().toString()
            // The finished URL itself is the text that gets shared.
            intentToSend = createTextIntent(url)
        } else {
            // Show error message
            errorShareAction(R.string.share_error)
            Logging.error(TAG, "The server did not deliver the right information")
        }
        return intentToSend
    }
}
