/*
 * Turns an incoming deep link into app navigation. extractUriParams copies the link's query
 * parameters and path-derived values into intent extras and clears the intent data.
 * handleDeepLinking then reads those extras, removing most as it reads them, and acts on the
 * "argument" extra: it stores login data, opens a catalog through KioskRepository on a background
 * coroutine, opens search, or navigates to a screen. parseDeepLinkPath maps each supported path
 * shape to a flat key map. extractUriParams must run before any extra is read, which
 * handleDeepLinking does itself.
 */
package com.velrotor.reader.base.parsers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.R
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.ResourcesUtilities
import com.velrotor.reader.base.utils.User
import com.velrotor.reader.base.utils.UserConfig
import java.net.URLDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Path constants ending in '/' are removed as prefixes, so the remainder starts with the next
 * segment's text; those without a trailing '/' leave the '/' on the remainder.
 */
private const val datesPath = "/dates/"
private const val pagesSegment = "pages"
private const val articlesSegment = "articles"
private const val archivePath = "/archive"
/**
 * Means "no catalog given": consumeIntExtra returns it when the catalog extra is missing or not
 * numeric, and handleDeepLinking uses it to choose a lookup by catalog or a lookup by date.
 */
internal val unsetIndex = -1
/**
 * The "argument" extra picks the action; parseDeepLinkPath fills it with one of the four action
 * values below.
 */
private const val argumentKey = "argument"
private const val openAction = "open"
private const val showAction = "show"
private const val podcastKey = "podcast"
private const val searchAction = "search"
private const val controlAction = "control"
private const val articleKey = "article"
private const val catalogKey = "catalog"
private const val customerKey = "customer"
private const val titleKey = "title"
private const val queryKey = "query"
private const val dateKey = "date"
private const val pageKey = "page"
private const val gotoKey = "goto"
private const val usernameKey = "username"
private const val passwordKey = "password"
private const val subscriptionNumberKey = "subscription_number"
private const val voucherKey = "voucher"
private const val latestPath = "/latest"
private const val searchPath = "/search"
private const val titlesPath = "/titles/"
private const val customerPath = "/customer/"
private const val controlPath = "/control"
private const val gotoPath = "/goto/"
private const val publicationsPath = "/publications/"

/**
 * Expects extractUriParams to have filled the extras, which the call below does. Login data is
 * applied first whatever the action, then at most one action branch runs.
 */
internal fun handleDeepLinking(
    intent: Intent,
    context: Context,
    appResources: AppResources,
    kioskRepository: KioskRepository,
    navigator: Navigator
) {
    // Built here but shown only when openCatalog reports failure, after the coroutine switches
    // back to Main.
    val toast = Toast.makeText(
        context,
        ResourcesUtilities.getStringWithFallback(R.string.no_publication_available),
        Toast.LENGTH_SHORT
    )

    extractUriParams(intent)

    val username = intent.takeStringExtra(usernameKey)
    val password = intent.takeStringExtra(passwordKey)

    // Both extras are needed and the password must be non-empty; an empty username still passes.
    // Both extras are removed even when unused, because takeStringExtra removes what it reads.
    if (username != null && password != null && password.isNotEmpty()) {
        User.setCredentials(username, password)
        TrackingUtilities.trackLoginAttempt()
    }

    // Empty values are ignored but still removed from the intent.
    intent.takeStringExtra(subscriptionNumberKey)?.takeIf { it.isNotEmpty() }?.let {
        User.setSubscriptionNumber(it)
        TrackingUtilities.trackLoginAttempt()
    }

    intent.takeStringExtra(voucherKey)?.takeIf { it.isNotEmpty() }?.let {
        User.setVoucher(it)
        TrackingUtilities.trackLoginAttempt()
    }

    // An argument value matching no branch does nothing, and the podcast extra is only looked at
    // when there is no argument at all.
    if (intent.hasExtra(argumentKey)) {
        when (intent.takeStringExtra(argumentKey)) {
            openAction -> {
                // A var because the coroutine may later fill it from the first title's prefix.
                var customer = intent.takeStringExtra(customerKey).orEmpty()
                val customerTitle = intent.takeStringExtra(titleKey)
                // An explicit title wins; otherwise the default titles, which may be null.
                var titles: Array<String>? = if (customerTitle.isNullOrEmpty()) {
                    UserConfig.getDefaultTitles()
                } else {
                    arrayOf(customerTitle)
                }

                // With a customer, titles become every known title whose part before the first '/'
                // equals it, replacing even an explicit title; e.g. customer "c1" keeps "c1/daily"
                // but not "c12/daily". If nothing matches, titles stay as they were.
                if (customer.isNotEmpty() && titles != null) {
                    val filteredTitles =
                        UserConfig.getAllTitles().filter { it.split("/")[0] == customer }.toTypedArray()

                    if (filteredTitles.isNotEmpty()) {
                        titles = filteredTitles
                    }
                }

                // The catalog arrives as a string; missing or non-numeric gives unsetIndex.
                val uriTargetCatalog = consumeIntExtra(intent, catalogKey, unsetIndex)
                val uriDate = intent.takeStringExtra(dateKey)
                // Without a date the newest issue is asked for ("tomorrow": published by tomorrow)
                val uriTargetDate = uriDate ?: "tomorrow"
                // A missing page extra gives "0"; an article ref with a page part replaces it
                // below.
                var page: String? = intent.consumeStringExtra(pageKey, "0")
                var uriTargetArticleRefID: String? = intent.takeStringExtra(articleKey)

                // An empty article ref, e.g. from a path ending "articles/", becomes the activity
                // key that putSegmentParams stores for a bare "articles".
                if (uriTargetArticleRefID != null) {
                    if (uriTargetArticleRefID.isEmpty()) {
                        uriTargetArticleRefID = OpenCatalogHelper.getArticleActivityKey()
                    } else {
                        // Example: ref "12/3/a7" gives start 3 and end 4, so page becomes "3"; a
                        // ref with no '/' gives start 0 and keeps page.
                        val start = uriTargetArticleRefID.indexOf('/') + 1
                        val end = uriTargetArticleRefID.lastIndexOf('/')

                        // With a single '/' there is no page part between the first and last one
                        if (start > 0 && end > start) {
                            page = uriTargetArticleRefID.substring(start, end)
                        }
                    }
                }

                // The default "0" parses to 0; 1 is used only when page is null or non-numeric,
                // e.g. an article page part "x".
                val targetPage = page?.toIntOrNull() ?: 1

                // Message priority is article, then an explicit date (reformatted from yyyy-MM-dd
                // to the display format), then latest.
                if (!TextUtils.isEmpty(uriTargetArticleRefID)) {
                    Toast.makeText(context, appResources.getString(R.string.opening_article), Toast.LENGTH_LONG).show()
                } else if (!TextUtils.isEmpty(uriDate)) {
                    Toast.makeText(
                        context,
                        appResources.getFormattedString(
                            R.string.opening_publication_for_date,
                            appResources.getString(R.string.publication),
                            DateHelper.formatDate(uriTargetDate, "yyyy-MM-dd", appResources.getString(R.string.date_format_display))
                        ),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    Toast.makeText(
                        context,
                        ResourcesUtilities.getStringWithFallback(R.string.opening_latest_publication),
                        Toast.LENGTH_LONG
                    ).show()
                }

                CoroutineScope(Dispatchers.Default).launch {
                    // With a catalog number the lookup is by customer and catalog, filling an
                    // empty customer from the first title's prefix; otherwise it is by titles and
                    // date. Any exception from the repository becomes null, so nothing opens and
                    // no toast is shown.
                    val provisionalListItem = if (uriTargetCatalog != unsetIndex) {
                        if (customer.isEmpty()) {
                            if (titles != null && titles.isNotEmpty()) {
                                customer = titles[0].split("/")[0]
                            }
                        }
                        kotlin.runCatching { kioskRepository.getProvisionalForCatalog(customer, uriTargetCatalog) }
                            .getOrNull()
                    } else {
                        titles?.let {
                            kotlin.runCatching {
                                kioskRepository.getProvisionals(it, uriTargetDate)
                            }.getOrNull()
                        }
                    }

                    // A null result opens nothing silently; only a false from openCatalog shows
                    // the failure toast.
                    provisionalListItem?.let { provisionalItem ->
                        val success =
                            (context as BaseKtActivity).openCatalog(
                                provisionalItem.provisionalItems,
                                uriTargetDate,
                                uriTargetCatalog,
                                uriTargetArticleRefID,
                                targetPage
                            )

                        if (!success) {
                            withContext(Dispatchers.Main) {
                                toast.show()
                            }
                        }
                    }
                }
            }

            // Unlike the other branches, query and title are read without removing them; an empty
            // query does nothing.
            searchAction -> {
                val query = intent.extras?.getString(queryKey)
                val title = intent.extras?.getString(titleKey)

                if (!query.isNullOrEmpty()) {
                    navigator.openSearch(query, title)
                }
            }

            // When it came from a path, goto was already URL-decoded by parseDeepLinkPath and is
            // used as the route with no parameters.
            controlAction -> {
                val goto = intent.takeStringExtra(gotoKey)

                if (!goto.isNullOrEmpty()) {
                    (context as BaseKtActivity).navigateTo(goto, emptyMap())
                }
            }

            // Requires a title; goto is optional and is "archive" for a "/titles/.../archive"
            // link. Both go to the "kiosk" screen as parameters.
            showAction -> {
                val title = intent.extras?.getString(titleKey)

                if (!title.isNullOrEmpty()) {
                    val parameters: MutableMap<String, String> = mutableMapOf("title" to title)
                    val goto = intent.extras?.getString(gotoKey)

                    if (!goto.isNullOrEmpty()) {
                        parameters["goto"] = goto
                    }

                    (context as BaseKtActivity).navigateTo("kiosk", parameters)
                }
            }
        }
    } else {
        // The podcast extra is read but not removed.
        if (intent.hasExtra(podcastKey)) {
            val podcastId = intent.extras?.getString(podcastKey)

            podcastId?.let {
                (context as BaseKtActivity).navigateTo("podcasts", mapOf("podcast_id" to podcastId))
            }
        }
    }
}

/**
 * Splits only at the first '/': "pages/5" sets page "5", "articles/12/3/a7" sets article
 * "12/3/a7", and a bare "articles" sets the activity key. A bare "pages" or any other first
 * segment adds nothing.
 */
private fun HashMap<String, String>.putSegmentParams(line: String) {
    val segments = line.split("/".toRegex(), 2)

    if (segments.count() > 1) {
        if (segments[0] == pagesSegment) {
            this[pageKey] = segments[1]
        } else if (segments[0] == articlesSegment) {
            this[articleKey] = segments[1]
        }
    } else if (segments.isNotEmpty() && segments[0] == articlesSegment) {
        this[articleKey] = OpenCatalogHelper.getArticleActivityKey()
    }
}

/**
 * Query parameters are copied first and path values after, so a path value overwrites a query
 * value with the same key. Clearing data at the end makes a second call a no-op; with no data
 * nothing happens.
 */
internal fun extractUriParams(intent: Intent) {
    var uri = intent.data

    if (uri != null) {
        // The actual deep link may be wrapped in a target_url query parameter
        val targetUrl = uri.getQueryParameter("target_url")

        if (!TextUtils.isEmpty(targetUrl)) {
            uri = Uri.parse(targetUrl)
        }

        uri?.queryParameterNames?.forEach { key ->
            uri.getQueryParameter(key)?.let { intent.putExtra(key, it) }
        }

        // The encoded path keeps percent escapes; only the goto value is decoded later, so other
        // path values reach the extras still encoded.
        val params = uri?.encodedPath?.let { parseDeepLinkPath(it) }

        params?.keys?.forEach { intent.putExtra(it, params[it]) }
        intent.data = null
    }
}

/**
 * Branches are tried in order by prefix and the first match wins; an unmatched path returns an
 * empty map. Example: "/customer/c1/publications/42/pages/3" gives customer "c1", argument open,
 * catalog "42" and page "3".
 */
internal fun parseDeepLinkPath(path: String): Map<String, String> {
    val params = HashMap<String, String>()

    when {
        path.startsWith(latestPath) -> {
            params[argumentKey] = openAction
            val line = path.removePrefix(latestPath).removePrefix("/")

            if (line.isNotEmpty()) {
                params.putSegmentParams(line)
            }
        }

        path.startsWith(customerPath) -> {
            val line = path.removePrefix(customerPath)
            // The customer name is the text up to the first '/', or all of it when there is none;
            // customerPart keeps its leading '/' so it can match the sub-paths. If no sub-path
            // matches, only customer is set and no action runs.
            val customerName = line.substringBefore("/")
            val customerPart = line.removePrefix(customerName)
            params[customerKey] = customerName

            when {
                customerPart.startsWith(publicationsPath) -> {
                    val publicationFullName = customerPart.removePrefix(publicationsPath)

                    if (publicationFullName.isNotEmpty()) {
                        params[argumentKey] = openAction
                        val segments = publicationFullName.split("/".toRegex(), 2)

                        if (segments.isNotEmpty()) {
                            // Kept as a string here; consumeIntExtra parses it when the link is
                            // handled.
                            params[catalogKey] = segments[0]
                        }

                        if (segments.count() > 1) {
                            params.putSegmentParams(segments[1])
                        }
                    }
                }

                customerPart.startsWith(datesPath) -> {
                    val dateFullName = customerPart.removePrefix(datesPath)

                    if (dateFullName.isNotEmpty()) {
                        params[argumentKey] = openAction
                        val segments = dateFullName.split("/".toRegex(), 2)

                        if (segments.isNotEmpty()) {
                            params[dateKey] = segments[0]
                        }

                        if (segments.count() > 1) {
                            params.putSegmentParams(segments[1])
                        }
                    }
                }

                customerPart.startsWith(latestPath) -> {
                    params[argumentKey] = openAction
                    val line = customerPart.removePrefix(latestPath).removePrefix("/")

                    if (line.isNotEmpty()) {
                        params.putSegmentParams(line)
                    }
                }
            }
        }

        path.startsWith(titlesPath) -> {
            val line = path.removePrefix(titlesPath)
            val customerName = line.substringBefore("/")
            // The title is stored as "customer/title", the same form that handleDeepLinking's
            // prefix filter splits. Example: "/titles/c1/daily/archive" gives title "c1/daily" and
            // customerPart "/archive".
            val titleName = line.removePrefix("$customerName/").substringBefore("/")
            params[titleKey] = "$customerName/$titleName"
            // What follows the title, with its leading '/', picks the branch below; an empty rest
            // falls to the show branch.
            val customerPart = line.removePrefix("$customerName/$titleName")

            when {
                customerPart.startsWith(publicationsPath) -> {
                    val publicationFullName = customerPart.removePrefix(publicationsPath)

                    if (publicationFullName.isNotEmpty()) {
                        params[argumentKey] = openAction
                        val segments = publicationFullName.split("/".toRegex(), 2)

                        if (segments.isNotEmpty()) {
                            params[catalogKey] = segments[0]
                        }

                        if (segments.count() > 1) {
                            params.putSegmentParams(segments[1])
                        }
                    }
                }

                customerPart.startsWith(datesPath) -> {
                    val dateFullName = customerPart.removePrefix(datesPath)

                    if (dateFullName.isNotEmpty()) {
                        params[argumentKey] = openAction
                        val segments = dateFullName.split("/".toRegex(), 2)

                        if (segments.isNotEmpty()) {
                            params[dateKey] = segments[0]
                        }

                        if (segments.count() > 1) {
                            params.putSegmentParams(segments[1])
                        }
                    }
                }

                customerPart.startsWith(latestPath) -> {
                    params[argumentKey] = openAction
                    val line = customerPart.removePrefix(latestPath).removePrefix("/")

                    if (line.isNotEmpty()) {
                        params.putSegmentParams(line)
                    }
                }

                // Sets only the action; the query itself has to come from the link's query string.
                customerPart.startsWith(searchPath) -> {
                    params[argumentKey] = searchAction
                }

                customerPart.startsWith(archivePath) -> {
                    params[gotoKey] = "archive"
                    params[argumentKey] = showAction
                }

                else -> params[argumentKey] = showAction
            }
        }

        // A date with no customer or title, so handleDeepLinking falls back to the default titles.
        path.startsWith(datesPath) -> {
            val dateFullName = path.removePrefix(datesPath)

            if (dateFullName.isNotEmpty()) {
                params[argumentKey] = openAction
                val segments = dateFullName.split("/".toRegex(), 2)

                if (segments.isNotEmpty()) {
                    params[dateKey] = segments[0]
                }

                if (segments.count() > 1) {
                    params.putSegmentParams(segments[1])
                }
            }
        }

        // The control action is set even without a goto part, in which case handleDeepLinking
        // finds no goto and does nothing.
        path.startsWith(controlPath) -> {
            params[argumentKey] = controlAction
            val customerPart = path.removePrefix(controlPath)

            when {
                customerPart.startsWith(gotoPath) -> {
                    val gotoArgument = customerPart.removePrefix(gotoPath)
                    // Decoding turns "%2F" into '/' and '+' into a space, e.g. "a%2Fb" becomes
                    // "a/b", so a route can carry slashes.
                    params[gotoKey] = URLDecoder.decode(gotoArgument, "UTF-8")
                }
            }
        }

        path.startsWith(searchPath) -> {
            params[argumentKey] = searchAction
        }
    }
    return params
}

// Reads the extra as an int and removes it from the intent
internal fun consumeIntExtra(intent: Intent, key: String, defaultValue: Int): Int {
    // The value is read as a string and removed whether it parses or not; a non-numeric string
    // gives the default. An extra stored as a non-string type reads as null with getString, which
    // also gives the default.
    if (intent.hasExtra(key)) {
        val value: Int? = intent.extras?.getString(key)?.parseIntOrDefault(defaultValue)

        intent.removeExtra(key)

        if (value != null) {
            return value
        }
    }

    return defaultValue
}

/**
 * Accepts a leading sign and leading zeros ("007" gives 7), while surrounding spaces or an empty
 * string fall back to the default.
 */
internal fun String.parseIntOrDefault(defaultValue: Int): Int {
    return try {
        toInt()
    } catch (error: NumberFormatException) {
        defaultValue
    }
}

internal fun Intent.takeStringExtra(key: String): String? {
    return consumeStringExtra(key, null)
}

// Reads the extra and removes it from the intent
internal fun Intent.consumeStringExtra(key: String, defaultValue: String?): String? {
    // The default applies only when the key is absent; a present extra that is not a string reads
    // as null rather than the default.
    val value = if (hasExtra(key)) extras?.getString(key) else defaultValue

    if (hasExtra(key)) {
        removeExtra(key)
    }

    return value
}
