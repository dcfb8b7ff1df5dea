/*
 * Stand-in for the game's score server (a game's server, not rebuilt here). Over HTTP on
 * 127.0.0.1 it answers:
 *   GET /send?game=G&name=N&pass=P&score=S  200 "OK", or 403 "WRONG_PASS" when N has another password
 *   GET /table?game=G                       200, the ten best "name<TAB>score" lines, best first
 * The first use of a name sets its password; each name keeps its best score in each game.
 * Start it with: java stubs/scoreserver/ScoreServer.java PORT
 */
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, Map<String, Integer>> best = new HashMap<>();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    /** Starts a server on 127.0.0.1 at the port (0 for a free one). */
    public static HttpServer start(int port) throws IOException {
        ScoreServer scores = new ScoreServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/send", scores::send);
        server.createContext("/table", scores::table);
        server.start();
        return server;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void answer(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized void send(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String game = q.get("game"), name = q.get("name"), pass = q.get("pass");
        int score;
        try {
            score = Integer.parseInt(q.get("score"));
        } catch (RuntimeException e) {
            answer(ex, 400, "BAD_REQUEST");
            return;
        }
        if (game == null || name == null || pass == null) {
            answer(ex, 400, "BAD_REQUEST");
        } else if (!passwords.computeIfAbsent(name, n -> pass).equals(pass)) {
            answer(ex, 403, "WRONG_PASS");
        } else {
            best.computeIfAbsent(game, g -> new HashMap<>()).merge(name, score, Math::max);
            answer(ex, 200, "OK");
        }
    }

    private synchronized void table(HttpExchange ex) throws IOException {
        List<Map.Entry<String, Integer>> rows = new ArrayList<>(best.getOrDefault(query(ex).get("game"), Map.of()).entrySet());
        rows.sort((a, b) -> b.getValue() - a.getValue());
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < rows.size() && i < 10; i++) {
            body.append(rows.get(i).getKey()).append('\t').append(rows.get(i).getValue()).append('\n');
        }
        answer(ex, 200, body.toString());
    }
}
