/*
 * Converts ArchiveSearchResult objects to and from JSON objects with Moshi. Construction takes the
 * Moshi instance and fetches the nested adapters once: one for the int fields, one for the
 * nullable next_offset and one for the list of result items. fromJson streams the object key by
 * key into local variables and builds the result only after the closing brace. toJson writes every
 * field back under its JSON key in one fixed order. Every field except next_offset is required,
 * and unknown keys are skipped.
 */
package com.velrotor.reader.base.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * ```
 * class ArchiveSearchResult(
 *         @Json(name = "offset") val offset: Int,
 *         @Json(name = "limit") val limit: Int,
 *         @Json(name = "max_snippets") val maxSnippets: Int,
 *         @Json(name = "text_snippet_length") val textSnippetLength: Int,
 *         @Json(name = "max_results") val maxResults: Int,
 *         @Json(name = "next_offset") val nextOffset: Int?,
 *         @Json(name = "results") val searchResults: List<ArchiveSearchResultItem>
 * ```
 */
public class ArchiveSearchResultJsonAdapter(moshi: Moshi) : JsonAdapter<ArchiveSearchResult>() {
    /**
     * selectName returns the position of the matched key in this list, so the order here must
     * match the numbered branches in fromJson; for example "max_snippets" is 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("offset", "limit",
            "max_snippets", "text_snippet_length", "max_results", "next_offset", "results")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
            "offset")

    /**
     * Bound to the boxed Integer type so that, unlike intAdapter, it accepts a null next_offset.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "nextOffset")

    /**
     * Decodes each array element through whatever adapter Moshi resolves for
     * ArchiveSearchResultItem.
     */
    private val listOfArchiveSearchResultItemAdapter: JsonAdapter<List<ArchiveSearchResultItem>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            ArchiveSearchResultItem::class.java), emptySet(), "searchResults")

    override fun fromJson(reader: JsonReader): ArchiveSearchResult {
        // Each local starts null so that, after the loop, null means the key never appeared; a key
        // that appears twice keeps its last value.
        var offset: Int? = null
        var limit: Int? = null
        var maxSnippets: Int? = null
        var textSnippetLength: Int? = null
        var maxResults: Int? = null
        var nextOffset: Int? = null
        var searchResults: List<ArchiveSearchResultItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for a required field fails here, separately from an absent key,
                    // which fails only after the loop.
                    offset = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offset",
                            "offset", reader)
                }
                1 -> {
                    limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit",
                            "limit", reader)
                }
                2 -> {
                    maxSnippets = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxSnippets",
                            "max_snippets", reader)
                }
                3 -> {
                    textSnippetLength = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textSnippetLength",
                            "text_snippet_length", reader)
                }
                4 -> {
                    maxResults = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxResults",
                            "max_results", reader)
                }
                5 -> {
                    // No null check: both an explicit null and a missing key leave nextOffset
                    // null.
                    nextOffset = nullableIntAdapter.fromJson(reader)
                }
                6 -> {
                    searchResults = listOfArchiveSearchResultItemAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("searchResults", "results", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing required keys are detected only here, once the whole object has been read; for
        // example {"offset":0} alone fails on limit, the first missing one checked.
        return ArchiveSearchResult(
                offset = offset ?: throw Util.missingProperty("offset", "offset", reader),
                limit = limit ?: throw Util.missingProperty("limit", "limit", reader),
                maxSnippets = maxSnippets ?: throw Util.missingProperty("maxSnippets",
                        "max_snippets", reader),
                textSnippetLength = textSnippetLength ?: throw Util.missingProperty("textSnippetLength",
                        "text_snippet_length", reader),
                maxResults = maxResults ?: throw Util.missingProperty("maxResults",
                        "max_results", reader),
                nextOffset = nextOffset,
                searchResults = searchResults ?: throw Util.missingProperty("searchResults",
                        "results", reader)
        )
    }

    /**
     * Writes all seven keys even when nextOffset is null; whether that null is emitted depends on
     * the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: ArchiveSearchResult?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("offset")
        intAdapter.toJson(writer, value.offset)
        writer.name("limit")
        intAdapter.toJson(writer, value.limit)
        writer.name("max_snippets")
        intAdapter.toJson(writer, value.maxSnippets)
        writer.name("text_snippet_length")
        intAdapter.toJson(writer, value.textSnippetLength)
        writer.name("max_results")
        intAdapter.toJson(writer, value.maxResults)
        writer.name("next_offset")
        nullableIntAdapter.toJson(writer, value.nextOffset)
        writer.name("results")
        listOfArchiveSearchResultItemAdapter.toJson(writer, value.searchResults)
        writer.endObject()
    }

    public override fun toString(): String {
        // 41 is the exact length of the resulting text: 21 for the prefix, 19 for the class name
        // and 1 for the closing parenthesis.
        return buildString(41) {
            append("GeneratedJsonAdapter(").append("ArchiveSearchResult").append(')')
        }
    }
}
