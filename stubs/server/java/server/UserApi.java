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
        // the invitation link to the user's registration page, and the app's download page
        server.api("xfz.content.shareurl", req -> {
            Store.User user = store.user(req);
            if (user == null) {
                return StubServer.reply(401, "请先登录", null);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("url", server.baseUrl() + "web/register?tjr=" + user.uid);
            data.put("title", user.nickName + "邀请你一起省钱");
            data.put("content", "购物领券拿返利，注册即可使用");
            data.put("img", server.baseUrl() + "img/invite.png");
            return StubServer.ok(data);
        });
        server.api("xfz.content.downApp", req -> StubServer.reply(200, "成功", server.baseUrl() + "web/download"));
        // the mini program the member tab shares to WeChat, opening on the user's invitation
        server.api("xfz.content.shareXcx", req -> {
            Store.User user = store.user(req);
            if (user == null) {
                return StubServer.reply(401, "请先登录", null);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("url", server.baseUrl() + "web/xcx");
            data.put("img", server.baseUrl() + "img/xcx.png");
            data.put("title", "领券购物拿返利");
            data.put("description", "好友" + user.nickName + "邀请你使用小程序");
            data.put("path", "pages/index/index?tjr=" + user.uid);
            data.put("xcxId", "gh_0000000000");
            return StubServer.ok(data);
        });
        // the official account's QR picture to share (this endpoint answers code 1)
        server.path("/share", req -> StubServer.reply(1, "成功", server.baseUrl() + "img/gzh_" + req.get("uid") + ".png"));
        // the help page's questions and answers
        server.api("xfz.content.help", req -> StubServer.ok(server.site().get("help")));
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
            if ("4".equals(req.get("type"))) {
                // delete the ids named, or a whole tab ("del_N")
                String del = req.get("delId");
                int deleted = 0;
                for (Store.Message m : store.messagesOf(user)) {
                    boolean named = del.startsWith("del_") ? del.equals("del_" + m.tab)
                            : java.util.Arrays.asList(del.split(",")).contains(String.valueOf(m.msgid));
                    if (named) {
                        m.deletedBy.add(user.uid);
                        deleted++;
                    }
                }
                data.addProperty("del", deleted > 0 ? "删除成功" : "没有可删除的消息");
                data.addProperty("tao_fanli", 1);
                return StubServer.ok(data);
            }
            // one tab of messages, newest first, paged; what is handed out counts as seen
            java.util.List<Store.Message> tab = new java.util.ArrayList<>();
            for (Store.Message m : store.messagesOf(user)) {
                if (String.valueOf(m.tab).equals(req.get("type"))) {
                    tab.add(m);
                }
            }
            java.util.List<Map<String, Object>> items = new java.util.ArrayList<>();
            for (Store.Message m : Goods.page(tab, req.get("page"), req.get("pageSize"))) {
                Map<String, Object> item = new LinkedHashMap<>();
                if (m.goodsId != null) {
                    item.putAll(server.goods().item(server.baseUrl(), server.goods().find(m.goodsId)));
                    item.put("operation", 1);
                } else if (m.url != null) {
                    item.put("operation", 2);
                    item.put("url", server.baseUrl() + m.url);
                }
                if (m.fromUid != null) {
                    item.put("ddusername", store.users.get(m.fromUid).ddusername);
                    item.put("jg_username", "xfz_" + m.fromUid);
                }
                item.put("msgid", m.msgid);
                item.put("title", m.title);
                item.put("content", m.content);
                item.put("addtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(m.addtime * 1000)));
                item.put("see", m.seenBy.contains(user.uid) ? 1 : 0);
                items.add(item);
                m.seenBy.add(user.uid);
            }
            Map<String, Object> list = new LinkedHashMap<>();
            list.put("items", items);
            list.put("total", tab.size());
            list.put("tao_fanli", 1);
            return StubServer.ok(list);
        });
        // the site's messages, to every user
        for (com.google.gson.JsonElement e : server.site().getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            Store.Message message = store.message(null, m.get("tab").getAsInt(), m.get("title").getAsString(), m.get("content").getAsString());
            message.goodsId = m.has("goods") ? m.get("goods").getAsString() : null;
            message.url = m.has("url") ? m.get("url").getAsString() : null;
            message.fromUid = m.has("from") ? m.get("from").getAsString() : null;
        }
    }

    /** Every field of the user the app may ask for. */
    static Map<String, Object> view(StubServer server, Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.uid);
        m.put("ddusername", u.ddusername);
        m.put("nickName", u.nickName);
        m.put("uidcode", u.uidcode == null ? "" : u.uidcode);
        m.put("mobile", u.mobile == null ? "" : u.mobile);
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
        Store store = server.store();
        double balance = store.earned(u) - store.withdrawn(u);
        m.put("money", WalletApi.money(balance));
        double share = 0;
        for (Store.Income i : u.incomes) {
            share += "2".equals(i.kind) ? i.money : 0;
        }
        m.put("all_money", WalletApi.money(store.earned(u)));
        m.put("all_yitixian", WalletApi.money(store.withdrawn(u)));
        m.put("withdraw_money", WalletApi.round(balance));
        m.put("share", WalletApi.round(share));
        // withdrawals paid (yitixian) and under way (money_in) in yuan; the older wallet reads
        // the same as points, 100 a yuan (tbyitixian, jifenbao_in)
        double paid = store.withdrawn(u, "1");
        double pending = store.withdrawn(u, "0");
        m.put("yitixian", WalletApi.round(paid));
        m.put("tbyitixian", Math.round(paid * 100));
        m.put("money_in", WalletApi.round(pending));
        m.put("jifenbao_in", Math.round(pending * 100));
        m.put("valid_members", "0");
        m.put("haoyou", "0");
        m.put("checkWx", store.boundId(u, "wechat").isEmpty() ? 2 : 1);
        m.put("checkPassword", u.pwd == null ? 2 : 1);
        m.put("relationAuth", u.relationAuth);
        m.put("specialAuth", u.tbNick == null ? new java.util.ArrayList<>() : java.util.Arrays.asList(u.tbNick));
        return m;
    }
}
