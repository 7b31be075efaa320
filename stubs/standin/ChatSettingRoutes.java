package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * Stands in for the EMP server's group actions that the chat settings send: members, name, status
 * bits, manager and records of the seed's "groups" (and "messages"). Only members may act on a
 * group; removing others and handing over management are the manager's.
 */
final class ChatSettingRoutes {
    /** A refusal the screen reports itself (the app alerts codes -1, 1 and 2 in its own way). */
    static final int REFUSED = 100;

    private ChatSettingRoutes() {
    }

    interface GroupRoute {
        StandInServer.Reply handle(StandInServer.Call call, JSONObject user, JSONObject group) throws Exception;
    }

    /** Answers the action when the caller is in the group named by the groupId parameter. */
    static void route(StandInServer s, String action, GroupRoute route) {
        EmpRoutes.route(s, "ecLite/convers/" + action, (call, user) -> {
            JSONObject g = Data.group(s, call.param("groupId"));
            if (g == null || !Data.has(g.getJSONArray("participantIds"), user.getString("id"))) {
                return StandInServer.Reply.fail(REFUSED, "群组不存在或你已不在群组中");
            }
            return route.handle(call, user, g);
        });
    }

    static void register(final StandInServer s) {
        route(s, "addGroupUser.action", (call, user, g) -> {
            JSONArray ids = g.getJSONArray("participantIds");
            JSONArray add = new JSONArray(call.param("userIds"));
            for (int i = 0; i < add.length(); i++) {
                if (!Data.has(ids, add.getString(i)) && Data.person(s, add.getString(i)) != null) ids.put(add.getString(i));
            }
            return StandInServer.Reply.ok(null);
        });
        route(s, "delGroupUser.action", (call, user, g) -> {
            JSONArray ids = g.getJSONArray("participantIds");
            JSONArray del = new JSONArray(call.param("userIds"));
            for (int i = 0; i < del.length(); i++) {
                if (!del.getString(i).equals(user.getString("id")) && !isManager(g, user)) {
                    return StandInServer.Reply.fail(REFUSED, "只有管理员可以移除成员");
                }
            }
            for (int i = ids.length() - 1; i >= 0; i--) {
                if (Data.has(del, ids.getString(i))) ids.remove(i);
            }
            return StandInServer.Reply.ok(null);
        });
        route(s, "updateGroupName.action", (call, user, g) -> {
            String name = call.param("groupName");
            if (name == null || name.trim().isEmpty()) return StandInServer.Reply.fail(REFUSED, "群组名称不能为空");
            g.put("groupName", name.trim());
            return StandInServer.Reply.ok(null);
        });
        route(s, "togglePush.action", (call, user, g) -> toggle(g, call, 0x02));
        route(s, "toggleCollect.action", (call, user, g) -> toggle(g, call, 0x08));
        route(s, "transferManager.action", (call, user, g) -> {
            String to = call.param("managerIds");
            if (!isManager(g, user)) return StandInServer.Reply.fail(REFUSED, "只有管理员可以转让");
            if (!Data.has(g.getJSONArray("participantIds"), to)) return StandInServer.Reply.fail(REFUSED, "新管理员不在群组中");
            g.put("managerIds", to);
            return StandInServer.Reply.ok(new JSONObject().put("managerIds", new JSONArray().put(to)));
        });
        route(s, "delGroupRecord.action", (call, user, g) -> {
            JSONArray msgs = s.data.getJSONArray("messages");
            for (int i = msgs.length() - 1; i >= 0; i--) {
                if (g.getString("groupId").equals(msgs.getJSONObject(i).optString("groupId"))) msgs.remove(i);
            }
            return StandInServer.Reply.ok(null);
        });
        route(s, "markAllRead.action", (call, user, g) -> {
            JSONArray msgs = s.data.getJSONArray("messages");
            for (int i = 0; i < msgs.length(); i++) {
                JSONObject m = msgs.getJSONObject(i);
                if (g.getString("groupId").equals(m.optString("groupId")) && !Data.has(m.optJSONArray("readBy"), user.getString("id"))) {
                    if (!m.has("readBy")) m.put("readBy", new JSONArray());
                    m.getJSONArray("readBy").put(user.getString("id"));
                }
            }
            return StandInServer.Reply.ok(null);
        });
        // A new group of the caller (its manager) and the people asked for, named after them all;
        // the answer is its record, without the participants.
        EmpRoutes.route(s, "ecLite/convers/createGroup.action", (call, user) -> {
            JSONArray ids = new JSONArray().put(user.getString("id"));
            StringBuilder name = new StringBuilder(user.optString("name"));
            JSONArray add = new JSONArray(call.param("userIds"));
            for (int i = 0; i < add.length(); i++) {
                JSONObject p = Data.person(s, add.getString(i));
                if (p != null && !Data.has(ids, p.getString("id"))) {
                    ids.put(p.getString("id"));
                    name.append('、').append(p.optString("name"));
                }
            }
            JSONArray groups = s.data.getJSONArray("groups");
            JSONObject g = new JSONObject().put("groupId", "g" + (groups.length() + 1)).put("groupName", name)
                    .put("groupType", 2).put("status", 0x02).put("managerIds", user.getString("id"))
                    .put("headerUrl", "").put("partnerType", 0);
            groups.put(new JSONObject(g.toString()).put("participantIds", ids));
            return StandInServer.Reply.ok(g);
        });
    }

    static StandInServer.Reply toggle(JSONObject g, StandInServer.Call call, int bit) throws Exception {
        int status = g.optInt("status");
        g.put("status", "1".equals(call.param("status")) ? status | bit : status & ~bit);
        return StandInServer.Reply.ok(null);
    }

    static boolean isManager(JSONObject g, JSONObject user) {
        return Arrays.asList(g.optString("managerIds").split(",")).contains(user.optString("id"));
    }
}
