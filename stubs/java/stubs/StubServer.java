package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the servers the app talks to, run in-process on 127.0.0.1 at a free port by the
 * tests and the starts.
 * <ul>
 * <li>/game/: the game's files, from the folder stubs/game; a POST to /game/getVersion.php is the
 * version service, answering {"version":N,"mapUrl":...} with N from stubs/game/version.txt.</li>
 * <li>/pay/: the pay server, a billing stand-in: it places orders (order), pays them with platform
 * coin (coin) or a ticket (ticket), answers queries (query) and shows a pay page (page). Orders stay
 * unpaid unless a test's own call to {@link #markPaid} marks one paid.</li>
 * </ul>
 */
public class StubServer {

    private static final Path GAME = Paths.get("stubs/game").toAbsolutePath();
    public final String url;
    private final HttpServer server;
    private final Map<String, String> orders = new ConcurrentHashMap<>();//订单号 -> 金额
    private final Set<String> paid = ConcurrentHashMap.newKeySet();

    public StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game/", this::game);
        server.createContext("/pay/", this::pay);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void markPaid(String orderId) {
        paid.add(orderId);
    }

    private void game(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/game/".length());
        if (name.equals("getVersion.php")) {
            String version = new String(Files.readAllBytes(GAME.resolve("version.txt")), StandardCharsets.UTF_8).trim();
            answer(exchange, 200, "{\"version\":" + version + ",\"mapUrl\":\"" + url + "/game/map.txt\"}");
            return;
        }
        Path file = GAME.resolve(name).normalize();
        if (file.startsWith(GAME) && Files.isRegularFile(file)) {
            answer(exchange, 200, Files.readAllBytes(file));
        } else {
            answer(exchange, 404, "not found");
        }
    }

    private void pay(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> form = form(query != null ? query
                : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String orderId = form.get("orderId");
        switch (exchange.getRequestURI().getPath()) {
            case "/pay/order":
                orders.put(orderId, form.get("price"));
                answer(exchange, 200, "{\"code\":1,\"payUrl\":\"" + url + "/pay/page?orderId="
                        + URLEncoder.encode(orderId, StandardCharsets.UTF_8) + "\"}");
                break;
            case "/pay/coin":
            case "/pay/ticket":
                orders.put(orderId, form.get("price"));
                answer(exchange, 200, paid.contains(orderId) ? result(1, "支付成功")
                        : result(0, exchange.getRequestURI().getPath().equals("/pay/coin") ? "平台币余额不足" : "票券不足"));
                break;
            case "/pay/query":
                answer(exchange, 200, paid.contains(orderId) ? result(1, "支付成功")
                        : result(0, orders.containsKey(orderId) ? "" : "订单不存在"));
                break;
            case "/pay/page":
                answer(exchange, 200, "<html><body>订单 " + orderId + "，" + orders.get(orderId) + " 元，待支付</body></html>");
                break;
            default:
                answer(exchange, 404, "not found");
        }
    }

    private static String result(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":\"" + msg + "\"}";
    }

    private static Map<String, String> form(String text) {
        Map<String, String> form = new HashMap<>();
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        answer(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
