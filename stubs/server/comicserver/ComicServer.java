/*
 * Stand-in for the app's comic server, which can't be had here. It serves the data set of one folder
 * (posts.json, categories.json and the pictures they name) over HTTP on loopback and answers the
 * requests the app makes, whatever host the app's URLs name:
 *
 *   GET  .../mf_app_data/api.php           categories.json: [{name, data:[{thump, url}]}], paths relative to mf_app_data/
 *   GET  .../mf_app_data/<picture>         a picture file of the data folder (png, jpeg, gif)
 *   POST .../index.php?action=list         form deviceid, page: one page of posts, newest first, as {result:{data:[posts]}}
 *                             listx        the same, most liked first
 *                             list_filter  form deviceid, hashtag "#tag": the posts whose note holds that tag, newest first
 *                             list_filter_likes   the same, most liked first
 *                             like, dislike       form deviceid, id: {message, result, status, object: post}
 *                             flag, reportComment multipart id, deviceid: recorded, see reports()
 *
 * A post as sent: id, image (an absolute URL on the host the request named), note, liked and disliked
 * (this device's vote), likes and dislikes (posts.json's counts plus the votes of devices), date.
 * Votes are kept per device, in memory, for the life of the server: a like replaces the device's
 * dislike, a second like takes the like back (and the same for dislike).
 * The app's hosts don't resolve here: proxyAppHosts() makes the JVM's HTTP clients (HttpURLConnection,
 * OkHttp) send every plain-HTTP request to this server, so requests arrive in absolute form and are
 * routed on their path and on the query's action=.
 */
package comicserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class ComicServer {

    /** Posts per page of list / listx; the shipped data set has 7 posts, so two pages. */
    static final int PAGE_SIZE = 5;

    private static final Pattern TAG = Pattern.compile("#\\w+");
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    /** One entry of posts.json; likes and dislikes there are the votes of other users. */
    static class Post {
        int id;
        String image;
        String note;
        int likes;
        int dislikes;
        String date;
    }

    private final Path dataDir;
    private final List<Post> posts;
    private final byte[] categories;
    /** deviceid -> (post id -> 1 for a like, -1 for a dislike). */
    private final Map<String, Map<Integer, Integer>> votes = new HashMap<>();
    private final List<String> reports = new ArrayList<>();
    private final Gson gson = new Gson();
    private HttpServer http;

    private ComicServer(Path dataDir) throws IOException {
        this.dataDir = dataDir.toAbsolutePath().normalize();
        String postsJson = new String(Files.readAllBytes(this.dataDir.resolve("posts.json")), StandardCharsets.UTF_8);
        posts = gson.fromJson(postsJson, new TypeToken<List<Post>>() {}.getType());
        categories = Files.readAllBytes(this.dataDir.resolve("categories.json"));
    }

    /** Reads the data folder and starts serving it on 127.0.0.1, on a free port. */
    public static ComicServer start(Path dataDir) {
        try {
            ComicServer server = new ComicServer(dataDir);
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.http.createContext("/", server::handle);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Sends the JVM's plain-HTTP traffic (the app's URLs) to this server. */
    public void proxyAppHosts() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.clearProperty("http.nonProxyHosts");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Stops serving and clears the proxy setting. */
    public void stop() {
        http.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The reports received so far, each "action id deviceid" (action flag or reportComment). */
    public synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/mf_app_data/api.php")) {
                send(exchange, 200, "application/json; charset=utf-8", categories);
            } else if (path.endsWith("/index.php")) {
                String action = query(exchange).get("action");
                answer(exchange, action == null ? "" : action, form(exchange));
            } else if (path.contains("/mf_app_data/")) {
                picture(exchange, path.substring(path.indexOf("/mf_app_data/") + "/mf_app_data/".length()));
            } else {
                sendText(exchange, 404, "not found");
            }
        } catch (RuntimeException e) {
            sendText(exchange, 400, e.toString());
        } finally {
            exchange.close();
        }
    }

    private void answer(HttpExchange exchange, String action, Map<String, String> form) throws IOException {
        String device = form.getOrDefault("deviceid", "");
        switch (action) {
            case "list":
                sendFeed(exchange, device, page(newestFirst(posts), form.get("page")));
                break;
            case "listx":
                sendFeed(exchange, device, page(mostLikedFirst(posts), form.get("page")));
                break;
            case "list_filter":
                sendFeed(exchange, device, newestFirst(tagged(form.get("hashtag"))));
                break;
            case "list_filter_likes":
                sendFeed(exchange, device, mostLikedFirst(tagged(form.get("hashtag"))));
                break;
            case "like":
                vote(exchange, device, form.get("id"), 1);
                break;
            case "dislike":
                vote(exchange, device, form.get("id"), -1);
                break;
            case "flag":
            case "reportComment":
                reports.add(action + " " + form.get("id") + " " + device);
                Map<String, Object> ok = new LinkedHashMap<>();
                ok.put("status", true);
                ok.put("message", "Reported");
                sendJson(exchange, 200, ok);
                break;
            default:
                sendText(exchange, 404, "unknown action " + action);
        }
    }

    private List<Post> newestFirst(List<Post> list) {
        return list.stream().sorted(Comparator.comparing((Post p) -> p.date).reversed()).collect(Collectors.toList());
    }

    private List<Post> mostLikedFirst(List<Post> list) {
        return list.stream().sorted(Comparator.comparingInt((Post p) -> -likes(p))
                .thenComparing(Comparator.comparing((Post p) -> p.date).reversed())).collect(Collectors.toList());
    }

    /** Page "1" is the first; a page past the end is empty. */
    private List<Post> page(List<Post> list, String page) {
        int from = (Integer.parseInt(page) - 1) * PAGE_SIZE;
        return list.subList(Math.min(from, list.size()), Math.min(from + PAGE_SIZE, list.size()));
    }

    /** The posts whose note holds hashtag ("#tag") as a whole tag, any case. */
    private List<Post> tagged(String hashtag) {
        List<Post> found = new ArrayList<>();
        for (Post post : posts) {
            Matcher m = TAG.matcher(post.note);
            while (m.find()) {
                if (m.group().equalsIgnoreCase(hashtag)) {
                    found.add(post);
                    break;
                }
            }
        }
        return found;
    }

    private void vote(HttpExchange exchange, String device, String id, int vote) throws IOException {
        Post post = null;
        for (Post p : posts) {
            if (String.valueOf(p.id).equals(id)) post = p;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        if (post == null) {
            answer.put("message", "No such post");
            answer.put("result", 0);
            answer.put("status", false);
            sendJson(exchange, 404, answer);
            return;
        }
        Map<Integer, Integer> mine = votes.computeIfAbsent(device, d -> new HashMap<>());
        boolean takeBack = Integer.valueOf(vote).equals(mine.get(post.id));
        if (takeBack) {
            mine.remove(post.id);
        } else {
            mine.put(post.id, vote);
        }
        String what = vote > 0 ? "Like" : "Dislike";
        answer.put("message", takeBack ? what + " removed" : what + " saved");
        answer.put("result", 1);
        answer.put("status", true);
        answer.put("object", asSent(exchange, device, post));
        sendJson(exchange, 200, answer);
    }

    private int likes(Post post) {
        return post.likes + votesFor(post, 1);
    }

    private int votesFor(Post post, int vote) {
        int n = 0;
        for (Map<Integer, Integer> device : votes.values()) {
            if (Integer.valueOf(vote).equals(device.get(post.id))) n++;
        }
        return n;
    }

    private void sendFeed(HttpExchange exchange, String device, List<Post> list) throws IOException {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Post post : list) data.add(asSent(exchange, device, post));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("data", data);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", result);
        sendJson(exchange, 200, answer);
    }

    /** A post as this device sees it, its picture named on the host and site the request named. */
    private Map<String, Object> asSent(HttpExchange exchange, String device, Post post) {
        String path = exchange.getRequestURI().getPath();
        String site = "http://" + exchange.getRequestHeaders().getFirst("Host") + path.substring(0, path.lastIndexOf('/') + 1);
        Integer mine = votes.getOrDefault(device, new HashMap<>()).get(post.id);
        Map<String, Object> sent = new LinkedHashMap<>();
        sent.put("id", post.id);
        sent.put("image", site + "mf_app_data/" + post.image);
        sent.put("note", post.note);
        sent.put("liked", Integer.valueOf(1).equals(mine));
        sent.put("disliked", Integer.valueOf(-1).equals(mine));
        sent.put("likes", likes(post));
        sent.put("dislikes", post.dislikes + votesFor(post, -1));
        sent.put("date", post.date);
        return sent;
    }

    private void picture(HttpExchange exchange, String relative) throws IOException {
        Path file = dataDir.resolve(relative).normalize();
        String name = file.getFileName().toString().toLowerCase();
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".gif") ? "image/gif" : null;
        if (type == null || !file.startsWith(dataDir) || !Files.isRegularFile(file)) {
            sendText(exchange, 404, "not found");
            return;
        }
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        String raw = exchange.getRequestURI().getRawQuery();
        return urlEncoded(raw == null ? "" : raw);
    }

    /** The body's fields, form-urlencoded or multipart/form-data (text parts). */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/form-data")) return urlEncoded(body);
        String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length()).split(";")[0].replace("\"", "");
        Map<String, String> fields = new HashMap<>();
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) continue;
            Matcher name = PART_NAME.matcher(part.substring(0, headersEnd));
            if (!name.find()) continue;
            String value = part.substring(headersEnd + 4);
            fields.put(name.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        return fields;
    }

    private static Map<String, String> urlEncoded(String text) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private void sendJson(HttpExchange exchange, int status, Object answer) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendText(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
