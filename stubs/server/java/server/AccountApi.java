/*
 * Part of the stand-in server (see StubServer): login, SMS codes, registration, passwords and
 * account data.
 */
package server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class AccountApi {
    private AccountApi() {
    }

    static void register(final StubServer server) {
        final Store store = server.store();
        // one-shot login signs and password reset tokens
        final Map<String, String> signs = new LinkedHashMap<>();
        final Map<String, String> resetTokens = new LinkedHashMap<>();
        final Map<String, Long> sentAt = new LinkedHashMap<>();
        final Random random = new Random();

        server.api("xfz.user.smsCode", req -> {
            String phone = req.get("phone").isEmpty() ? req.get("mobile") : req.get("phone");
            // the older bind-mobile screen names no purpose: its code binds the number
            String type = req.get("type").isEmpty() ? "3" : req.get("type");
            if (!phone.matches("1\\d{10}")) {
                return StubServer.reply(-2, "手机号格式错误", null);
            }
            if (type.equals("2") || type.equals("4") || type.equals("5")) {
                Store.User user = store.user(req);
                if (user == null || !phone.equals(user.mobile)) {
                    return StubServer.reply(-2, "手机号与账号不符", null);
                }
            }
            if (type.equals("3") && store.find(phone) != null) {
                return StubServer.reply(-3, "该手机号已绑定", null);
            }
            String key = phone + ":" + type;
            synchronized (sentAt) {
                if (sentAt.containsKey(key) && System.currentTimeMillis() - sentAt.get(key) < 60_000) {
                    return StubServer.reply(-5, "发送太频繁，请稍后再试", null);
                }
                sentAt.put(key, System.currentTimeMillis());
            }
            String code = String.format("%06d", random.nextInt(1_000_000));
            store.smsCodes.put(key, code);
            // No text message is sent here: the code is only printed to standard output, though
            // the reply says it was sent.
            System.out.println("SMS to " + phone + ": 验证码 " + code);
            return StubServer.reply(200, "验证码已发送", null);
        });
        server.api("xfz.user.login", req -> {
            String user = req.get("user");
            String pwd = req.get("pwd");
            Store.User u;
            switch (req.get("type")) {
                case "0":
                    if (user.isEmpty() || pwd.isEmpty()) {
                        return StubServer.reply(-4, "请输入账号/密码", null);
                    }
                    u = store.find(user);
                    if (u == null || u.pwd == null || !u.pwd.equals(pwd)) {
                        return StubServer.reply(-3, "账号或密码错误", null);
                    }
                    break;
                case "1":
                    u = store.find(user);
                    if (u == null) {
                        return StubServer.reply(-1, "该手机号未注册", null);
                    }
                    if (!use(store, user, "6", pwd)) {
                        return StubServer.reply(-2, "验证码错误", null);
                    }
                    break;
                default:
                    String uid = bound(store, user, pwd, req.get("unionid"));
                    if (uid == null) {
                        return StubServer.reply(-1, "该账号未绑定", null);
                    }
                    u = store.users.get(uid);
                    break;
            }
            return loggedIn(store, signs, u);
        });
        server.path("/login_by_sign", req -> {
            String token;
            synchronized (signs) {
                token = signs.remove(req.get("sign"));
            }
            if (token == null) {
                return StubServer.reply(-1, "登录已失效", null);
            }
            Store.User u = store.users.get(store.sessions.get(token));
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("id", Integer.parseInt(u.uid));
            user.put("realname", u.realname);
            user.put("ddusername", u.ddusername);
            // Money and points are fixed at 0 in this stub rather than read from the user.
            user.put("money", 0);
            user.put("jifenbao", 0);
            Map<String, Object> original = new LinkedHashMap<>();
            original.put("access_token", token);
            original.put("expires_in", 7 * 24 * 3600);
            original.put("user", user);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("original", original);
            data.put("headers", new LinkedHashMap<>());
            data.put("exception", null);
            return StubServer.ok(data);
        });
        server.api("xfz.user.quickRegister", req -> {
            if (!use(store, req.get("mobile"), "6", req.get("code"))) {
                return StubServer.reply(-2, "验证码错误", null);
            }
            Store.User u = store.find(req.get("mobile"));
            if (u == null) {
                // the code stays good for the registration that follows
                store.smsCodes.put(req.get("mobile") + ":6", req.get("code"));
                return StubServer.reply(-20007, "该手机号未注册", null);
            }
            bind(store, req.get("web"), req.get("webid"), req.get("unionid"), u);
            return loggedIn(store, signs, u);
        });
        server.api("xfz.user.mobileRegister", req -> {
            String mobile = req.get("mobile");
            // a refused mobile or referrer is told before the code is used, so the code stays good
            Map<String, Object> refused = refusal(store, req, mobile);
            if (refused != null) {
                return refused;
            }
            if (!use(store, mobile, "6", req.get("code"))) {
                return StubServer.reply(-2, "验证码错误", null);
            }
            return register(store, signs, req, mobile);
        });
        // the older registration: mobile ("phone"), password and QQ at once, with no code
        server.api("xfz.user.meanwhileRegister", req -> register(store, signs, req, req.get("phone")));
        server.api("xfz.user.forgotPwdCode", req -> {
            String mobile = req.get("mobile");
            if (store.find(mobile) == null || !(use(store, mobile, "2", req.get("code")) || use(store, mobile, "1", req.get("code")))) {
                return StubServer.reply(-2, "验证码错误", null);
            }
            String token = UUID.randomUUID().toString();
            resetTokens.put(token, mobile);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("token", token);
            return StubServer.ok(data);
        });
        server.api("xfz.user.forgotPassword", req -> {
            String pwd = req.get("pwd");
            if (!req.get("mobile").equals(resetTokens.get(req.get("token")))) {
                return StubServer.reply(-1, "链接已失效，请重新获取验证码", null);
            }
            if (pwd.length() < 6 || pwd.length() > 20) {
                return StubServer.reply(-2, "密码长度为6-20位", null);
            }
            resetTokens.remove(req.get("token"));
            Store.User u = store.find(req.get("mobile"));
            u.pwd = pwd;
            synchronized (store) {
                store.sessions.values().removeIf(uid -> uid.equals(u.uid));
            }
            return StubServer.reply(200, "密码已修改", null);
        });
        server.api("xfz.user.userInfo", req -> {
            Store.User u = store.user(req);
            if (u == null) {
                return StubServer.reply(401, "请先登录", null);
            }
            String value = req.get("value");
            switch (req.get("type")) {
                case "1":
                    if (!use(store, u.mobile, "5", req.get("code"))) {
                        return StubServer.reply(-2, "验证码错误", null);
                    }
                    u.qq = value;
                    break;
                case "2":
                    if (!use(store, value, "3", req.get("code"))) {
                        return StubServer.reply(-2, "验证码错误", null);
                    }
                    u.mobile = value;
                    break;
                case "3":
                    if (!req.get("alipay").isEmpty()) {
                        if (!use(store, u.mobile, "4", req.get("code"))) {
                            return StubServer.reply(-2, "验证码错误", null);
                        }
                        u.alipay = req.get("alipay");
                    }
                    u.realname = value;
                    break;
                case "5":
                    if (value.isEmpty() || value.length() > 12) {
                        return StubServer.reply(-2, "昵称为1-12个字", null);
                    }
                    u.nickName = value;
                    break;
                default:
                    return StubServer.reply(-1, "参数错误", null);
            }
            return StubServer.reply(200, "修改成功", "");
        });
        // the third-party sign-ins bound to the user: the bound id, or "" (BindingInfo)
        server.api("xfz.user.checkbind", req -> {
            Store.User u = store.user(req);
            if (u == null) {
                return StubServer.reply(401, "请先登录", null);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("wechat", store.boundId(u, "wechat"));
            data.put("qq", store.boundId(u, "qq"));
            return StubServer.ok(data);
        });
        // binds a third-party sign-in to the logged-in user, unless another account has it
        server.api("xfz.user.qqRegister", req -> {
            Store.User u = store.user(req);
            if (u == null) {
                return StubServer.reply(401, "请先登录", null);
            }
            synchronized (store) {
                String other = bound(store, req.get("tag"), req.get("openid"), req.get("unionid"));
                if (other != null && !other.equals(u.uid) || req.get("openid").isEmpty()) {
                    return StubServer.reply(-1, "该账号已绑定其他用户", null);
                }
                bind(store, req.get("tag"), req.get("openid"), req.get("unionid"), u);
            }
            return StubServer.reply(200, "绑定成功", null);
        });
        server.api("xfz.message.qqrobot", req -> StubServer.ok(server.site().get("robot")));
    }

    /** Whether the code is the one sent to the phone for the purpose; a right code is used up. */
    private static boolean use(Store store, String phone, String type, String code) {
        synchronized (store) {
            return !code.isEmpty() && store.smsCodes.remove(phone + ":" + type, code);
        }
    }

    private static String bound(Store store, String platform, String openid, String unionid) {
        String uid = store.binds.get(platform.toLowerCase() + ":" + openid);
        return uid != null || unionid.isEmpty() ? uid : store.binds.get(platform.toLowerCase() + ":" + unionid);
    }

    private static void bind(Store store, String platform, String openid, String unionid, Store.User u) {
        if (!platform.isEmpty() && !openid.isEmpty()) {
            store.binds.put(platform.toLowerCase() + ":" + openid, u.uid);
            if (!unionid.isEmpty()) {
                store.binds.put(platform.toLowerCase() + ":" + unionid, u.uid);
            }
        }
    }

    /** A new user of the mobile, with the referrer ("tjr") and sign-in of the request, signed in. */
    private static Map<String, Object> register(Store store, Map<String, String> signs, StubServer.Req req, String mobile) {
        Map<String, Object> refused = refusal(store, req, mobile);
        if (refused != null) {
            return refused;
        }
        Store.User referrer = referrer(store, req.get("tjr"));
        Store.User u = new Store.User();
        synchronized (store) {
            u.uid = String.valueOf(1001 + store.users.size());
            store.users.put(u.uid, u);
        }
        u.mobile = mobile;
        u.ddusername = "u" + mobile.substring(7);
        u.nickName = req.get("webname").isEmpty() ? u.ddusername : req.get("webname");
        u.uidcode = "R" + u.uid;
        u.regtime = Store.now();
        u.qq = req.get("qq");
        u.pwd = req.get("pwd").isEmpty() ? null : req.get("pwd");
        u.referrer = referrer == null ? null : referrer.uid;
        bind(store, req.get("web"), req.get("webid"), req.get("unionid"), u);
        if (referrer != null) {
            store.message(referrer.uid, 0, "新好友", u.ddusername + " 接受了您的邀请");
        }
        return loggedIn(store, signs, u);
    }

    /** Why the mobile and referrer ("tjr") of the request can't register, or null when they can. */
    private static Map<String, Object> refusal(Store store, StubServer.Req req, String mobile) {
        if (!mobile.matches("1\\d{10}")) {
            return StubServer.reply(-4, "手机号格式不正确", null);
        }
        if (store.find(mobile) != null) {
            return StubServer.reply(-3, "该手机号已注册", null);
        }
        if (!req.get("tjr").isEmpty() && referrer(store, req.get("tjr")) == null) {
            return StubServer.reply(-5, "推荐人不存在", null);
        }
        return null;
    }

    /** The user of an invitation code, account name or mobile, or null. */
    private static Store.User referrer(Store store, String tjr) {
        Store.User referrer = null;
        for (Store.User r : store.users.values()) {
            if (!tjr.isEmpty() && (tjr.equals(r.uidcode) || tjr.equals(r.ddusername) || tjr.equals(r.mobile))) {
                referrer = r;
            }
        }
        return referrer;
    }

    /** A new session for the user, handed over through a one-shot sign (JsonInfo). */
    private static Map<String, Object> loggedIn(Store store, Map<String, String> signs, Store.User u) {
        String token = store.login(u.uid);
        String sign = UUID.randomUUID().toString();
        synchronized (signs) {
            signs.put(sign, token);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", u.uid);
        data.put("name", "xfz_" + u.uid);
        data.put("token", token);
        data.put("ecode", "e" + u.uid);
        data.put("la_sign", sign);
        data.put("is_exist", "1");
        return StubServer.ok(data);
    }
}
