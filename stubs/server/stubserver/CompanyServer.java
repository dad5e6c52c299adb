/*
 * Stand-in for the company's API server (not served here), as far as background sync and recovery
 * call it: the upload address pool (POST <signedUploadUri>?num_uris=N), the queued REST requests and
 * the model requests that name an uploaded blob, and the recovery file upload. JDK only.
 * Upload addresses are blob URLs on Azurite (the Azure blob emulator, see azurite.sh) with service
 * SAS tokens signed with Azurite's well-known development account key; Azurite stores the blobs.
 * Every request is recorded (method, path, query, headers, body) for tests to read back.
 * Settings (constructor args or system properties): stubserver.host (127.0.0.1), stubserver.port
 * (0 = a free port), stubserver.blob (Azurite's blob endpoint with the account, e.g.
 * http://127.0.0.1:10000/devstoreaccount1), stubserver.blobKey (that account's key),
 * stubserver.token (when set, requests must carry it in their Authorization header).
 */
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class CompanyServer implements AutoCloseable {
    /** Azurite's published development account key (devstoreaccount1). */
    public static final String AZURITE_DEV_KEY =
            "Eby8vdM02xNOcqFlqUwJPLlmEtlCDXJ1OUzFT50uSRZ6IFsuFq2UVErCz4I6tq/K1SZFPTOtr/KBHBeksoGMGw==";
    /** The service version azure-storage-android 2.0.0 targets; the SAS is signed for it. */
    public static final String SAS_VERSION = "2017-04-17";
    public static final String CONTAINER = "uploads";
    private static final Pattern NUM_URIS = Pattern.compile("(?:^|&)num_uris=(\\d+)");

    /** One request as it arrived. */
    public static final class Recorded {
        public final String method, path, query;
        public final Headers headers = new Headers();
        public final byte[] body;

        Recorded(HttpExchange ex, byte[] body) {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            query = ex.getRequestURI().getRawQuery();
            headers.putAll(ex.getRequestHeaders());
            this.body = body;
        }

        public String header(String name) { return headers.getFirst(name); }

        public String bodyText() { return new String(body, StandardCharsets.UTF_8); }

        @Override public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + " " + new java.util.TreeMap<>(headers) + " " + body.length + " bytes";
        }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String blobEndpoint, account;
    private final byte[] key;
    private volatile String token;
    private volatile long poolLifetimeMillis = 3_600_000L;
    private volatile boolean containerMade;
    private final List<Recorded> requests = new ArrayList<>();
    /** REST resources by path: what POST/PUT/PATCH stored, GET returns, DELETE removes. */
    private final Map<String, byte[]> resources = new ConcurrentHashMap<>();
    /** Blob names handed out in upload addresses. */
    private final Set<String> issued = ConcurrentHashMap.newKeySet();

    public CompanyServer() throws IOException {
        this(System.getProperty("stubserver.host", "127.0.0.1"),
                Integer.getInteger("stubserver.port", 0),
                System.getProperty("stubserver.blob"),
                System.getProperty("stubserver.blobKey", AZURITE_DEV_KEY));
        token = System.getProperty("stubserver.token");
    }

    public CompanyServer(String host, int port, String blobEndpoint, String blobKey) throws IOException {
        this.blobEndpoint = blobEndpoint == null ? null : blobEndpoint.replaceAll("/+$", "");
        this.account = this.blobEndpoint == null ? null : this.blobEndpoint.substring(this.blobEndpoint.lastIndexOf('/') + 1);
        this.key = Base64.getDecoder().decode(blobKey);
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    public CompanyServer start() { http.start(); return this; }

    @Override public void close() { http.stop(0); pool.shutdownNow(); }

    /** e.g. http://127.0.0.1:41234 — what tests hand the app as its API base. */
    public String baseUrl() {
        return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort();
    }

    public List<Recorded> requests() { synchronized (requests) { return new ArrayList<>(requests); } }

    public void clearRequests() { synchronized (requests) { requests.clear(); } }

    /** The token every request must then carry in its Authorization header; null: no check. */
    public void setToken(String token) { this.token = token; }

    /** How long an upload address pool (its "expiry" and the SAS expiry) stays valid. */
    public void setPoolLifetimeMillis(long millis) { poolLifetimeMillis = millis; }

    /** What a REST request last stored at this path, or null. */
    public byte[] resource(String path) { return resources.get(path); }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
            Recorded r = new Recorded(ex, body);
            synchronized (requests) { requests.add(r); }
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            String auth = r.header("Authorization");
            if (token != null && (auth == null || !auth.contains(token))) {
                reply(ex, 401, "{\"error\":\"unauthorized\"}");
                return;
            }
            Matcher num = NUM_URIS.matcher(r.query == null ? "" : r.query);
            if (r.method.equals("POST") && num.find()) {
                reply(ex, 200, uploadPool(Integer.parseInt(num.group(1))));
                return;
            }
            if (r.header("X-Jalriro-File-Checksum") != null) {
                // A model request names its uploaded blob: it must be in blob storage.
                for (String name : issued) {
                    if (r.bodyText().contains(name) && blob(name) == null) {
                        reply(ex, 422, "{\"error\":\"blob " + name + " was not uploaded\"}");
                        return;
                    }
                }
            }
            switch (r.method) {
                case "GET":
                    byte[] stored = resources.get(r.path);
                    reply(ex, stored == null ? 404 : 200, stored == null ? new byte[0] : stored);
                    break;
                case "DELETE":
                    resources.remove(r.path);
                    reply(ex, 200, "{}");
                    break;
                default:
                    resources.put(r.path, body);
                    reply(ex, r.method.equals("POST") ? 201 : 200, body);
            }
        } catch (IOException | RuntimeException e) {
            reply(ex, 500, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        } finally {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        reply(ex, code, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    /** {"expiry": epoch millis, "uris": [{"uri": blob SAS URL, "object_name": blob name}, ...]} */
    private String uploadPool(int n) throws IOException {
        if (blobEndpoint == null) throw new IllegalStateException("stubserver.blob is not set");
        makeContainer();
        Instant expiry = Instant.now().plusMillis(poolLifetimeMillis).truncatedTo(ChronoUnit.SECONDS);
        StringBuilder json = new StringBuilder("{\"expiry\":" + expiry.toEpochMilli() + ",\"uris\":[");
        for (int i = 0; i < n; i++) {
            String name = UUID.randomUUID().toString();
            issued.add(name);
            json.append(i == 0 ? "" : ",").append("{\"uri\":\"").append(blobUrl(name, "rcw", expiry))
                    .append("\",\"object_name\":\"").append(name).append("\"}");
        }
        return json.append("]}").toString();
    }

    /** A blob URL with a service SAS (string-to-sign of versions 2015-04-05 up to 2018-11-09). */
    public String blobUrl(String name, String permissions, Instant expiry) {
        String se = expiry.truncatedTo(ChronoUnit.SECONDS).toString();
        String resource = "/blob/" + account + "/" + CONTAINER + "/" + name;
        String toSign = String.join("\n", permissions, "", se, resource, "", "", "", SAS_VERSION, "", "", "", "", "");
        return blobEndpoint + "/" + CONTAINER + "/" + name + "?sv=" + SAS_VERSION + "&sr=b&sp=" + permissions
                + "&se=" + enc(se) + "&sig=" + enc(sign(toSign));
    }

    /** The blob's bytes as Azurite holds them, or null when it has no such blob. */
    public byte[] blob(String name) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(blobUrl(name, "r", Instant.now().plusSeconds(600))).openConnection();
        try {
            if (c.getResponseCode() == 404) return null;
            try (InputStream in = c.getInputStream()) { return in.readAllBytes(); }
        } finally {
            c.disconnect();
        }
    }

    /** Creates the upload container once, with an account SAS (201 made, 409 already there). */
    private synchronized void makeContainer() throws IOException {
        if (containerMade) return;
        String se = Instant.now().plusSeconds(600).truncatedTo(ChronoUnit.SECONDS).toString();
        String toSign = String.join("\n", account, "rwc", "b", "sc", "", se, "", "", SAS_VERSION, "");
        HttpURLConnection c = (HttpURLConnection) new URL(blobEndpoint + "/" + CONTAINER + "?restype=container&sv="
                + SAS_VERSION + "&ss=b&srt=sc&sp=rwc&se=" + enc(se) + "&sig=" + enc(sign(toSign))).openConnection();
        c.setRequestMethod("PUT");
        c.setRequestProperty("x-ms-version", SAS_VERSION);
        c.setDoOutput(true);
        c.getOutputStream().close();
        int code = c.getResponseCode();
        c.disconnect();
        if (code != 201 && code != 409) throw new IOException("Azurite refused the container: HTTP " + code);
        containerMade = true;
    }

    private String sign(String toSign) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    /** Runs the server alone (settings as system properties) and prints each request. */
    public static void main(String[] args) throws Exception {
        CompanyServer server = new CompanyServer().start();
        System.out.println("CompanyServer listening on " + server.baseUrl());
        for (int seen = 0; ; Thread.sleep(200)) {
            List<Recorded> all = server.requests();
            while (seen < all.size()) System.out.println(all.get(seen++));
        }
    }
}
