/*
 * Part of the stand-in server (see StandInServer): the favourites of the MTOP gateway. Each
 * session's user collects items of the feeds (app 1001: a wanke item under its wankeFeedId; 1002:
 * any other under its feedId); the likes are kept per user, newest first, in the data's "likes"
 * section while the server runs.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class FavoriteApis {

    static final long WANKE_APP = 1001;
    static final long OTHER_APP = 1002;

    private final StandInServer server;

    FavoriteApis(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.apis.put("com.cyrarex.idata.favorite.like", this::like);
        server.apis.put("com.cyrarex.idata.favorite.dislike", this::dislike);
        server.apis.put("com.cyrarex.idata.favorite.getUserLike", this::getUserLike);
        server.apis.put("com.cyrarex.mobile.getUserCollectionList", this::getUserCollectionList);
    }

    /** The user's likes, newest first (made empty if none). Callers hold server.data's lock. */
    private static JsonArray likes(StandInServer server, String nick) {
        if (!server.data.has("likes")) {
            server.data.add("likes", new JsonObject());
        }
        JsonObject all = server.data.getAsJsonObject("likes");
        if (!all.has(nick)) {
            all.add(nick, new JsonArray());
        }
        return all.getAsJsonArray(nick);
    }

    private static int indexOf(JsonArray likes, long appid, long id) {
        for (int i = 0; i < likes.size(); i++) {
            JsonObject like = likes.get(i).getAsJsonObject();
            if (like.get("appid").getAsLong() == appid && like.get("id").getAsLong() == id) {
                return i;
            }
        }
        return -1;
    }

    /** Whether the user has collected the feed item (as the detail API gives it). */
    static boolean liked(StandInServer server, String nick, JsonObject item) {
        long wankeId = item.get("wankeFeedId").getAsLong();
        synchronized (server.data) {
            return wankeId > 0 ? indexOf(likes(server, nick), WANKE_APP, wankeId) >= 0
                    : indexOf(likes(server, nick), OTHER_APP, item.get("feedId").getAsLong()) >= 0;
        }
    }

    /** Adds the item id of app appid; result 1, or 0 when it was already collected. */
    private JsonElement like(StandInServer.Call call) throws StandInServer.ApiError {
        String nick = server.user(call);
        long appid = call.num("appid", 0);
        long id = call.num("id", 0);
        String key = appid == WANKE_APP ? "wankeFeedId" : appid == OTHER_APP ? "feedId" : null;
        JsonObject feed = null;
        for (JsonObject f : FeedApis.feeds(server)) {
            if (key != null && id > 0 && f.get(key).getAsLong() == id) {
                feed = server.absolute(f);
                break;
            }
        }
        if (feed == null) {
            throw new StandInServer.ApiError("FAIL_BIZ_ITEM_NOT_EXIST", "宝贝不存在");
        }
        int added = 0;
        synchronized (server.data) {
            JsonArray likes = likes(server, nick);
            if (indexOf(likes, appid, id) < 0) {
                JsonObject like = new JsonObject();
                like.addProperty("id", id);
                like.addProperty("appid", appid);
                like.add("title", feed.get("title"));
                like.add("pic", feed.get("tfsPic"));
                like.add("link", feed.get("link"));
                like.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                JsonArray newer = new JsonArray();
                newer.add(like);
                newer.addAll(likes);
                server.data.getAsJsonObject("likes").add(nick, newer);
                added = 1;
            }
        }
        return result(added);
    }

    /** Removes the item; result 1, or 0 when it was not collected. */
    private JsonElement dislike(StandInServer.Call call) throws StandInServer.ApiError {
        String nick = server.user(call);
        int removed = 0;
        synchronized (server.data) {
            JsonArray likes = likes(server, nick);
            int i = indexOf(likes, call.num("appid", 0), call.num("id", 0));
            if (i >= 0) {
                likes.remove(i);
                removed = 1;
            }
        }
        return result(removed);
    }

    private static JsonObject result(int n) {
        JsonObject out = new JsonObject();
        out.addProperty("result", n);
        return out;
    }

    /** The s/n page of the user's likes (of app appid, all for 0), and their count. */
    private JsonArray page(StandInServer.Call call, JsonObject out, long appid) throws StandInServer.ApiError {
        String nick = server.user(call);
        JsonArray mine = new JsonArray();
        synchronized (server.data) {
            for (JsonElement e : likes(server, nick)) {
                if (appid == 0 || e.getAsJsonObject().get("appid").getAsLong() == appid) {
                    mine.add(e.deepCopy());
                }
            }
        }
        int s = (int) call.num("s", 0);
        int n = (int) call.num("n", 0);
        JsonArray page = new JsonArray();
        for (int i = s; i < Math.min(mine.size(), s + n); i++) {
            page.add(mine.get(i));
        }
        out.addProperty("totalCount", mine.size());
        return page;
    }

    /** {"totalCount":n,"result":[{id,appid,title,pic,link,createTime}]} */
    private JsonElement getUserLike(StandInServer.Call call) throws StandInServer.ApiError {
        JsonObject out = new JsonObject();
        out.add("result", page(call, out, call.num("appid", 0)));
        return out;
    }

    /** {"totalCount":n,"useCache":false,"hasNext":bool,"collectionItemList":[...]} */
    private JsonElement getUserCollectionList(StandInServer.Call call) throws StandInServer.ApiError {
        JsonObject out = new JsonObject();
        JsonArray page = page(call, out, 0);
        out.addProperty("useCache", false);
        out.addProperty("hasNext", call.num("s", 0) + page.size() < out.get("totalCount").getAsInt());
        out.add("collectionItemList", page);
        return out;
    }
}
