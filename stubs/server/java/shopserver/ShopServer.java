// Stands in for the shop's server: HTTPS on 127.0.0.1:443, answering POST /shop/<command path> (see README.md).
package shopserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class ShopServer implements HttpHandler {
    /** A command: the request in, the response object ("data" of the answer) out, or throw Shop.fail(...). */
    public interface Command {
        JsonObject run(Call call);
    }

    /** Each app area's command class; add yours here. */
    private static void registerAll(Map<String, Command> m) {
        StartCommands.register(m);
        GoodsCommands.register(m);
        OrderCommands.register(m);
        CouponCommands.register(m);
        HomeCommands.register(m);
        UserCommands.register(m);
        AccountCommands.register(m);
        AuthCommands.register(m);
        WalletCommands.register(m);
        MissionCommands.register(m);
        RedCardCommands.register(m);
        DistribCommands.register(m);
        LiveCommands.register(m);
        ReplayCommands.register(m);
        MessageCommands.register(m);
        SearchCommands.register(m);
        SeckillCommands.register(m);
        PutawayCommands.register(m);
    }

    /** The other services on this machine's names, by path prefix (the longest that fits answers). */
    private static void registerRaw(Map<String, HttpHandler> m) {
        QiniuApi.register(m);
        MoshopApi.register(m);
        m.put("/sns/", new WeixinApi());
    }

    // The socket is one per JVM, kept in the system properties: Robolectric loads this class again
    // in each sandbox, and the copy that called start() last answers, with its own data.
    private static final String KEY = "shopserver.instance";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final Map<String, Command> COMMANDS = new HashMap<String, Command>();
    private static final Map<String, HttpHandler> RAW = new HashMap<String, HttpHandler>();
    private static ShopServer sHandler;

    /** Starts the server (once per JVM) and makes this copy of it answer. */
    public static synchronized void start() {
        if (COMMANDS.isEmpty()) registerAll(COMMANDS);
        if (RAW.isEmpty()) registerRaw(RAW);
        if (sHandler == null) sHandler = new ShopServer();
        Map<Object, Object> props = System.getProperties();
        synchronized (props) {
            HttpsServer server = (HttpsServer) props.get(KEY);
            if (server == null) {
                server = bind();
                // plain HTTP on port 80 of the same address, for the services the app reaches by http://
                final HttpServer plain = bindPlain();
                // from a daemon thread, so its threads are daemons and don't keep the JVM alive
                final HttpsServer s = server;
                Thread t = new Thread(() -> {
                    s.start();
                    plain.start();
                });
                t.setDaemon(true);
                t.start();
                try {
                    t.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                props.put(KEY, server);
                props.put(KEY + ".handler", sHandler);
                server.createContext("/", sHandler);
                plain.createContext("/", sHandler);
                props.put(KEY + ".http", plain);
            } else if (props.get(KEY + ".handler") != sHandler) {
                server.removeContext("/");
                server.createContext("/", sHandler);
                HttpServer plain = (HttpServer) props.get(KEY + ".http");
                plain.removeContext("/");
                plain.createContext("/", sHandler);
                props.put(KEY + ".handler", sHandler);
            }
        }
    }

    /** Reloads the seed data, so a test starts clean. */
    public static void reset() {
        Shop.reset();
    }

    private static HttpsServer bind() {
        try {
            // the key store lies beside the hosts file given to the JVM
            String trust = System.getProperty("javax.net.ssl.trustStore");
            File dir = trust != null ? new File(trust).getAbsoluteFile().getParentFile() : new File("stubs/server");
            KeyStore ks = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(new File(dir, "keystore.jks"))) {
                ks.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            // another JVM (a test run in another checkout) may hold the port: wait for it
            for (int i = 0; ; i++) {
                try {
                    HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("test-shop.example"), 443), 0);
                    server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                    return server;
                } catch (BindException e) {
                    if (i == 600) throw e;
                    if (i == 0) System.err.println("shopserver: port 443 is busy, waiting for it");
                    Thread.sleep(1000);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("shopserver: cannot start on test-shop.example:443", e);
        }
    }

    private static HttpServer bindPlain() {
        try {
            return HttpServer.create(new InetSocketAddress(InetAddress.getByName("test-shop.example"), 80), 0);
        } catch (IOException e) {
            throw new IllegalStateException("shopserver: cannot start on test-shop.example:80", e);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        JsonObject answer = new JsonObject();
        String path = ex.getRequestURI().getPath();
        if (!path.startsWith("/shop/")) {
            String best = null;
            for (String prefix : RAW.keySet()) {
                if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) best = prefix;
            }
            if (best != null) {
                RAW.get(best).handle(ex);
                return;
            }
        }
        try {
            if (!path.startsWith("/shop/") || !"POST".equals(ex.getRequestMethod())) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            Map<String, String> form = parseForm(ex.getRequestBody());
            JsonObject data;
            synchronized (Shop.class) {
                Command cmd = COMMANDS.get(path.substring("/shop".length()));
                if (cmd == null) throw Shop.fail(Shop.ERR_NO_COMMAND, "no such command: " + path);
                data = cmd.run(new Call(path.substring("/shop".length()), form));
            }
            answer.addProperty("code", 1);
            answer.addProperty("msg", "ok");
            answer.add("data", data != null ? data : new JsonObject());
        } catch (Shop.Failure f) {
            answer.addProperty("code", f.code);
            answer.addProperty("msg", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer.addProperty("code", 500);
            answer.addProperty("msg", "server error: " + e);
        }
        // all ASCII (\\uXXXX for the rest): the app reads the answer in the platform charset
        StringBuilder json = new StringBuilder();
        for (char c : GSON.toJson(answer).toCharArray()) {
            if (c < 0x80) json.append(c);
            else json.append(String.format("\\u%04x", (int) c));
        }
        byte[] out = json.toString().getBytes(StandardCharsets.US_ASCII);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(buf.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return form;
    }
}
