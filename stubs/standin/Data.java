package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lookups in the stand-in's data (stubs/data/seed.json) shared by the route classes, and the open
 * tokens it has handed out.
 */
final class Data {
    private static final Map<StandInServer, Map<String, String>> TOKENS = new ConcurrentHashMap<>();

    private Data() {
    }

    static JSONObject find(JSONArray list, String key, String value) {
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            if (o != null && value != null && value.equals(o.optString(key))) return o;
        }
        return null;
    }

    /** Whether the array holds the text. */
    static boolean has(JSONArray list, String value) {
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.optString(i).equals(value)) return true;
        }
        return false;
    }

    static JSONObject person(StandInServer s, String id) {
        return find(s.data.optJSONArray("persons"), "id", id);
    }

    static JSONObject group(StandInServer s, String id) {
        return find(s.data.optJSONArray("groups"), "groupId", id);
    }

    /** A new open token for the person. */
    static String login(StandInServer s, String personId) {
        String token = UUID.randomUUID().toString();
        TOKENS.computeIfAbsent(s, k -> new ConcurrentHashMap<>()).put(token, personId);
        return token;
    }

    /** Drops every token handed out (the app's session expires). */
    static void expireTokens(StandInServer s) {
        TOKENS.remove(s);
    }

    /** The person whose open token the call carries, or null. */
    static JSONObject user(StandInServer s, StandInServer.Call call) {
        String token = call.headers.get("opentoken");
        Map<String, String> tokens = TOKENS.get(s);
        return token == null || tokens == null || !tokens.containsKey(token) ? null : person(s, tokens.get(token));
    }

    /**
     * The group as the app reads it: the participants other than the asking user, in full (people,
     * then the group's "accounts", such as the todo account), and its newest message ("messages"
     * or "todoMessages") as "lastMsg".
     */
    static JSONObject groupJson(StandInServer s, JSONObject g, String userId) throws Exception {
        JSONObject o = new JSONObject(g.toString());
        JSONArray ids = g.optJSONArray("participantIds");
        JSONArray ps = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject p = person(s, ids.getString(i));
            if (p != null && !ids.getString(i).equals(userId)) ps.put(p);
        }
        JSONArray accounts = g.optJSONArray("accounts");
        for (int i = 0; accounts != null && i < accounts.length(); i++) ps.put(accounts.get(i));
        o.remove("participantIds");
        o.remove("accounts");
        o.put("participant", ps);
        JSONObject last = null;
        for (String key : new String[] {"messages", "todoMessages"}) {
            JSONArray ms = s.data.optJSONArray(key);
            for (int i = 0; ms != null && i < ms.length(); i++) {
                JSONObject m = ms.getJSONObject(i);
                if (m.optString("groupId").equals(g.optString("groupId"))
                        && (last == null || m.optString("sendTime").compareTo(last.optString("sendTime")) > 0)) last = m;
            }
        }
        if (last != null) o.put("lastMsg", last);
        return o;
    }

    /** The one-to-one conversation of the user and the person, made when there is none yet; null for no such person. */
    static JSONObject oneToOne(StandInServer s, JSONObject user, String personId) throws Exception {
        JSONObject to = person(s, personId);
        if (to == null) return null;
        JSONArray groups = s.data.getJSONArray("groups");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            JSONArray ids = g.optJSONArray("participantIds");
            if (g.optInt("groupType") == 1 && ids != null && ids.length() == 2 && ids.toString().contains("\"" + user.getString("id") + "\"")
                    && ids.toString().contains("\"" + personId + "\"")) return g;
        }
        JSONObject g = new JSONObject();
        g.put("groupId", "g-" + UUID.randomUUID());
        g.put("groupName", to.getString("name"));
        g.put("groupType", 1);
        g.put("status", 2);
        g.put("participantIds", new JSONArray().put(user.getString("id")).put(personId));
        groups.put(g);
        return g;
    }
}
