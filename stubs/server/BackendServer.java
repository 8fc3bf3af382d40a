// Stands in for the app's backend (/kk.open, /kk.list, /kk.event): java stubs/server/BackendServer.java <port> stubs/server/backend-data.txt
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

/**
 * Serves a line file's config and items over HTTP: main reads lines starting with config or item,
 * then maps /terms to a fixed page and three paths to handle, which rejects requests whose
 * trailing sign isn't the SHA-256 hex of the key plus path and query, pages items after the one
 * named by last, and logs events.
 */
public class BackendServer {
    static final String KEY = "dentro";
    static String config = "";
    static final List<String[]> items = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Path.of(args[1]))) {
            String[] f = line.split(" ", 3);
            if (f[0].equals("config")) config = line.substring(7);
            if (f[0].equals("item")) items.add(new String[] {f[1], f[2]});
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
        server.createContext("/terms", ex -> send(ex, 200, "<html><body><h1>Terms of use</h1><p>Watch, like and share videos. Be kind.</p></body></html>"));
        for (String path : new String[] {"/kk.open", "/kk.list", "/kk.event"}) server.createContext(path, BackendServer::handle);
        server.start();
        System.out.println("listening on " + args[0]);
    }

    // The app sends baseUrl + "/" + path?query + "&sign=" + sha256hex(KEY + "/" + path?query).
    static void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String signed = uri.getPath() + "?" + uri.getQuery();
        int at = signed.lastIndexOf("&sign=");
        if (at < 0 || !sha256(KEY + signed.substring(0, at)).equals(signed.substring(at + 6))) {
            send(ex, 403, "bad sign");
            return;
        }
        Map<String, String> p = new HashMap<>();
        for (String pair : signed.substring(signed.indexOf('?') + 1, at).split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        switch (uri.getPath()) {
            case "/kk.open":
                send(ex, 200, config.replace("{base}", base));
                break;
            case "/kk.list":
                int from = 0;
                for (int i = 0; i < items.size(); i++) if (items.get(i)[0].equals(p.get("last"))) from = i + 1;
                int to = Math.min(items.size(), from + Integer.parseInt(p.get("limit")));
                StringJoiner out = new StringJoiner(",", "{\"items\":[", "]}");
                for (int i = from; i < to; i++) out.add(items.get(i)[1]);
                send(ex, 200, out.toString().replace("{base}", base));
                break;
            default:
                System.out.println("event " + p.get("key") + " " + p.get("value"));
                send(ex, 200, "ok");
        }
    }

    static String sha256(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "text/html" : body.startsWith("{") ? "application/json" : "text/plain");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
