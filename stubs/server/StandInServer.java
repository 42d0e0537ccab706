/*
 * Stand-in for the app's server, which can't be had here: a small working replacement on loopback, built on
 * the JDK's HTTP server. Run: java stubs/server/StandInServer.java PORT stubs/catalogue.xml
 * It answers the lookup, the playlist, the keys, stream tokens, streams and tile images; its Value, password
 * and agent are chosen at start.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class StandInServer implements HttpHandler {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final long TOKEN_OFFSET = 69296929;

    private final SecureRandom random = new SecureRandom();
    private final int value = 1 + random.nextInt(999999999);
    private final String password = randomText(16);
    private final String agent = "StandInPlayer/" + randomText(6);
    private final Set<String> issued = ConcurrentHashMap.newKeySet();
    private final String base;
    private final String catalogue;

    private StandInServer(String base, String catalogue) {
        this.base = base;
        this.catalogue = catalogue;
    }

    public static HttpServer start(int port, String cataloguePath) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        String catalogue = new String(Files.readAllBytes(Paths.get(cataloguePath)), StandardCharsets.UTF_8);
        server.createContext("/", new StandInServer(base, catalogue.replace("{base}", base)));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("stand-in server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String token = queryToken(exchange.getRequestURI().getRawQuery());
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (path.equals("/top/androiddomain.php")) {
            send(exchange, 200, base.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/apps/output.php/playlist")) {
            if (!basic("USERNAME:PASSWORD").equals(auth)) {
                send(exchange, 401, null);
            } else {
                send(exchange, timeTokenValid(token) ? 200 : 403, catalogue.getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.equals("/keys/pakdata.php")) {
            String keys = "{\"DATA\":[{\"Value\":\"" + value + "\",\"URL\":\"" + base + "/stream/token.php\",\"Password\":\""
                    + password + "\",\"User-Agent\":\"" + agent + "\"}]}";
            send(exchange, basic("USERNAME2:PASSWORD2").equals(auth) ? 200 : 401, keys.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/stream/token.php")) {
            long minute = System.currentTimeMillis() / 60000 * 60;
            String modified = exchange.getRequestHeaders().getFirst("Modified");
            if (!basic(password).equals(auth) || !(hash(minute).equals(modified) || hash(minute - 60).equals(modified))) {
                send(exchange, 403, null);
            } else {
                send(exchange, 200, issueToken().getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.startsWith("/live/")) {
            boolean allowed = token != null && issued.contains(token)
                    && agent.equals(exchange.getRequestHeaders().getFirst("User-Agent"));
            String playlist = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nsegment0.ts\n#EXT-X-ENDLIST\n";
            send(exchange, allowed ? 200 : 403, playlist.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/images/")) {
            send(exchange, 200, image(path.substring("/images/".length())));
        } else {
            send(exchange, 404, null);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        byte[] bytes = status == 200 ? body : new byte[0];
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String queryToken(String query) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            if (pair.startsWith("token=")) {
                return pair.substring("token=".length());
            }
        }
        return null;
    }

    private static String basic(String credentials) {
        return "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
    }

    /** The playlist token is Base64 of "A@2nd2@B", with A - B the fixed offset and B within 5 minutes of now. */
    private static boolean timeTokenValid(String token) {
        try {
            String[] parts = new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8).split("@2nd2@");
            long a = Long.parseLong(parts[0]);
            long b = Long.parseLong(parts[1]);
            return parts.length == 2 && a - b == TOKEN_OFFSET && Math.abs(System.currentTimeMillis() / 1000 - b) <= 300;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The seconds XOR Value, each digit followed by its index. */
    private String hash(long seconds) {
        String digits = String.valueOf(seconds ^ value);
        StringBuilder hash = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            hash.append(digits.charAt(i)).append(i);
        }
        return hash.toString();
    }

    /** A fresh token, remembered, sent with a filler character at each of L-59, L-47, L-35, L-23, L-11. */
    private String issueToken() {
        String token = randomText(56);
        issued.add(token);
        StringBuilder body = new StringBuilder(token);
        int length = token.length() + 5;
        for (int back : new int[] {59, 47, 35, 23, 11}) {
            body.insert(length - back, randomText(1));
        }
        return body.toString();
    }

    private String randomText(int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        }
        return text.toString();
    }

    /** A small PNG in one solid colour worked out from the name. */
    private static byte[] image(String name) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.7f, 0.8f);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
