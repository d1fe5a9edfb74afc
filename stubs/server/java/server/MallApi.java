/*
 * Part of the stand-in server (see StubServer): the mall rebate tab: its categories, the malls of
 * each, and the jump links into a mall.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MallApi {
    private MallApi() {
    }

    static void register(StubServer server) {
        server.api("xfz.mall.mall_index", req -> {
            // the malls of one category (the first when none is asked), or every mall whose name
            // holds the keyword
            JsonObject mall = server.site().getAsJsonObject("mall");
            String cid = req.get("cid").isEmpty() ? mall.getAsJsonArray("nav").get(0).getAsJsonObject().get("ID").getAsString() : req.get("cid");
            List<Map<String, Object>> malls = new ArrayList<>();
            for (JsonElement e : mall.getAsJsonArray("malls")) {
                JsonObject m = e.getAsJsonObject();
                boolean ok = req.get("q").isEmpty() ? m.get("cid").getAsString().equals(cid) : m.get("title").getAsString().contains(req.get("q"));
                if (ok) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("ID", m.get("ID").getAsString());
                    item.put("title", m.get("title").getAsString());
                    item.put("img", server.baseUrl() + "img/mall/" + m.get("ID").getAsString() + ".png");
                    item.put("type", m.get("type").getAsString());
                    item.put("url", m.get("url").getAsString());
                    malls.add(item);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("nav", mall.get("nav"));
            data.put("malls", malls);
            data.put("total", String.valueOf(malls.size()));
            return StubServer.ok(data);
        });
        server.api("xfz.mall.view", req -> {
            Store.User user = server.store().user(req);
            for (JsonElement e : server.site().getAsJsonObject("mall").getAsJsonArray("malls")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("ID").getAsString().equals(req.get("id"))) {
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("jump", server.baseUrl() + m.get("url").getAsString() + "?u=" + user.uid);
                    return StubServer.ok(data);
                }
            }
            return StubServer.reply(-1, "商城不存在", null);
        });
        server.prefix("/mall/", req -> DetailApi.page(req.path));
    }
}
