/*
 * Part of the stand-in server (see StubServer): the user's orders on each platform, and finding
 * and claiming an order that nobody has claimed (its rebate becomes the user's income).
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OrderApi {
    /** The platform of a find-order tag: 0 Taobao, 1 mall, 2 PDD. */
    private static final String[] TAGS = {"tb", "mall", "pdd"};

    static void register(StubServer server) {
        Store store = server.store();
        server.api("xfz.order.taoList", req -> orders(server, req, "tb"));
        server.api("xfz.order.mallList", req -> orders(server, req, "mall"));
        server.api("xfz.pdd.pddOrder", req -> {
            Store.User u = store.user(req);
            if (u == null) {
                return StubServer.reply(401, "请先登录", null);
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (Store.Order o : mine(store, u, "pdd", req.get("status"), "", req.get("order"))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("title", o.title);
                item.put("shop_title", o.shop);
                item.put("img", server.baseUrl() + o.img);
                item.put("price", WalletApi.money(o.price));
                item.put("orderId", o.orderId);
                item.put("createTime", o.createTime);
                item.put("itemNum", o.itemNum);
                item.put("fanli_je", WalletApi.money(o.money));
                item.put("status", o.status);
                items.add(item);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("items", Goods.page(items, req.get("page"), req.get("pageSize")));
            return StubServer.ok(data);
        });
        // finding a lost order by its number
        server.api("xfz.order.omitOrder2", req -> {
            Store.User u = store.user(req);
            if (u == null) {
                return StubServer.reply(401, "请先登录", null);
            }
            Store.Order o = find(store, req);
            if (o == null) {
                return StubServer.reply(-1, "未找到该订单", null);
            }
            if (o.uid != null) {
                return StubServer.reply(-2, o.uid.equals(u.uid) ? "该订单已在您的订单中" : "该订单已被其他用户找回", null);
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("fanli_je", WalletApi.money(o.money));
            item.put("pay_time", o.payTime);
            item.put("shop_title", o.shop);
            item.put("real_pay_fee", WalletApi.money(o.price));
            item.put("trade_id_former", o.orderId);
            item.put("item_num", o.itemNum);
            item.put("img", server.baseUrl() + o.img);
            item.put("status", o.status);
            item.put("title", o.title);
            item.put("createTime", o.createTime);
            List<Object> data = new ArrayList<>();
            data.add(item);
            return StubServer.ok(data);
        });
        // claiming it: the order becomes the user's, its rebate an income
        server.api("xfz.order.confirmTrade", req -> {
            Store.User u = store.user(req);
            if (u == null) {
                return StubServer.reply(401, "请先登录", null);
            }
            synchronized (store) {
                Store.Order o = find(store, req);
                if (o == null || o.uid != null) {
                    return StubServer.reply(-1, o == null ? "未找到该订单" : "该订单已被找回", null);
                }
                o.uid = u.uid;
                Store.Income income = new Store.Income();
                income.platform = o.platform;
                income.kind = "1";
                income.money = o.money;
                income.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
                income.order = o.orderId;
                u.incomes.add(income);
                return StubServer.reply(200, "成功", "找回成功，返利" + WalletApi.money(o.money) + "元已计入收入");
            }
        });
    }

    private static Store.Order find(Store store, StubServer.Req req) {
        int tag = req.get("tag").isEmpty() ? 0 : Integer.parseInt(req.get("tag"));
        synchronized (store) {
            for (Store.Order o : store.orders) {
                if (o.platform.equals(TAGS[tag]) && o.orderId.equals(req.get("order_id").trim())) {
                    return o;
                }
            }
        }
        return null;
    }

    /**
     * The user's orders on the platform, newest first: those of a status ("-1" all; status2 a
     * second one), of a month ("yyyyMM"), or the one of an order number.
     */
    private static List<Store.Order> mine(Store store, Store.User u, String platform, String status, String status2, String order) {
        List<Store.Order> list = new ArrayList<>();
        synchronized (store) {
            for (Store.Order o : store.orders) {
                if (!platform.equals(o.platform) || !u.uid.equals(o.uid)) {
                    continue;
                }
                boolean shown = !order.isEmpty() ? o.orderId.contains(order)
                        : status.isEmpty() || status.equals("-1") || status.equals(String.valueOf(o.status)) || status2.equals(String.valueOf(o.status));
                if (shown) {
                    list.add(o);
                }
            }
        }
        list.sort(Comparator.comparing((Store.Order o) -> o.createTime).reversed());
        return list;
    }

    /** xfz.order.taoList and mallList (UserIndentInfo): a page of orders, or only their counts. */
    private static Object orders(StubServer server, StubServer.Req req, String platform) {
        Store store = server.store();
        Store.User u = store.user(req);
        if (u == null) {
            return StubServer.reply(401, "请先登录", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        if (!req.get("totals").isEmpty()) {
            List<Store.Order> all = mine(store, u, platform, "-1", "", "");
            int wait = 0, finish = 0, invalid = 0;
            for (Store.Order o : all) {
                wait += o.status == 2 || o.status == 3 ? 1 : 0;
                finish += o.status == 5 ? 1 : 0;
                invalid += o.status == 4 ? 1 : 0;
            }
            data.put("total", String.valueOf(all.size()));
            data.put("all", String.valueOf(all.size()));
            data.put("wait", String.valueOf(wait));
            data.put("finish", String.valueOf(finish));
            data.put("invalid", String.valueOf(invalid));
            return StubServer.ok(data);
        }
        List<Store.Order> list = mine(store, u, platform, req.get("status"), req.get("status2"), req.get("order"));
        String month = WalletApi.month(req.get("date"));
        list.removeIf(o -> !o.createTime.startsWith(month));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Store.Order o : Goods.page(list, req.get("page"), req.get("pageSize"))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("addTime", o.createTime);
            item.put("title", o.title);
            item.put("img", server.baseUrl() + o.img);
            item.put("itemNum", o.itemNum);
            item.put("price", o.price);
            item.put("createTime", o.createTime);
            item.put("orderId", o.orderId);
            // the mall's rows read -1 invalid, 0 paid, 1 settled
            item.put("status", String.valueOf(!platform.equals("mall") ? o.status : o.status == 4 ? -1 : o.status == 5 ? 1 : 0));
            item.put("mallName", o.shop);
            item.put("shop", o.shop);
            item.put("money", WalletApi.money(o.money));
            item.put("payTime", o.payTime);
            items.add(item);
        }
        data.put("total", String.valueOf(list.size()));
        data.put("items", items);
        return StubServer.ok(data);
    }
}
