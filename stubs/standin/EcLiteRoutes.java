package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Stands in for the EMP server's message polling actions: the unread poll of the user's companies
 * (with the time of the address book's latest change, persons' "updateTime"), conversation lists
 * (a public account's conversations carry its "publicId"), a conversation's messages, and sending.
 * Times are server milliseconds: groups and messages carry "updateTime" (none: older than any
 * fetch); a conversation changed since a time when it or one of its messages did.
 */
final class EcLiteRoutes {
    private EcLiteRoutes() {
    }

    static void register(final StandInServer s) {
        EmpRoutes.route(s, "ecLite/convers/enterpriseUnCount.action", (call, user) -> {
            JSONObject data = new JSONObject();
            long addressBook = 0; // the latest change of a person
            JSONArray persons = s.data.getJSONArray("persons");
            for (int i = 0; i < persons.length(); i++) addressBook = Math.max(addressBook, persons.getJSONObject(i).optLong("updateTime"));
            JSONArray ids = new JSONArray(call.param("userId"));
            for (int i = 0; i < ids.length(); i++) {
                if (!ids.getString(i).equals(user.getString("id"))) continue;
                JSONObject unCount = new JSONObject();
                unCount.put("flag", changedGroups(s, user, "", since(call.param("updateTime"))).length() > 0);
                unCount.put("addressBookLastUpdateTime", String.valueOf(addressBook));
                data.put(ids.getString(i), unCount);
            }
            return StandInServer.Reply.ok(data);
        });
        EmpRoutes.route(s, "ecLite/convers/groupList.action", (call, user) -> groupList(s, call, user, ""));
        EmpRoutes.route(s, "ecLite/pubacc/groupList.action", (call, user) -> groupList(s, call, user, call.param("publicId")));
        EmpRoutes.route(s, "ecLite/convers/recordTimeline.action", (call, user) -> timeline(s, call));
        EmpRoutes.route(s, "ecLite/pubacc/recordTimeline.action", (call, user) -> timeline(s, call));
        EmpRoutes.route(s, "ecLite/convers/send.action", (call, user) -> {
            // no groupId: to the person toUserId, in their one-to-one chat
            String groupId = call.param("groupId");
            JSONObject g = groupId == null || groupId.isEmpty() ? Data.oneToOne(s, user, call.param("toUserId")) : Data.group(s, groupId);
            if (g == null || !member(g, user)) return StandInServer.Reply.fail(1, "群组不存在");
            long now = System.currentTimeMillis();
            JSONObject m = new JSONObject();
            m.put("msgId", UUID.randomUUID().toString());
            m.put("groupId", g.getString("groupId"));
            m.put("fromUserId", user.getString("id"));
            m.put("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
            m.put("msgType", Integer.parseInt(call.param("msgType")));
            m.put("content", call.param("content"));
            m.put("updateTime", now);
            s.data.getJSONArray("messages").put(m);
            return StandInServer.Reply.ok(m);
        });
    }

    private static StandInServer.Reply groupList(StandInServer s, StandInServer.Call call, JSONObject user, String publicId) throws Exception {
        long now = System.currentTimeMillis();
        JSONArray list = new JSONArray();
        JSONArray changed = changedGroups(s, user, publicId, since(call.param("lastUpdateTime")));
        for (int i = 0; i < changed.length(); i++) {
            list.put(Data.groupJson(s, changed.getJSONObject(i), user.getString("id")));
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        data.put("updateTime", String.valueOf(now));
        return StandInServer.Reply.ok(data);
    }

    private static StandInServer.Reply timeline(StandInServer s, StandInServer.Call call) throws Exception {
        String groupId = call.param("groupId");
        long since = since(call.param("lastUpdateTime"));
        JSONArray list = new JSONArray();
        JSONArray all = s.data.getJSONArray("messages");
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            if (m.optString("groupId").equals(groupId) && m.optLong("updateTime") > since) list.put(m);
        }
        JSONObject data = new JSONObject();
        data.put("groupId", groupId);
        data.put("list", list);
        data.put("updateTime", String.valueOf(System.currentTimeMillis()));
        return StandInServer.Reply.ok(data);
    }

    /** The user's conversations (of the public account, or "" for none) changed after the time. */
    private static JSONArray changedGroups(StandInServer s, JSONObject user, String publicId, long since) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray groups = s.data.getJSONArray("groups");
        JSONArray msgs = s.data.getJSONArray("messages");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            if (!member(g, user) || !g.optString("publicId").equals(publicId == null ? "" : publicId)) continue;
            boolean changed = g.optLong("updateTime") > since;
            for (int j = 0; j < msgs.length() && !changed; j++) {
                JSONObject m = msgs.getJSONObject(j);
                changed = m.optString("groupId").equals(g.getString("groupId")) && m.optLong("updateTime") > since;
            }
            if (changed) out.put(g);
        }
        return out;
    }

    private static boolean member(JSONObject g, JSONObject user) throws Exception {
        return Data.has(g.optJSONArray("participantIds"), user.getString("id"));
    }

    /** A fetch time: blank (never fetched) is before everything. */
    private static long since(String time) {
        try {
            return Long.parseLong(time);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
