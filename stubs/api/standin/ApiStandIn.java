// Stand-in for the app's API servers (GKChampsAPI, EduLinksAPI_v3 and the video download folder), for tests.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A local HTTP server in place of the app's two web APIs and its video folder. Every answer is
 * computed from the files in the data folder (stubs/api/data) and the request; hit counts are kept
 * in memory. {@link #start()} serves on 127.0.0.1 and points the app's Constants at it.
 */
public final class ApiStandIn {

    private static final int PAGE_SIZE = 25;

    private static String base;
    private static File dir;
    private static JSONObject app, postCats, queCats;
    /** Posts with the defaults filled in, newest first. */
    private static final List<JSONObject> posts = new ArrayList<>();
    private static final List<JSONObject> questions = new ArrayList<>();
    private static final List<JSONObject> scores = new ArrayList<>();
    private static final Set<String> videos = new HashSet<>();
    private static final Map<Integer, Integer> hits = new ConcurrentHashMap<>();
    private static final Map<String, Object[]> overrides = new ConcurrentHashMap<>();
    private static final Set<String> cut = ConcurrentHashMap.newKeySet();
    /** Requests being answered now. */
    private static final AtomicInteger busy = new AtomicInteger();

    private ApiStandIn() {
    }

    /** True while a request is being answered, so a caller can wait for the app's requests. */
    public static boolean busy() {
        return busy.get() > 0;
    }

    /** Starts the server once and sets the base URL properties; returns "http://127.0.0.1:PORT/". */
    public static synchronized String start() {
        if (base != null) {
            return base;
        }
        try {
            dir = new File(System.getProperty("standin.data", "stubs/api/data"));
            load();
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ex -> {
                busy.incrementAndGet();
                try {
                    handle(ex);
                } finally {
                    busy.decrementAndGet();
                }
            });
            server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "api-standin");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("API stand-in failed to start", e);
        }
        System.setProperty("cccquiz.api", base + "GKChampsAPI/");
        System.setProperty("cccquiz.edulinks", base + "EduLinksAPI_v3/");
        System.setProperty("cccquiz.videos", base + "Download/CCCVideos/");
        return base;
    }

    /** From now on answers the endpoint (e.g. "GetCCCHome.php") with this code and raw body. */
    public static void override(String endpoint, int httpCode, String body) {
        overrides.put(endpoint, new Object[] {httpCode, body});
    }

    /** From now on drops the connection halfway through this video, as a failing network does. */
    public static void cutOff(String video) {
        cut.add(video);
    }

    public static void clearOverrides() {
        overrides.clear();
        cut.clear();
    }

    private static void load() throws IOException, JSONException {
        app = json("app.json");
        JSONObject p = json("posts.json");
        postCats = p.getJSONObject("CategoryIDs");
        JSONObject defaults = p.getJSONObject("Defaults");
        for (JSONObject post : list(p.getJSONArray("Posts"))) {
            JSONObject full = new JSONObject(defaults.toString());
            for (Iterator<String> keys = post.keys(); keys.hasNext(); ) {
                String key = keys.next();
                full.put(key, post.get(key));
            }
            posts.add(full);
            hits.put(full.getInt("Id"), full.getInt("Hit"));
        }
        posts.sort(Comparator.comparingInt((JSONObject o) -> o.optInt("DaysAgo"))
                .thenComparing(o -> -o.optInt("Id")));
        JSONObject q = json("questions.json");
        queCats = q.getJSONObject("Categories");
        questions.addAll(list(q.getJSONArray("Questions")));
        scores.addAll(list(json("scores.json").getJSONArray("Scores")));
        for (String line : Files.readAllLines(new File(dir, "videos.txt").toPath())) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                videos.add(line.trim());
            }
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Object[] o = overrides.get(name);
        if (o != null) {
            send(ex, (Integer) o[0], "application/json; charset=utf-8", ((String) o[1]).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/GKChampsAPI/") || path.startsWith("/EduLinksAPI_v3/")) {
            JSONObject res;
            try {
                res = answer(name, body);
            } catch (Exception e) {
                send(ex, 500, "text/plain; charset=utf-8", ("Stand-in failed: " + e).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (res == null) {
                send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", res.toString().getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.equals("/images/" + name) && new File(dir, "images/" + name).isFile()) {
            send(ex, 200, "image/png", Files.readAllBytes(new File(dir, "images/" + name).toPath()));
        } else if (path.equals("/Download/CCCVideos/" + name) && cut.contains(name)) {
            byte[] video = Files.readAllBytes(new File(dir, "video.mp4").toPath());
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(video, 0, video.length / 2);
            ex.getResponseBody().flush();
            // the server closes the connection without the chunked body's end
            throw new IOException("cut off");
        } else if (path.equals("/Download/CCCVideos/" + name) && videos.contains(name)) {
            send(ex, 200, "video/mp4", Files.readAllBytes(new File(dir, "video.mp4").toPath()));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The answer of one API endpoint, or null for an unknown one. */
    private static JSONObject answer(String name, String body) throws Exception {
        JSONObject req = new JSONObject();
        if (name.equals("PostHit.php")) {
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    req.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
        } else if (!body.trim().isEmpty()) {
            req = new JSONObject(body);
        }
        int pageNo = req.optInt("Page");
        switch (name) {
            case "GetCCCHome.php": {
                List<JSONObject> ccc = posts(p -> p.optString("Category").equals("CCC"));
                return ok().put("LatestVersionCode", app.getInt("LatestVersionCode"))
                        .put("LatestVersion", app.getString("LatestVersion"))
                        .put("CCCPosts", array(ccc.subList(0, Math.min(10, ccc.size())), ApiStandIn::served));
            }
            case "GetCCCNewsMore.php": {
                String query = req.optString("Query").toLowerCase();
                int size = req.optInt("PagePosts", PAGE_SIZE);
                return page(posts(p -> p.optString("Category").toLowerCase().contains(query)
                                || p.optString("Tag").toLowerCase().contains(query)
                                || p.optString("Title").toLowerCase().contains(query)),
                        pageNo, size > 0 ? size : PAGE_SIZE, "TotPosts", "NewPosts", ApiStandIn::served);
            }
            case "GetGCAllPosts.php":
                return page(posts, pageNo, PAGE_SIZE, "TotPosts", "NewPosts", ApiStandIn::served);
            case "GetPostByID.php": {
                int id = req.optInt("PostId", -1);
                List<JSONObject> found = posts(p -> p.optInt("Id") == id);
                return found.isEmpty() ? error("No post with id " + req.optString("PostId"))
                        : ok().put("NewPosts", array(found, ApiStandIn::served));
            }
            case "PostHit.php": {
                int id = req.optInt("postID", -1);
                if (!hits.containsKey(id)) {
                    return error("No post with id " + req.optString("postID"));
                }
                return ok().put("Hit", hits.merge(id, 1, Integer::sum));
            }
            case "GetQueByCatTag.php": {
                List<JSONObject> ques = questions(req);
                if (ques == null) {
                    return error("Unknown category " + req.optString("CatId"));
                }
                // Answer is the right option's letter and text, e.g. "B. RAM".
                return page(ques, pageNo, PAGE_SIZE, "TotQue", "Questions",
                        q -> pick(q, "Id", "Question", "A", "B", "C", "D", "Tags")
                                .put("Answer", q.getString("Ans") + ". " + q.getString(q.getString("Ans"))));
            }
            case "GetCCCMockTestQuestions.php": {
                List<JSONObject> ques = questions(req);
                if (ques == null) {
                    return error("Unknown category " + req.optString("CatId"));
                }
                Collections.shuffle(ques);
                return ok().put("Questions", array(ques.subList(0, Math.min(10, ques.size())),
                        q -> pick(q, "Question", "A", "B", "C", "D", "Ans")));
            }
            case "GetCCCNotifications.php": {
                List<JSONObject> today = posts(p -> p.optInt("DaysAgo") == 0);
                return ok().put("TotPosts", today.size()).put("NewPosts", array(today, ApiStandIn::served));
            }
            case "GetLeadersNotifData.php":
                return ok().put("Champs", best(1, 3)).put("Leaders", best(0, 10));
            case "GetSandeshNewsFeed.php": {
                String rss = req.optString("RSS");
                File file = new File(dir, "rss/" + rss.substring(rss.lastIndexOf('/') + 1));
                if (!file.isFile()) {
                    return error("Unknown feed " + rss);
                }
                NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                        .getElementsByTagName("item");
                JSONArray feed = new JSONArray();
                for (int i = 0; i < items.getLength(); i++) {
                    Element item = (Element) items.item(i);
                    feed.put(new JSONObject().put("Title", text(item, "title"))
                            .put("Description", text(item, "description"))
                            .put("Link", text(item, "link")).put("PubDate", text(item, "pubDate")));
                }
                return ok().put("NewsFeed", feed);
            }
            default:
                return null;
        }
    }

    /** One page (zero-based) of items; a page past the last is refused, page 0 never is. */
    private static JSONObject page(List<JSONObject> items, int pageNo, int size, String totKey, String listKey,
            Mapper map) throws JSONException {
        if (pageNo < 0 || (pageNo > 0 && pageNo * size >= items.size())) {
            return error("Page " + pageNo + " is past the last page");
        }
        List<JSONObject> page = items.subList(pageNo * size, Math.min(items.size(), (pageNo + 1) * size));
        return ok().put(totKey, items.size()).put(listKey, array(page, map));
    }

    /** A post as the server sends it: category id, URL-encoded description, date and current hits. */
    private static JSONObject served(JSONObject p) throws JSONException {
        JSONObject o = new JSONObject(p.toString());
        o.remove("DaysAgo");
        o.put("CategoryID", postCats.getInt(p.getString("Category")));
        o.put("Description", URLEncoder.encode(p.getString("Description"), StandardCharsets.UTF_8));
        o.put("Hit", hits.get(p.getInt("Id")));
        o.put("Add_Date", LocalDate.now().minusDays(p.getInt("DaysAgo")).toString());
        o.put("Ico_Link", base + p.getString("Ico_Link"));
        o.put("Img_Link", base + p.getString("Img_Link"));
        return o;
    }

    private static List<JSONObject> posts(Predicate<JSONObject> filter) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : posts) {
            if (filter.test(p)) {
                out.add(p);
            }
        }
        return out;
    }

    /** The questions of the request's CatId, or null for an unknown category. */
    private static List<JSONObject> questions(JSONObject req) {
        String cat = req.optString("CatId");
        if (!queCats.has(cat)) {
            return null;
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject q : questions) {
            if (Integer.toString(q.optInt("CatId")).equals(cat)) {
                out.add(q);
            }
        }
        return out;
    }

    /** The best scores of the day DaysAgo, at most max, as Name and Highscore. */
    private static JSONArray best(int daysAgo, int max) throws JSONException {
        List<JSONObject> day = new ArrayList<>();
        for (JSONObject s : scores) {
            if (s.optInt("DaysAgo") == daysAgo) {
                day.add(s);
            }
        }
        day.sort(Comparator.comparingInt((JSONObject s) -> s.optInt("Highscore")).reversed());
        return array(day.subList(0, Math.min(max, day.size())), s -> pick(s, "Name", "Highscore"));
    }

    private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String key : keys) {
            o.put(key, from.get(key));
        }
        return o;
    }

    /** Turns one data object into the object sent. */
    private interface Mapper {
        JSONObject apply(JSONObject o) throws JSONException;
    }

    private static JSONArray array(List<JSONObject> items, Mapper map) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject item : items) {
            a.put(map.apply(item));
        }
        return a;
    }

    private static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            out.add(a.getJSONObject(i));
        }
        return out;
    }

    private static String text(Element parent, String tag) {
        NodeList n = parent.getElementsByTagName(tag);
        return n.getLength() == 0 ? "" : n.item(0).getTextContent().trim();
    }

    private static JSONObject json(String file) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(new File(dir, file).toPath()), StandardCharsets.UTF_8));
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("Status", 1);
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("Status", 0).put("Error", message);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
