/*
 * Stand-in for the match service at https://api.service.example (port 443 of this machine; the
 * JVM finds the name through stubs/hosts and trusts the certificate of
 * stubs/tls/api.service.example.p12). /rest/n/livesupport/match registers the device given by the
 * params and answers the other devices registered within RADIUS_METERS of it; /remove drops the
 * registration. Registrations live in memory until removed.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class MatchServer implements HttpHandler {

    static final String KEYSTORE = "stubs/tls/api.service.example.p12";
    static final char[] PASSWORD = "standin".toCharArray();
    static final double RADIUS_METERS = 1000;

    private static HttpsServer server;

    /** The registered devices by ipAddress, port and deviceName, in the app's ConnectionParams form. */
    private final Map<String, Map<String, Object>> devices = new LinkedHashMap<String, Map<String, Object>>();

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(KEYSTORE);
            keyStore.load(in, PASSWORD);
            in.close();
            // The JVM's default providers: under Robolectric, Conscrypt comes first, and a server
            // handshake on SunJSSE named apart then fails.
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            HttpsServer started = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
            started.setHttpsConfigurator(new HttpsConfigurator(tls));
            started.createContext("/rest/n/livesupport/", new MatchServer());
            started.start();
            server = started;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("match service stand-in failed to start", e);
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("match service stand-in on https://api.service.example");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            Map<String, String> params = Http.params(exchange);
            Map<String, Object> device = new LinkedHashMap<String, Object>();
            device.put("ip", required(params, "ipAddress"));
            device.put("port", Integer.parseInt(required(params, "port")));
            device.put("filePort", Integer.parseInt(required(params, "filePort")));
            device.put("deviceName", required(params, "deviceName"));
            device.put("ssid", params.get("ssid"));
            device.put("bssid", params.get("bssid"));
            device.put("latitude", Double.parseDouble(required(params, "latitude")));
            device.put("longitude", Double.parseDouble(required(params, "longitude")));
            device.put("version", params.get("version"));
            device.put("versionCode", params.get("versionCode"));
            String key = device.get("ip") + ":" + device.get("port") + "/" + device.get("deviceName");
            if (path.equals("/rest/n/livesupport/match")) {
                List<Map<String, Object>> matches = new ArrayList<Map<String, Object>>();
                synchronized (devices) {
                    devices.put(key, device);
                    for (Map.Entry<String, Map<String, Object>> other : devices.entrySet()) {
                        if (!other.getKey().equals(key) && distance(device, other.getValue()) <= RADIUS_METERS) {
                            matches.add(other.getValue());
                        }
                    }
                }
                Http.json(exchange, 200, Collections.singletonMap("matches", matches));
            } else if (path.equals("/rest/n/livesupport/remove")) {
                boolean removed;
                synchronized (devices) {
                    removed = devices.remove(key) != null;
                }
                Http.json(exchange, 200, Collections.singletonMap("removed", removed));
            } else {
                Http.error(exchange, 404, "no such path");
            }
        } catch (IllegalArgumentException e) {
            // A missing or malformed parameter (NumberFormatException is an IllegalArgumentException)
            Http.error(exchange, 400, "bad parameter: " + e.getMessage());
        }
    }

    private static String required(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(name + " missing");
        }
        return value;
    }

    /** Great-circle distance in meters between two devices' coordinates. */
    static double distance(Map<String, Object> a, Map<String, Object> b) {
        double lat1 = Math.toRadians((Double) a.get("latitude"));
        double lat2 = Math.toRadians((Double) b.get("latitude"));
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians((Double) b.get("longitude") - (Double) a.get("longitude"));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
