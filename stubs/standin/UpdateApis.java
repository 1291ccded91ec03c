/*
 * Part of the stand-in server (see StandInServer): the update service. The gateway's update check
 * answers from the "update" section of data.json (the offered version, its package URL and size,
 * the remind text); /files/update/ serves the offered package, a file of that size.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

class UpdateApis {

    private final StandInServer server;

    UpdateApis(StandInServer server) {
        this.server = server;
    }

    void register(HttpServer http) {
        server.apis.put("mtop.atlas.getBaseUpdateList", this::getBaseUpdateList);
        http.createContext("/files/update/", this::apk);
    }

    private JsonObject offer() {
        synchronized (server.data) {
            return server.data.getAsJsonObject("update").deepCopy();
        }
    }

    /** An update is offered to the app of the data's group and name when its version is older than the data's. */
    private JsonElement getBaseUpdateList(StandInServer.Call call) {
        JsonObject offer = offer();
        boolean available = offer.get("group").getAsString().equals(call.str("group"))
                && offer.get("name").getAsString().equals(call.str("name"))
                && compareVersions(call.str("version"), offer.get("version").getAsString()) < 0;
        JsonObject out = new JsonObject();
        out.addProperty("hasAvailableUpdate", available);
        out.addProperty("remindNum", offer.get("remindNum").getAsInt());
        if (available) {
            out.addProperty("remindInfo", offer.get("remindInfo").getAsString());
            JsonObject info = new JsonObject();
            info.addProperty("url", offer.get("url").getAsString());
            info.addProperty("size", offer.get("size").getAsString());
            info.addProperty("version", offer.get("version").getAsString());
            out.add("updateInfo", server.absolute(info));
        }
        return out;
    }

    /** Compares dotted versions part by part, numerically; a missing version is the oldest. */
    static int compareVersions(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length ? Long.parseLong(pa[i].replaceAll("\\D", "0")) : 0;
            long y = i < pb.length ? Long.parseLong(pb[i].replaceAll("\\D", "0")) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * The offered package: size bytes. With ?cut=N the transfer breaks off after N bytes, as a
     * dropped connection does (the announced length stays the full size).
     */
    private void apk(HttpExchange ex) throws IOException {
        JsonObject offer = offer();
        String url = offer.get("url").getAsString();
        int q = url.indexOf('?');
        if (!ex.getRequestURI().getPath().equals(q < 0 ? url : url.substring(0, q))) {
            StandInServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        long size = Long.parseLong(offer.get("size").getAsString());
        String cut = StandInServer.parseQuery(ex.getRequestURI().getRawQuery()).get("cut");
        long sent = cut == null ? size : Math.min(size, Long.parseLong(cut));
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, size);
        OutputStream out = ex.getResponseBody();
        byte[] buf = new byte[8192];
        // Unlike a real Android package, which is a ZIP archive, the body here is not a valid
        // archive. It is only size bytes that count 0 to 255 over and over, since i steps by 8192
        // and so (byte) (i + j) equals j mod 256.
        for (long i = 0; i < sent; i += buf.length) {
            for (int j = 0; j < buf.length; j++) {
                buf[j] = (byte) (i + j);
            }
            out.write(buf, 0, (int) Math.min(buf.length, sent - i));
        }
        // a cut transfer throws here, and the server then drops the connection
        out.close();
    }

    /** Admin: changes the offer; any of version, url, size, remindInfo given replaces the data's. */
    static JsonObject offerUpdate(StandInServer server, Map<String, String> params) {
        synchronized (server.data) {
            JsonObject offer = server.data.getAsJsonObject("update");
            for (String key : new String[] {"version", "url", "size", "remindInfo"}) {
                if (params.get(key) != null) {
                    offer.addProperty(key, params.get(key));
                }
            }
            return offer.deepCopy();
        }
    }
}
