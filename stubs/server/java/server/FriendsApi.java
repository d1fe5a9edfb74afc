/*
 * Part of the stand-in server (see StubServer): the user's team, the friends the user brought
 * (daishu 1) and those these brought (daishu 2), with their figures, ordered and searched.
 */
package server;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FriendsApi {
    static void register(StubServer server) {
        Store store = server.store();
        // GET /members: the team a page at a time (haoyou), or the members found by name
        // (ddusername), nickname (webname) or invitation code (uidcode); q searches all three
        server.path("/members", req -> {
            Store.User u = store.user(req);
            if (u == null) {
                return StubServer.reply(401, "请先登录", null);
            }
            List<Map<String, Object>> team = new ArrayList<>();
            synchronized (store) {
                for (Store.User f : store.users.values()) {
                    String daishu = u.uid.equals(f.referrer) ? "1"
                            : f.referrer != null && u.uid.equals(store.users.get(f.referrer).referrer) ? "2" : null;
                    if (daishu != null) {
                        team.add(member(store, f, daishu));
                    }
                }
            }
            boolean search = !(req.get("q") + req.get("ddusername") + req.get("webname") + req.get("uidcode")).isEmpty();
            List<Map<String, Object>> haoyou = new ArrayList<>();
            if (!search) {
                String daishu = req.get("daishu");
                String sort = req.get("sort").isEmpty() ? "c.total_money" : req.get("sort");
                String key = sort.substring(2);
                for (Map<String, Object> m : team) {
                    // money is sent in fen, the range is asked in yuan
                    double value = Double.parseDouble(String.valueOf(m.get(key))) / (key.endsWith("money") ? 100 : 1);
                    boolean inRange = (req.get("low").isEmpty() || value >= Double.parseDouble(req.get("low")))
                            && (req.get("high").isEmpty() || value <= Double.parseDouble(req.get("high")));
                    if ((daishu.isEmpty() || daishu.equals("0") || daishu.equals(m.get("daishu"))) && inRange) {
                        haoyou.add(m);
                    }
                }
                Comparator<Map<String, Object>> c = Comparator.comparingDouble(m -> Double.parseDouble(String.valueOf(m.get(key))));
                haoyou.sort("asc".equals(req.get("order")) ? c : c.reversed());
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("haoyou", paginator(haoyou, req));
            for (String field : new String[]{"ddusername", "webname", "uidcode"}) {
                String q = req.get("q").isEmpty() ? req.get(field) : req.get("q");
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> m : team) {
                    if (!q.isEmpty() && String.valueOf(m.get(field)).contains(q)) {
                        found.add(m);
                    }
                }
                data.put(field, paginator(found, req));
            }
            return StubServer.ok(data);
        });
        // the user's subordinates of one generation (daishu 1 the user's friends, 2 theirs, ...)
        server.api("xfz.friends.xiaji", req -> {
            Store.User u = store.user(req);
            if (u == null) {
                return StubServer.reply(401, "请先登录", null);
            }
            int daishu = req.get("daishu").isEmpty() ? 1 : Integer.parseInt(req.get("daishu"));
            List<Map<String, Object>> items = new ArrayList<>();
            synchronized (store) {
                for (Store.User f : store.users.values()) {
                    Store.User up = f;
                    int generation = 0;
                    while (up.referrer != null && !up.uid.equals(u.uid) && generation <= daishu) {
                        up = store.users.get(up.referrer);
                        generation++;
                    }
                    if (up.uid.equals(u.uid) && generation == daishu) {
                        items.add(member(store, f, String.valueOf(daishu)));
                    }
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total", String.valueOf(items.size()));
            data.put("items", Goods.page(items, req.get("page"), "10"));
            return StubServer.ok(data);
        });
    }

    /** A page of the list as the site's paginator gives it. */
    private static Map<String, Object> paginator(List<Map<String, Object>> list, StubServer.Req req) {
        int page = req.get("page").isEmpty() ? 1 : Integer.parseInt(req.get("page"));
        int limit = req.get("limit").isEmpty() ? 10 : Integer.parseInt(req.get("limit"));
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("current_page", page);
        p.put("last_page", Math.max(1, (list.size() + limit - 1) / limit));
        p.put("per_page", String.valueOf(limit));
        p.put("total", list.size());
        p.put("data", Goods.page(list, String.valueOf(page), String.valueOf(limit)));
        return p;
    }

    /**
     * A member of the team with their orders, incomes and friends counted for this month (no
     * suffix), last month ("_1") and the month before ("_2"); money in fen, the Taobao share
     * bonus (sharebonuses) in yuan.
     */
    private static Map<String, Object> member(Store store, Store.User f, String daishu) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", f.uid);
        m.put("uid", f.uid);
        m.put("d_id", f.uid);
        m.put("ddusername", f.ddusername);
        m.put("webname", f.nickName);
        m.put("uidcode", f.uidcode == null ? "" : f.uidcode);
        m.put("daishu", daishu);
        m.put("tuijianren", store.users.get(f.referrer).ddusername);
        m.put("jg_username", "xfz_" + f.uid);
        m.put("email", f.email);
        m.put("qq", f.qq);
        m.put("regtime", f.regtime);
        m.put("lastlogintime", f.lastlogintime == null ? f.regtime : f.lastlogintime);
        m.put("loginnum", String.valueOf(f.loginnum));
        int allTimes = 0;
        for (Store.Order o : store.orders) {
            allTimes += f.uid.equals(o.uid) ? 1 : 0;
        }
        m.put("totaltimes", String.valueOf(allTimes));
        for (int back = 0; back < 3; back++) {
            String month = YearMonth.now().minusMonths(back).toString();
            String suffix = back == 0 ? "" : "_" + back;
            Map<String, Integer> times = new LinkedHashMap<>();
            for (Store.Order o : store.orders) {
                if (f.uid.equals(o.uid) && o.createTime.startsWith(month)) {
                    times.merge(o.platform, 1, Integer::sum);
                }
            }
            Map<String, Double> money = new LinkedHashMap<>();
            for (Store.Income i : f.incomes) {
                if (i.time.startsWith(month)) {
                    money.merge(i.platform, i.money, Double::sum);
                }
            }
            // friends: those the member brought, valid when they bought in the month; the team:
            // their friends too
            int friends = 0, valid = 0, team = 0, teamJoined = 0;
            for (Store.User g : store.users.values()) {
                boolean own = f.uid.equals(g.referrer);
                boolean second = g.referrer != null && f.uid.equals(store.users.get(g.referrer).referrer);
                if ((own || second) && g.regtime.substring(0, 7).compareTo(month) <= 0) {
                    team++;
                    teamJoined += g.regtime.startsWith(month) ? 1 : 0;
                    friends += own ? 1 : 0;
                    valid += own && bought(store, g, month) ? 1 : 0;
                }
            }
            m.put("times" + suffix, String.valueOf(times.values().stream().mapToInt(Integer::intValue).sum()));
            m.put("shoppingtimes" + suffix, String.valueOf(times.getOrDefault("tb", 0)));
            m.put("jd_times" + suffix, String.valueOf(times.getOrDefault("mall", 0)));
            m.put("pdd_times" + suffix, String.valueOf(times.getOrDefault("pdd", 0)));
            m.put("total_money" + suffix, Math.round(money.values().stream().mapToDouble(Double::doubleValue).sum() * 100));
            m.put("sharebonuses" + suffix, WalletApi.money(money.getOrDefault("tb", 0.0)));
            m.put("jd_money" + suffix, Math.round(money.getOrDefault("mall", 0.0) * 100));
            m.put("pdd_money" + suffix, Math.round(money.getOrDefault("pdd", 0.0) * 100));
            m.put("members" + suffix, String.valueOf(valid));
            m.put("members_total" + suffix, String.valueOf(friends));
            m.put("friends" + suffix, String.valueOf(teamJoined));
            m.put("friends_total" + suffix, String.valueOf(team));
        }
        return m;
    }

    private static boolean bought(Store store, Store.User user, String month) {
        for (Store.Order o : store.orders) {
            if (user.uid.equals(o.uid) && o.createTime.startsWith(month)) {
                return true;
            }
        }
        return false;
    }
}
