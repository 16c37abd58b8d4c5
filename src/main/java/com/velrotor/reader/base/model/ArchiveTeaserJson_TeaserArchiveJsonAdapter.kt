/*
 * Maps one archive entry between a JSON object and ArchiveTeaserJson.TeaserArchive, using
 * snake_case keys such as "folder_id" for the camelCase properties. Five typed adapters from the
 * supplied Moshi instance read and write the values, and the string and int adapters are each
 * shared by several properties. fromJson holds every property in a nullable local, fills it
 * whenever its key appears, in any order, and checks the required ones only after endObject. As a
 * result the error names the first missing property in constructor order. toJson writes all ten
 * keys in declaration order.
 */
package com.velrotor.reader.base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ArchiveTeaserJson_TeaserArchiveJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArchiveTeaserJson.TeaserArchive>() {
    /**
     * selectName returns a position in this list, so position 2, "folder_id", lands in the
     * folderId branch; the names and the when branches must be reordered together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("customer", "catalog",
            "folder_id", "spread_version", "pages", "publication_date", "available_from",
            "available_to", "title", "image_alternatives")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "customer")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "catalog")

    /**
     * folder_id is read as a Long, unlike catalog, spreadVersion and pages, which go through
     * intAdapter.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "folderId")

    /**
     * Used for the two availability dates, which may be absent or null without failing the parse.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "availableFrom")

    private val listOfTeaserArchiveImageAdapter: JsonAdapter<List<ArchiveTeaserJson.TeaserArchive.TeaserArchiveImage>>
        = moshi.adapter(Types.newParameterizedType(List::class.java, ArchiveTeaserJson.TeaserArchive.TeaserArchiveImage::class.java), emptySet(), "imageAlternatives")

    /**
     * Repeated keys are not rejected: a later "title" simply overwrites the earlier one before the
     * object is built.
     */
    override fun fromJson(reader: JsonReader): ArchiveTeaserJson.TeaserArchive {
        var customer: String? = null
        var catalog: Int? = null
        var folderId: Long? = null
        var spreadVersion: Int? = null
        var pages: Int? = null
        var publicationDate: String? = null
        var availableFrom: String? = null
        var availableTo: String? = null
        var title: String? = null
        var imageAlternatives: List<ArchiveTeaserJson.TeaserArchive.TeaserArchiveImage>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null for a required key, such as "customer": null, throws here
                    // at once, naming both the Kotlin property and the JSON key.
                    customer = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("customer", "customer", reader)
                }
                1 -> {
                    catalog = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("catalog", "catalog", reader)
                }
                2 -> {
                    folderId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("folderId", "folder_id", reader)
                }
                3 -> {
                    spreadVersion = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("spreadVersion", "spread_version", reader)
                }
                4 -> {
                    pages = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pages", "pages", reader)
                }
                5 -> {
                    publicationDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("publicationDate", "publication_date", reader)
                }
                6 -> {
                    // There is no null check here, so both "available_from": null and an absent
                    // key leave availableFrom null.
                    availableFrom = nullableStringAdapter.fromJson(reader)
                }
                7 -> {
                    availableTo = nullableStringAdapter.fromJson(reader)
                }
                8 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                }
                9 -> {
                    imageAlternatives = listOfTeaserArchiveImageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageAlternatives", "image_alternatives", reader)
                }
                -1 -> {
                    // Unknown keys are skipped along with their whole value, so extra fields do
                    // not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reached only after the full object is consumed; an object lacking "pages" fails here
        // with missingProperty rather than inside the loop.
        return ArchiveTeaserJson.TeaserArchive(
                customer = customer ?: throw Util.missingProperty("customer", "customer", reader),
                catalog = catalog ?: throw Util.missingProperty("catalog", "catalog", reader),
                folderId = folderId ?: throw Util.missingProperty("folderId", "folder_id", reader),
                spreadVersion = spreadVersion ?: throw Util.missingProperty("spreadVersion", "spread_version", reader),
                pages = pages ?: throw Util.missingProperty("pages", "pages", reader),
                publicationDate = publicationDate ?: throw Util.missingProperty("publicationDate", "publication_date", reader),
                availableFrom = availableFrom,
                availableTo = availableTo,
                title = title ?: throw Util.missingProperty("title", "title", reader),
                imageAlternatives = imageAlternatives ?: throw Util.missingProperty("imageAlternatives", "image_alternatives", reader))
    }

    override fun toJson(writer: JsonWriter, value_: ArchiveTeaserJson.TeaserArchive?) {
        // A null value is refused rather than written as JSON null; nullable positions need a
        // null-safe wrapper around this adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("customer")
        stringAdapter.toJson(writer, value_.customer)
        writer.name("catalog")
        intAdapter.toJson(writer, value_.catalog)
        writer.name("folder_id")
        longAdapter.toJson(writer, value_.folderId)
        writer.name("spread_version")
        intAdapter.toJson(writer, value_.spreadVersion)
        writer.name("pages")
        intAdapter.toJson(writer, value_.pages)
        writer.name("publication_date")
        stringAdapter.toJson(writer, value_.publicationDate)
        writer.name("available_from")
        // A null availability date is passed to the writer as a null value for this key.
        nullableStringAdapter.toJson(writer, value_.availableFrom)
        writer.name("available_to")
        nullableStringAdapter.toJson(writer, value_.availableTo)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("image_alternatives")
        listOfTeaserArchiveImageAdapter.toJson(writer, value_.imageAlternatives)
        writer.endObject()
    }

    /**
     * Gives a readable label naming the mapped type when the adapter is printed.
     */
    override fun toString(): String = buildString(53) {
            append("GeneratedJsonAdapter(")
                    .append("ArchiveTeaserJson.TeaserArchive")
                    .append(')')
        }
}
