package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stands in for the app's own web server (meta-data "melvenix_server"): the account packets (the
 * login ping, unread counts, token reload and login by token, the company's app config) and the
 * version server (the newest version and its file). Data: "unread" by person id (the other counts),
 * "inbox" by person id, "appConfig", "version"; the unread message total counts the messages of the
 * user's groups from others that the user has not read ("readBy"); setting "tokenExpired" true makes the unread counts report the user's token expired
 * until the next token reload, which hands out the token that logs in by token ("accountTokens").
 */
final class MelvenixRoutes {
    private MelvenixRoutes() {
    }

    static void register(final StandInServer s) {
        s.route("/account/noteHasLogin", call -> StandInServer.Reply.ok(null));
        s.route("/account/unreadCount", call -> {
            JSONObject user = Data.user(s, call);
            if (user == null) return StandInServer.Reply.fail(2, "登录已过期，请重新登录");
            JSONObject counts = s.data.getJSONObject("unread").optJSONObject(user.getString("id"));
            JSONObject data = new JSONObject(counts == null ? "{}" : counts.toString());
            String id = user.getString("id");
            int unread = 0;
            JSONArray msgs = s.data.getJSONArray("messages");
            for (int i = 0; i < msgs.length(); i++) {
                JSONObject m = msgs.getJSONObject(i);
                JSONObject g = Data.group(s, m.optString("groupId"));
                if (g != null && Data.has(g.optJSONArray("participantIds"), id) && !id.equals(m.optString("fromUserId"))
                        && !Data.has(m.optJSONArray("readBy"), id)) unread++;
            }
            JSONArray inbox = s.data.getJSONObject("inbox").optJSONArray(id);
            data.put("unreadMessage", unread);
            data.put("inbox_count", inbox == null ? 0 : inbox.length());
            data.put("tokenExpired", s.data.optBoolean("tokenExpired"));
            return StandInServer.Reply.ok(data);
        });
        s.route("/account/reloadToken", call -> {
            JSONObject p = call.json();
            JSONObject account = Data.find(s.data.optJSONArray("accounts"), "account", p.optString("account"));
            if (account == null || !account.optString("password").equals(
                    McloudRoutes.decrypt(p.optString("account"), p.optString("password")))) {
                return StandInServer.Reply.fail(1, "用户名或密码错误");
            }
            s.data.put("tokenExpired", false);
            String token = UUID.randomUUID().toString();
            s.data.put("accountTokens", new JSONObject().put(token, account.getString("personId")));
            return userAnswer(s, account.getString("personId"), token);
        });
        s.route("/account/loginByToken", call -> {
            String token = call.json().optString("token");
            JSONObject tokens = s.data.optJSONObject("accountTokens");
            String personId = tokens == null ? null : tokens.optString(token, null);
            return personId == null ? StandInServer.Reply.fail(1, "token无效") : userAnswer(s, personId, token);
        });
        s.route("/account/appConfig", call -> StandInServer.Reply.ok(s.data.getJSONObject("appConfig")));
        s.route("/version/newest", call -> {
            JSONObject v = new JSONObject(s.data.getJSONObject("version").toString());
            v.put("lastestVersionFileUrl", s.url() + "/version/melvenix.apk");
            return StandInServer.Reply.ok(v);
        });
        s.route("/version/melvenix.apk", call -> new StandInServer.Reply(200, "application/vnd.android.package-archive",
                ("stand-in package, build " + s.data.getJSONObject("version").getString("lastestBuildNo"))
                        .getBytes(StandardCharsets.UTF_8)));
    }

    private static StandInServer.Reply userAnswer(StandInServer s, String personId, String token) throws Exception {
        JSONObject person = Data.person(s, personId);
        JSONObject user = new JSONObject().put("id", personId).put("name", person.optString("name"));
        return StandInServer.Reply.ok(new JSONObject().put("token", token).put("user", user));
    }
}
