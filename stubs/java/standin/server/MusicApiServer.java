/*
 * Stand-in for the music API at http://api.assistant.example (port 80 of this machine; the JVM
 * finds the name through stubs/hosts). It pages a category and searches by keyword over its own
 * catalog, stubs/data/music.json, answers a BGM track's URL, and serves the music and lyrics files
 * of stubs/data/music/ under /files/.
 */
package standin.server;

import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MusicApiServer implements HttpHandler {

    public static final String BASE_URL = "http://api.assistant.example";
    static final File DATA = new File("stubs/data/music.json");
    static final File FILES = new File("stubs/data/music");
    static final int PAGE_SIZE = 10;
    static final String NO_MORE = "no_more";
    /** The app's MusicType values: LIP 1, KARA 2, BGM 3. */
    static final int BGM = 3;

    private static HttpServer server;

    /** The catalog file's shape. */
    static final class Catalog {
        List<Category> categories;
        List<Track> musics;
    }

    static final class Category {
        long id;
        String name;
    }

    static final class Track {
        long id;
        long category;
        int type;
        String name;
        String artist;
        String description;
        String file;
        String lyrics;
    }

    private final Catalog catalog;

    private MusicApiServer(Catalog catalog) {
        this.catalog = catalog;
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            Reader reader = new InputStreamReader(new FileInputStream(DATA), "UTF-8");
            Catalog catalog = Http.GSON.fromJson(reader, Catalog.class);
            reader.close();
            HttpServer started = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
            started.createContext("/", new MusicApiServer(catalog));
            started.start();
            server = started;
        } catch (IOException | JsonSyntaxException e) {
            throw new IllegalStateException("music API stand-in failed to start", e);
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("music API stand-in on " + BASE_URL);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            Map<String, String> params = Http.params(exchange);
            if (path.equals("/rest/n/livesupport/url/v2")) {
                Track track = find(Long.parseLong(params.get("music")));
                if (track == null) {
                    Http.error(exchange, 404, "no such music");
                } else {
                    Http.json(exchange, 200, toJson(track, true));
                }
            } else if (path.equals("/rest/n/livesupport/music/category")) {
                long categoryId = Long.parseLong(params.get("categoryId"));
                if (!hasCategory(categoryId)) {
                    Http.error(exchange, 404, "no such category");
                    return;
                }
                List<Track> tracks = new ArrayList<Track>();
                for (Track track : catalog.musics) {
                    if (track.category == categoryId) {
                        tracks.add(track);
                    }
                }
                Http.json(exchange, 200, page(tracks, params));
            } else if (path.equals("/rest/n/livesupport/music/search")) {
                String keyword = params.get("keyword");
                keyword = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
                List<Track> tracks = new ArrayList<Track>();
                for (Track track : catalog.musics) {
                    // An empty keyword finds nothing.
                    if (!keyword.isEmpty() && (contains(track.name, keyword) || contains(track.artist, keyword))) {
                        tracks.add(track);
                    }
                }
                Http.json(exchange, 200, page(tracks, params));
            } else if (path.startsWith("/files/") && !path.contains("..")) {
                File file = new File(FILES, path.substring("/files/".length()));
                if (!file.isFile()) {
                    Http.error(exchange, 404, "no such file");
                } else {
                    String type = file.getName().endsWith(".mp3") ? "audio/mpeg" : "text/plain; charset=UTF-8";
                    Http.send(exchange, 200, type, Files.readAllBytes(file.toPath()));
                }
            } else {
                Http.error(exchange, 404, "no such path");
            }
        } catch (NumberFormatException e) {
            // A missing or malformed number (music, categoryId, pcursor, count)
            Http.error(exchange, 400, "bad parameter: " + e.getMessage());
        }
    }

    /**
     * One page of the tracks from the offset in pcursor (empty: the first page), count tracks
     * long; the answer's pcursor is the next page's offset, or "no_more" after the last page.
     */
    private Map<String, Object> page(List<Track> tracks, Map<String, String> params) {
        String cursor = params.get("pcursor");
        int from = cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
        String count = params.get("count");
        int to = from + (count == null || count.isEmpty() ? PAGE_SIZE : Integer.parseInt(count));
        if (from < 0 || to <= from) {
            throw new NumberFormatException("pcursor " + cursor + ", count " + count);
        }
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (int i = from; i < Math.min(to, tracks.size()); i++) {
            items.add(toJson(tracks.get(i), false));
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("musics", items);
        answer.put("pcursor", to < tracks.size() ? String.valueOf(to) : NO_MORE);
        return answer;
    }

    /** A track as the app's Music reads it; in a list, a BGM track's URL is left to url/v2. */
    private static Map<String, Object> toJson(Track track, boolean withUrl) {
        Map<String, Object> music = new LinkedHashMap<String, Object>();
        music.put("id", track.id);
        music.put("type", track.type);
        music.put("name", track.name);
        music.put("artist", track.artist);
        music.put("description", track.description);
        if (withUrl || track.type != BGM) {
            music.put("url", fileUrl(track.file));
        }
        if (track.lyrics != null) {
            music.put("lrcUrl", fileUrl(track.lyrics));
        }
        return music;
    }

    private static String fileUrl(String name) {
        return BASE_URL + "/files/" + name;
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(keyword);
    }

    private Track find(long id) {
        for (Track track : catalog.musics) {
            if (track.id == id) {
                return track;
            }
        }
        return null;
    }

    private boolean hasCategory(long id) {
        for (Category category : catalog.categories) {
            if (category.id == id) {
                return true;
            }
        }
        return false;
    }
}
