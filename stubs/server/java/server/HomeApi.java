/*
 * Part of the stand-in server (see StubServer): the home feed (banners, promotions, posters, red
 * packet, location notice, unread messages), the goods lists, and the links of a goods.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HomeApi {
    static void register(final StubServer server) {
        final Store store = server.store();
        final Goods goods = server.goods();
        server.path("/banners", req -> {
            JsonArray slides = new JsonArray();
            long newest = 0;
            for (JsonElement e : server.site().getAsJsonArray("banners")) {
                JsonObject b = e.getAsJsonObject();
                if (b.get("type").getAsString().equals(req.get("type"))) {
                    JsonObject slide = b.deepCopy();
                    slide.addProperty("img", server.baseUrl() + b.get("img").getAsString());
                    slides.add(slide);
                    newest = Math.max(newest, b.get("time").getAsLong());
                }
            }
            Store.User user = store.user(req);
            JsonObject data = new JsonObject();
            data.addProperty("if_see", server.site().getAsJsonObject("settings").get("if_see").getAsInt());
            // the pop-up shows when it has a slide newer than the last one the user saw
            data.addProperty("tanChuang", newest > (user == null ? 0 : user.lastPopupTime) ? 1 : 0);
            data.add("slides", slides);
            return StubServer.ok(data);
        });
        server.path("/lastBanner", req -> {
            Store.User user = store.user(req);
            if (user == null) {
                return StubServer.reply(401, "请先登录", null);
            }
            user.lastPopupTime = Math.max(user.lastPopupTime, Long.parseLong(req.get("time")));
            return StubServer.ok("");
        });
        server.api("xfz.index.popularize", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("if_see", server.site().getAsJsonObject("settings").get("if_see").getAsInt());
            data.add("tuiguang", withImages(server, server.site().getAsJsonArray("tuiguang")));
            JsonArray haibao = withImages(server, server.site().getAsJsonArray("haibao"));
            for (JsonElement e : haibao) {
                JsonObject poster = e.getAsJsonObject();
                // a shop's poster (choose 5) carries the shop's own goods, the others their board's
                boolean shop = poster.get("choose").getAsInt() == 5;
                List<Goods.Good> board = new ArrayList<>();
                for (Goods.Good g : goods.all) {
                    if (shop ? g.shop.equals(poster.get("nick").getAsString()) : g.boards.contains(poster.get("cid").getAsInt())) {
                        board.add(g);
                    }
                }
                board.sort(Comparator.comparingInt((Goods.Good g) -> g.sales).reversed());
                poster.add("goods", StubServer.GSON.toJsonTree(goods.items(server.baseUrl(), board.subList(0, Math.min(3, board.size())))));
            }
            data.add("haibao", haibao);
            return StubServer.ok(data);
        });
        server.api("xfz.index.jxactive", req -> {
            JsonObject data = new JsonObject();
            data.add("res", withImages(server, server.site().getAsJsonArray("jxactive")));
            return StubServer.ok(data);
        });
        server.api("xfz.message.hg", req -> {
            Store.User user = store.user(req);
            if (user == null) {
                return StubServer.reply(401, "请先登录", null);
            }
            String today = java.time.LocalDate.now().toString();
            if ("1".equals(req.get("type"))) {
                user.redPacketOpenedDay = today;
                return StubServer.ok(new JsonObject());
            }
            JsonObject data = server.site().getAsJsonObject("red_packet").deepCopy();
            data.addProperty("onoff", data.get("active").getAsInt() == 1 && !today.equals(user.redPacketOpenedDay) ? 1 : 0);
            return StubServer.ok(data);
        });
        server.path("/guidance_tanchuang", req -> {
            Store.User user = store.user(req);
            if (user == null) {
                return StubServer.reply(401, "请先登录", null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("if_tanchuang", 0);
            String[] site = req.get("site").split(",");
            if (site.length == 2) {
                double lat = Double.parseDouble(site[0]);
                double lng = Double.parseDouble(site[1]);
                JsonArray notices = server.site().getAsJsonArray("location_notices");
                for (int i = 0; i < notices.size(); i++) {
                    JsonObject n = notices.get(i).getAsJsonObject();
                    if (!user.noticesShown.contains(i) && km(lat, lng, n.get("lat").getAsDouble(), n.get("lng").getAsDouble()) <= n.get("km").getAsDouble()) {
                        user.noticesShown.add(i);
                        data.addProperty("if_tanchuang", 1);
                        data.addProperty("img", server.baseUrl() + n.get("img").getAsString());
                        data.addProperty("url", n.get("url").getAsString());
                        break;
                    }
                }
            }
            return StubServer.ok(data);
        });
        server.api("xfz.tao.tmall", req -> StubServer.ok(server.site().getAsJsonObject("tmall")));
        server.api("xfz.tao.tmallmucket", req -> StubServer.ok(server.site().get("tmallmucket").getAsString()));
        server.api("xfz.index.homepage", req -> goodsList(server, req, filter(goods, req)));
        server.api("xfz.content.baokuan", req -> {
            // hot goods entries, newest first: a page of them, or those newer than baokuan_id
            List<JsonObject> entries = new ArrayList<>();
            for (JsonElement e : server.site().getAsJsonArray("baokuan")) {
                JsonObject entry = e.getAsJsonObject();
                if (req.get("baokuan_id").isEmpty() || entry.get("baokuan_id").getAsInt() > Integer.parseInt(req.get("baokuan_id"))) {
                    entries.add(entry);
                }
            }
            entries.sort(Comparator.comparingInt((JsonObject entry) -> entry.get("baokuan_id").getAsInt()).reversed());
            if (req.get("baokuan_id").isEmpty()) {
                entries = Goods.page(entries, req.get("page"), req.get("pageSize"));
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (JsonObject entry : entries) {
                Map<String, Object> item = new LinkedHashMap<>();
                for (String key : new String[]{"baokuan_id", "title", "contents", "type"}) {
                    item.put(key, entry.get(key).getAsString());
                }
                // the row shows the time as it is sent
                item.put("addtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT)
                        .format(new java.util.Date(entry.get("addtime").getAsLong() * 1000)));
                item.put("shareimg", server.baseUrl() + entry.get("shareimg").getAsString());
                List<Map<String, Object>> goodsInfo = new ArrayList<>();
                for (JsonElement id : entry.getAsJsonArray("goods")) {
                    Map<String, Object> g = goods.item(server.baseUrl(), goods.find(id.getAsString()));
                    g.put("goodsContent", g.get("content"));
                    goodsInfo.add(g);
                }
                item.put("goodsInfo", goodsInfo);
                items.add(item);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("if_see", 1);
            data.put("total", String.valueOf(items.size()));
            data.put("items", items);
            return StubServer.ok(data);
        });
        server.api("xfz.index.cidGoods", req -> {
            int plat = req.get("laiyuan_type").isEmpty() ? 0 : Integer.parseInt(req.get("laiyuan_type"));
            List<Goods.Good> list = new ArrayList<>();
            for (Goods.Good g : goods.byPlat(plat)) {
                if (g.boards.contains(Integer.parseInt(req.get("cid")))) {
                    list.add(g);
                }
            }
            return goodsList(server, req, list);
        });
        // browse history: the goods the user opened, newest first
        server.api("xfz.track.gettracks", req -> {
            Store.User user = store.user(req);
            if (user == null) {
                return StubServer.reply(401, "请先登录", null);
            }
            List<Goods.Good> list = new ArrayList<>();
            synchronized (store) {
                for (String id : user.tracks) {
                    list.add(goods.find(id));
                }
            }
            return goodsList(server, req, list);
        });
        // the older lists add the goods the user opens themselves
        server.api("xfz.track.addtrack", req -> {
            Store.User user = store.user(req);
            if (user == null) {
                return StubServer.reply(401, "请先登录", null);
            }
            if (goods.find(req.get("shopId")) == null) {
                return StubServer.reply(-1, "商品不存在", null);
            }
            store.track(user, req.get("shopId"));
            return StubServer.ok("");
        });
        server.api("xfz.tao.taoImg", req -> {
            Goods.Good g = goods.find(req.get("pid"));
            if (g == null || g.plat != 1) {
                return StubServer.reply(-1, "商品不存在", null);
            }
            store.track(store.user(req), g.id);
            JsonObject data = new JsonObject();
            JsonArray img = new JsonArray();
            for (int i = 1; i <= 3; i++) {
                img.add(server.baseUrl() + "img/goods/" + g.id + "_" + i + ".png");
            }
            data.add("img", img);
            return StubServer.ok(data);
        });
        server.api("xfz.pdd.goodsinfo", req -> {
            Goods.Good g = goods.find(req.get("pid"));
            if (g == null || g.plat != 3) {
                return StubServer.reply(-1, "商品不存在", null);
            }
            store.track(store.user(req), g.id);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("title", g.title);
            data.put("images", java.util.Arrays.asList(Goods.img(server.baseUrl(), g)));
            data.put("discount_price", g.price);
            data.put("price_jian", g.coupon);
            data.put("quanhoujia", Goods.quanhoujia(g));
            data.put("sell", String.valueOf(g.sales));
            data.put("fanli_je", goods.fanli(g));
            return StubServer.ok(data);
        });
        server.api("xfz.pdd.pddurl", req -> {
            Goods.Good g = goods.find(req.get("shopId"));
            if (g == null || g.plat != 3) {
                return StubServer.reply(-1, "商品不存在", null);
            }
            Store.User user = store.user(req);
            String uid = user == null ? "" : user.uid;
            String url = server.baseUrl() + "go/3/" + g.id + "?u=" + uid;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("url", url);
            data.put("shorturl", url);
            data.put("mobile_shorturl", url);
            data.put("mobile_url", server.baseUrl() + "duo_coupon_landing.html?goods_id=" + g.id + "&pid=" + uid);
            return StubServer.ok(data);
        });
        server.api("xfz.search.shopUrl", req -> {
            Goods.Good g = goods.find(req.get("iid"));
            if (g == null || g.plat != 1) {
                return StubServer.reply(-1, "商品不存在", null);
            }
            Store.User user = store.user(req);
            String tag = req.get("tag");
            if (("1".equals(tag) || "2".equals(tag)) && user == null) {
                return StubServer.reply(401, "请先登录", null);
            }
            if ("1".equals(tag) && user.tbNick == null || "2".equals(tag) && !"2".equals(user.relationAuth)) {
                return StubServer.reply(-10004, server.baseUrl() + "web/tbauth?uid=" + user.uid + "&tag=" + tag, null);
            }
            store.track(user, g.id);
            String uid = user == null ? "" : user.uid;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("url", server.baseUrl() + "go/1/" + g.id + "?u=" + uid + "&t=" + tag);
            data.put("kl", "￥" + Long.toString(Math.abs((uid + g.id).hashCode()), 36).toUpperCase(Locale.ROOT) + "￥");
            data.put("fanli_je", goods.fanli(g));
            return StubServer.ok(data);
        });
        StubServer.Handler jdLink = req -> {
            String url = req.get("url");
            Goods.Good g = goods.find(url.substring(url.lastIndexOf('/') + 1).split("[?.]")[0]);
            if (g == null || g.plat != 2) {
                return StubServer.reply(-1, "该商品无返利", null);
            }
            Store.User user = store.user(req);
            store.track(user, g.id);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("url", server.baseUrl() + "go/2/" + g.id + "?u=" + (user == null ? "" : user.uid));
            data.put("fanli_je", goods.fanli(g));
            return StubServer.ok(data);
        };
        server.api("xfz.mall.jd", jdLink);
        server.api("xfz.mall.youlincoupon", jdLink);
        // PDD actions counted by their type
        server.api("xfz.content.pddPoint", req -> {
            store.clicked("pdd:" + req.get("type"));
            return StubServer.ok("");
        });
        server.prefix("/img/", req -> new StubServer.Raw(StubServer.PNG, "image/png"));
        server.prefix("/go/", req -> DetailApi.page(req.path));
    }


    /** The goods of xfz.index.homepage: by list type, category, board, shop, keyword and price. */
    static List<Goods.Good> filter(Goods goods, StubServer.Req req) {
        String type = req.get("type");
        List<Goods.Good> list = new ArrayList<>();
        for (Goods.Good g : goods.all) {
            boolean ok = true;
            switch (type) {
                case "1":
                    ok = g.plat == 1 && g.coupon > 0;
                    break;
                case "2":
                    ok = g.plat == 1 && (g.tags.contains("9.9") || Goods.quanhoujia(g) <= 9.9);
                    break;
                case "4":
                    ok = g.plat == 2;
                    break;
                case "5":
                    ok = g.plat == 3;
                    break;
                default:
                    break;
            }
            if ("1".equals(req.get("tag")) && !req.get("bankuaiId").isEmpty()) {
                ok &= g.boards.contains(Integer.parseInt(req.get("bankuaiId")));
            } else if (!req.get("cid").isEmpty()) {
                ok &= String.valueOf(g.cid).equals(req.get("cid"));
            }
            if (!req.get("nick").isEmpty()) {
                ok &= g.shop.equals(req.get("nick"));
            }
            if (!req.get("q").isEmpty()) {
                ok &= matches(g, req.get("q"));
            }
            ok &= inPrice(g, req.get("startPrice"), req.get("endPrice"));
            if (ok) {
                list.add(g);
            }
        }
        sort(list, req.get("order"));
        return list;
    }

    /** Every word of the keyword is in the title, shop or description (any case). */
    static boolean matches(Goods.Good g, String keyword) {
        String text = (g.title + " " + g.shop + " " + g.desc).toLowerCase(Locale.ROOT);
        for (String word : keyword.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    static boolean inPrice(Goods.Good g, String start, String end) {
        double price = Goods.quanhoujia(g);
        return (start.isEmpty() || price >= Double.parseDouble(start)) && (end.isEmpty() || price <= Double.parseDouble(end));
    }

    static void sort(List<Goods.Good> list, String order) {
        Comparator<Goods.Good> c;
        switch (order) {
            case "sell_asc":
                c = Comparator.comparingInt(g -> g.sales);
                break;
            case "sell_desc":
                c = Comparator.comparingInt((Goods.Good g) -> g.sales).reversed();
                break;
            case "coupon_asc":
                c = Comparator.comparingDouble(g -> g.coupon);
                break;
            case "coupon_desc":
                c = Comparator.comparingDouble((Goods.Good g) -> g.coupon).reversed();
                break;
            case "fanli_asc":
                c = Comparator.comparingDouble(g -> Goods.quanhoujia(g) * g.rate);
                break;
            case "fanli_desc":
                c = Comparator.comparingDouble((Goods.Good g) -> Goods.quanhoujia(g) * g.rate).reversed();
                break;
            case "price_asc":
                c = Comparator.comparingDouble(Goods::quanhoujia);
                break;
            case "price_desc":
                c = Comparator.comparingDouble(Goods::quanhoujia).reversed();
                break;
            default:
                c = Comparator.comparingLong((Goods.Good g) -> g.addtime).reversed();
                break;
        }
        list.sort(c);
    }

    /** CommodityInfo: a page of the goods, their count, and the category bar of the list type. */
    static Map<String, Object> goodsList(StubServer server, StubServer.Req req, List<Goods.Good> list) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", list.size());
        data.put("if_see", server.site().getAsJsonObject("settings").get("if_see").getAsInt());
        data.put("items", server.goods().items(server.baseUrl(), Goods.page(list, req.get("page"), req.get("pageSize"))));
        JsonElement nav = server.site().getAsJsonObject("nav").get(req.get("type").isEmpty() ? "1" : req.get("type"));
        data.put("nav", withImages(server, (nav == null ? server.site().getAsJsonObject("nav").get("1") : nav).getAsJsonArray()));
        return StubServer.ok(data);
    }

    static JsonArray withImages(StubServer server, JsonArray list) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("img", server.baseUrl() + o.get("img").getAsString());
            out.add(o);
        }
        return out;
    }

    /** Distance in km between two places on the earth. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
