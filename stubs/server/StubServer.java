// Stand-in for the app's servers (page-address bucket, version check and APK, DDI query, OSS bucket,
// images), run from the project folder in its own JVM: java stubs/server/StubServer.java
// Answers HTTP on port 80 and HTTPS on 443 (certificate in keystore.p12) for every name in stubs/hosts.
// GET serves store/<host>/<path> (what was PUT, untracked) or else www/<host>/<path>; PUT stores the body.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    static final Path ROOT = Paths.get("stubs", "server");
    static final char[] PASSWORD = "changeit".toCharArray();

    public static void main(String[] args) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("localhost", 443), 0);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(ROOT.resolve("keystore.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        System.out.println("stub server up on ports 80 and 443");
    }

    static void handle(HttpExchange exchange) throws java.io.IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath().substring(1);
        Path stored = ROOT.resolve("store").resolve(host).resolve(path);
        if ("PUT".equals(exchange.getRequestMethod())) {
            Files.createDirectories(stored.getParent());
            Files.copy(exchange.getRequestBody(), stored, StandardCopyOption.REPLACE_EXISTING);
            // The ETag here is the stored body's size in quotes, unlike OSS, which returns an MD5
            // of the object's bytes for a plain PUT.
            exchange.getResponseHeaders().add("ETag", "\"" + Files.size(stored) + "\"");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        Path file = Files.isRegularFile(stored) ? stored : ROOT.resolve("www").resolve(host).resolve(path);
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
    }
}
