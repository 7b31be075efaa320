package standin;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Stands in for mCloud's light-app actions: the url of an app of seed "lightApps" (the menu's url,
 * else the app's page here) signed with a fresh ticket, with its name and title colours; and the
 * community network of the user's company (seed "buluoNetworks"). Both need a logged-in user.
 */
final class LightAppRoutes {
    private LightAppRoutes() {
    }

    static void register(final StandInServer s) {
        s.route("/mcloud/lightapp/url.action", call -> {
            JSONObject app = Data.find(s.data.optJSONArray("lightApps"), "appid", call.param("appid"));
            if (Data.user(s, call) == null || app == null) return StandInServer.Reply.fail(1, "轻应用不存在");
            String url = call.param("urlParam");
            if (url == null || url.isEmpty()) url = s.url() + app.getString("path");
            JSONObject data = new JSONObject();
            String ticket = UUID.randomUUID().toString();
            data.put("url", url + (url.contains("?") ? "&" : "?") + "ticket=" + ticket);
            data.put("ticket", ticket);
            data.put("name", app.getString("name"));
            data.put("titleBgColor", app.getString("titleBgColor"));
            data.put("titlePbColor", app.getString("titlePbColor"));
            return StandInServer.Reply.ok(data);
        });
        s.route("/mcloud/lightapp/community.action", call -> {
            JSONObject net = Data.find(s.data.optJSONArray("buluoNetworks"), "eid", call.param("eid"));
            if (Data.user(s, call) == null || net == null) return StandInServer.Reply.fail(1, "社区不存在");
            JSONObject data = new JSONObject();
            data.put("params", new JSONObject().put("buluoNetworkId", net.getString("networkId")).toString());
            return StandInServer.Reply.ok(data);
        });
    }
}
