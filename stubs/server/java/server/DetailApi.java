/*
 * Part of the stand-in server (see StubServer): what the goods detail and the web pages need:
 * Taobao's description images, the Taobao authorization page and its result, link conversions of
 * the web pages, the buy log, and the small pages the returned links point at.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DetailApi {
    /** The address the app watches for the end of the Taobao authorization. */
    static final String AUTH_DONE = "https://other.shop-app.example/taoaccredit?ok=1";

    static void register(final StubServer server) {
        final Store store = server.store();
        final Goods goods = server.goods();
        // Taobao's goods description, as JSONP: a page per picture
        server.platform("/h5/mtop.taobao.detail.getdesc/6.0/", req -> {
            String id = req.get("data").replaceAll(".*\"id\":\"([^\"]*)\".*", "$1");
            Goods.Good g = goods.find(id);
            List<String> pages = new ArrayList<>();
            for (int i = 1; g != null && i <= 3; i++) {
                pages.add("<img size=750x1000>//img.alicdn.com/imgextra/" + g.id + "_" + i + ".jpg</img>");
            }
            Map<String, Object> desc = new LinkedHashMap<>();
            desc.put("api", "mtop.taobao.detail.getdesc");
            desc.put("v", "6.0");
            desc.put("ret", java.util.Collections.singletonList(g == null ? "FAIL_BIZ_ITEM_NOT_FOUND::商品不存在" : "SUCCESS::调用成功"));
            desc.put("data", java.util.Collections.singletonMap("wdescContent", java.util.Collections.singletonMap("pages", pages)));
            return new StubServer.Raw((req.get("callback") + "(" + StubServer.GSON.toJson(desc) + ")").getBytes(StandardCharsets.UTF_8),
                    "application/javascript; charset=utf-8");
        });
        // a purchase click on a goods, counted apart from the goods the user viewed
        server.api("xfz.track.buylog", req -> {
            Store.User user = store.user(req);
            store.clicked("buy:" + (user == null ? "" : user.uid) + ":" + req.get("pid"));
            return StubServer.ok("");
        });
        // the page that authorizes the app on Taobao; "authorize" grants it and goes back to the app
        server.path("/web/tbauth", req -> {
            Store.User user = store.users.get(req.get("uid"));
            if (user == null) {
                return page("<p>用户不存在</p>");
            }
            if ("1".equals(req.get("authorize"))) {
                user.tbNick = "tb_" + user.ddusername;
                if ("2".equals(req.get("tag"))) {
                    user.relationAuth = "2";
                }
                return new StubServer.Raw(302, AUTH_DONE, new byte[0], "text/html");
            }
            return page("<form method=\"get\"><input type=\"hidden\" name=\"uid\" value=\"" + user.uid + "\">"
                    + "<input type=\"hidden\" name=\"tag\" value=\"" + req.get("tag") + "\">"
                    + "<input type=\"hidden\" name=\"authorize\" value=\"1\"><button>授权淘宝</button></form>");
        });
        server.api("xfz.search.getTaoReturn", req -> {
            Store.User user = store.user(req);
            if (user == null) {
                return StubServer.reply(401, "请先登录", null);
            }
            return user.tbNick == null ? StubServer.reply(-1, "授权未完成", "") : StubServer.ok(user.tbNick);
        });
        server.api("xfz.search.addSpecial", req -> {
            Store.User user = store.user(req);
            if (user == null) {
                return StubServer.reply(401, "请先登录", null);
            }
            return StubServer.ok(server.baseUrl() + "web/tbauth?uid=" + user.uid + "&tag=" + req.get("tag"));
        });
        // a Taobao or Tmall page's goods (pid) as its rebate link
        server.api("xfz.tao.kling", req -> {
            Goods.Good g = goods.find(req.get("pid"));
            if (g == null || g.plat != 1) {
                return StubServer.reply(-1, "该商品暂无返利", null);
            }
            Store.User user = store.user(req);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("url", server.baseUrl() + "go/1/" + g.id + "?u=" + (user == null ? "" : user.uid));
            data.put("fanli_je", goods.fanli(g));
            return StubServer.ok(data);
        });
        server.api("xfz.mall.yhd", req -> StubServer.ok(server.baseUrl() + "go/yhd?url="
                + java.net.URLEncoder.encode(req.get("url"), StandardCharsets.UTF_8)));
        // the mall site's redirect for Taobao pages or goods (no envelope: {r: url})
        server.platform("/goShoping.php", req -> java.util.Collections.singletonMap("r", req.get("pid").isEmpty()
                ? server.baseUrl() + "go/1/shop?url=" + java.net.URLEncoder.encode(req.get("url"), StandardCharsets.UTF_8)
                : server.baseUrl() + "go/1/" + req.get("pid") + "?u=" + req.get("unid")));
        server.prefix("/web/", req -> page("<h1>" + req.path + "</h1>"));
    }

    static StubServer.Raw page(String body) {
        return new StubServer.Raw(("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }
}
