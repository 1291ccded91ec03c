/*
 * Part of the stand-in server (see StandInServer): the static files its data names under
 * /files/. Pictures are plain solid-colour PNGs, one colour per name; item pages are plain HTML
 * made from the feed's data.
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class StaticFiles implements HttpHandler {

    private final StandInServer server;

    StaticFiles(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/files/pic/")) {
            sendRange(ex, "image/png", png(48, 48, path.hashCode()));
            return;
        }
        if (path.startsWith("/files/item/") && path.endsWith(".html")) {
            String id = path.substring("/files/item/".length(), path.length() - ".html".length());
            for (JsonObject feed : FeedApis.feeds(server)) {
                if (id.equals(feed.get("feedId").getAsString())) {
                    String html = "<html><head><meta charset=\"utf-8\"><title>" + feed.get("title").getAsString()
                            + "</title></head><body><h1>" + feed.get("title").getAsString() + "</h1><p>"
                            + feed.get("saleTitle").getAsString() + "</p></body></html>";
                    StandInServer.send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
        }
        StandInServer.send(ex, 404, "text/plain", new byte[0]);
    }

    /** The body, or for a "Range: bytes=N-" request its bytes from N on (206, Content-Range). */
    static void sendRange(HttpExchange ex, String type, byte[] body) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        // Only the open-ended form bytes=N- is honoured here. A closed range such as bytes=0-99, a
        // suffix range such as bytes=-500, or a list of several ranges gets the whole body with
        // 200. Full HTTP range handling would serve those parts with 206, though HTTP also lets a
        // server ignore Range as this one does.
        if (range == null || !range.matches("bytes=\\d+-")) {
            StandInServer.send(ex, 200, type, body);
            return;
        }
        int from = Integer.parseInt(range.substring(6, range.length() - 1));
        if (from >= body.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
            StandInServer.send(ex, 416, type, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        StandInServer.send(ex, 206, type, java.util.Arrays.copyOfRange(body, from, body.length));
    }

    /** A w×h PNG of one colour. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
