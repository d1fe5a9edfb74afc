/*
 * Part of the stand-in server (see StubServer): the calls the app makes at its start: site
 * settings (/geturl), IM registration, the version check, the opening time and the patch check.
 */
package server;

import com.google.gson.JsonObject;

import java.util.regex.Pattern;

/**
 * Answers the app's start-up calls from the site settings and the user store, and serves a
 * generated package in place of a real app build.
 */
public class StartApi {
    private static final Pattern CHAT_NAME = Pattern.compile("^[A-Za-z0-9_]{4,30}$");

    static void register(StubServer server) {
        Store store = server.store();
        server.path("/geturl", req -> {
            JsonObject settings = server.site().getAsJsonObject("settings");
            JsonObject data = new JsonObject();
            switch (req.get("tag")) {
                case "1":
                    data.add("xsrm", settings.get("xsrm"));
                    data.add("tao_fanli", settings.get("tao_fanli"));
                    break;
                case "3":
                    // the share of the rebate the site pays on, as the app's formulas take it: a fraction
                    data.addProperty("rate", settings.get("rate").getAsDouble() / 100);
                    break;
                case "4":
                    data.add("fzurl", settings.get("fzurl"));
                    break;
                case "5":
                    data.add("taobaourl", settings.get("taobaourl"));
                    break;
                default:
                    return StubServer.reply(-1, "参数错误", null);
            }
            return StubServer.ok(data);
        });
        server.api("xfz.chat.register", req -> {
            Store.User user = store.user(req);
            if (user == null) {
                return StubServer.reply(-1, "请先登录", null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("chat_user", "xfz_" + user.uid);
            data.addProperty("is_chat_ok", CHAT_NAME.matcher(user.ddusername).matches() ? "1" : "2");
            data.addProperty("is_exist", user.chatRegistered ? "1" : "0");
            user.chatRegistered = true;
            return StubServer.reply(200, "成功", data);
        });
        server.api("xfz.version.checkapp", req -> {
            JsonObject version = server.site().getAsJsonObject("version");
            if (compareVersions(version.get("version").getAsString(), req.get("version")) <= 0) {
                return StubServer.reply(201, "已是最新版本", null);
            }
            JsonObject data = version.deepCopy();
            data.addProperty("download", server.baseUrl() + "download/" + version.get("fileName").getAsString());
            return StubServer.reply(200, "成功", data);
        });
        // the package file; "Range: bytes=N-" continues a download (206), past the end is 416
        server.path("/download/" + server.site().getAsJsonObject("version").get("fileName").getAsString(), req -> {
            // The package holds only a manifest entry, so it is not an installable app.
            byte[] apk = apk();
            String range = req.header("Range");
            if (range == null || !range.startsWith("bytes=")) {
                return new StubServer.Raw(apk, "application/vnd.android.package-archive");
            }
            // Only the start of the range is read. A "bytes=N-M" request still gets everything
            // from N to the end, unlike HTTP, which stops at M.
            int from = Integer.parseInt(range.substring("bytes=".length()).split("-")[0]);
            if (from >= apk.length) {
                return new StubServer.Raw(416, new byte[0], "application/vnd.android.package-archive");
            }
            return new StubServer.Raw(206, java.util.Arrays.copyOfRange(apk, from, apk.length), "application/vnd.android.package-archive");
        });
        server.api("xfz.content.saveLogintime", req -> {
            Store.User user = store.user(req);
            if (user != null) {
                user.openAppTime = System.currentTimeMillis();
            }
            return StubServer.ok("");
        });
        // There is no patch to hand out.
        server.api("xfz.version.repair", req -> StubServer.reply(201, "无补丁", ""));
    }

    /** The newer version's package: a zip with a manifest entry, as an APK is. */
    static byte[] apk() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("AndroidManifest.xml"));
            zip.write("<manifest package=\"org.sytavik.wbpalmstar.widgetone.uex11364651\"/>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Compares dotted numeric versions: 1.10 is newer than 1.9; a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
