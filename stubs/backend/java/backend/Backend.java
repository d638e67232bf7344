/*
 * Stand-in for the app's backend server, which can't be had here. It is not the real service:
 * an HTTP server on 127.0.0.1 (okhttp3 MockWebServer) that answers a request for ".../X.do"
 * with stubs/backend/data/X.do.json ("{{base}}" replaced by its own base URL), serves the other
 * files of data/ by name, and gives 404 for an unknown name. queryConfig.do, the config service,
 * answers the requested configKeys, in their order, from data/config.json. A run may override one
 * answer and read the requests it received. Used by the tests and by the start (AppStart).
 */
package backend;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okio.Buffer;

public class Backend extends Dispatcher {

    /** The system property RestHelper reads its base URL from. */
    public static final String BASE_URL_PROPERTY = "financing.base.url";

    private static Backend sInstance;

    private final MockWebServer mServer = new MockWebServer();
    private final File mData = new File(System.getProperty("user.dir"), "stubs/backend/data");
    private final Map<String, MockResponse> mOverrides = new HashMap<>();
    private final List<Request> mRequests = new ArrayList<>();
    private final String mBase;

    /** One request as received: the endpoint's name (e.g. "userLogin.do"), its query and form fields. */
    public static class Request {
        public final String name;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();

        Request(String name, String path) {
            this.name = name;
            this.path = path;
        }
    }

    private Backend() throws IOException {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        mServer.setDispatcher(this);
        mServer.start(InetAddress.getByName("127.0.0.1"), 0);
        mBase = mServer.url("/front/").toString();
    }

    /** Starts the server once per JVM and points the app's base URL at it. */
    public static synchronized Backend start() throws IOException {
        if (sInstance == null) {
            sInstance = new Backend();
        }
        System.setProperty(BASE_URL_PROPERTY, sInstance.mBase);
        return sInstance;
    }

    public String baseUrl() {
        return mBase;
    }

    /** Answers the endpoint "name" (e.g. "banner.do") with this status and body until reset(). */
    public synchronized void override(String name, int code, String body) {
        mOverrides.put(name, new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body));
    }

    public void override(String name, String json) {
        override(name, 200, json);
    }

    /** Drops the overrides and the recorded requests. */
    public synchronized void reset() {
        mOverrides.clear();
        mRequests.clear();
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(mRequests);
    }

    /** The last request for an endpoint, or null when none came. */
    public synchronized Request last(String name) {
        for (int i = mRequests.size() - 1; i >= 0; i--) {
            if (mRequests.get(i).name.equals(name)) {
                return mRequests.get(i);
            }
        }
        return null;
    }

    @Override
    public MockResponse dispatch(RecordedRequest recorded) {
        String path = recorded.getPath();
        String plain = path.contains("?") ? path.substring(0, path.indexOf('?')) : path;
        String name = plain.substring(plain.lastIndexOf('/') + 1);
        Request request = new Request(name, path);
        if (path.contains("?")) {
            addFields(request.params, path.substring(path.indexOf('?') + 1));
        }
        String type = recorded.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            addFields(request.params, recorded.getBody().readUtf8());
        }
        synchronized (this) {
            mRequests.add(request);
            if (mOverrides.containsKey(name)) {
                return mOverrides.get(name);
            }
        }
        try {
            if (name.equals("queryConfig.do")) {
                return config(request.params.get("configKeys"));
            }
            File json = new File(mData, name + ".json");
            if (name.endsWith(".do") && json.isFile()) {
                String body = new String(Files.readAllBytes(json.toPath()), "UTF-8").replace("{{base}}", mBase);
                return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
            }
            File file = new File(mData, name);
            if (!name.isEmpty() && file.isFile()) {
                return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
            }
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
        return new MockResponse().setResponseCode(404);
    }

    private MockResponse config(String keys) throws IOException {
        JsonObject values = new JsonParser().parse(new String(Files.readAllBytes(
                new File(mData, "config.json").toPath()), "UTF-8").replace("{{base}}", mBase)).getAsJsonObject();
        JsonArray data = new JsonArray();
        for (String key : keys == null ? new String[0] : keys.split(",")) {
            JsonObject entry = new JsonObject();
            entry.addProperty("configKey", key);
            entry.add("configValue", values.get(key));
            data.add(entry);
        }
        JsonObject body = new JsonObject();
        body.addProperty("bizSucc", true);
        body.add("data", data);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    private static void addFields(Map<String, String> into, String encoded) {
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                into.put(pair, "");
            }
        }
    }
}
