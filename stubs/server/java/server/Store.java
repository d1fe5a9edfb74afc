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
        public boolean chatRegistered;
        public long openAppTime;
        public long lastPopupTime;
        public String redPacketOpenedDay;
        public final java.util.Set<Integer> noticesShown = new java.util.HashSet<>();
        public String tbNick;
        public String relationAuth = "0";
        public final java.util.LinkedList<String> tracks = new java.util.LinkedList<>();
    }

    /** The request names a session the server does not know (answered with HTTP 401). */
    public static class Unauthorized extends RuntimeException {
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    /** token -> uid */
    public final Map<String, String> sessions = new LinkedHashMap<>();

    public Store() {
        JsonArray list = new JsonParser().parse(new InputStreamReader(
                Store.class.getResourceAsStream("/server/users.json"), StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement e : list) {
            User user = StubServer.GSON.fromJson(e, User.class);
            users.put(user.uid, user);
        }
    }

    /** Starts a session for the user and returns its token. */
    public synchronized String login(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, uid);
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

    /** The goods the user looked at, newest first, each once. */
    public synchronized void track(User user, String goodsId) {
        if (user != null) {
            user.tracks.remove(goodsId);
            user.tracks.addFirst(goodsId);
        }
    }

    static JsonObject json(Object o) {
        return StubServer.GSON.toJsonTree(o).getAsJsonObject();
    }
}
