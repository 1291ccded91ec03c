/*
 * Part of the stand-in server (see StandInServer): mtopsdk's own APIs of the MTOP gateway (the
 * server's time, upload tokens) and the upload host that the tokens point at, which stores each
 * file's bytes as they arrive (settings in the "upload" section of data.json):
 *   POST /mc/post/{token}   the file's first bytes: 201 while more is due, 200 + Location when whole
 *   POST /mc/patch/{token}  the bytes at the "Offset" header, which must be what the host holds
 *   HEAD /mc/head/{token}   "Offset": how many bytes the host holds
 *   GET  /mc/file/{token}   the uploaded file (the Location)
 * A refusal carries an "Error-Message" header. The admin call breakUpload?keep=N makes the next
 * patch keep only its first N bytes and drop the connection, as a broken transfer does.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

class MtopSdkApis {

    /** The status the upload host answers a file whose bytes don't match its CRC32 with. */
    static final int CRC_MISMATCH = 576;

    /** One file being uploaded: what the token was asked for, and the bytes received so far. */
    private static class Upload {
        final long size;
        final long crc;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Upload(long size, long crc) {
            this.size = size;
            this.crc = crc;
        }
    }

    private final StandInServer server;
    /** token → upload */
    private final Map<String, Upload> uploads = new ConcurrentHashMap<String, Upload>();
    /** How many bytes the next patch keeps before its connection is dropped; -1: none is broken. */
    private volatile int breakAfter = -1;

    MtopSdkApis(StandInServer server) {
        this.server = server;
    }

    void register(HttpServer http) {
        server.apis.put("mtop.common.getTimestamp", this::getTimestamp);
        server.apis.put("mtop.sys.getUploadToken", this::getUploadToken);
        http.createContext("/mc/", this::host);
    }

    String breakUpload(Map<String, String> params) {
        breakAfter = Integer.parseInt(params.get("keep"));
        return "{}";
    }

    /** The server's time in ms, as a string. */
    private JsonElement getTimestamp(StandInServer.Call call) {
        JsonObject out = new JsonObject();
        out.addProperty("t", String.valueOf(System.currentTimeMillis()));
        return out;
    }

    private JsonElement getUploadToken(StandInServer.Call call) throws StandInServer.ApiError {
        long size = call.num("size", 0);
        if (size <= 0 || call.str("fileName") == null || call.str("bizCode") == null) {
            throw new StandInServer.ApiError("FAIL_BIZ_PARAM_ERROR", "参数错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        uploads.put(token, new Upload(size, call.num("crc", 0)));
        JsonObject settings = server.data.getAsJsonObject("upload");
        JsonObject out = new JsonObject();
        out.addProperty("token", token);
        out.addProperty("serverAddress", "127.0.0.1:" + server.getPort());
        out.add("retryCount", settings.get("retryCount"));
        out.add("timeout", settings.get("timeout"));
        out.add("maxBodyLength", settings.get("maxBodyLength"));
        return out;
    }

    private void host(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().split("/");
        String action = path.length > 2 ? path[2] : "";
        Upload upload = path.length > 3 ? uploads.get(path[3]) : null;
        if (upload == null) {
            refuse(ex, 404, "no such upload token");
            return;
        }
        synchronized (upload) {
            if ("head".equals(action)) {
                ex.getResponseHeaders().set("Offset", String.valueOf(upload.bytes.size()));
                StandInServer.send(ex, 200, "text/plain", new byte[0]);
            } else if ("file".equals(action) && upload.bytes.size() == upload.size) {
                StandInServer.send(ex, 200, "application/octet-stream", upload.bytes.toByteArray());
            } else if ("post".equals(action) || "patch".equals(action)) {
                receive(ex, upload, "post".equals(action), path[3]);
            } else {
                refuse(ex, 404, "not found");
            }
        }
    }

    private void receive(HttpExchange ex, Upload upload, boolean first, String token) throws IOException {
        byte[] body = StandInServer.readAll(ex.getRequestBody());
        if (first) {
            upload.bytes.reset();
        } else {
            String offset = ex.getRequestHeaders().getFirst("Offset");
            if (offset == null || Long.parseLong(offset) != upload.bytes.size()) {
                refuse(ex, 400, "offset " + offset + " is not " + upload.bytes.size());
                return;
            }
            if (breakAfter >= 0) {
                upload.bytes.write(body, 0, Math.min(breakAfter, body.length));
                breakAfter = -1;
                ex.close();
                return;
            }
        }
        if (upload.bytes.size() + body.length > upload.size) {
            refuse(ex, 400, "more bytes than the file has");
            return;
        }
        upload.bytes.write(body);
        if (upload.bytes.size() < upload.size) {
            StandInServer.send(ex, first ? 201 : 200, "text/plain", new byte[0]);
            return;
        }
        CRC32 crc = new CRC32();
        crc.update(upload.bytes.toByteArray());
        if (crc.getValue() != upload.crc) {
            refuse(ex, CRC_MISMATCH, "crc mismatch");
            return;
        }
        ex.getResponseHeaders().set("Location", server.getBaseUrl() + "/mc/file/" + token);
        StandInServer.send(ex, 200, "text/plain", new byte[0]);
    }

    private static void refuse(HttpExchange ex, int status, String message) throws IOException {
        ex.getResponseHeaders().set("Error-Message", message);
        StandInServer.send(ex, status, "text/plain", new byte[0]);
    }
}
