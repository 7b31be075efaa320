package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the company's EMP/XT server (ecLite actions). Each call must carry an open token
 * the login handed out, else error code 2 (session over).
 */
final class EmpRoutes {
    private EmpRoutes() {
    }

    /** Answers the action for a logged-in user; others get error code 2. */
    interface UserRoute {
        StandInServer.Reply handle(StandInServer.Call call, JSONObject user) throws Exception;
    }

    static void route(final StandInServer s, String action, final UserRoute route) {
        s.route("/emp/" + action, call -> {
            JSONObject user = Data.user(s, call);
            return user == null ? StandInServer.Reply.fail(2, "登录已过期，请重新登录") : route.handle(call, user);
        });
    }

    static void register(final StandInServer s) {
        route(s, "ecLite/convers/toggleQrCode.action", (call, user) -> {
            JSONObject g = Data.group(s, call.param("groupId"));
            if (g == null) return StandInServer.Reply.fail(1, "群组不存在");
            int qr = 0x80;
            g.put("status", "1".equals(call.param("status")) ? g.optInt("status") | qr : g.optInt("status") & ~qr);
            return StandInServer.Reply.ok(null);
        });
        route(s, "ecLite/convers/messageDelList.action", (call, user) -> {
            long since = call.json().optLong("lastUpdateTime", 0);
            JSONArray list = new JSONArray();
            JSONArray all = s.data.optJSONArray("todoDeletes");
            for (int i = 0; all != null && i < all.length(); i++) {
                if (all.getJSONObject(i).optLong("deleteTime") > since) list.put(all.getJSONObject(i));
            }
            JSONObject data = new JSONObject();
            data.put("list", list);
            data.put("lastUpdateTime", System.currentTimeMillis());
            return StandInServer.Reply.ok(data);
        });
    }
}
