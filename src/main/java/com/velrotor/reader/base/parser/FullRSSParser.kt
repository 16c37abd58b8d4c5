/*
 * Turns an RSS feed's XML into FullRSS items in a single pass of an Android pull parser. parse
 * opens a string map at each item start tag, fills it from the item's child elements and turns it
 * into a FullRSS at the item end tag; fromUrl only fetches the text first. XML errors reach
 * callers as IOException, so both entry points have one failure type. pubDate is converted by
 * published, and a missing or unreadable width or height becomes 0.
 */
package com.velrotor.reader.base.parser

import android.util.Xml
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.network.api.fetchString
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException
import java.io.StringReader
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The items of an RSS 2.0 feed: title, link, guid, description, category, pubDate, and the
 * picture from media:content (with width and height) or an image enclosure.
 */
class FullRSSParser(val items: List<FullRSS>) {

    val fullRSSItems: List<FullRSS>
        get() = items

    companion object {
        /**
         * Media RSS elements are matched by this namespace URI rather than by prefix, so the feed
         * may bind it to any prefix.
         */
        private const val MEDIA = "http://search.yahoo.com/mrss/"

        /** Fetches the feed at [url] (a template's BASE_URL is resolved) and parses it. */
        @JvmStatic
        @Throws(IOException::class)
        fun fromUrl(url: String): FullRSSParser = parse(fetchString(url))

        @JvmStatic
        @Throws(IOException::class)
        fun parse(xml: String): FullRSSParser {
            val parser = Xml.newPullParser()
            val items = mutableListOf<FullRSS>()
            try {
                parser.setInput(StringReader(xml))
                // Null outside an item, so channel-level elements such as the feed's own title and
                // link are never collected.
                var item: MutableMap<String, String>? = null
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    if (parser.eventType == XmlPullParser.START_TAG) {
                        val name = parser.name
                        when {
                            name == "item" -> item = mutableMapOf()
                            item == null -> Unit
                            // Only the first picture of an item counts: once "image" is set, a
                            // later media:content or media:thumbnail is skipped, and so is this
                            // one if an image enclosure came first.
                            parser.namespace == MEDIA && (name == "content" || name == "thumbnail") ->
                                if (!item.containsKey("image")) {
                                    item["image"] = parser.getAttributeValue(null, "url").orEmpty()
                                    item["width"] = parser.getAttributeValue(null, "width").orEmpty()
                                    item["height"] = parser.getAttributeValue(null, "height").orEmpty()
                                }
                            // An image enclosure sets the picture only if none is set yet; it
                            // carries no size, so width and height stay 0 unless a media element
                            // set them.
                            name == "enclosure" && parser.getAttributeValue(null, "type").orEmpty().startsWith("image/") ->
                                item.putIfAbsent("image", parser.getAttributeValue(null, "url").orEmpty())
                            // Plain child elements are stored by name with their trimmed text, so
                            // a repeated element such as a second category overwrites the first.
                            // nextText throws on an element that has child elements, and that ends
                            // the whole parse as an IOException.
                            parser.namespace.isNullOrEmpty() -> item[name] = parser.nextText().trim()
                        }
                    } else if (parser.eventType == XmlPullParser.END_TAG && parser.name == "item" && item != null) {
                        // guid falls back to link when the item has none; an empty picture URL
                        // becomes null, and a width or height that is missing, empty or not a
                        // number becomes 0.
                        items += FullRSS(
                            item["guid"] ?: item["link"], item["title"], item["link"], item["description"],
                            item["category"], published(item["pubDate"]), item["image"]?.ifEmpty { null },
                            item["width"]?.toIntOrNull() ?: 0, item["height"]?.toIntOrNull() ?: 0
                        )
                        // Reset so that elements between this item and the next one are ignored.
                        item = null
                    }
                }
            } catch (e: XmlPullParserException) {
                throw IOException("Not an RSS feed: ${e.message}", e)
            }
            return FullRSSParser(items)
        }

        /** An RFC 822 date (RSS pubDate) as "yyyy-MM-dd HH:mm" in the device's time zone. */
        private fun published(pubDate: String?): String? = pubDate?.let {
            // Both formats use Locale.US, so English day and month names parse on any device. The
            // offset (for example +0200) is applied while parsing, and the result is printed in
            // the device's time zone.
            try {
                SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
                    .format(SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(it)!!)
            } catch (e: ParseException) {
                // A pubDate in any other format gives a null date instead of failing the whole
                // feed.
                null
            }
        }
    }
}
