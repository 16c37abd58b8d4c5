package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the publisher's content server, which cannot be had here: kiosk (issues of
 * titles), archive teaser, full-text search, teasers and narrated articles, RSS feeds, podcast
 * feeds, audio files, a video playlist, images, info pages, share tokens, bookmark sync, sign-in,
 * issue access and push registration.
 * Every answer is computed from the request and the data files in {@code stubs/server/data}
 * (another folder with the system property {@code standin.data}); issue dates there are given
 * relative to today. Issue access is always refused: no issue is paid for. It is also the ad
 * server of the ads stand-in (stubs/java com.google.android.gms.ads): test ads from
 * {@code ads.json}, and the impressions and clicks reported for them (see {@link #requests()}).
 */
public final class StandInServer {

    /** A device registered for pushes of [titles]. */
    public record PushRegistration(String token, List<String> titles) {
    }

    private record Issue(Map<String, Object> data, Map<String, Object> title, LocalDate date) {
        String customer() { return str(title, "customer"); }
        long catalog() { return num(data, "catalog", 0); }
        String titleId() { return str(title, "id"); }
        String payload() { return customer() + "/" + catalog(); }
        List<Object> pages() { return Json.array(data.get("pages")); }
        Set<String> tags() { return new LinkedHashSet<>(strings(data.get("tags"))); }
    }

    private record Stored(Map<String, Object> bookmark, long modified, boolean deleted) {
    }

    private static final DateTimeFormatter RSS_DATE = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-server");
        t.setDaemon(true);
        return t;
    });
    private final Path data;
    private final List<Object> titles;
    private final List<Object> issueData;
    private final List<Object> feeds;
    private final List<Object> videos;
    private final List<Object> users;
    private final List<Object> podcasts;
    private final List<Object> ads;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<PushRegistration> registrations = new CopyOnWriteArrayList<>();
    private final Map<String, Map<String, Stored>> bookmarks = new ConcurrentHashMap<>();

    private StandInServer(int port, Path data) throws IOException {
        this.data = data;
        titles = load("titles.json");
        issueData = load("issues.json");
        feeds = load("feeds.json");
        videos = load("videos.json");
        users = load("users.json");
        podcasts = load("podcasts.json");
        ads = load("ads.json");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts the server on 127.0.0.1:[port] (0 takes a free port). */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port, Path.of(System.getProperty("standin.data", "stubs/server/data")));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Every request so far, as "METHOD /path?query". */
    public List<String> requests() {
        return List.copyOf(requests);
    }

    public List<PushRegistration> pushRegistrations() {
        return List.copyOf(registrations);
    }

    /** The bookmarks stored for [user] (not the deleted ones), as their JSON objects. */
    public List<Map<String, Object>> storedBookmarks(String user) {
        List<Map<String, Object>> result = new ArrayList<>();
        bookmarks.getOrDefault(user, Map.of()).values().forEach(s -> {
            if (!s.deleted()) result.add(s.bookmark());
        });
        return result;
    }

    private List<Object> load(String name) throws IOException {
        return Json.array(Json.parse(Files.readString(data.resolve(name))));
    }

    // ---- requests

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        requests.add(ex.getRequestMethod() + " " + path + (query != null ? "?" + query : ""));
        Map<String, String> q = params(query);
        try {
            switch (path) {
                case "/api/kiosk/provisionals" -> json(ex, 200, provisionals(q));
                case "/api/kiosk/related" -> json(ex, 200, related(q));
                case "/api/kiosk/catalog" -> {
                    Issue issue = issue(q.get("customer"), q.get("catalog"));
                    if (issue == null) json(ex, 404, error("no such issue"));
                    else json(ex, 200, kiosk(issue.date(), List.of(issue)));
                }
                case "/api/archive-teaser" -> json(ex, 200, archiveTeaser(q));
                case "/api/search" -> json(ex, 200, search(q));
                case "/api/dates" -> json(ex, 200, dates(q));
                case "/api/teasers", "/api/narrated" -> {
                    Issue issue = issue(q.get("customer"), q.get("catalog"));
                    if (issue == null) json(ex, 404, error("no such issue"));
                    else if (path.endsWith("teasers")) json(ex, 200, Map.of("teasers", teasers(issue)));
                    else json(ex, 200, Map.of("articles", narrated(issue)));
                }
                case "/api/bookmarks/sync" -> json(ex, 200, syncBookmarks(q, body(ex)));
                case "/auth/login" -> login(ex);
                case "/auth/access", "/api/authenticate" -> json(ex, 403, access(q));
                case "/push/register" -> json(ex, 200, register(ex));
                case "/youtube/v3/playlistItems" -> playlist(ex, q);
                case "/ads/native" -> {
                    Map<String, Object> ad = ad(q);
                    if (ad == null) json(ex, 404, error("no fill"));
                    else json(ex, 200, ad);
                }
                case "/ads/impression", "/ads/click" -> json(ex, 200, map("recorded", true));
                case "/api/share/token" -> send(ex, 200, "text/plain; charset=utf-8", shareToken(q).getBytes(StandardCharsets.UTF_8));
                default -> files(ex, path);
            }
        } catch (RuntimeException e) {
            json(ex, 400, error(String.valueOf(e.getMessage())));
        }
    }

    private void files(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");
        if (path.startsWith("/images/")) {
            send(ex, 200, "image/png", png(path, params(ex.getRequestURI().getRawQuery())));
        } else if (path.matches("/pages/[a-z0-9_-]+\\.html") && Files.exists(data.resolve(path.substring(1)))) {
            send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(data.resolve(path.substring(1))));
        } else if (path.matches("/catalogs/[^/]+/\\d+/catalog\\.xml") && issue(parts[2], parts[3]) != null) {
            send(ex, 200, "application/xml; charset=utf-8", catalogXml(issue(parts[2], parts[3])).getBytes(StandardCharsets.UTF_8));
        } else if (path.matches("/rss/[a-z0-9_-]+\\.xml") && feed(parts[2].replace(".xml", "")) != null) {
            send(ex, 200, "application/rss+xml; charset=utf-8", rss(feed(parts[2].replace(".xml", ""))).getBytes(StandardCharsets.UTF_8));
        } else if (parts.length == 4 && path.startsWith("/podcasts/") && podcastFeed(parts[2], parts[3]) != null) {
            json(ex, 200, podcastFeed(parts[2], parts[3]));
        } else if (path.matches("/audio/[A-Za-z0-9_/-]+\\.mp3")) {
            send(ex, 200, "audio/mpeg", silentMp3(2));
        } else if (path.matches("/articles/[a-z0-9_-]+/[a-z0-9_-]+\\.html") && feedItem(parts[2], parts[3].replace(".html", "")) != null) {
            Map<String, Object> item = feedItem(parts[2], parts[3].replace(".html", ""));
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + xml(str(item, "title")) + "</title></head><body><h1>"
                    + xml(str(item, "title")) + "</h1><p>" + xml(str(item, "description")) + "</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            json(ex, 404, error("not found: " + path));
        }
    }

    // ---- kiosk

    private List<Issue> issues() {
        LocalDate today = LocalDate.now();
        List<Issue> result = new ArrayList<>();
        for (Object o : issueData) {
            Map<String, Object> issue = Json.object(o);
            Map<String, Object> title = titles.stream().map(Json::object)
                    .filter(t -> str(t, "id").equals(str(issue, "title"))).findFirst().orElseThrow();
            result.add(new Issue(issue, title, today.minusYears(num(issue, "years_ago", 0)).minusDays(num(issue, "days_ago", 0))));
        }
        result.sort(Comparator.comparing(Issue::date).reversed().thenComparing(Issue::catalog));
        return result;
    }

    private Issue issue(String customer, String catalog) {
        return issues().stream().filter(i -> i.customer().equals(customer) && String.valueOf(i.catalog()).equals(catalog))
                .findFirst().orElse(null);
    }

    private List<Issue> ofTitles(String titlesCsv) {
        List<String> wanted = csv(titlesCsv);
        return issues().stream().filter(i -> wanted.isEmpty() || wanted.contains(i.titleId())).toList();
    }

    /** Up to [limit] issues of [titles] published on or before [date] (default: tomorrow), newest first. */
    private Map<String, Object> provisionals(Map<String, String> q) {
        LocalDate until = day(q.get("date"));
        return kiosk(until, ofTitles(q.get("titles")).stream().filter(i -> !i.date().isAfter(until))
                .limit(intParam(q, "limit", 14)).toList());
    }

    /**
     * Issues of [titles] related to the issues [payloads]. The tags looked for are the issues' own
     * tags when [tags] is empty, else [tags] combined with them ("intersection" or "union",
     * [tags_combination_mode]); a related issue has all of them, or one ([match_tags] "any").
     * [related_dates]: empty for any date, "same" for the date of a given issue, or a date.
     */
    private Map<String, Object> related(Map<String, String> q) {
        List<String> payloads = csv(q.get("payloads"));
        List<Issue> base = issues().stream().filter(i -> payloads.contains(i.payload())).toList();
        Set<String> baseTags = new LinkedHashSet<>();
        base.forEach(i -> baseTags.addAll(i.tags()));
        Set<String> wanted = new LinkedHashSet<>(csv(q.get("tags")));
        if (wanted.isEmpty()) wanted.addAll(baseTags);
        else if ("union".equals(q.get("tags_combination_mode"))) wanted.addAll(baseTags);
        else wanted.retainAll(baseTags);
        boolean any = "any".equals(q.get("match_tags"));
        String dates = q.getOrDefault("related_dates", "");
        List<Issue> found = ofTitles(q.get("titles")).stream()
                .filter(i -> !payloads.contains(i.payload()))
                .filter(i -> !wanted.isEmpty() && (any ? i.tags().stream().anyMatch(wanted::contains) : i.tags().containsAll(wanted)))
                .filter(i -> dates.isEmpty() || (dates.equals("same") ? base.stream().anyMatch(b -> b.date().equals(i.date())) : i.date().equals(day(dates))))
                .limit(intParam(q, "limit", 14)).toList();
        return kiosk(base.isEmpty() ? LocalDate.now() : base.get(0).date(), found);
    }

    private Map<String, Object> kiosk(LocalDate date, List<Issue> found) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("generated", Instant.now().toString());
        answer.put("date", date.toString());
        answer.put("date_offset", 0);
        answer.put("date_direction", "backward");
        answer.put("count", found.size());
        answer.put("provisional_items", found.stream().map(this::provisional).toList());
        return answer;
    }

    private Map<String, Object> provisional(Issue issue) {
        String images = baseUrl() + "/images/" + issue.customer() + "/" + issue.catalog();
        List<Object> frontPages = new ArrayList<>();
        for (Object p : issue.pages()) {
            Map<String, Object> page = Json.object(p);
            if (page.containsKey("section")) {
                long n = num(page, "number", 1);
                frontPages.add(map("page_number", n, "images", List.of(
                        image(images + "/page/" + n + ".png", 150, 200), image(images + "/page/" + n + ".png", 600, 800))));
            }
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("customer", issue.customer());
        item.put("catalog", issue.catalog());
        item.put("folder_id", num(issue.title(), "folder_id", 0));
        item.put("spread_version", num(issue.data(), "spread_version", 1));
        item.put("pages", issue.pages().size());
        item.put("publication_date", issue.date().toString());
        item.put("available_from", issue.date().toString());
        item.put("available_to", null);
        item.put("title", str(issue.title(), "name") + ", " + issue.date().format(DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.US)));
        item.put("title_with_no_date", str(issue.title(), "name"));
        item.put("payload", issue.payload());
        item.put("cover_image_url", images + "/cover.png?w=600&h=800");
        item.put("front_pages", frontPages);
        item.put("is_from_titles", true);
        item.put("show_new_badge", !issue.date().isBefore(LocalDate.now()));
        if (issue.data().containsKey("replaces")) item.put("replace_list", issue.data().get("replaces"));
        teasers(issue).stream().filter(t -> Boolean.TRUE.equals(t.get("top_story"))).findFirst()
                .ifPresent(t -> item.put("top_story", t));
        return item;
    }

    private static Map<String, Object> image(String url, int width, int height) {
        return map("url", url + "?w=" + width + "&h=" + height, "width", width, "height", height);
    }

    /** For each of [years], the issue of [titles] closest to that many years ago, within [deviation_days]; null if none. */
    private Map<String, Object> archiveTeaser(Map<String, String> q) {
        List<Issue> candidates = ofTitles(q.get("titles"));
        long deviation = Long.parseLong(q.getOrDefault("deviation_days", "0").isEmpty() ? "0" : q.get("deviation_days"));
        List<String> years = csv(q.get("years"));
        List<Object> items = new ArrayList<>();
        for (String year : years) {
            LocalDate target = LocalDate.now().minusYears(Long.parseLong(year.trim()));
            Issue best = candidates.stream()
                    .filter(i -> Math.abs(ChronoUnit.DAYS.between(target, i.date())) <= deviation)
                    .min(Comparator.comparingLong(i -> Math.abs(ChronoUnit.DAYS.between(target, i.date())))).orElse(null);
            if (best == null) {
                items.add(null);
                continue;
            }
            Map<String, Object> p = provisional(best);
            Map<String, Object> item = new LinkedHashMap<>();
            for (String key : List.of("customer", "catalog", "folder_id", "spread_version", "pages", "publication_date",
                    "available_from", "available_to", "title")) {
                item.put(key, p.get(key));
            }
            String cover = baseUrl() + "/images/" + best.customer() + "/" + best.catalog() + "/cover.png";
            item.put("image_alternatives", List.of(map("url", cover + "?w=300&h=400", "width", "300", "height", "400"),
                    map("url", cover + "?w=600&h=800", "width", "600", "height", "800")));
            items.add(item);
        }
        return map("years", years, "items", items);
    }

    private Map<String, Object> dates(Map<String, String> q) {
        List<Issue> found = ofTitles(q.get("titles"));
        Map<String, Object> aggregates = new LinkedHashMap<>();
        if (!found.isEmpty()) {
            aggregates.put("min_date", found.get(found.size() - 1).date().toString());
            aggregates.put("max_date", found.get(0).date().toString());
        }
        return map("aggregates", aggregates);
    }

    // ---- articles

    private List<Map<String, Object>> articles(Issue issue) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Object p : issue.pages()) {
            Map<String, Object> page = Json.object(p);
            for (Object a : Json.array(page.get("articles"))) {
                Map<String, Object> article = new LinkedHashMap<>(Json.object(a));
                article.put("page", num(page, "number", 1));
                result.add(article);
            }
        }
        return result;
    }

    private String articleImage(Issue issue, Map<String, Object> article) {
        return baseUrl() + "/images/" + issue.customer() + "/" + issue.catalog() + "/" + str(article, "id") + ".png";
    }

    private List<Map<String, Object>> teasers(Issue issue) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> article : articles(issue)) {
            boolean image = Boolean.TRUE.equals(article.get("image"));
            Map<String, Object> teaser = new LinkedHashMap<>();
            teaser.put("customer", issue.customer());
            teaser.put("catalog", issue.catalog());
            teaser.put("article_id", str(article, "id"));
            teaser.put("headline", str(article, "headline"));
            teaser.put("blurb", str(article, "text"));
            teaser.put("label", str(article, "category"));
            teaser.put("byline", "");
            teaser.put("caption", null);
            teaser.put("category", str(article, "category"));
            teaser.put("page", article.get("page"));
            teaser.put("page_id", article.get("page"));
            teaser.put("image_url", image ? articleImage(issue, article) + "?w=640&h=400" : null);
            teaser.put("image_width", image ? 640 : 0);
            teaser.put("image_height", image ? 400 : 0);
            teaser.put("date", issue.date().toString());
            teaser.put("top_story", Boolean.TRUE.equals(article.get("top_story")));
            result.add(teaser);
        }
        return result;
    }

    private List<Map<String, Object>> narrated(Issue issue) {
        return articles(issue).stream().filter(a -> a.containsKey("narration")).map(a -> map(
                "customer", issue.customer(), "catalog", issue.catalog(), "article_id", str(a, "id"),
                "headline", str(a, "headline"), "title", str(a, "headline"), "duration", num(a, "narration", 0),
                "audio_url", baseUrl() + "/audio/" + issue.customer() + "/" + issue.catalog() + "/" + str(a, "id") + ".mp3")).toList();
    }

    /**
     * Full text search over the pages of [titles] (AND of the words of [q]) within [from]..[to], [offset]/[limit] paged;
     * a page holds at most the system property standin.search.max_limit hits (default 100), whatever the client asks.
     */
    private Map<String, Object> search(Map<String, String> q) {
        List<String> words = List.of(q.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+"));
        LocalDate from = q.getOrDefault("from", "").isEmpty() ? LocalDate.MIN : LocalDate.parse(q.get("from"));
        LocalDate to = q.getOrDefault("to", "").isEmpty() ? LocalDate.MAX : LocalDate.parse(q.get("to"));
        String customer = q.getOrDefault("customer", "");
        String catalog = q.getOrDefault("catalog", "");
        int offset = intParam(q, "offset", 0);
        int limit = Math.min(intParam(q, "limit", 60), Integer.getInteger("standin.search.max_limit", 100));
        int snippetLength = 120;
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Issue issue : ofTitles(q.get("titles"))) {
            if (issue.date().isBefore(from) || issue.date().isAfter(to)) continue;
            if (!customer.isEmpty() && !customer.equals(issue.customer())) continue;
            if (!catalog.isEmpty() && !catalog.equals(String.valueOf(issue.catalog()))) continue;
            for (Object p : issue.pages()) {
                Map<String, Object> page = Json.object(p);
                StringBuilder text = new StringBuilder();
                List<String> images = new ArrayList<>();
                for (Object a : Json.array(page.get("articles"))) {
                    Map<String, Object> article = Json.object(a);
                    text.append(str(article, "headline")).append(". ").append(str(article, "text")).append(' ');
                    if (Boolean.TRUE.equals(article.get("image"))) images.add(articleImage(issue, article) + "?w=320&h=200");
                }
                String lower = text.toString().toLowerCase(Locale.ROOT);
                if (words.get(0).isEmpty() || !words.stream().allMatch(lower::contains)) continue;
                List<String> snippets = new ArrayList<>();
                for (String word : words) {
                    int at = lower.indexOf(word);
                    int start = Math.max(0, at - snippetLength / 3);
                    int end = Math.min(text.length(), start + snippetLength);
                    String snippet = (start > 0 ? "…" : "") + text.substring(start, end).trim() + (end < text.length() ? "…" : "");
                    if (snippets.size() < 3 && !snippets.contains(snippet)) snippets.add(snippet);
                }
                long number = num(page, "number", 1);
                Map<String, Object> hit = new LinkedHashMap<>();
                hit.put("customer", issue.customer());
                hit.put("catalog", String.valueOf(issue.catalog()));
                hit.put("folder_id", String.valueOf(num(issue.title(), "folder_id", 0)));
                hit.put("publication_date", issue.date().toString());
                hit.put("title", str(issue.title(), "name"));
                hit.put("page", number);
                hit.put("page_teaser_image_url", baseUrl() + "/images/" + issue.customer() + "/" + issue.catalog() + "/page/" + number + ".png?w=150&h=200");
                hit.put("text_snippets", snippets);
                hit.put("image_snippet_urls", images);
                hit.put("preferred_snippet_type", "text");
                hits.add(hit);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("offset", offset);
        answer.put("limit", limit);
        answer.put("max_snippets", 3);
        answer.put("text_snippet_length", snippetLength);
        answer.put("max_results", hits.size());
        answer.put("next_offset", offset + limit < hits.size() ? offset + limit : null);
        answer.put("results", hits.subList(Math.min(offset, hits.size()), Math.min(offset + limit, hits.size())));
        return answer;
    }

    private String catalogXml(Issue issue) {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        out.append("<catalog customer=\"").append(xml(issue.customer())).append("\" id=\"").append(issue.catalog())
                .append("\" title=\"").append(xml(str(issue.title(), "name"))).append("\" date=\"").append(issue.date())
                .append("\" pages=\"").append(issue.pages().size()).append("\" spread_version=\"")
                .append(num(issue.data(), "spread_version", 1)).append("\">\n");
        for (Object p : issue.pages()) {
            Map<String, Object> page = Json.object(p);
            long n = num(page, "number", 1);
            out.append("  <page number=\"").append(n).append("\" section=\"").append(xml(str(page, "section")))
                    .append("\" image=\"").append(xml(baseUrl() + "/images/" + issue.customer() + "/" + issue.catalog() + "/page/" + n + ".png?w=900&h=1200")).append("\">\n");
            for (Object a : Json.array(page.get("articles"))) {
                Map<String, Object> article = Json.object(a);
                out.append("    <article ref=\"").append(xml(str(article, "id"))).append("\" title=\"").append(xml(str(article, "headline")));
                if (Boolean.TRUE.equals(article.get("image"))) out.append("\" image=\"").append(xml(articleImage(issue, article) + "?w=800&h=500"));
                out.append("\">").append(xml(str(article, "text"))).append("</article>\n");
            }
            out.append("  </page>\n");
        }
        return out.append("</catalog>\n").toString();
    }

    // ---- feeds, videos, images

    private Map<String, Object> feed(String id) {
        return feeds.stream().map(Json::object).filter(f -> str(f, "id").equals(id)).findFirst().orElse(null);
    }

    private Map<String, Object> feedItem(String feed, String guid) {
        Map<String, Object> f = feed(feed);
        return f == null ? null : Json.array(f.get("items")).stream().map(Json::object)
                .filter(i -> str(i, "guid").equals(guid)).findFirst().orElse(null);
    }

    private String rss(Map<String, Object> feed) {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>\n<title>")
                .append(xml(str(feed, "title"))).append("</title>\n<link>").append(baseUrl()).append("/rss/")
                .append(str(feed, "id")).append(".xml</link>\n");
        for (Object o : Json.array(feed.get("items"))) {
            Map<String, Object> item = Json.object(o);
            String guid = str(item, "guid");
            out.append("<item>\n<guid isPermaLink=\"false\">").append(xml(guid)).append("</guid>\n<title>")
                    .append(xml(str(item, "title"))).append("</title>\n<link>").append(baseUrl()).append("/articles/")
                    .append(str(feed, "id")).append('/').append(xml(guid)).append(".html</link>\n<description>")
                    .append(xml(str(item, "description"))).append("</description>\n<category>")
                    .append(xml(str(item, "category"))).append("</category>\n<pubDate>")
                    .append(ZonedDateTime.now().minusMinutes(num(item, "minutes_ago", 0)).format(RSS_DATE)).append("</pubDate>\n");
            if (Boolean.TRUE.equals(item.get("image"))) {
                out.append("<media:content url=\"").append(xml(baseUrl() + "/images/rss/" + guid + ".png?w=640&h=360"))
                        .append("\" medium=\"image\" width=\"640\" height=\"360\"/>\n");
            }
            out.append("</item>\n");
        }
        return out.append("</channel></rss>\n").toString();
    }

    /**
     * The podcasts of the feed [fileName] in [directory] with their episodes (newest first), or
     * null: episode dates are given relative to today, each episode's audio is served below /audio.
     */
    private Map<String, Object> podcastFeed(String directory, String fileName) {
        Map<String, Object> feed = podcasts.stream().map(Json::object)
                .filter(f -> str(f, "directory").equals(directory) && str(f, "file_name").equals(fileName)).findFirst().orElse(null);
        if (feed == null) return null;
        List<Object> result = new ArrayList<>();
        for (Object p : Json.array(feed.get("podcasts"))) {
            Map<String, Object> podcast = Json.object(p);
            List<Object> episodes = new ArrayList<>();
            for (Object e : Json.array(podcast.get("episodes"))) {
                Map<String, Object> episode = Json.object(e);
                episodes.add(map("id", str(episode, "id"), "title", str(episode, "title"), "description", str(episode, "description"),
                        "published", LocalDate.now().minusDays(num(episode, "days_ago", 0)).toString(), "duration", num(episode, "duration", 0),
                        "audio_url", baseUrl() + "/audio/podcasts/" + str(episode, "id") + ".mp3"));
            }
            episodes.sort(Comparator.comparing(e -> str(Json.object(e), "published"), Comparator.reverseOrder()));
            result.add(map("id", str(podcast, "id"), "title", str(podcast, "title"), "description", str(podcast, "description"),
                    "image_url", baseUrl() + "/images/podcasts/" + str(podcast, "id") + ".png?w=300&h=300", "episodes", episodes));
        }
        return map("podcasts", result);
    }

    /** [seconds] of silence as MPEG-1 layer III (32 kbit/s, 44.1 kHz, mono; 38 frames a second). */
    private static byte[] silentMp3(int seconds) {
        int frameLength = 144 * 32000 / 44100;
        byte[] out = new byte[frameLength * 38 * seconds];
        for (int at = 0; at + frameLength <= out.length; at += frameLength) {
            out[at] = (byte) 0xFF;
            out[at + 1] = (byte) 0xFB;
            out[at + 2] = (byte) 0x10;
            out[at + 3] = (byte) 0xC0;
        }
        return out;
    }

    private void playlist(HttpExchange ex, Map<String, String> q) throws IOException {
        if (q.getOrDefault("key", "").isEmpty()) {
            json(ex, 400, error("key missing"));
            return;
        }
        Map<String, Object> playlist = videos.stream().map(Json::object)
                .filter(p -> str(p, "playlist").equals(q.get("playlistId"))).findFirst().orElse(null);
        if (playlist == null) {
            json(ex, 404, error("playlist not found"));
            return;
        }
        List<Object> items = new ArrayList<>();
        for (Object o : Json.array(playlist.get("items"))) {
            Map<String, Object> video = Json.object(o);
            String thumbs = baseUrl() + "/images/youtube/" + str(video, "video_id");
            items.add(map("kind", "youtube#playlistItem", "snippet", map(
                    "title", str(video, "title"), "description", str(video, "description"),
                    "publishedAt", Instant.now().minus(num(video, "days_ago", 0), ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString(),
                    "resourceId", map("kind", "youtube#video", "videoId", str(video, "video_id")),
                    "thumbnails", map("default", image(thumbs + "/default.png", 120, 90), "medium", image(thumbs + "/medium.png", 320, 180),
                            "high", image(thumbs + "/high.png", 480, 360)))));
        }
        int max = intParam(q, "maxResults", 5);
        json(ex, 200, map("kind", "youtube#playlistItemListResponse", "items", items.subList(0, Math.min(max, items.size())),
                "pageInfo", map("totalResults", items.size(), "resultsPerPage", max)));
    }

    /** A PNG of w x h pixels in one colour derived from [path]. */
    private static byte[] png(String path, Map<String, String> q) throws IOException {
        int w = Math.max(1, Math.min(2000, intParam(q, "w", 300)));
        int h = Math.max(1, Math.min(2000, intParam(q, "h", 400)));
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int colour = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.8f);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) image.setRGB(x, y, colour);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- ads

    /**
     * The test ad of the request's unit and template whose targeting (key to value) the request's
     * custom targeting (t.key=value) all carries, with its image and click addresses on this server;
     * null (no fill) when there is none.
     */
    private Map<String, Object> ad(Map<String, String> q) {
        for (Object o : ads) {
            Map<String, Object> ad = Json.object(o);
            if (!str(ad, "unit").equals(q.get("unit")) || !str(ad, "template").equals(q.get("template"))) continue;
            Map<String, Object> targeting = ad.get("targeting") == null ? Map.of() : Json.object(ad.get("targeting"));
            if (!targeting.entrySet().stream().allMatch(t -> String.valueOf(t.getValue()).equals(q.get("t." + t.getKey())))) continue;
            Map<String, Object> images = new LinkedHashMap<>();
            Json.object(ad.get("images")).forEach((name, path) -> images.put(name, baseUrl() + path));
            return map("images", images, "texts", ad.get("texts"), "click_url", baseUrl() + str(ad, "click_url"));
        }
        return null;
    }

    /** The token that lets a shared link open article [ref] of [customer] (the same for the same article). */
    private static String shareToken(Map<String, String> q) {
        if (q.getOrDefault("customer", "").isEmpty() || q.getOrDefault("ref", "").isEmpty()) throw new IllegalArgumentException("customer and ref needed");
        return Integer.toHexString((q.get("customer") + "/" + q.get("ref")).hashCode());
    }

    // ---- users, access, bookmarks, push

    private void login(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        Map<String, Object> user = users.stream().map(Json::object)
                .filter(u -> str(u, "username").equals(form.get("username")) && str(u, "password").equals(form.get("password")))
                .findFirst().orElse(null);
        if (user == null) json(ex, 401, error("wrong username or password"));
        else json(ex, 200, map("user_id", str(user, "id"), "name", str(user, "name")));
    }

    /** Issue access: nothing here is paid for, so it is always refused. */
    private static Map<String, Object> access(Map<String, String> q) {
        return map("access", false, "reason", "unpaid", "customer", q.getOrDefault("customer", ""), "catalog", q.getOrDefault("catalog", ""));
    }

    /**
     * Stores the posted bookmarks of [user] (NEW or SYNCED kept, DELETE removed) and answers with
     * the sync time and every bookmark changed since [since] (all kept ones on a first sync).
     */
    private Map<String, Object> syncBookmarks(Map<String, String> q, String body) {
        Map<String, Stored> stored = bookmarks.computeIfAbsent(q.getOrDefault("user", "guest"), u -> new ConcurrentHashMap<>());
        long now = System.currentTimeMillis();
        for (Object o : body.isBlank() ? List.of() : Json.array(Json.parse(body))) {
            Map<String, Object> b = new LinkedHashMap<>(Json.object(o));
            String key = b.get("customer") + "/" + b.get("catalog") + "/" + b.get("page") + "/" + b.get("ref");
            boolean deleted = "DELETE".equals(b.get("status"));
            b.put("status", "SYNCED");
            stored.put(key, new Stored(b, now, deleted));
        }
        String since = q.getOrDefault("since", "");
        long from = since.isEmpty() ? Long.MIN_VALUE : Instant.parse(since).toEpochMilli();
        List<Object> changed = new ArrayList<>();
        for (Stored s : stored.values()) {
            if (since.isEmpty() ? !s.deleted() : s.modified() >= from) {
                Map<String, Object> b = new LinkedHashMap<>(s.bookmark());
                b.put("status", s.deleted() ? "DELETE" : "SYNCED");
                changed.add(b);
            }
        }
        return map("synctime", Instant.ofEpochMilli(now).toString(), "bookmarks", changed);
    }

    private Map<String, Object> register(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        PushRegistration registration = new PushRegistration(form.getOrDefault("token", ""), csv(form.get("titles")));
        registrations.add(registration);
        return map("token", registration.token(), "titles", registration.titles());
    }

    // ---- helpers

    /** The request's fields, from a JSON object or a form body (list values joined by commas). */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        String body = body(ex);
        if (!body.trim().startsWith("{")) return params(body);
        Map<String, String> form = new HashMap<>();
        Json.object(Json.parse(body)).forEach((k, v) -> form.put(k, v instanceof List<?> l
                ? String.join(",", l.stream().map(String::valueOf).toList()) : String.valueOf(v)));
        return form;
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static List<String> csv(String value) {
        if (value == null || value.isBlank()) return List.of();
        return List.of(value.split(",")).stream().map(String::trim).filter(s -> !s.isEmpty()).toList();
    }

    /** yyyy-MM-dd or "today", "yesterday", "tomorrow" (also for empty). */
    private static LocalDate day(String value) {
        if (value == null || value.isEmpty() || value.equals("tomorrow")) return LocalDate.now().plusDays(1);
        if (value.equals("today")) return LocalDate.now();
        if (value.equals("yesterday")) return LocalDate.now().minusDays(1);
        return LocalDate.parse(value);
    }

    private static int intParam(Map<String, String> q, String key, int fallback) {
        String value = q.get(key);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    private static String str(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? "" : value.toString();
    }

    private static long num(Map<String, Object> map, String key, long fallback) {
        return map.get(key) instanceof Number n ? n.longValue() : fallback;
    }

    private static List<String> strings(Object list) {
        return Json.array(list).stream().map(String::valueOf).toList();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static Map<String, Object> error(String message) {
        return map("error", message);
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void json(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
