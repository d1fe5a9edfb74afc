/*
 * Part of the stand-in server (see StubServer): the rebate robots a user can have in a WeChat
 * group, applying for one (with enough friends), and the user's applications.
 */
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RobotApi {
    /** the friends a user needs to apply for a robot */
    static final int MIN_FRIENDS = 1;

    static void register(StubServer server) {
        Store store = server.store();
        // type 1: the robots; type 2: the user's applications, newest first
        server.path("/robotList", req -> {
            Store.User u = store.user(req);
            if (u == null) {
                return StubServer.reply(401, "请先登录", null);
            }
            if ("2".equals(req.get("type"))) {
                List<Map<String, Object>> list;
                synchronized (store) {
                    list = new ArrayList<>(u.robotApplies);
                }
                java.util.Collections.reverse(list);
                return StubServer.ok(list);
            }
            return StubServer.ok(server.site().get("robots"));
        });
        server.path("/applyRobot", req -> {
            Store.User u = store.user(req);
            if (u == null) {
                return StubServer.reply(401, "请先登录", null);
            }
            String type = req.get("robotType");
            JsonObject state = state(store, u, type);
            if (state.getAsJsonObject("checkMembersTotal").get("if_apply").getAsInt() != 1) {
                return StubServer.reply(-1, state.getAsJsonObject("checkMembersTotal").get("message").getAsString(), null);
            }
            if (state.get("status").getAsInt() != 2 || !req.get("wxName").matches("[A-Za-z][-_A-Za-z0-9]{5,19}")) {
                return StubServer.reply(-1, state.get("status").getAsInt() != 2 ? "已申请过该机器人" : "微信号格式不正确", null);
            }
            Map<String, Object> apply = new java.util.LinkedHashMap<>();
            apply.put("wx_name", req.get("wxName"));
            apply.put("robot_type", type);
            apply.put("status", 0);
            apply.put("addtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            apply.put("dotime", "");
            apply.put("why", "");
            synchronized (store) {
                u.robotApplies.add(apply);
            }
            return StubServer.reply(200, "申请已提交", null);
        });
    }

    /**
     * The user's state for a robot type: status 0 applying, 1 applied, 2 none yet; applying needs
     * the number of friends the site sets.
     */
    static JsonObject state(Store store, Store.User u, String type) {
        int status = 2;
        synchronized (store) {
            for (Map<String, Object> a : u.robotApplies) {
                if (type.equals(a.get("robot_type")) && ((Integer) a.get("status")) != 2) {
                    status = (Integer) a.get("status");
                }
            }
        }
        int friends = store.friendCount(u);
        int min = MIN_FRIENDS;
        JsonObject check = new JsonObject();
        check.addProperty("if_apply", friends >= min ? 1 : 0);
        check.addProperty("message", "邀请" + min + "位好友后可申请");
        JsonObject state = new JsonObject();
        state.addProperty("status", status);
        state.add("checkMembersTotal", check);
        return state;
    }
}
