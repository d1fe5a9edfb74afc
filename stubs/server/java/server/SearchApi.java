/*
 * Part of the stand-in server (see StubServer): goods search on the three platforms, through the
 * backend and through the platforms' open APIs as the safe mode and the scrape path call them;
 * hot words, guess-you-like, and the forbidden-word filter.
 */
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SearchApi {
    static void register(final StubServer server) {
        final Store store = server.store();
        final Goods goods = server.goods();
        server.api("xfz.search.hot", req -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (Map.Entry<String, com.google.gson.JsonElement> e : server.site().getAsJsonObject("hot_seed").entrySet()) {
                counts.put(e.getKey(), e.getValue().getAsInt());
            }
            synchronized (store) {
                for (Map.Entry<String, Integer> e : store.searches.entrySet()) {
                    counts.merge(e.getKey(), e.getValue(), Integer::sum);
                }
            }
            List<Map.Entry<String, Integer>> top = new ArrayList<>(counts.entrySet());
            top.sort((a, b) -> b.getValue() - a.getValue());
            List<Map<String, Object>> query = new ArrayList<>();
            for (int i = 0; i < Math.min(10, top.size()); i++) {
                Map<String, Object> q = new LinkedHashMap<>();
                q.put("keyword", top.get(i).getKey());
                q.put("highlight", i < 3 ? "1" : "0");
                query.add(q);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("query", query);
            return StubServer.ok(data);
        });
        // the Taobao goods sharing a category with what the user looked at, else the "like" ones
        server.api("xfz.tao.taolike", req -> {
            Store.User user = store.user(req);
            List<Integer> cids = new ArrayList<>();
            if (user != null) {
                for (String id : user.tracks) {
                    Goods.Good g = goods.find(id);
                    if (g != null) {
                        cids.add(g.cid);
                    }
                }
            }
            List<Goods.Good> list = new ArrayList<>();
            for (Goods.Good g : goods.byPlat(1)) {
                if (cids.isEmpty() ? g.tags.contains("like") : cids.contains(g.cid)) {
                    list.add(g);
                }
            }
            HomeApi.sort(list, "sell_desc");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("if_see", 1);
            data.put("items", goods.items(server.baseUrl(), list.subList(0, Math.min(10, list.size()))));
            return StubServer.ok(data);
        });
        server.api("xfz.tao.search", req -> {
            String q = req.get("q");
            if (q.trim().isEmpty()) {
                return StubServer.reply(-1, "请输入搜索内容", null);
            }
            JsonObject settings = server.site().getAsJsonObject("settings");
            String blocked = blocked(server, q);
            if (blocked != null) {
                JsonObject data = server.site().getAsJsonObject("blocked_download").deepCopy();
                data.addProperty("content", blocked);
                return StubServer.reply(-10001, "该商品暂不支持搜索", data);
            }
            if (forbidden(server, q) != null) {
                return StubServer.reply(-20003, "含有违禁词", null);
            }
            // only searches that are served count towards the hot words
            store.searched(q);
            List<Goods.Good> list = search(goods, 1, q, req.get("dpyhq"), req.get("startPrice"), req.get("endPrice"));
            HomeApi.sort(list, taoOrder(req.get("sortType")));
            List<Map<String, Object>> page = new ArrayList<>();
            for (Goods.Good g : Goods.page(list, req.get("toPage"), req.get("perPageSize"))) {
                page.add(scraped(server, goods, g));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("if_see", settings.get("if_see").getAsInt());
            data.put("pageList", page);
            return StubServer.ok(data);
        });
        server.api("xfz.tao.forbidword", req -> {
            String kw = req.get("kw");
            String cleaned = kw;
            for (com.google.gson.JsonElement w : server.site().getAsJsonArray("forbid_words")) {
                cleaned = cleaned.replace(w.getAsString(), "");
            }
            cleaned = cleaned.trim();
            if (cleaned.isEmpty() || cleaned.equals(kw)) {
                return StubServer.reply(-20004, "没有可搜索的内容", "");
            }
            return StubServer.ok(cleaned);
        });
        server.api("xfz.pdd.search", req -> {
            String q = req.get("q");
            searched(server, q);
            List<Goods.Good> list = search(goods, 3, q, req.get("dpyhq"), req.get("startPrice"), req.get("endPrice"));
            HomeApi.sort(list, pddOrder(req.get("sortType")));
            String page = req.get("toPage").isEmpty() ? req.get("page") : req.get("toPage");
            String size = req.get("perPageSize").isEmpty() ? req.get("pageSize") : req.get("perPageSize");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total", list.size());
            data.put("items", goods.items(server.baseUrl(), Goods.page(list, page, size)));
            return StubServer.ok(data);
        });
        // a JD goods link gives its rebate link; a keyword the JD search page
        server.api("xfz.mall.jdsearch", req -> {
            String url = req.get("url");
            searched(server, url);
            Store.User user = store.user(req);
            Map<String, Object> data = new LinkedHashMap<>();
            Goods.Good g = null;
            for (Goods.Good candidate : goods.byPlat(2)) {
                if (url.contains(candidate.id)) {
                    g = candidate;
                }
            }
            if (g != null) {
                data.put("url", server.baseUrl() + "go/2/" + g.id + "?u=" + (user == null ? "" : user.uid));
                data.put("fanli_je", goods.fanli(g));
                data.put("tag", 1);
            } else {
                data.put("url", server.baseUrl() + "web/jdsearch?q=" + java.net.URLEncoder.encode(url, java.nio.charset.StandardCharsets.UTF_8));
                data.put("fanli_je", "");
                data.put("tag", 0);
            }
            return StubServer.ok(data);
        });
        server.path("/setturl", req -> {
            Store.User user = store.user(req);
            if (user == null) {
                return StubServer.reply(401, "请先登录", null);
            }
            JsonObject data = new JsonObject();
            switch (req.get("tag")) {
                case "1":
                    data.addProperty("website", server.baseUrl() + "web/home?uid=" + user.uid);
                    break;
                case "2":
                    data.addProperty("search", server.baseUrl() + "web/search?q="
                            + java.net.URLEncoder.encode(req.get("q"), java.nio.charset.StandardCharsets.UTF_8));
                    break;
                case "4":
                    data.add("taoRobot", RobotApi.state(store, user, "1"));
                    data.add("pddRobot", RobotApi.state(store, user, "2"));
                    break;
                default:
                    return StubServer.reply(-1, "参数错误", null);
            }
            return StubServer.ok(data);
        });
        // the Taobao union site: its first call hands out the "_tb_token_" cookie, then searches
        server.platform("/items/search.json", req -> {
            StubServer.setCookie(req, "_tb_token_", Long.toString(System.nanoTime(), 36));
            List<Map<String, Object>> page = new ArrayList<>();
            if (!req.get("q").isEmpty()) {
                searched(server, req.get("q"));
                List<Goods.Good> list = search(goods, 1, req.get("q"), req.get("dpyhq"), req.get("startPrice"), req.get("endPrice"));
                HomeApi.sort(list, taoOrder(req.get("sortType")));
                for (Goods.Good g : Goods.page(list, req.get("toPage"), req.get("perPageSize"))) {
                    page.add(scraped(server, goods, g));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("pageList", page);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("data", data);
            reply.put("info", Collections.singletonMap("ok", true));
            return reply;
        });
    }

    /** Counts a search towards the hot words unless the site blocks or forbids its keyword. */
    static void searched(StubServer server, String keyword) {
        if (blocked(server, keyword) == null && forbidden(server, keyword) == null) {
            server.store().searched(keyword);
        }
    }

    /** Why the site blocks a search for the keyword, or null when it does not. */
    static String blocked(StubServer server, String keyword) {
        for (Map.Entry<String, com.google.gson.JsonElement> e : server.site().getAsJsonObject("blocked_words").entrySet()) {
            if (keyword.contains(e.getKey())) {
                return e.getValue().getAsString();
            }
        }
        return null;
    }

    /** The first forbidden word in the keyword, or null. */
    static String forbidden(StubServer server, String keyword) {
        for (com.google.gson.JsonElement w : server.site().getAsJsonArray("forbid_words")) {
            if (keyword.contains(w.getAsString())) {
                return w.getAsString();
            }
        }
        return null;
    }

    /** The platform's goods matching the keyword, coupon-only ("1") and the price range. */
    static List<Goods.Good> search(Goods goods, int plat, String q, String couponOnly, String start, String end) {
        List<Goods.Good> list = new ArrayList<>();
        for (Goods.Good g : goods.byPlat(plat)) {
            if (HomeApi.matches(g, q) && (!"1".equals(couponOnly) || g.coupon > 0) && HomeApi.inPrice(g, start, end)) {
                list.add(g);
            }
        }
        return list;
    }

    /** Taobao's sortType: 9/10 sales desc/asc, 4/3 price asc/desc. */
    static String taoOrder(String sortType) {
        switch (sortType) {
            case "9":
                return "sell_desc";
            case "10":
                return "sell_asc";
            case "4":
                return "price_asc";
            case "3":
                return "price_desc";
            default:
                return "";
        }
    }

    /** PDD's sortType: 6/5 sales desc/asc, 3/4 price asc/desc. */
    static String pddOrder(String sortType) {
        switch (sortType) {
            case "6":
                return "sell_desc";
            case "5":
                return "sell_asc";
            case "3":
                return "price_asc";
            case "4":
                return "price_desc";
            default:
                return "";
        }
    }

    /** A goods as the Taobao union site lists it (SeekListInfo.data.pageList). */
    static Map<String, Object> scraped(StubServer server, Goods goods, Goods.Good g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("auctionId", g.id);
        m.put("title", g.title);
        m.put("shopTitle", g.shop);
        m.put("pictUrl", Goods.img(server.baseUrl(), g));
        m.put("zkPrice", g.price);
        m.put("couponAmount", g.coupon);
        m.put("tkRate", g.rate);
        m.put("biz30day", g.sales);
        // The shop type is guessed from whether the title contains the flagship word, not read
        // from the shop's real type.
        m.put("userType", g.title.toLowerCase(Locale.ROOT).contains("旗舰") ? "1" : "0");
        m.put("fanli_je", goods.fanli(g));
        return m;
    }
}
