// Stand-in for the promo server: on loopback, it answers GET /services/service_prank_call.php?method=NAME
// with the JSON object that a promotions file stores for NAME, else {"result": "false"}.
package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class PromoServer {

    public static HttpServer start(int port, final Properties promotions) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/services/service_prank_call.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String method = "";
                for (String param : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
                    if (param.startsWith("method=")) {
                        method = param.substring(7);
                    }
                }
                byte[] body = promotions.getProperty(method, "{\"result\": \"false\"}").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    // Arguments: port, promotions file.
    public static void main(String[] args) throws IOException {
        Properties promotions = new Properties();
        promotions.load(new FileReader(args[1], StandardCharsets.UTF_8));
        start(Integer.parseInt(args[0]), promotions);
    }
}
