// Stand-in for the campus API server: serves each account's notifications to its bearer token on 127.0.0.1.
package campus;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class CampusApiServer {

    public final HttpServer http;

    // accounts: {"staff": {"token": ..., "notifications": [...]}, "parent": {...}}; either may be absent.
    public CampusApiServer(JSONObject accounts) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        serve("/api/mobile/notifications", accounts.optJSONObject("staff"));
        serve("/api/mobile/parent/notifications", accounts.optJSONObject("parent"));
        http.start();
    }

    public String url() {
        return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort();
    }

    private void serve(String path, JSONObject account) {
        http.createContext(path, exchange -> {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            byte[] body = new byte[0];
            int status = 401;
            if (account != null && ("Bearer " + account.optString("token")).equals(authorization)) {
                try {
                    body = new JSONObject()
                            .put("notifications", account.getJSONArray("notifications"))
                            .toString()
                            .getBytes(StandardCharsets.UTF_8);
                    status = 200;
                } catch (JSONException exc) {
                    status = 500;
                }
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream output = exchange.getResponseBody()) {
                output.write(body);
            }
        });
    }
}
