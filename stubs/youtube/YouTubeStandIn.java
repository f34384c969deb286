/*
 * Stands in for Google's YouTube Data API v3 (https://www.googleapis.com/youtube/v3/), which cannot be reached here,
 * for the tests and the start command. A small HTTP server on 127.0.0.1 (ephemeral port) answers GET
 * youtube/v3/search, videos, playlists and playlistItems in the API's JSON shapes, computed from the videos and
 * playlists in data.json next to this class, and serves thumb.png as the thumbnail of everything.
 *
 * What it does, as the real API does: `key` (any non-blank value) and `part` are required; `part` picks the parts of
 * each item (the id is always given). videos selects by `id` (comma separated, in the order asked) or by
 * `chart=mostPopular` with `regionCode` (default US) and optional `videoCategoryId`, most viewed first; search
 * matches `q` against the words of the titles (case-insensitive, whole words, ALL words must occur; no q matches
 * every video), answers only for `type` video (or no type), ordered by `order`: relevance (the data order), date
 * (newest first), viewCount (most first), title (A-Z), rating and videoCount (the data order); playlists selects by
 * `id`; playlistItems by `playlistId` (404 playlistNotFound for an unknown one). `maxResults` is 0..50, default 5.
 * The page token is the offset of the page's first item as a decimal number ("50" is the second page at 50 a page);
 * every list, id lists too, is paged alike. Errors come as the API's error JSON. `hl` is ignored: the localized
 * title is the data's. A playlist's thumbnails are those of its thumbnailVideoId; all thumbnail URLs serve the same
 * thumb.png.
 */
package youtube;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

public final class YouTubeStandIn {
    private static final JsonFactory JSON = JacksonFactory.getDefaultInstance();
    /** The parts each resource knows. */
    private static final Map<String, Set<String>> PARTS = Map.of(
            "videos", Set.of("id", "snippet", "contentDetails", "statistics"), "search", Set.of("id", "snippet"),
            "playlists", Set.of("id", "snippet", "contentDetails"),
            "playlistItems", Set.of("id", "snippet", "contentDetails"));

    private final HttpServer server;
    private final ExecutorService executor;
    private final String root;
    private final byte[] thumb;
    private final Map<String, Map<String, Object>> videos = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> playlists = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private YouTubeStandIn() throws IOException {
        GenericJson data;
        try (InputStream in = YouTubeStandIn.class.getResourceAsStream("data.json");
             InputStream png = YouTubeStandIn.class.getResourceAsStream("thumb.png")) {
            data = JSON.fromInputStream(in, StandardCharsets.UTF_8, GenericJson.class);
            thumb = png.readAllBytes();
        }
        for (Object video : (List<?>) data.get("videos")) videos.put(text(video, "id"), (Map<String, Object>) video);
        for (Object list : (List<?>) data.get("playlists")) playlists.put(text(list, "id"), (Map<String, Object>) list);
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "youtube-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static YouTubeStandIn start() {
        try {
            YouTubeStandIn standIn = new YouTubeStandIn();
            standIn.server.start();
            return standIn;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The root URL to give YouTube.Builder.setRootUrl, e.g. "http://127.0.0.1:40123/". */
    public String rootUrl() {
        return root;
    }

    /** An error the API would answer with; location names the parameter at fault, if any. */
    private static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        final String reason, location;
        ApiError(int code, String reason, String message, String location) {
            super(message);
            this.code = code;
            this.reason = reason;
            this.location = location;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                throw new ApiError(405, "methodNotAllowed", "Only GET is served.", null);
            }
            if (path.equals("/thumb.png")) {
                send(exchange, 200, "image/png", thumb);
                return;
            }
            String resource = path.startsWith("/youtube/v3/") ? path.substring(12) : "";
            if (!PARTS.containsKey(resource)) throw new ApiError(404, "notFound", "Not Found", null);
            send(exchange, 200, "application/json; charset=UTF-8",
                    JSON.toString(list(resource, query(exchange.getRequestURI().getRawQuery())))
                            .getBytes(StandardCharsets.UTF_8));
        } catch (ApiError e) {
            sendError(exchange, e);
        } catch (RuntimeException e) {
            sendError(exchange, new ApiError(500, "backendError", String.valueOf(e), null));
        }
    }

    private Map<String, Object> list(String resource, Map<String, String> q) throws ApiError {
        String key = required(q, "key");
        if (key.trim().isEmpty()) {
            throw new ApiError(400, "keyInvalid", "API key not valid. Please pass a valid API key.", null);
        }
        Set<String> parts = new HashSet<>(split(required(q, "part")));
        for (String part : parts) {
            if (!PARTS.get(resource).contains(part)) throw new ApiError(400, "unknownPart", part, "part");
        }
        int max = number(q, "maxResults", "5", 50, "invalidParameter", "Invalid value for maxResults.");
        List<Map<String, Object>> rows = new ArrayList<>();
        BiFunction<Map<String, Object>, Integer, Map<String, Object>> render;
        if (resource.equals("videos")) {
            if (q.containsKey("id")) {
                rows = byIds(videos, q.get("id"));
            } else if (q.containsKey("chart")) {
                if (!q.get("chart").equals("mostPopular")) {
                    throw new ApiError(400, "invalidChart", "Invalid chart: " + q.get("chart"), "chart");
                }
                String region = q.getOrDefault("regionCode", "US"), category = q.get("videoCategoryId");
                for (Map<String, Object> video : videos.values()) {
                    if (region.equalsIgnoreCase((String) video.get("regionCode"))
                            && (category == null || category.equals(video.get("categoryId")))) rows.add(video);
                }
                rows.sort(Comparator.comparingLong(video -> -views(video)));
            } else {
                throw new ApiError(400, "missingRequiredParameter", "No filter selected. Expected one of: id, chart",
                        null);
            }
            // Every description here is empty, dimension and definition are fixed at 2d and hd,
            // and statistics carries only viewCount, where the API gives each video's own
            // description and definition and its like, favorite and comment counts.
            render = (video, position) -> map("kind", "youtube#video", "id", video.get("id"),
                    "snippet", !parts.contains("snippet") ? null : with(snippet(video, text(video, "id")),
                            "categoryId", video.get("categoryId"), "liveBroadcastContent", "none",
                            "localized", map("title", video.get("title"), "description", "")),
                    "contentDetails", !parts.contains("contentDetails") ? null
                            : map("duration", video.get("duration"), "dimension", "2d", "definition", "hd"),
                    "statistics", !parts.contains("statistics") ? null
                            : map("viewCount", String.valueOf(views(video))));
        } else if (resource.equals("search")) {
            // The API reads | in q as OR and a leading - as NOT, but words() splits both away as
            // separators, so q "cat|dog" here needs both cat and dog in the title.
            Set<String> words = words(q.get("q"));
            if (!q.containsKey("type") || split(q.get("type")).contains("video")) {
                for (Map<String, Object> video : videos.values()) {
                    if (words(text(video, "title")).containsAll(words)) rows.add(video);
                }
            }
            String order = q.getOrDefault("order", "relevance");
            if (order.equals("date")) {
                rows.sort(Comparator.comparing((Map<String, Object> video) -> text(video, "publishedAt")).reversed());
            } else if (order.equals("viewCount")) {
                rows.sort(Comparator.comparingLong(video -> -views(video)));
            } else if (order.equals("title")) {
                rows.sort(Comparator.comparing(video -> text(video, "title").toLowerCase(Locale.ROOT)));
            } else if (!List.of("relevance", "rating", "videoCount").contains(order)) {
                throw new ApiError(400, "invalidParameter", "Invalid value for order: " + order, "order");
            }
            render = (video, position) -> map("kind", "youtube#searchResult",
                    "id", map("kind", "youtube#video", "videoId", video.get("id")),
                    "snippet", parts.contains("snippet") ? snippet(video, text(video, "id")) : null);
        } else if (resource.equals("playlists")) {
            // The API's playlists.list also filters by channelId or mine; here only id is read, so
            // a request without id gets the required error.
            rows = byIds(playlists, required(q, "id"));
            render = (playlist, position) -> map("kind", "youtube#playlist", "id", playlist.get("id"),
                    "snippet", !parts.contains("snippet") ? null : map("publishedAt", playlist.get("publishedAt"),
                            "title", playlist.get("title"), "description", "",
                            "thumbnails", thumbnails(text(playlist, "thumbnailVideoId")),
                            "channelTitle", playlist.get("channelTitle"),
                            "localized", map("title", playlist.get("localizedTitle"), "description", "")),
                    "contentDetails", !parts.contains("contentDetails") ? null
                            : map("itemCount", ((List<?>) playlist.get("videoIds")).size()));
        } else {
            String listId = required(q, "playlistId");
            Map<String, Object> list = playlists.get(listId);
            if (list == null) {
                throw new ApiError(404, "playlistNotFound",
                        "The playlist identified with the request's <code>playlistId</code> parameter cannot be found.",
                        "playlistId");
            }
            for (Object id : (List<?>) list.get("videoIds")) rows.add(videos.get(id));
            // Item ids are the list id, a dot and the row's index in the whole list, e.g. L.3 for
            // the fourth item of list L on any page, where the API gives opaque ids.
            render = (video, position) -> map("kind", "youtube#playlistItem", "id", listId + "." + position,
                    "snippet", !parts.contains("snippet") ? null : with(snippet(video, text(video, "id")),
                            "playlistId", listId, "position", position,
                            "resourceId", map("kind", "youtube#video", "videoId", video.get("id"))),
                    "contentDetails", !parts.contains("contentDetails") ? null
                            : map("videoId", video.get("id"), "videoPublishedAt", video.get("publishedAt")));
        }
        int offset = number(q, "pageToken", "0", rows.size(), "invalidPageToken",
                "The request specifies an invalid page token.");
        int end = Math.min(rows.size(), offset + max);
        List<Object> items = new ArrayList<>();
        for (int i = offset; i < end; i++) items.add(render.apply(rows.get(i), i));
        return map("kind", "youtube#" + resource.replaceAll("s$", "") + "ListResponse",
                "nextPageToken", max > 0 && end < rows.size() ? String.valueOf(end) : null,
                "prevPageToken", offset > 0 ? String.valueOf(Math.max(0, offset - max)) : null,
                "pageInfo", map("totalResults", rows.size(), "resultsPerPage", max),
                "items", items);
    }

    private Map<String, Object> snippet(Map<String, Object> video, String thumbnailId) {
        return map("publishedAt", video.get("publishedAt"), "title", video.get("title"), "description", "",
                "thumbnails", thumbnails(thumbnailId), "channelTitle", video.get("channelTitle"));
    }

    private Map<String, Object> thumbnails(String id) {
        String url = root + "thumb.png?v=" + id + "&size=";
        return map("default", map("url", url + "default", "width", 120, "height", 90),
                "medium", map("url", url + "medium", "width", 320, "height", 180),
                "high", map("url", url + "high", "width", 480, "height", 360));
    }

    private static List<Map<String, Object>> byIds(Map<String, Map<String, Object>> all, String ids) {
        return split(ids).stream().filter(all::containsKey).map(all::get).collect(Collectors.toList());
    }

    /** A map of the given keys and values in order, leaving out null values. */
    private static Map<String, Object> map(Object... keysAndValues) {
        return with(new LinkedHashMap<>(), keysAndValues);
    }

    private static Map<String, Object> with(Map<String, Object> map, Object... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String text(Object row, String key) {
        return (String) ((Map<?, ?>) row).get(key);
    }

    private static long views(Map<String, Object> video) {
        return ((Number) video.get("viewCount")).longValue();
    }

    private static Set<String> words(String text) {
        String lower = text == null ? "" : text.toLowerCase(Locale.ROOT);
        Set<String> words = new HashSet<>(List.of(lower.split("[^\\p{L}\\p{N}]+")));
        words.remove("");
        return words;
    }

    private static List<String> split(String list) {
        return List.of(list.trim().split("\\s*,\\s*"));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            query.putIfAbsent(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    private static String required(Map<String, String> q, String name) throws ApiError {
        if (!q.containsKey(name)) throw new ApiError(400, "required", "Required parameter: " + name, name);
        return q.get(name);
    }

    /** The parameter (or absent when not given) as a number from 0 to max; otherwise an error. */
    private static int number(Map<String, String> q, String name, String absent, int max, String reason, String message)
            throws ApiError {
        try {
            int value = Integer.parseInt(q.getOrDefault(name, absent));
            if (value >= 0 && value <= max) return value;
        } catch (NumberFormatException e) {
            // answered below
        }
        throw new ApiError(400, reason, message, name);
    }

    private static void sendError(HttpExchange exchange, ApiError e) throws IOException {
        Map<String, Object> error = map("domain", "global", "reason", e.reason, "message", e.getMessage(),
                "locationType", e.location == null ? null : "parameter", "location", e.location);
        String body = JSON.toString(map("error",
                map("errors", List.of(error), "code", e.code, "message", e.getMessage())));
        send(exchange, e.code, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
