/*
 * Part of the stand-in server (see StandInServer): the feed APIs of the MTOP gateway, from the
 * feeds of data.json and those added while it runs.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Reads the feeds from the data's "feeds" array while holding its lock, then sorts them newest
 * first by parsing gmtModified. newfeedList returns a page of that list and counts the feeds newer
 * than the call's updateTime. addFeed appends a copy of the last stored feed, given the next
 * feedId and the current time.
 */
class FeedApis {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final StandInServer server;

    FeedApis(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.apis.put("mtop.idata.client.newfeedList", this::newfeedList);
    }

    /** The feeds, newest first. */
    static List<JsonObject> feeds(StandInServer server) {
        List<JsonObject> feeds = new ArrayList<JsonObject>();
        synchronized (server.data) {
            for (JsonElement e : server.data.getAsJsonArray("feeds")) {
                feeds.add(e.getAsJsonObject());
            }
        }
        feeds.sort(Comparator.comparingLong(FeedApis::time).reversed());
        return feeds;
    }

    static long time(JsonObject feed) {
        try {
            return new SimpleDateFormat(TIME_FORMAT).parse(feed.get("gmtModified").getAsString()).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** s/n page of the feeds; updateTime of the newest; updateCount of those newer than the call's updateTime. */
    private JsonElement newfeedList(StandInServer.Call call) {
        List<JsonObject> feeds = feeds(server);
        int s = (int) call.num("s", 0);
        int n = (int) call.num("n", 0);
        long since = call.num("updateTime", 0);
        JsonArray page = new JsonArray();
        for (int i = s; i < Math.min(feeds.size(), s + n); i++) {
            page.add(server.absolute(feeds.get(i)));
        }
        long count = 0;
        if (since > 0) {
            for (JsonObject feed : feeds) {
                if (time(feed) > since) {
                    count++;
                }
            }
        }
        JsonObject out = new JsonObject();
        out.add("result", page);
        out.addProperty("updateTime", feeds.isEmpty() ? 0 : time(feeds.get(0)));
        out.addProperty("updateCount", count);
        return out;
    }

    /** Adds a feed modified now, with the next ids. */
    static JsonObject addFeed(StandInServer server, String title) {
        synchronized (server.data) {
            JsonArray all = server.data.getAsJsonArray("feeds");
            long maxId = 0;
            for (JsonElement e : all) {
                maxId = Math.max(maxId, e.getAsJsonObject().get("feedId").getAsLong());
            }
            JsonObject feed = all.get(all.size() - 1).getAsJsonObject().deepCopy();
            feed.addProperty("feedId", String.valueOf(maxId + 1));
            feed.addProperty("wankeFeedId", "0");
            feed.addProperty("link", "/files/item/" + (maxId + 1) + ".html");
            feed.addProperty("originalLink", "/files/item/" + (maxId + 1) + ".html");
            feed.addProperty("commentNum", "0");
            feed.addProperty("title", title == null ? "新品" + (maxId + 1) : title);
            feed.addProperty("gmtModified", new SimpleDateFormat(TIME_FORMAT).format(new Date()));
            all.add(feed);
            return feed;
        }
    }
}
