/*
 * Part of the stand-in server (see StandInServer): plain HTTP paths for the network channel's own
 * calls. /net/echo answers the request it got (method, path and query, then the body);
 * /net/redirect?to=PATH answers 302 to PATH; /net/cookie?name=N&value=V sets that cookie.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

class NetPaths {

    void register(HttpServer server) {
        server.createContext("/net/echo", this::echo);
        server.createContext("/net/redirect", this::redirect);
        server.createContext("/net/cookie", this::cookie);
    }

    private void echo(HttpExchange ex) throws IOException {
        byte[] head = (ex.getRequestMethod() + " " + ex.getRequestURI() + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] body = StandInServer.readAll(ex.getRequestBody());
        byte[] out = Arrays.copyOf(head, head.length + body.length);
        System.arraycopy(body, 0, out, head.length, body.length);
        StandInServer.send(ex, 200, "text/plain;charset=UTF-8", out);
    }

    private void redirect(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Location", StandInServer.parseQuery(ex.getRequestURI().getRawQuery()).get("to"));
        StandInServer.send(ex, 302, "text/plain", new byte[0]);
    }

    private void cookie(HttpExchange ex) throws IOException {
        Map<String, String> q = StandInServer.parseQuery(ex.getRequestURI().getRawQuery());
        ex.getResponseHeaders().add("Set-Cookie", q.get("name") + "=" + q.get("value") + "; Path=/");
        StandInServer.send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
    }
}
