/*
 * Stand-in for the SDK's ad server (stubs/, not part of the SDK): one HTTPS server on
 * 127.0.0.1:443 for every host of stubs/hosts. It answers the ad list request of
 * ConnectionUtil.makeUrl from a zones file that maps each zone id to its reply, and accepts the
 * event logs of ConnectionUtil.send_Log. It also stands in for the ORTB bid server (a bid from
 * stubs/data/ortb-bid.json, none when the app id contains "nofill") and takes its tracker calls;
 * it answers the Coupang product request and the Mobwith ad request from the data files of
 * stubs/data (no fill when the sub id or zone contains "nofill"), serves the files of
 * stubs/data/assets (images) and takes the impression and click pings. It answers the AdMixer SDK
 * (com.mitetix) too: the app's ad unit list (/serving/mitetix.php) and, under /ssp/, the SDK's
 * config, ads and logs, from stubs/data/mitetix-*.json (no ad for an ad unit id that contains
 * "nofill" or has no config). It is the recommendations server of the com.cyratra.android units
 * too (their items from stubs/data/cyratra-recommendations.json, none when the placement or
 * publisher contains "nofill"). It answers the additional ad data (/PROD/ad-data) from the zones
 * file too: the VPC and VPI that a zone carries beside its type and ads. Its key is the keystore
 * the JVM trusts (-Djavax.net.ssl.trustStore).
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
import java.net.URLEncoder;
import java.net.URLDecoder;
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
    private static String zonesUpdatedAt;
    private static final String DATA = "stubs/data";
    private static final List<String> logs = Collections.synchronizedList(new ArrayList<>());

    /**
     * Starts the server once per JVM and (re)reads the zones file.
     */
    public static synchronized void start(String zonesFile) throws Exception {
        zones = new JSONObject(new String(Files.readAllBytes(Paths.get(zonesFile)), StandardCharsets.UTF_8));
        zonesUpdatedAt = Files.getLastModifiedTime(Paths.get(zonesFile)).toString();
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
        server.createContext("/ad", AdServer::coupang);
        server.createContext("/api/banner/app/", AdServer::mobwith);
        server.createContext("/assets/", AdServer::asset);
        server.createContext("/ping/", exchange -> send(exchange, 200, "{}"));
        server.createContext("/serving/mitetix.php", AdServer::mitetixUnits);
        server.createContext("/ssp/", AdServer::mitetix);
        server.createContext("/recommendations", AdServer::recommendations);
        server.createContext("/PROD/ad-data", AdServer::adData);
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

    /**
     * The additional ad data: under "areas", the VPC and VPI of each zone that carries them, by the
     * zone id the SDK gives its ads (BMAdInfo's: the areaidx of the zone's order 1 entry); under
     * "updated_at", the zones file's time of change.
     */
    private static void adData(HttpExchange exchange) throws IOException {
        try {
            JSONObject areas = new JSONObject();
            for (java.util.Iterator<String> ids = zones.keys(); ids.hasNext(); ) {
                JSONObject zone = zones.optJSONObject(ids.next());
                JSONObject ads = zone == null ? null : zone.optJSONObject("ads");
                if (ads == null || !(zone.has("VPC") || zone.has("VPI"))) {
                    continue;
                }
                for (java.util.Iterator<String> keys = ads.keys(); keys.hasNext(); ) {
                    JSONObject entry = ads.optJSONObject(keys.next());
                    if (entry != null && entry.optInt("order") == 1 && entry.has("areaidx")) {
                        areas.put(entry.getString("areaidx"), new JSONObject().put("VPC", zone.opt("VPC")).put("VPI", zone.opt("VPI")));
                    }
                }
            }
            send(exchange, 200, new JSONObject().put("updated_at", zonesUpdatedAt).put("areas", areas).toString());
        } catch (JSONException e) {
            throw new IOException(e);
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
        JSONObject reply = new JSONObject(data("ortb-bid.json"));
        String type = "VAST".equals(request.optString("type")) ? "VAST" : "NO_VAST";
        String adm = String.format(reply.getJSONObject("adm").getString(type), request.optString("width"), request.optString("height"));
        JSONObject bid = new JSONObject().put("price", request.optString("bidfloor")).put("adm", adm);
        reply.remove("adm");
        reply.put("vidoeType", type).put("seatbid", new JSONArray().put(new JSONObject().put("bid", new JSONArray().put(bid))));
        send(exchange, 200, reply.toString());
    }

    /**
     * Coupang (path /ad only): "Message" success and the products of stubs/data/coupang.json, none
     * for a no-fill sub id.
     */
    private static void coupang(HttpExchange exchange) throws IOException {
        if (!"/ad".equals(exchange.getRequestURI().getPath())) {
            send(exchange, 404, "{}");
            return;
        }
        try {
            JSONObject reply = new JSONObject(data("coupang.json"));
            String subId = query(exchange).get("subId");
            if (subId == null || subId.contains("nofill")) {
                reply.put("data", new JSONArray());
            }
            reply.put("Message", "success");
            send(exchange, 200, reply.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Mobwith: code 0000 and the ad of stubs/data/mobwith.json for the zone, or 1204 (no ad). */
    private static void mobwith(HttpExchange exchange) throws IOException {
        try {
            String zone = query(exchange).get("zone");
            JSONObject reply = new JSONObject();
            if (zone == null || zone.contains("nofill")) {
                reply.put("code", "1204").put("message", "no ad");
            } else {
                reply.put("code", "0000").put("message", "success")
                        .put("data", new JSONObject(data("mobwith.json")).put("zone", zone));
            }
            send(exchange, 200, reply.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void asset(HttpExchange exchange) throws IOException {
        String name = Paths.get(exchange.getRequestURI().getPath()).getFileName().toString();
        java.nio.file.Path file = Paths.get(DATA, "assets", name);
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, "{}");
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String data(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get(DATA, name)), StandardCharsets.UTF_8);
    }

    private static void mitetixUnits(HttpExchange exchange) throws IOException {
        send(exchange, 200, data("mitetix-units.json"));
    }

    private static void mitetix(HttpExchange exchange) throws IOException {
        try {
            mitetixReply(exchange);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The SDK's config for the ad units asked, an ad for one ad unit, or a log taken. */
    private static void mitetixReply(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange);
        JSONObject data = new JSONObject(data("mitetix-config.json"));
        JSONObject units = data.getJSONObject("adunits");
        JSONObject reply = new JSONObject().put("success", true);
        if (path.endsWith("/config")) {
            JSONArray config = new JSONArray();
            for (String id : query.getOrDefault("adunit_id", "").split(",")) {
                if (units.has(id)) {
                    config.put(units.getJSONObject(id).put("adunit_id", id));
                }
            }
            reply.put("data", new JSONObject().put("media", data.getJSONObject("media")).put("adunits", config));
        } else if (path.endsWith("/ads")) {
            String id = query.getOrDefault("adunit_id", "");
            JSONObject unit = units.optJSONObject(id);
            if (unit == null || id.contains("nofill")) {
                reply.put("success", false).put("error_code", "204").put("error_message", "no ad for ad unit " + id);
            } else {
                JSONObject template = data.getJSONObject("ads").getJSONObject(unit.getString("adformat"));
                JSONObject ad = new JSONObject();
                for (java.util.Iterator<String> keys = template.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    ad.put(key, String.format(template.getString(key), id, unit.getInt("width"), unit.getInt("height")));
                }
                reply.put("data", new JSONObject().put("ads", ad));
            }
        } else {
            logs.add(exchange.getRequestURI().toString());
        }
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
        String items = data("cyratra-recommendations.json");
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
