/*
 * Every call fills one of three server templates with URI-encoded values and passes it to
 * fetchProvisionals, which blocks. List calls go through loadProvisionals with a date and a limit.
 * Suspend calls move the blocking work to the IO dispatcher. The Single variants run it on
 * whatever scheduler they are subscribed on, and deliver a thrown IOException as an error.
 */
package com.velrotor.reader.base.network.repository

import android.net.Uri
import com.velrotor.reader.base.R
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.network.api.fetchProvisionals
import com.velrotor.reader.base.utils.Replace
import io.reactivex.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

/**
 * The kiosk: the issues (provisionals) the content server offers for titles ("customer/title").
 * Lists are newest first. Suspend calls run on the IO dispatcher; every call fails with an
 * IOException when the server cannot be reached or answers with an error.
 */
class KioskRepository @Inject constructor() {

    /**
     * Up to [limit] issues of [titles] published on or before [date] (yyyy-MM-dd, or "today",
     * "tomorrow", "yesterday"; null means "tomorrow", i.e. the newest ones).
     */
    suspend fun getProvisionals(titles: Array<String>, date: String? = NEWEST, limit: Int = DEFAULT_LIMIT): ProvisionalKt =
        withContext(Dispatchers.IO) { loadProvisionals(titles, date, limit) }

    /** The newest issues of [title]. */
    fun getProvisionals(title: String): Single<ProvisionalKt> =
        Single.fromCallable { loadProvisionals(arrayOf(title), NEWEST, DEFAULT_LIMIT) }

    /** The newest issue of [title]. */
    fun getProvisionalByTitle(title: String): Single<ProvisionalKt> =
        Single.fromCallable { loadProvisionals(arrayOf(title), NEWEST, 1) }

    /** The newest issue of [titles]. */
    suspend fun getProvisional(titles: Array<String>): ProvisionalKt = getProvisionals(titles, NEWEST, 1)

    /** The issue [catalog] of [customer]. */
    suspend fun getProvisional(customer: String?, catalog: Int): ProvisionalKt =
        withContext(Dispatchers.IO) {
            // Uses the same template and parsing as ContentApi.getProvisional, except that a null
            // customer is sent as an empty value.
            fetchProvisionals(
                Replace.`in`(R.string.url_kiosk_catalog).replace("CUSTOMER", Uri.encode(customer.orEmpty())).replace("CATALOG", catalog)
            )
        }

    suspend fun getProvisionalForCatalog(customer: String, catalog: Int): ProvisionalKt = getProvisional(customer, catalog)

    /**
     * Up to [limit] issues of [titles] related to the issues [payloads]: sharing [tags]
     * (comma-separated; [tagNode] "intersection" or "union" says how they combine with the tags of
     * the given issues), all of them or any ([matchTags] "all" or "any"), published on
     * [relatedDate] ("" any date, "same" the date of the given issue, or yyyy-MM-dd).
     */
    suspend fun getRelatedProvisionals(
        titles: Array<String>,
        payloads: Array<out String?>,
        tags: String?,
        matchTags: String?,
        tagNode: String?,
        limit: Int,
        relatedDate: String?
    ): ProvisionalKt = withContext(Dispatchers.IO) {
        // Titles and payloads are joined with commas and then encoded, e.g. titles a/x and b/y
        // give a%2Fx%2Cb%2Fy. Null payloads are dropped before joining.
        fetchProvisionals(
            Replace.`in`(R.string.url_kiosk_related)
                .replace("TITLES", Uri.encode(titles.joinToString(",")))
                .replace("PAYLOADS", Uri.encode(payloads.filterNotNull().joinToString(",")))
                .replace("TAGS", Uri.encode(tags.orEmpty()))
                .replace("MATCH_TAGS", Uri.encode(matchTags.orEmpty()))
                .replace("TAGS_COMBINATION_MODE", Uri.encode(tagNode.orEmpty()))
                .replace("LIMIT", limit)
                .replace("RELATED_DATES", Uri.encode(relatedDate.orEmpty()))
        )
    }

    /**
     * A date passed as null, even explicitly, is sent as NEWEST.
     */
    private fun loadProvisionals(titles: Array<String>, date: String?, limit: Int): ProvisionalKt =
        fetchProvisionals(
            Replace.`in`(R.string.url_kiosk_provisionals)
                .replace("TITLES", Uri.encode(titles.joinToString(",")))
                .replace("DATE", Uri.encode(date ?: NEWEST))
                .replace("LIMIT", limit)
        )

    private companion object {
        const val NEWEST = "tomorrow"
        // Fourteen issues are asked for unless the caller gives a limit; the single-issue calls
        // pass 1.
        const val DEFAULT_LIMIT = 14
    }
}
