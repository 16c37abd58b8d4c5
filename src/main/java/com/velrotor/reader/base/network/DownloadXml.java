package com.velrotor.reader.base.network;

import android.content.Context;
import android.util.Xml;

import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.AbstractCatalogData;
import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.CatalogPage;
import com.velrotor.reader.base.model.Image;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Response;

/**
 * Downloads the catalog XML of an issue (its pages and articles) and stores the issue in the
 * database, with no page downloaded yet (status pending).
 */
public class DownloadXml {

    private final Context context;
    private final String customer;
    private final int catalogId;
    private final String url;
    private final long folderId;
    private final boolean forBookmarks;

    /**
     * @param url          address of the catalog XML (BASE_URL is resolved)
     * @param folderId     the folder on the server, 0 when unknown
     * @param forBookmarks whether the issue is stored only for its bookmarked articles
     */
    public DownloadXml(Context context, String customer, int catalogId, String url, long folderId, boolean forBookmarks) {
        this.context = context;
        this.customer = customer;
        this.catalogId = catalogId;
        this.url = url;
        this.folderId = folderId;
        this.forBookmarks = forBookmarks;
    }

    /** Downloads and stores the issue; returns its articles. */
    public List<Article> download() throws IOException {
        List<CatalogPage> pages = new ArrayList<>();
        List<Article> articles = new ArrayList<>();
        String title = "";
        String date = "";
        int spreadVersion = 0;
        try (Response response = URLHelper.getResponse(url); InputStream in = response.body().byteStream()) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int page = 0;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                switch (parser.getName()) {
                    case "catalog":
                        title = attribute(parser, "title");
                        date = attribute(parser, "date");
                        spreadVersion = number(attribute(parser, "spread_version"));
                        break;
                    case "page":
                        page = number(attribute(parser, "number"));
                        pages.add(new CatalogPage(page, attribute(parser, "section"), attribute(parser, "image")));
                        break;
                    case "article":
                        String ref = attribute(parser, "ref");
                        String articleTitle = attribute(parser, "title");
                        String image = parser.getAttributeValue(null, "image");
                        List<Image> images = image == null ? Collections.emptyList()
                                : Collections.singletonList(new Image(image, 0, 0));
                        articles.add(new Article(0, customer, catalogId, page, ref, null, articleTitle, null, null,
                                null, parser.nextText(), date, 0, images, Collections.emptyList(),
                                Collections.emptyList()));
                        break;
                    default:
                        break;
                }
            }
        } catch (XmlPullParserException e) {
            throw new IOException("Catalog XML of " + customer + "/" + catalogId + " not readable", e);
        }
        AbstractCatalogData.PartialContent content = forBookmarks
                ? AbstractCatalogData.PartialContent.Bookmarks : AbstractCatalogData.PartialContent.Full;
        Catalog catalog = new Catalog(0, customer, title, catalogId, pages.size(), spreadVersion, spreadVersion,
                DownloadManager.STATUS_PENDING, 0, date, String.valueOf(folderId), false, false,
                customer + "/" + catalogId, content.name(), 0);
        DatabaseHelper.getInstance().saveCatalog(catalog, pages, articles);
        return articles;
    }

    private static String attribute(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? "" : value;
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
