// Stand-in for the app's wallpaper server, which can't be had here: it answers the lists the app
// reads, counts GIF views and serves the image and GIF files, all from data.tsv and files/ beside
// it. Start: java stubs/server/WallpaperServer.java [port] (8080 by default; localhost only).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WallpaperServer {

    private final Path folder;
    private final String files;
    private final List<String[]> categories = new ArrayList<>();
    private final List<String[]> wallpapers = new ArrayList<>();
    private final Map<String, String[]> gifs = new LinkedHashMap<>();
    private final HttpServer http;

    public WallpaperServer(Path folder, int port) throws IOException {
        this.folder = folder;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.files = "http://localhost:" + http.getAddress().getPort() + "/files/";
        for (String line : Files.readAllLines(folder.resolve("data.tsv"), StandardCharsets.UTF_8)) {
            String[] field = line.split("\t");
            if (field[0].equals("category")) {
                categories.add(field);
            } else if (field[0].equals("wallpaper")) {
                wallpapers.add(field);
            } else if (field[0].equals("gif")) {
                gifs.put(field[1], field);
            }
        }
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    // The server's view count of a GIF.
    public synchronized int gifViews(String id) {
        return Integer.parseInt(gifs.get(id)[3]);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String value = query == null ? "" : URLDecoder.decode(query.substring(query.indexOf('=') + 1), "UTF-8");
        Path file = folder.resolve("files").resolve(path.substring(path.lastIndexOf('/') + 1));
        if (path.equals("/categories")) {
            send(exchange, 200, "application/json", list(categoryEntries()));
        } else if (path.equals("/latest")) {
            List<String[]> newest = new ArrayList<>(wallpapers);
            newest.sort(Comparator.comparing((String[] w) -> Integer.parseInt(w[1])).reversed());
            send(exchange, 200, "application/json", list(wallpaperEntries(newest, null)));
        } else if (path.equals("/category")) {
            send(exchange, 200, "application/json", list(wallpaperEntries(wallpapers, value)));
        } else if (path.equals("/gif_view") && gifs.containsKey(value)) {
            String[] gif = gifs.get(value);
            gif[3] = String.valueOf(Integer.parseInt(gif[3]) + 1);
            send(exchange, 200, "application/json", list(List.of(object("id", gif[1], "gif_image", files + gif[2], "total_views", gif[3]))));
        } else if (path.startsWith("/files/") && Files.isRegularFile(file)) {
            send(exchange, 200, path.endsWith(".gif") ? "image/gif" : "image/png", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private List<String> categoryEntries() {
        List<String> entries = new ArrayList<>();
        for (String[] category : categories) {
            long count = wallpapers.stream().filter(w -> w[2].equals(category[1])).count();
            entries.add(object("cid", category[1], "category_name", category[2], "category_image", files + category[3],
                    "category_image_thumb", files + category[3], "total_wallpaper", String.valueOf(count)));
        }
        return entries;
    }

    // The wallpapers given, only those of the named category when a name is given.
    private List<String> wallpaperEntries(List<String[]> list, String categoryName) {
        List<String> entries = new ArrayList<>();
        for (String[] wallpaper : list) {
            String name = categoryName(wallpaper[2]);
            if (categoryName == null || categoryName.equals(name)) {
                entries.add(object("id", wallpaper[1], "cid", wallpaper[2], "wallpaper_image", files + wallpaper[3],
                        "wallpaper_image_thumb", files + wallpaper[3], "category_name", name, "total_views", wallpaper[4]));
            }
        }
        return entries;
    }

    private String categoryName(String cid) {
        for (String[] category : categories) {
            if (category[1].equals(cid)) {
                return category[2];
            }
        }
        return "";
    }

    private static String object(String... pairs) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            json.append(i == 0 ? "" : ",").append(quote(pairs[i])).append(':').append(quote(pairs[i + 1]));
        }
        return json.append('}').toString();
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static byte[] list(List<String> entries) {
        return ("{\"HD_WALLPAPER\":[" + String.join(",", entries) + "]}").getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new WallpaperServer(Paths.get("stubs/server"), port);
        System.out.println("Wallpaper server on http://localhost:" + port + "/");
    }
}
