package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * The push area: starts the push server stand-in ({@link PushServer}) and answers what the push
 * commands and notifications make the app fetch. EMP: a group's info, the people changed since a
 * time (persons' "updateTime"), the groups the user left since a time (seed "exitGroups": personId,
 * groupId, exitTime), public accounts by id ("publicAccounts"); mCloud: the company's parameters
 * ("mcloudParams"), the app menu (the "lightApps", with their pages) and default light apps
 * ("defaultLightApps"); account server: the user's companies ("companies"). Times are server
 * milliseconds.
 */
final class PushRoutes {
    private PushRoutes() {
    }

    static void register(final StandInServer s) {
        PushServer.restart(s);
        s.route("/push/send", call -> StandInServer.Reply.ok(PushServer.send(call.text())));
        ChatSettingRoutes.route(s, "groupInfo.action", (call, user, g) -> StandInServer.Reply.ok(Data.groupJson(s, g, user.getString("id"))));
        EmpRoutes.route(s, "ecLite/convers/addressBookUpdate.action", (call, user) -> {
            long since = since(call.param("lastUpdateTime"));
            JSONArray list = new JSONArray();
            JSONArray persons = s.data.getJSONArray("persons");
            for (int i = 0; i < persons.length(); i++) {
                if (persons.getJSONObject(i).optLong("updateTime") > since) list.put(persons.getJSONObject(i));
            }
            return list(list);
        });
        EmpRoutes.route(s, "ecLite/convers/exitGroupList.action", (call, user) -> {
            long since = since(call.param("lastUpdateTime"));
            JSONArray list = new JSONArray();
            JSONArray exits = s.data.getJSONArray("exitGroups");
            for (int i = 0; i < exits.length(); i++) {
                JSONObject e = exits.getJSONObject(i);
                if (e.getString("personId").equals(user.getString("id")) && e.optLong("exitTime") > since) list.put(e.getString("groupId"));
            }
            return list(list);
        });
        EmpRoutes.route(s, "ecLite/pubacc/pubAcctList.action", (call, user) -> {
            List<String> ids = Arrays.asList(call.param("pubAcctIds").split(","));
            JSONArray list = new JSONArray();
            JSONArray all = s.data.getJSONArray("publicAccounts");
            for (int i = 0; i < all.length(); i++) {
                if (ids.contains(all.getJSONObject(i).getString("publicId"))) list.put(all.getJSONObject(i));
            }
            return list(list);
        });
        s.route("/mcloud/param/mcloudParam.action", call -> StandInServer.Reply.ok(s.data.getJSONObject("mcloudParams")));
        s.route("/mcloud/lightapp/menuList.action", call -> {
            JSONArray menus = new JSONArray();
            JSONArray apps = s.data.getJSONArray("lightApps");
            for (int i = 0; i < apps.length(); i++) {
                JSONObject a = apps.getJSONObject(i);
                menus.put(new JSONObject().put("appId", a.getString("appid")).put("name", a.getString("name")).put("url", s.url() + a.getString("path")));
            }
            return list(menus);
        });
        s.route("/mcloud/lightapp/defaultApps.action", call -> list(s.data.getJSONArray("defaultLightApps")));
        s.route("/account/myCompanies", call -> Data.user(s, call) == null ? StandInServer.Reply.fail(2, "登录已过期，请重新登录")
                : list(s.data.getJSONArray("companies")));
    }

    private static StandInServer.Reply list(JSONArray list) throws Exception {
        return StandInServer.Reply.ok(new JSONObject().put("list", list).put("lastUpdateTime", String.valueOf(System.currentTimeMillis())));
    }

    /** A time sent by the app: blank (never fetched) is before everything. */
    private static long since(String time) {
        try {
            return Long.parseLong(time);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
