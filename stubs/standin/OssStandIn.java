// Stands in for the Aliyun OSS service: the JDK's HttpServer on 127.0.0.1 storing the objects put to it, deleting those a multi-delete names and serving objects back at their signed URLs.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Bucket and key come from a path-style URL (http://127.0.0.1:port/bucket/key, what the SDK builds for an IP
 * endpoint) or from a virtual-host Host header (bucket.host/key). PUT stores, GET serves (a signed URL past its
 * Expires is refused), POST ?delete removes the XML body's keys and reports each one deleted, as OSS does.
 */
public final class OssStandIn {
    private static final Pattern KEY = Pattern.compile("<Key>(.*?)</Key>", Pattern.DOTALL);

    private final HttpServer server;
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, String> types = new HashMap<>();

    private OssStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "oss-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1 (port 0: any free port), empty. */
    public static OssStandIn start(int port) throws IOException {
        return new OssStandIn(port);
    }

    /** The endpoint for OSSClient: an IP host, so the SDK puts the bucket in the path. */
    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The stored bytes of bucket/key, or null. */
    public synchronized byte[] object(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    /** Every stored object as bucket/key. */
    public synchronized List<String> names() {
        return new ArrayList<>(objects.keySet());
    }

    /**
     * No signature or Authorization header is checked, and any bucket name works without being
     * created first. OSS verifies each request's signature and answers NoSuchBucket for a bucket
     * that does not exist.
     */
    private void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getPath().substring(1);
        String bucket;
        String key;
        if (host.matches("[\\d.]+") || host.equals("localhost") || !host.contains(".")) {
            int slash = path.indexOf('/');
            bucket = slash < 0 ? path : path.substring(0, slash);
            key = slash < 0 ? "" : path.substring(slash + 1);
        } else {
            bucket = host.substring(0, host.indexOf('.'));
            key = path;
        }
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = BackendStandIn.readAll(in);
        }
        String query = ex.getRequestURI().getQuery();
        String method = ex.getRequestMethod();
        // A PUT always stores its own body. A copy request carrying x-oss-copy-source, which has
        // an empty body, therefore leaves an empty object here instead of copying the source as
        // OSS does.
        if (method.equals("PUT") && !key.isEmpty()) {
            put(ex, bucket, key, body);
        } else if ((method.equals("GET") || method.equals("HEAD")) && !key.isEmpty()) {
            get(ex, bucket, key, query, method.equals("HEAD"));
        } else if (method.equals("POST") && query != null && query.matches("(.*&)?delete(=[^&]*)?(&.*)?")) {
            delete(ex, bucket, new String(body, StandardCharsets.UTF_8));
        } else {
            // A single-object DELETE and a bucket listing (a GET with no key) both end here with
            // 405, though OSS supports both.
            error(ex, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
    }

    private void put(HttpExchange ex, String bucket, String key, byte[] body) throws IOException {
        synchronized (this) {
            objects.put(bucket + "/" + key, body);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            types.put(bucket + "/" + key, type == null ? "application/octet-stream" : type);
        }
        ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
        ex.getResponseHeaders().set("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(body)));
        send(ex, 200, null, new byte[0], false);
    }

    private void get(HttpExchange ex, String bucket, String key, String query, boolean head) throws IOException {
        Matcher expires = Pattern.compile("(?:^|&)Expires=(\\d+)").matcher(query == null ? "" : query);
        if (expires.find() && Long.parseLong(expires.group(1)) < System.currentTimeMillis() / 1000) {
            error(ex, 403, "AccessDenied", "Request has expired.");
            return;
        }
        byte[] data;
        String type;
        synchronized (this) {
            data = objects.get(bucket + "/" + key);
            type = types.get(bucket + "/" + key);
        }
        if (data == null) {
            error(ex, 404, "NoSuchKey", "The specified key does not exist.");
            return;
        }
        ex.getResponseHeaders().set("ETag", "\"" + md5(data) + "\"");
        // The whole object always comes back with status 200 and any Range header is ignored,
        // whereas OSS answers a Range request with 206 and only the bytes asked for.
        send(ex, 200, type, data, head);
    }

    private void delete(HttpExchange ex, String bucket, String xml) throws IOException {
        boolean quiet = xml.contains("<Quiet>true</Quiet>");
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DeleteResult>");
        // OssStorage cuts a key out of a signed URL after ".com/"; from this stand-in's path-style URLs the key still
        // carries its address and bucket ("://127.0.0.1:port/bucket/key"), which are cut off here.
        String own = "127.0.0.1:" + server.getAddress().getPort() + "/" + bucket + "/";
        Matcher m = KEY.matcher(xml);
        while (m.find()) {
            String key = unescape(m.group(1));
            String name = bucket + "/" + key.substring(key.indexOf(own) < 0 ? 0 : key.indexOf(own) + own.length());
            synchronized (this) {
                objects.remove(name);
                types.remove(name);
            }
            if (!quiet) out.append("<Deleted><Key>").append(escape(key)).append("</Key></Deleted>");
        }
        out.append("</DeleteResult>");
        send(ex, 200, "application/xml", out.toString().getBytes(StandardCharsets.UTF_8), false);
    }

    private static void error(HttpExchange ex, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + requestId() + "</RequestId><HostId>127.0.0.1</HostId></Error>";
        send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8), false);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, boolean head) throws IOException {
        ex.getResponseHeaders().set("x-oss-request-id", requestId());
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        }
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(body);
        }
    }

    private static String requestId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** CRC-64/ECMA-182 as OSS reports it (reflected, initial and final value all ones). */
    private static long crc64(byte[] data) {
        long crc = -1L;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) crc = (crc >>> 1) ^ (0xC96C5795D7870F42L & -(crc & 1));
        }
        return ~crc;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }
}
