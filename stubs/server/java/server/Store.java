/*
 * Part of the stand-in server (see StubServer): the users and their sessions, in memory. Users
 * come from server/users.json; a session is made at login and named by its token.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Store {
    /** A user of the site; fields as the app names them. */
    public static class User {
        public String uid;
        public String ddusername;
        public String pwd;
        public String mobile;
        public String nickName;
        public String email = "";
        public String qq = "";
        public String alipay = "";
        public String realname = "";
        public String uidcode;
        public String referrer;
        public String regtime = "2024-01-01 10:00:00";
        /** the user's last login ("yyyy-MM-dd HH:mm:ss", null before the first) and their count */
        public String lastlogintime;
        public int loginnum;
        public boolean chatRegistered;
        public long openAppTime;
        public long lastPopupTime;
        public String redPacketOpenedDay;
        public final java.util.Set<Integer> noticesShown = new java.util.HashSet<>();
        public String tbNick;
        public String relationAuth = "0";
        public final java.util.LinkedList<String> tracks = new java.util.LinkedList<>();
        public java.util.List<Income> incomes = new java.util.ArrayList<>();
        public java.util.List<Withdrawal> withdrawals = new java.util.ArrayList<>();
        /** the user's applications for a rebate robot in a WeChat group */
        public java.util.List<Map<String, Object>> robotApplies = new java.util.ArrayList<>();
    }

    /** A rebate the user earned: from an own purchase (kind "1") or a friend's (kind "2"). */
    public static class Income {
        /** tb, mall, pdd or other */
        public String platform;
        public String kind;
        public double money;
        /** "yyyy-MM-dd HH:mm:ss" */
        public String time;
        public String order;
        /** kind "2": the friend, and "1" a direct friend or "2" a friend's friend */
        public String friend;
        public String daishu;
    }

    /** An order on a platform (tb, mall, pdd); uid null while nobody has claimed it. */
    public static class Order {
        public String platform;
        public String uid;
        public String orderId;
        public String title;
        public String img;
        public double price;
        public String itemNum;
        public String shop;
        public String createTime;
        public String payTime;
        /** 2 and 3 paid, 5 settled, 4 invalid */
        public int status;
        /** the rebate */
        public double money;
    }

    /** A withdrawal to the user's Alipay; status "0" under way, "1" paid, "2" refused (why). */
    public static class Withdrawal {
        public double money;
        public long time;
        public String sn;
        public String status = "0";
        public String why = "";
    }

    /** The request names a session the server does not know (answered with HTTP 401). */
    public static class Unauthorized extends RuntimeException {
    }

    /** A message to one user (uid) or to all (uid null); tab 0 system, 1 income, 2 goods. */
    public static class Message {
        public int msgid;
        public String uid;
        public int tab;
        public String title;
        public String content;
        public long addtime;
        /** what the message opens: a goods, a web page, or a chat with a user */
        public String goodsId;
        public String url;
        public String fromUid;
        public final java.util.Set<String> seenBy = new java.util.HashSet<>();
        public final java.util.Set<String> deletedBy = new java.util.HashSet<>();
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final java.util.List<Order> orders = new java.util.ArrayList<>();
    public final java.util.List<Message> messages = new java.util.ArrayList<>();
    /** keyword -> how often it was searched */
    public final Map<String, Integer> searches = new LinkedHashMap<>();
    /** token -> uid */
    public final Map<String, String> sessions = new LinkedHashMap<>();
    /** "phone:type" -> the SMS code last sent there for that purpose */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** "platform:openid" of a third-party sign-in -> uid */
    public final Map<String, String> binds = new LinkedHashMap<>();
    /** what users clicked ("buy:uid:goods", "pdd:type") -> how often */
    public final Map<String, Integer> clicks = new LinkedHashMap<>();

    public Store() {
        JsonArray list = new JsonParser().parse(new InputStreamReader(
                Store.class.getResourceAsStream("/server/users.json"), StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement e : list) {
            User user = StubServer.GSON.fromJson(e, User.class);
            users.put(user.uid, user);
        }
        for (JsonElement e : new JsonParser().parse(new InputStreamReader(
                Store.class.getResourceAsStream("/server/orders.json"), StandardCharsets.UTF_8)).getAsJsonArray()) {
            orders.add(StubServer.GSON.fromJson(e, Order.class));
        }
    }

    public synchronized Message message(String uid, int tab, String title, String content) {
        Message m = new Message();
        m.msgid = messages.size() + 1;
        m.uid = uid;
        m.tab = tab;
        m.title = title;
        m.content = content;
        m.addtime = System.currentTimeMillis() / 1000;
        messages.add(m);
        return m;
    }

    /** The messages the user has (own and to all, not deleted), newest first. */
    public synchronized java.util.List<Message> messagesOf(User user) {
        java.util.List<Message> list = new java.util.ArrayList<>();
        for (Message m : messages) {
            if ((m.uid == null || m.uid.equals(user.uid)) && !m.deletedBy.contains(user.uid)) {
                list.add(0, m);
            }
        }
        return list;
    }

    /** The time now as the site writes it ("yyyy-MM-dd HH:mm:ss"). */
    public static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT).format(new java.util.Date());
    }

    /** Starts a session for the user and returns its token. */
    public synchronized String login(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, uid);
        User user = users.get(uid);
        user.lastlogintime = now();
        user.loginnum++;
        return token;
    }

    /**
     * The user of the request's session (headers uid + token, or a bearer token), or null.
     */
    public synchronized User user(StubServer.Req req) {
        String token = req.header("token");
        String auth = req.header("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            token = auth.substring("Bearer ".length());
        }
        if (token == null || token.isEmpty()) {
            return null;
        }
        String uid = sessions.get(token);
        if (uid == null) {
            throw new Unauthorized();
        }
        return users.get(uid);
    }

    /** The user of an account name or mobile number, or null. */
    public synchronized User find(String name) {
        for (User u : users.values()) {
            if (name.equals(u.ddusername) || name.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    public synchronized void searched(String keyword) {
        if (keyword != null && !keyword.trim().isEmpty()) {
            searches.merge(keyword.trim(), 1, Integer::sum);
        }
    }

    public synchronized void clicked(String what) {
        clicks.merge(what, 1, Integer::sum);
    }

    /** The goods the user looked at, newest first, each once. */
    public synchronized void track(User user, String goodsId) {
        if (user != null) {
            user.tracks.remove(goodsId);
            user.tracks.addFirst(goodsId);
        }
    }

    /** The id of the user's sign-in on the platform ("wechat", "qq"), or "" when none is bound. */
    public synchronized String boundId(User user, String platform) {
        for (Map.Entry<String, String> e : binds.entrySet()) {
            if (e.getKey().startsWith(platform + ":") && e.getValue().equals(user.uid)) {
                return e.getKey().substring(platform.length() + 1);
            }
        }
        return "";
    }

    /** How many users the user brought (the user's own friends). */
    public synchronized int friendCount(User user) {
        int friends = 0;
        for (User f : users.values()) {
            friends += user.uid.equals(f.referrer) ? 1 : 0;
        }
        return friends;
    }

    /** All the user earned. */
    public synchronized double earned(User user) {
        double sum = 0;
        for (Income i : user.incomes) {
            sum += i.money;
        }
        return sum;
    }

    /** What the user withdrew or is withdrawing (refused withdrawals do not count). */
    public synchronized double withdrawn(User user) {
        return withdrawn(user, "0") + withdrawn(user, "1");
    }

    /** The user's withdrawals of one status ("0" under way, "1" paid). */
    public synchronized double withdrawn(User user, String status) {
        double sum = 0;
        for (Withdrawal w : user.withdrawals) {
            sum += status.equals(w.status) ? w.money : 0;
        }
        return sum;
    }

    static JsonObject json(Object o) {
        return StubServer.GSON.toJsonTree(o).getAsJsonObject();
    }
}
