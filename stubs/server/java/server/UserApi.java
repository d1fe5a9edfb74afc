/*
 * Part of the stand-in server (see StubServer): the user's data and messages.
 */
package server;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserApi {
    static void register(final StubServer server) {
        final Store store = server.store();
        // xfz.user.getInfo: exactly the fields the request names
        server.api("xfz.user.getInfo", req -> {
            Store.User user = store.user(req);
            if (user == null) {
                return StubServer.reply(401, "请先登录", null);
            }
            Map<String, Object> all = view(server, user);
            Map<String, Object> data = new LinkedHashMap<>();
            for (String field : req.get("field").split(",")) {
                if (all.containsKey(field.trim())) {
                    data.put(field.trim(), all.get(field.trim()));
                }
            }
            return StubServer.ok(data);
        });
        server.api("xfz.message.msgList", req -> {
            Store.User user = store.user(req);
            if (user == null) {
                return StubServer.reply(401, "请先登录", null);
            }
            JsonObject data = new JsonObject();
            if ("3".equals(req.get("type"))) {
                boolean unseen = false;
                for (Store.Message m : store.messagesOf(user)) {
                    unseen |= !m.seenBy.contains(user.uid);
                }
                data.addProperty("if_see", unseen ? "2" : "1");
                data.addProperty("search_lm", server.site().getAsJsonObject("settings").get("search_lm").getAsString());
                return StubServer.ok(data);
            }
            return StubServer.reply(-1, "参数错误", null);
        });
    }

    /** Every field of the user the app may ask for. */
    static Map<String, Object> view(StubServer server, Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.uid);
        m.put("ddusername", u.ddusername);
        m.put("nickName", u.nickName);
        m.put("uidcode", u.uidcode == null ? "" : u.uidcode);
        m.put("mobile", u.mobile);
        m.put("email", u.email);
        m.put("qq", u.qq);
        m.put("alipay", u.alipay);
        m.put("realname", u.realname);
        m.put("jg_username", "xfz_" + u.uid);
        m.put("jg_tjrname", u.referrer == null ? "" : "xfz_" + u.referrer);
        m.put("tjrname", u.referrer == null ? "" : server.store().users.get(u.referrer).ddusername);
        m.put("regtime", u.regtime);
        m.put("lastlogintime", u.regtime);
        m.put("vip", "0");
        m.put("jifenbao", "0");
        m.put("money", "0");
        m.put("all_money", "0");
        m.put("all_yitixian", "0");
        m.put("withdraw_money", 0);
        m.put("share", 0);
        m.put("yitixian", 0);
        m.put("tbyitixian", 0);
        m.put("money_in", 0);
        m.put("jifenbao_in", 0);
        m.put("valid_members", "0");
        m.put("haoyou", "0");
        m.put("checkWx", 2);
        m.put("checkPassword", u.pwd == null ? 2 : 1);
        m.put("relationAuth", u.relationAuth);
        m.put("specialAuth", u.tbNick == null ? new java.util.ArrayList<>() : java.util.Arrays.asList(u.tbNick));
        return m;
    }
}
