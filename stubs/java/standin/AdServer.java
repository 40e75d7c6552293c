/*
 * Stand-in for the SDK's ad server (stubs/, not part of the SDK): one HTTPS server on
 * 127.0.0.1:443 for every host of stubs/hosts. It answers the ad list request of
 * ConnectionUtil.makeUrl from a zones file that maps each zone id to its reply, and accepts the
 * event logs of ConnectionUtil.send_Log. It also stands in for the ORTB bid server (a bid from
 * stubs/data/ortb-bid.json, none when the app id contains "nofill") and takes its tracker calls,
 * and for the recommendations server of the com.cyratra.android units (their items from
 * stubs/data/cyratra-recommendations.json, none when the placement or publisher contains "nofill").
 * Its key is the keystore the JVM trusts
 * (-Djavax.net.ssl.trustStore).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdServer {
    private static HttpsServer server;
    private static JSONObject zones = new JSONObject();
    private static final List<String> logs = Collections.synchronizedList(new ArrayList<>());

    /**
     * Starts the server once per JVM and (re)reads the zones file.
     */
    public static synchronized void start(String zonesFile) throws Exception {
        zones = new JSONObject(new String(Files.readAllBytes(Paths.get(zonesFile)), StandardCharsets.UTF_8));
        if (server != null) {
            return;
        }
        String keyStorePath = System.getProperty("javax.net.ssl.trustStore");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keyStorePath)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/serving/ms3.php", AdServer::adList);
        server.createContext("/log", AdServer::log);
        server.createContext("/log/", AdServer::hit);
        server.createContext("/bid/", AdServer::bid);
        server.createContext("/recommendations", AdServer::recommendations);
        server.start();
    }

    /**
     * The event logs received so far, each the posted JSON text, and the tracker calls, each
     * its path and query.
     */
    public static List<String> logs() {
        return logs;
    }

    private static void adList(HttpExchange exchange) throws IOException {
        String zoneId = query(exchange).get("area_idx");
        JSONObject reply = zoneId == null ? null : zones.optJSONObject(zoneId);
        if (reply == null) {
            send(exchange, 404, "{\"error\":\"unknown zone\"}");
        } else {
            send(exchange, 200, reply.toString());
        }
    }

    private static void log(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            logs.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        send(exchange, 200, "{}");
    }

    private static void hit(HttpExchange exchange) throws IOException {
        logs.add(exchange.getRequestURI().toString());
        send(exchange, 200, "{}");
    }

    /** An ORTB bid for the posted request: the type "VAST" asks for video, anything else HTML. */
    private static void bid(HttpExchange exchange) throws IOException {
        try {
            bidReply(exchange);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void bidReply(HttpExchange exchange) throws IOException, JSONException {
        JSONObject request;
        try (InputStream in = exchange.getRequestBody()) {
            request = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        if (request.optString("appId").contains("nofill")) {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            return;
        }
        JSONObject reply = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/ortb-bid.json")), StandardCharsets.UTF_8));
        String type = "VAST".equals(request.optString("type")) ? "VAST" : "NO_VAST";
        String adm = String.format(reply.getJSONObject("adm").getString(type), request.optString("width"), request.optString("height"));
        JSONObject bid = new JSONObject().put("price", request.optString("bidfloor")).put("adm", adm);
        reply.remove("adm");
        reply.put("vidoeType", type).put("seatbid", new JSONArray().put(new JSONObject().put("bid", new JSONArray().put(bid))));
        send(exchange, 200, reply.toString());
    }

    /** A unit's items, made for its placement and publisher. */
    private static void recommendations(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange);
        String placement = params.getOrDefault("placement", "");
        String publisher = params.getOrDefault("publisher", "");
        if (placement.contains("nofill") || publisher.contains("nofill")) {
            send(exchange, 200, "{\"list\":[]}");
            return;
        }
        String items = new String(Files.readAllBytes(Paths.get("stubs/data/cyratra-recommendations.json")), StandardCharsets.UTF_8);
        send(exchange, 200, String.format(items, placement, publisher, URLEncoder.encode(placement, StandardCharsets.UTF_8)));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
