/*
 * Part of the stand-in server (see StandInServer): a feed's detail and the comments of the wanke
 * API, from the feeds, "details" (per-feed fields beyond the list's, such as a wanke item's HTML
 * wankeContent) and "comments" (per wanke feed id) of data.json.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

class DetailApis {

    private final StandInServer server;

    DetailApis(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.apis.put("mtop.idata.client.feedDetail", this::feedDetail);
        server.apis.put("mtop.etao.wanke.api", this::wanke);
    }

    /** {"result":{"feedItemDO":{...},"purchaseDetailDO":{}}} of the feed dataId. */
    private JsonElement feedDetail(StandInServer.Call call) throws StandInServer.ApiError {
        String id = String.valueOf(call.num("dataId", 0));
        JsonObject feed = null;
        for (JsonObject f : FeedApis.feeds(server)) {
            if (id.equals(f.get("feedId").getAsString())) {
                feed = server.absolute(f);
                break;
            }
        }
        if (feed == null) {
            throw new StandInServer.ApiError("FAIL_BIZ_FEED_NOT_EXIST", "内容不存在");
        }
        JsonObject item = new JsonObject();
        item.addProperty("feedId", feed.get("feedId").getAsLong());
        item.addProperty("wankeFeedId", feed.get("wankeFeedId").getAsLong());
        for (String key : new String[] {"title", "saleTitle", "link", "originalLink", "userName", "gmtModified"}) {
            item.add(key, feed.get(key));
        }
        JsonObject details = section(server, "details");
        if (details.has(id)) {
            for (Map.Entry<String, JsonElement> e : details.getAsJsonObject(id).entrySet()) {
                item.add(e.getKey(), e.getValue());
            }
        }
        item.addProperty("liked", liked(call, item));
        JsonObject result = new JsonObject();
        result.add("feedItemDO", item);
        result.add("purchaseDetailDO", new JsonObject());
        JsonObject out = new JsonObject();
        out.add("result", result);
        return out;
    }

    /**
     * Whether the call's user has collected the item (a wanke item under its wankeFeedId, app
     * 1001; any other under its feedId, app 1002); false without a session.
     */
    boolean liked(StandInServer.Call call, JsonObject item) {
        String nick = call.sid == null ? null : server.sessions.get(call.sid);
        return nick != null && FavoriteApis.liked(server, nick, item);
    }

    /** The wanke API; mdList comment_get: a page of obj_id's comments, as a JSON string. */
    private JsonElement wanke(StandInServer.Call call) throws StandInServer.ApiError {
        JsonObject params = call.data.has("params") ? call.data.getAsJsonObject("params") : new JsonObject();
        if (!params.has("mdList") || !"comment_get".equals(params.get("mdList").getAsString())) {
            throw new StandInServer.ApiError("FAIL_BIZ_MDLIST_NOT_SUPPORTED", "不支持的接口");
        }
        String objId = params.has("obj_id") ? params.get("obj_id").getAsString() : "";
        int page = params.has("page") ? params.get("page").getAsInt() : 1;
        int size = params.has("size") ? params.get("size").getAsInt() : 10;
        JsonObject comments = section(server, "comments");
        JsonArray all = comments.has(objId) ? comments.getAsJsonArray(objId) : new JsonArray();
        JsonArray items = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(all.size(), page * size); i++) {
            items.add(server.absolute(all.get(i).getAsJsonObject()));
        }
        JsonObject inner = new JsonObject();
        inner.add("items", items);
        inner.addProperty("total", all.size());
        JsonObject out = new JsonObject();
        out.addProperty("result", server.gson.toJson(inner));
        return out;
    }

    /** A top-level section of the data, made empty if the data has none. */
    private static JsonObject section(StandInServer server, String name) {
        synchronized (server.data) {
            if (!server.data.has(name)) {
                server.data.add(name, new JsonObject());
            }
            return server.data.getAsJsonObject(name);
        }
    }

    /** Adds n comments, written now, to a wanke feed's comments. */
    static JsonArray addComments(StandInServer server, String objId, int n) {
        JsonArray list;
        synchronized (server.data) {
            JsonObject comments = section(server, "comments");
            if (!comments.has(objId)) {
                comments.add(objId, new JsonArray());
            }
            list = comments.getAsJsonArray(objId);
            for (int i = 0; i < n; i++) {
                JsonObject c = new JsonObject();
                c.addProperty("avatar", "/files/pic/u" + (list.size() % 5 + 1));
                c.addProperty("nick", "用户" + (list.size() + 1));
                c.addProperty("gmt_create", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                c.addProperty("content", "评论" + (list.size() + 1));
                list.add(c);
            }
        }
        return list;
    }
}
