/*
 * Stand-in for the app's content server: the backend hosts the code names (www.app-host.example,
 * api.example, www.albums.example, media.example, img.example ...). A small HTTP server on
 * 127.0.0.1 that serves a content folder laid out ROOT/HOST/PATH: GET http://HOST/PATH answers
 * the bytes of ROOT/HOST/PATH as stored (Content-Length set), or 404 when that file is missing.
 * The app keeps its URLs; it reaches this server as an HTTP proxy (http.proxyHost/http.proxyPort,
 * see useAsProxy()), so requests carry an absolute URI; the Host header is the fallback.
 * Run by hand: java contentserver.ContentServer ROOT [PORT]
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ContentServer {
    private final File root;
    private final int requestedPort;
    private HttpServer server;
    private ExecutorService executor;

    public ContentServer(File root) { this(root, 0); }

    /** port 0 picks any free port. */
    public ContentServer(File root, int port) { this.root = root.getAbsoluteFile(); this.requestedPort = port; }

    public synchronized ContentServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "content-server"); t.setDaemon(true); return t; });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int port() { return server.getAddress().getPort(); }

    /** Points java.net.HttpURLConnection at this server; clears http.nonProxyHosts only when it would exempt a served host. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        String nonProxy = System.getProperty("http.nonProxyHosts");
        String[] hosts = root.list();
        if (nonProxy == null || nonProxy.isEmpty() || hosts == null) return;
        for (String host : hosts)
            for (String p : nonProxy.split("\\|"))
                if (!p.isEmpty() && host.toLowerCase().matches(("\\Q" + p.trim().toLowerCase() + "\\E").replace("*", "\\E.*\\Q"))) {
                    System.clearProperty("http.nonProxyHosts");
                    return;
                }
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                String h = ex.getRequestHeaders().getFirst("Host");
                host = h == null ? "" : h.replaceFirst(":\\d+$", "");
            }
            File file = new File(new File(root, host.toLowerCase()), uri.getPath() == null ? "" : uri.getPath());
            boolean inside = file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
            if (!"GET".equals(method) && !"HEAD".equals(method)) send(ex, 405, "method not allowed\n".getBytes(StandardCharsets.US_ASCII));
            else if (host.isEmpty() || !inside || !file.isFile())
                send(ex, 404, ("not found: http://" + host + uri.getPath() + "\n").getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, Files.readAllBytes(file.toPath()));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", code == 200 ? "application/octet-stream" : "text/plain");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** Serves args[0] on args[1] (or any free port) until killed. */
    public static void main(String[] args) throws IOException {
        ContentServer s = new ContentServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0).start();
        System.out.println("Serving " + s.root + " on 127.0.0.1:" + s.port() + " (use it as an HTTP proxy)");
    }
}
