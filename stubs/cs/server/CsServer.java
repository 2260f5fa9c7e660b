// Stand-in for the customer-service server: a small JDK HTTP server seeded from seed.json, keeping tickets in memory.
package cs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The SDK posts JSON to /api/NAME with productId, userId and extra, and gets
 * {"code":0,"message":"SUCCESS","data":...} or an error code and message. Uploads are served at /files/,
 * FAQ and article pages at /page/. The agent's side: POST /admin/reply {"ticketId","content"} replies to a
 * ticket, POST /admin/config sets the UI config. JSON is org.json, Android's own (android-all is on every
 * class path of the build). Run on its own from the project root: java cs.server.CsServer [seed.json].
 */
public class CsServer {
    /** Port of the URL setting css_server_url. */
    public static final int PORT = 18766;
    private static final String SEED = "stubs/cs/server/seed.json";
    private static HttpServer server;
    private static JSONObject seed;
    private static final Map<Long, JSONObject> tickets = new HashMap<>();
    private static final Map<String, Set<String>> readMessages = new HashMap<>();
    private static final Map<String, int[]> faqVotes = new HashMap<>();
    private static long nextId = 1000;
    private static File uploads;

    /** An answer with an error code, which is also the HTTP status. */
    private static class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static void main(String[] args) throws Exception {
        load(args.length > 0 ? args[0] : SEED);
        start();
        System.out.println("customer-service server on http://127.0.0.1:" + PORT + "/");
        Thread.sleep(Long.MAX_VALUE);
    }

    /** Starts the server in this process, once, unless the port is served already; its threads are daemons. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            if (seed == null) {
                load(SEED);
            }
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "cs-server");
                    t.setDaemon(true);
                    return t;
                }
            }));
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    serve(ex);
                }
            });
            // The dispatcher thread takes the daemon state of the thread that starts it.
            Thread starter = new Thread(new Runnable() {
                @Override
                public void run() {
                    server.start();
                }
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (BindException e) {
            // another process serves the port (e.g. the server run on its own): that one answers
            server = null;
            System.out.println("customer-service server: port " + PORT + " in use, using the server there");
        } catch (Exception e) {
            server = null;
            throw new IllegalStateException("customer-service server not started", e);
        }
    }

    /** Stops the server; the data stays for the next start. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void load(String path) throws IOException, JSONException {
        seed = new JSONObject(new String(readAll(new FileInputStream(path)), "UTF-8"));
        uploads = File.createTempFile("cs-uploads", "");
        uploads.delete();
        uploads.mkdirs();
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            synchronized (CsServer.class) {
                if (path.startsWith("/files/")) {
                    type = "application/octet-stream";
                    File file = new File(uploads, path.substring(7));
                    if (!file.isFile()) {
                        throw new Fail(404, "no such file");
                    }
                    out = readAll(new FileInputStream(file));
                } else if (path.startsWith("/page/")) {
                    type = "text/html; charset=utf-8";
                    out = page(path.substring(6)).getBytes("UTF-8");
                } else {
                    JSONObject params = new JSONObject(new String(readAll(ex.getRequestBody()), "UTF-8"));
                    Object data = path.startsWith("/admin/") ? admin(path.substring(7), params)
                            : api(path.startsWith("/api/") ? path.substring(5) : path, params, base);
                    out = new JSONObject().put("code", 0).put("message", "SUCCESS")
                            .put("data", data).toString().getBytes("UTF-8");
                }
            }
        } catch (Fail f) {
            status = f.code;
            out = error(f.code, f.getMessage());
        } catch (JSONException e) {
            status = 400;
            out = error(400, "bad request: " + e.getMessage());
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static byte[] error(int code, String message) throws IOException {
        try {
            return new JSONObject().put("code", code).put("message", message).toString().getBytes("UTF-8");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The SDK's calls; every one needs the product and the user. */
    private static Object api(String name, JSONObject p, String base) throws Fail, JSONException, IOException {
        String user = p.optString("userId");
        if (p.optString("productId").isEmpty() || user.isEmpty()) {
            throw new Fail(400, "productId and userId are required");
        }
        switch (name) {
            case "config":
                return seed.getJSONObject("config");
            case "faq/categories":
                return labels(seed.getJSONArray("categories"));
            case "feedback/tags":
                return labels(seed.getJSONArray("tags"));
            case "notices":
                return seed.getJSONArray("notices");
            case "faq/list":
                return faqs(find(seed.getJSONArray("categories"), p.optString("categoryId"), "category")
                        .getJSONArray("faqs"), null);
            case "faq/search":
                return faqs(allFaqs(), p.optString("keyword"));
            case "faq/detail": {
                JSONObject faq = find(allFaqs(), p.optString("faqId"), "FAQ");
                boolean web = faq.getString("type").equals("web");
                return new JSONObject().put("faqId", faq.getString("id")).put("title", faq.getString("title"))
                        .put("type", faq.getString("type"))
                        .put("content", web ? base + "page/faq/" + faq.getString("id") : faq.getString("text"));
            }
            case "faq/evaluate": {
                String id = find(allFaqs(), p.optString("faqId"), "FAQ").getString("id");
                if (!faqVotes.containsKey(id)) {
                    faqVotes.put(id, new int[2]);
                }
                int[] votes = faqVotes.get(id);
                votes[p.optBoolean("solved") ? 0 : 1]++;
                return new JSONObject().put("solved", votes[0]).put("unsolved", votes[1]);
            }
            case "messages": {
                JSONArray list = new JSONArray();
                JSONArray messages = seed.getJSONArray("messages");
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject m = messages.getJSONObject(i);
                    list.put(new JSONObject().put("id", m.getString("id")).put("title", m.getString("title"))
                            .put("type", m.getString("type")).put("time", m.getString("time"))
                            .put("status", read(user).contains(m.getString("id")) ? "READ" : "UNREAD"));
                }
                return list;
            }
            case "message/detail":
            case "article": {
                JSONObject m = find(seed.getJSONArray("messages"), p.optString("msgId"), "message");
                read(user).add(m.getString("id"));
                return new JSONObject().put("id", m.getString("id")).put("title", m.getString("title"))
                        .put("time", m.getString("time")).put("type", m.getString("type"))
                        .put("content", name.equals("article") ? base + "page/article/" + m.getString("id")
                                : m.getString("content"));
            }
            case "unread": {
                boolean reply = false;
                for (JSONObject t : tickets.values()) {
                    reply |= t.getString("userId").equals(user) && t.getBoolean("newReply");
                }
                return new JSONObject().put("hasReply", reply);
            }
            case "ticket/submit":
                return submit(user, p);
            case "ticket/history": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject t : tickets.values()) {
                    String s = t.getString("status");
                    boolean open = s.equals("NEW") || s.equals("PROCESSING") || s.equals("REPLIED");
                    if (t.getString("userId").equals(user) && open == (p.optInt("type") == 0)) {
                        list.add(0, new JSONObject().put("id", t.getLong("id")).put("title", t.getString("title"))
                                .put("status", s).put("time", t.getString("time")));
                    }
                }
                return new JSONArray(list);
            }
            case "ticket/detail": {
                JSONObject t = ticket(user, p.optString("id"));
                t.put("newReply", false);
                return t;
            }
            case "ticket/solve":
                return ticket(user, p.optString("id")).put("status", "WAIT_EVALUATE").put("evaluated", false)
                        .getString("status");
            case "ticket/evaluate": {
                JSONObject t = ticket(user, p.optString("id"));
                String s = t.getString("status");
                if (!s.equals("WAIT_EVALUATE") && !s.equals("EVALUATING") || t.getBoolean("evaluated")) {
                    throw new Fail(400, "ticket is not waiting for an evaluation");
                }
                return t.put("evaluated", true).put("satisfied", p.optBoolean("satisfied")).getString("status");
            }
            case "submit/evaluate":
                return ticket(user, p.optString("id")).put("status", "FIXED").put("evaluated", true)
                        .put("satisfied", true).getString("status");
            case "upload":
                return upload(p.getJSONArray("files"), base);
            default:
                throw new Fail(404, "no such call: " + name);
        }
    }

    /** Makes a ticket (no ticketId) or adds a message to one; answers the FAQs that match the text. */
    private static JSONObject submit(String user, JSONObject p) throws Fail, JSONException {
        String content = p.optString("content");
        JSONArray attachments = new JSONArray();
        Set<String> removed = new HashSet<>();
        for (int i = 0; i < p.getJSONArray("removed").length(); i++) {
            removed.add(p.getJSONArray("removed").getString(i));
        }
        for (String key : new String[] {"pics", "files"}) {
            JSONArray urls = p.getJSONArray(key);
            for (int i = 0; i < urls.length(); i++) {
                if (!removed.contains(urls.getString(i))) {
                    attachments.put(urls.getString(i));
                }
            }
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date());
        JSONObject t;
        if (p.optString("ticketId").isEmpty()) {
            JSONObject tag = find(seed.getJSONArray("tags"), String.valueOf(p.optInt("tagId")), "tag");
            if (content.isEmpty()) {
                throw new Fail(400, "the question is empty");
            }
            t = new JSONObject().put("id", nextId++).put("userId", user).put("extra", p.optJSONObject("extra"))
                    .put("type", tag.getString("name"))
                    .put("title", content.length() > 40 ? content.substring(0, 40) : content)
                    .put("evaluated", false).put("newReply", false).put("time", now).put("items", new JSONArray());
            tickets.put(t.getLong("id"), t);
        } else {
            t = ticket(user, p.optString("ticketId"));
        }
        t.put("status", t.getJSONArray("items").length() == 0 ? "NEW" : "PROCESSING");
        t.getJSONArray("items").put(new JSONObject().put("title", "").put("content", content)
                .put("attachments", attachments).put("time", now));
        return new JSONObject().put("id", t.getLong("id")).put("matchFaqs", faqs(allFaqs(), content));
    }

    /** The agent's side. */
    private static Object admin(String name, JSONObject p) throws Fail, JSONException {
        if (name.equals("config")) {
            seed.put("config", p);
            return p;
        } else if (name.equals("reply")) {
            JSONObject t = tickets.get(p.optLong("ticketId"));
            if (t == null) {
                throw new Fail(404, "no such ticket");
            }
            t.getJSONArray("items").put(new JSONObject().put("title", p.optString("agent", "Agent"))
                    .put("content", p.getString("content")).put("attachments", new JSONArray())
                    .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date())));
            return t.put("status", "REPLIED").put("newReply", true).getString("status");
        }
        throw new Fail(404, "no such call: " + name);
    }

    private static JSONObject upload(JSONArray files, String base) throws JSONException, IOException {
        JSONArray pics = new JSONArray();
        JSONArray others = new JSONArray();
        for (int i = 0; i < files.length(); i++) {
            String name = (nextId++) + "-" + new File(files.getJSONObject(i).getString("name")).getName();
            OutputStream os = new FileOutputStream(new File(uploads, name));
            os.write(Base64.getDecoder().decode(files.getJSONObject(i).getString("data")));
            os.close();
            boolean pic = name.toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png|gif|webp|bmp)");
            (pic ? pics : others).put(new JSONObject().put("url", base + "files/" + name));
        }
        return new JSONObject().put("pics", pics).put("files", others);
    }

    private static String page(String path) throws Fail, JSONException {
        JSONObject o = path.startsWith("faq/") ? find(allFaqs(), path.substring(4), "FAQ")
                : find(seed.getJSONArray("messages"), path.substring(path.indexOf('/') + 1), "article");
        String text = o.has("text") ? o.getString("text") : o.getString("content");
        return "<html><head><title>" + o.getString("title") + "</title></head><body><h1>" + o.getString("title")
                + "</h1><p>" + text + "</p></body></html>";
    }

    private static JSONObject ticket(String user, String id) throws Fail, JSONException {
        JSONObject t = id.matches("\\d+") ? tickets.get(Long.parseLong(id)) : null;
        if (t == null || !t.getString("userId").equals(user)) {
            throw new Fail(404, "no such ticket");
        }
        return t;
    }

    private static JSONObject find(JSONArray array, String id, String what) throws Fail, JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getString("id").equals(id)) {
                return array.getJSONObject(i);
            }
        }
        throw new Fail(404, "no such " + what);
    }

    private static JSONArray labels(JSONArray array) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            list.put(new JSONObject().put("id", o.getString("id")).put("type", o.getString("name")));
        }
        return list;
    }

    private static JSONArray allFaqs() throws JSONException {
        JSONArray all = new JSONArray();
        JSONArray categories = seed.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONArray faqs = categories.getJSONObject(i).getJSONArray("faqs");
            for (int j = 0; j < faqs.length(); j++) {
                all.put(faqs.getJSONObject(j));
            }
        }
        return all;
    }

    /**
     * The FAQs as {faqId, title}: all of them (text null), or those whose title or text holds the
     * text or one of its words of four letters or more, in any case.
     */
    private static JSONArray faqs(JSONArray faqs, String text) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < faqs.length(); i++) {
            JSONObject faq = faqs.getJSONObject(i);
            String hay = (faq.getString("title") + " " + faq.getString("text")).toLowerCase(Locale.ROOT);
            boolean match = text == null || hay.contains(text.toLowerCase(Locale.ROOT));
            for (String word : text == null ? new String[0] : text.toLowerCase(Locale.ROOT).split("\\W+")) {
                match |= word.length() >= 4 && hay.contains(word);
            }
            if (match) {
                list.put(new JSONObject().put("faqId", faq.getString("id")).put("title", faq.getString("title")));
            }
        }
        return list;
    }

    private static Set<String> read(String user) {
        if (!readMessages.containsKey(user)) {
            readMessages.put(user, new HashSet<String>());
        }
        return readMessages.get(user);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
