// Stand-in for the app's servers (not the real ones): the game store at https://api.example and
// http://gstoreapi.example and the point center at http://pointcenter.example, all on 127.0.0.1
// (stubs/hosts maps the names). Every answer is computed from stubs/api-data.json and the request;
// what the app sends is recorded for a test or a run to read back. Images are solid squares made
// on the fly. The TLS key is made by the build (target/api.p12, -Dapi.keystore).
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer implements HttpHandler {
    private static final String STORE = "http://gstoreapi.example";
    private static final int PAGE_SIZE = 10;
    private static ApiServer instance;

    /** One recorded request: method, path with query, Authorization header and body. */
    public static final class Request {
        public final String method, uri, authorization, body;

        Request(String method, String uri, String authorization, String body) {
            this.method = method;
            this.uri = uri;
            this.authorization = authorization;
            this.body = body;
        }
    }

    public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    public final List<String> trackingHits = Collections.synchronizedList(new ArrayList<String>());
    public final List<Integer> missionsDone = Collections.synchronizedList(new ArrayList<Integer>());
    private JsonObject data;
    private final Map<String, JsonObject> members = new HashMap<String, JsonObject>();
    private int failCode, delayMillis;
    private String failBody;

    private ApiServer() {
    }

    /** Starts the server once per JVM (ports 80 and 443) and returns it with fresh data and no records. */
    public static synchronized ApiServer start() throws Exception {
        if (instance == null) {
            instance = new ApiServer();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", instance);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", instance);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
        }
        instance.reset();
        return instance;
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(System.getProperty("api.keystore"));
        keyStore.load(in, password);
        in.close();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    public synchronized void reset() throws Exception {
        InputStreamReader reader = new InputStreamReader(new FileInputStream("stubs/api-data.json"), StandardCharsets.UTF_8);
        data = JsonParser.parseReader(reader).getAsJsonObject();
        reader.close();
        members.clear();
        for (JsonElement member : data.getAsJsonArray("Members")) {
            members.put(member.getAsJsonObject().get("AuthToken").getAsString(), member.getAsJsonObject());
        }
        requests.clear();
        trackingHits.clear();
        missionsDone.clear();
        failCode = 0;
        delayMillis = 0;
    }

    /** The version code the point center announces. */
    public synchronized void setVersionCode(int versionCode) {
        data.addProperty("VersionCode", versionCode);
    }

    /** The next request, images aside, is answered with this status and body instead. */
    public synchronized void failNext(int code, String body) {
        failCode = code;
        failBody = body;
    }

    /** The next request, images aside, is answered only after this many milliseconds. */
    public synchronized void delayNext(int millis) {
        delayMillis = millis;
    }

    @Override
    public void handle(HttpExchange exchange) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
            String body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            String uri = exchange.getRequestURI().toString();
            requests.add(new Request(exchange.getRequestMethod(), uri, exchange.getRequestHeaders().getFirst("Authorization"), body));
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", image(path));
                return;
            }
            int code, delay;
            String fail;
            synchronized (this) {
                code = failCode;
                fail = failBody;
                delay = delayMillis;
                failCode = 0;
                delayMillis = 0;
            }
            if (delay > 0) {
                Thread.sleep(delay);
            }
            if (code != 0) {
                send(exchange, code, "text/plain", fail == null ? new byte[0] : fail.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            Object answer = answer(path, query, exchange.getRequestHeaders().getFirst("Authorization"), uri);
            if (answer instanceof Integer) {
                send(exchange, (Integer) answer, "text/plain", new byte[0]);
            } else if (answer instanceof String) {
                send(exchange, 400, "text/plain", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", new Gson().toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    /** A JSON answer, an Integer status without body, or a String for a 400 with that text. */
    private synchronized Object answer(String path, Map<String, String> query, String authorization, String uri) {
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
        if (path.equals("/GameStore/GetCategoryList")) {
            return data.get("Categories");
        } else if (path.equals("/GameStore/GetGameListData")) {
            int type = Integer.parseInt(query.get("GetType"));
            int page = Integer.parseInt(query.get("Page"));
            List<JsonObject> games = new ArrayList<JsonObject>();
            for (JsonElement game : data.getAsJsonArray("Games")) {
                JsonObject g = game.getAsJsonObject();
                if (type == 3 ? g.get("EditChoice").getAsBoolean() : g.get("GameCategoryID").getAsString().equals(query.get("GameCategoryID"))) {
                    games.add(g);
                }
            }
            if (type == 2) {
                Collections.reverse(games); // newest first
            }
            JsonArray result = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(games.size(), page * PAGE_SIZE); i++) {
                result.add(game(games.get(i)));
            }
            return result;
        } else if (path.equals("/GameStore/GetViewGameListByID")) {
            JsonObject game = findGame(query.get("Serno"));
            return game == null ? (Object) 404 : game(game);
        } else if (path.equals("/GameStore/GetViewGameEditChoiceList")) {
            JsonArray result = new JsonArray();
            for (JsonElement game : data.getAsJsonArray("Games")) {
                JsonObject g = game.getAsJsonObject();
                if (result.size() < 4 && g.get("GameCategoryID").getAsString().equals(query.get("GameCategoryID"))
                        && !g.get("Serno").getAsString().equals(query.get("Serno"))) {
                    result.add(game(g));
                }
            }
            return result;
        } else if (path.equals("/api/GetVerCode")) {
            JsonObject result = new JsonObject();
            result.add("VersionCode", data.get("VersionCode"));
            return result;
        } else if (path.equals("/api/ADList2")) {
            return data.get("ADs");
        } else if (path.equals("/api/FacebookLogin")) {
            JsonObject member = new JsonObject();
            member.addProperty("MemberNo", 2000 + members.size());
            member.addProperty("Nick", "Facebook " + query.get("FacebookToken").substring(0, 8));
            member.addProperty("AuthToken", "token-" + member.get("MemberNo").getAsString());
            members.put(member.get("AuthToken").getAsString(), member);
            JsonObject result = new JsonObject();
            result.add("AuthToken", member.get("AuthToken"));
            return result;
        } else if (path.equals("/api/MemberInfo")) {
            JsonObject member = members.get(token);
            if (member == null) {
                return 401;
            }
            JsonObject result = member.deepCopy();
            result.remove("AuthToken");
            return result;
        } else if (path.equals("/api/MissionOver")) {
            if (!members.containsKey(token)) {
                return 401;
            }
            for (JsonElement mission : data.getAsJsonArray("Missions")) {
                if (mission.getAsJsonObject().get("TaskID").getAsString().equals(query.get("TaskID"))) {
                    missionsDone.add(mission.getAsJsonObject().get("TaskID").getAsInt());
                    JsonObject result = new JsonObject();
                    result.add("Point", mission.getAsJsonObject().get("Point"));
                    return result;
                }
            }
            return "沒有這個任務: " + query.get("TaskID");
        } else if (path.equals("/api/Tracking")) {
            trackingHits.add(uri.substring(uri.indexOf('?') + 1));
            return new JsonObject();
        }
        return 404;
    }

    private JsonObject findGame(String serno) {
        for (JsonElement game : data.getAsJsonArray("Games")) {
            if (game.getAsJsonObject().get("Serno").getAsString().equals(serno)) {
                return game.getAsJsonObject();
            }
        }
        return null;
    }

    /** A game as the store sends it: with its title, icon, editor's choice image and screenshots run together. */
    private static JsonObject game(JsonObject stored) {
        JsonObject game = stored.deepCopy();
        String serno = game.get("Serno").getAsString();
        game.add("Title", game.get("Name"));
        game.addProperty("Icon", STORE + "/img/icon/" + serno + ".png");
        game.addProperty("EditChoiceImg", game.get("EditChoice").getAsBoolean() ? STORE + "/img/choice/" + serno + ".png" : "");
        StringBuilder image = new StringBuilder();
        for (int i = 1; i <= game.get("Shots").getAsInt(); i++) {
            image.append(STORE).append("/img/shot/").append(serno).append("%2D").append(i).append(".png");
        }
        game.addProperty("Image", image.toString());
        return game;
    }

    /** A 64 px square in a colour taken from the path. */
    private static byte[] image(String path) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (path.hashCode() & 0xBFBFBF);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String rawQuery) throws Exception {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws Exception {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
