/*
 * Part of the stand-in server (see StubServer): the user's incomes, withdrawals and the figures
 * the wallet screens show, all worked out from the incomes and withdrawals the server holds.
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
import java.util.TreeMap;

public class WalletApi {
    static final double MIN_WITHDRAW = 1;
    static final double MAX_WITHDRAW = 45000;
    private static final String[] PLATFORMS = {"tb", "mall", "pdd", "other"};
    private static final Map<String, String> NAMES = new LinkedHashMap<>();

    static {
        NAMES.put("tb", "淘宝");
        NAMES.put("mall", "商城");
        NAMES.put("pdd", "拼多多");
        NAMES.put("other", "其它");
    }

    static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** The "yyyy-MM" of a month the app names as "yyyyMM"; "" (any month) for anything else. */
    static String month(String date) {
        return date.length() == 6 ? date.substring(0, 4) + "-" + date.substring(4) : "";
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(seconds * 1000));
    }

    private static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(seconds * 1000));
    }

    static void register(StubServer server) {
        Store store = server.store();
        server.api("xfz.user.incomeSummary", req -> {
            Store.User u = store.user(req);
            if (u == null) {
                return StubServer.reply(401, "请先登录", null);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            for (String p : PLATFORMS) {
                double all = 0, share = 0, passive = 0;
                for (Store.Income i : u.incomes) {
                    if (p.equals(i.platform)) {
                        all += i.money;
                        share += "2".equals(i.kind) && "1".equals(i.daishu) ? i.money : 0;
                        passive += "2".equals(i.kind) && "2".equals(i.daishu) ? i.money : 0;
                    }
                }
                data.put(p + "_all", money(all));
                data.put(p + "_sharemoney", money(share));
                data.put(p + "_passive", money(passive));
            }
            return StubServer.ok(data);
        });
        // a withdrawal: the rules the withdrawal screen states, checked against the balance
        server.path("/withdraw", req -> {
            Store.User u = store.user(req);
            if (u == null) {
                return StubServer.reply(401, "请先登录", null);
            }
            double amount;
            try {
                amount = Double.parseDouble(req.get("money"));
            } catch (NumberFormatException e) {
                return StubServer.reply(-1, "请输入提现金额", null);
            }
            synchronized (store) {
                if (u.alipay.isEmpty()) {
                    return StubServer.reply(-1, "请先绑定支付宝", null);
                }
                if (amount < MIN_WITHDRAW) {
                    return StubServer.reply(-1, "每次最低1元起提", null);
                }
                if (amount > MAX_WITHDRAW) {
                    return StubServer.reply(-1, "每次最高可提45000元", null);
                }
                if (amount > round(store.earned(u) - store.withdrawn(u))) {
                    return StubServer.reply(-1, "可提现余额不足", null);
                }
                long now = System.currentTimeMillis() / 1000;
                for (Store.Withdrawal w : u.withdrawals) {
                    if (!"2".equals(w.status) && day(w.time).equals(day(now))) {
                        return StubServer.reply(-1, "每天可申请1次提现", null);
                    }
                }
                Store.Withdrawal w = new Store.Withdrawal();
                w.money = round(amount);
                w.time = now;
                w.sn = "TX" + now + u.uid + u.withdrawals.size();
                u.withdrawals.add(w);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("value", money(w.money));
                data.put("tid", w.sn);
                return StubServer.reply(200, "提现申请成功", data);
            }
        });
        server.path("/withdrawList", req -> {
            Store.User u = store.user(req);
            if (u == null) {
                return StubServer.reply(401, "请先登录", null);
            }
            List<Map<String, Object>> records = new ArrayList<>();
            synchronized (store) {
                for (Store.Withdrawal w : u.withdrawals) {
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("money", Math.round(w.money * 100)); // in fen
                    r.put("trade_sn", w.sn);
                    r.put("dotime", String.valueOf(w.time));
                    r.put("status", w.status);
                    r.put("why", w.why);
                    records.add(0, r);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("records", Goods.page(records, req.get("page"), req.get("page_size")));
            return StubServer.ok(data);
        });
        // income details: tab 1 is the whole account (withdrawals too, with the balance after
        // each entry), tabs 2-4 one platform's purchase awards (type 1) or friends' incomes (type 2)
        server.api("xfz.user.income", req -> {
            Store.User u = store.user(req);
            if (u == null) {
                return StubServer.reply(401, "请先登录", null);
            }
            String tab = req.get("tab");
            String platform = tab.equals("2") ? "tb" : tab.equals("3") ? "mall" : tab.equals("4") ? "pdd" : null;
            List<Map<String, Object>> entries = new ArrayList<>();
            synchronized (store) {
                for (Store.Income i : u.incomes) {
                    if (platform == null || (platform.equals(i.platform) && req.get("type").equals(i.kind))) {
                        entries.add(detail(i));
                    }
                }
                if (platform == null) {
                    for (Store.Withdrawal w : u.withdrawals) {
                        Map<String, Object> d = new LinkedHashMap<>();
                        d.put("money", money(-w.money));
                        d.put("shijian", "提现");
                        d.put("addTime", time(w.time));
                        d.put("createTime", time(w.time));
                        d.put("source", w.sn);
                        d.put("type", "1");
                        d.put("islook", "1");
                        d.put("status", w.status);
                        entries.add(d);
                    }
                }
            }
            entries.sort(Comparator.comparing(d -> (String) d.get("addTime")));
            double balance = 0;
            for (Map<String, Object> d : entries) {
                balance += Double.parseDouble((String) d.get("money"));
                d.put("leave_je", money(balance));
            }
            List<Map<String, Object>> shown = new ArrayList<>();
            String month = month(req.get("date"));
            for (Map<String, Object> d : entries) {
                if (((String) d.get("addTime")).startsWith(month)) {
                    shown.add(0, d);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total", String.valueOf(shown.size()));
            data.put("details", Goods.page(shown, req.get("page"), req.get("pageSize")));
            return StubServer.ok(data);
        });
        // share awards: what the user's friends' purchases brought in, newest first
        server.api("xfz.user.shareMoney", req -> {
            Store.User u = store.user(req);
            if (u == null) {
                return StubServer.reply(401, "请先登录", null);
            }
            List<Map<String, Object>> shown = new ArrayList<>();
            synchronized (store) {
                for (Store.Income i : u.incomes) {
                    if ("2".equals(i.kind)) {
                        shown.add(detail(i));
                    }
                }
            }
            shown.sort(Comparator.comparing((Map<String, Object> d) -> (String) d.get("addTime")).reversed());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total", String.valueOf(shown.size()));
            data.put("details", Goods.page(shown, req.get("page"), req.get("pageSize")));
            return StubServer.ok(data);
        });
        // the incomes of each month, newest month first, by platform
        server.api("xfz.user.monthly_income", req -> {
            Store.User u = store.user(req);
            if (u == null) {
                return StubServer.reply(401, "请先登录", null);
            }
            TreeMap<String, Map<String, Object>> months = new TreeMap<>(Comparator.reverseOrder());
            synchronized (store) {
                for (Store.Income i : u.incomes) {
                    String month = i.time.substring(0, 7);
                    Map<String, Object> m = months.computeIfAbsent(month, k -> {
                        Map<String, Object> n = new LinkedHashMap<>();
                        n.put("ID", k);
                        n.put("tag", "2");
                        n.put("date", k);
                        for (String p : PLATFORMS) {
                            n.put(p.equals("tb") ? "taobao" : p, 0.0);
                        }
                        return n;
                    });
                    String key = i.platform.equals("tb") ? "taobao" : i.platform;
                    m.put(key, round((Double) m.get(key) + i.money));
                }
            }
            return StubServer.ok(Goods.page(new ArrayList<>(months.values()), req.get("page"), req.get("pageSize")));
        });
    }

    private static Map<String, Object> detail(Store.Income i) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("money", money(i.money));
        d.put("shijian", NAMES.get(i.platform) + ("1".equals(i.kind) ? "购物奖励" : "好友购物收益"));
        d.put("addTime", i.time);
        d.put("createTime", i.time);
        d.put("source", i.order);
        d.put("type", i.kind);
        d.put("islook", "0");
        d.put("status", "1");
        d.put("daishu", "1".equals(i.daishu) ? "一级好友" : "二级好友");
        d.put("haoyou", i.friend == null ? "" : i.friend);
        return d;
    }
}
