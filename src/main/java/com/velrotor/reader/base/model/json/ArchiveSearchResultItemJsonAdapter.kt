/*
 * Converts between ArchiveSearchResultItem values and JSON objects in both directions. fromJson
 * scans names in any order and collects the ten fields into nullable locals. It constructs the
 * item only after endObject, so every field must both appear and be non-null. toJson writes all
 * ten fields under their snake_case names in a fixed order. Three child adapters from the same
 * Moshi instance handle strings, ints and string lists, and each one is shared by every field of
 * its type.
 */
package com.velrotor.reader.base.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * GeneratedJsonAdapter for [ArchiveSearchResultItem].
 */
@Suppress("unused", "DEPRECATION", "UNCHECKED_CAST", "FunctionName", "REDUNDANT_PROJECTION")
public
    class ArchiveSearchResultItemJsonAdapter(moshi: Moshi) : JsonAdapter<ArchiveSearchResultItem>()
    {
  /**
   * selectName returns the position of a matched name in this list, so the order here decides
   * which when branch handles it. For example, index 5 is page and index 7 is text_snippets.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("customer", "catalog",
      "folder_id", "publication_date", "title", "page", "page_teaser_image_url", "text_snippets",
      "image_snippet_urls", "preferred_snippet_type")

  /**
   * One adapter is shared by all seven String fields, whatever their JSON key spelling.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "customer")

  /**
   * Used only for page; a JSON value that is not a whole number fitting in Int is rejected by the
   * reader rather than rounded.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "page")

  /**
   * Built from a parameterized List<String> type, so both snippet lists are decoded element by
   * element as strings.
   */
  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "textSnippets")

  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("ArchiveSearchResultItem").append(')') }

  public override fun fromJson(reader: JsonReader): ArchiveSearchResultItem {
    // Each local stays null until its key is read, which lets the construction step tell a missing
    // key apart from a present one.
    var customer: String? = null
    var catalog: String? = null
    var folderId: String? = null
    var publicationDate: String? = null
    var title: String? = null
    var page: Int? = null
    var pageTeaserImageUrl: String? = null
    var textSnippets: List<String>? = null
    var imageSnippetUrls: List<String>? = null
    var preferredSnippetType: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present but holds JSON null is rejected here, before the object is
        // finished. For example, "customer": null fails at this branch even if every later field
        // is valid.
        0 -> customer = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("customer",
            "customer", reader)
        1 -> catalog = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("catalog",
            "catalog", reader)
        2 -> folderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("folderId",
            "folder_id", reader)
        3 -> publicationDate = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("publicationDate", "publication_date", reader)
        4 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        5 -> page = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page", "page",
            reader)
        6 -> pageTeaserImageUrl = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("pageTeaserImageUrl", "page_teaser_image_url", reader)
        7 -> textSnippets = listOfStringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("textSnippets", "text_snippets", reader)
        8 -> imageSnippetUrls = listOfStringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("imageSnippetUrls", "image_snippet_urls", reader)
        9 -> preferredSnippetType = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("preferredSnippetType", "preferred_snippet_type", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This runs only after endObject. Any local still null means its key never appeared, and the
    // first such field in this order is the one reported. If a key appeared twice, the last value
    // read wins, because each branch simply reassigns.
    return ArchiveSearchResultItem(
        customer = customer ?: throw Util.missingProperty("customer", "customer", reader),
        catalog = catalog ?: throw Util.missingProperty("catalog", "catalog", reader),
        folderId = folderId ?: throw Util.missingProperty("folderId", "folder_id", reader),
        publicationDate = publicationDate ?:
            throw Util.missingProperty("publicationDate", "publication_date", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        page = page ?: throw Util.missingProperty("page", "page", reader),
        pageTeaserImageUrl = pageTeaserImageUrl ?:
            throw Util.missingProperty("pageTeaserImageUrl", "page_teaser_image_url", reader),
        textSnippets = textSnippets ?:
            throw Util.missingProperty("textSnippets", "text_snippets", reader),
        imageSnippetUrls = imageSnippetUrls ?:
            throw Util.missingProperty("imageSnippetUrls", "image_snippet_urls", reader),
        preferredSnippetType = preferredSnippetType ?:
            throw Util.missingProperty("preferredSnippetType", "preferred_snippet_type", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ArchiveSearchResultItem?) {
    // This adapter always requires a value; writing a null item requires the nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The output order is fixed by these calls no matter what order the input used, and all ten
    // keys are always written.
    writer.beginObject()
    writer.name("customer")
    stringAdapter.toJson(writer, value_.customer)
    writer.name("catalog")
    stringAdapter.toJson(writer, value_.catalog)
    writer.name("folder_id")
    stringAdapter.toJson(writer, value_.folderId)
    writer.name("publication_date")
    stringAdapter.toJson(writer, value_.publicationDate)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("page")
    intAdapter.toJson(writer, value_.page)
    writer.name("page_teaser_image_url")
    stringAdapter.toJson(writer, value_.pageTeaserImageUrl)
    writer.name("text_snippets")
    listOfStringAdapter.toJson(writer, value_.textSnippets)
    writer.name("image_snippet_urls")
    listOfStringAdapter.toJson(writer, value_.imageSnippetUrls)
    writer.name("preferred_snippet_type")
    stringAdapter.toJson(writer, value_.preferredSnippetType)
    writer.endObject()
  }
}
