package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the EMP server's searches: the address book by word (name, pinyin "fullPinyin" or
 * phone), and, for the asking user, chat records of the seed's "messages" and cloud files of its
 * "files" in the user's groups, and its "publicAccounts", all by word, one page at a time.
 */
final class SearchRoutes {
    private static final int PERSON_PAGE = 20;

    private SearchRoutes() {
    }

    static void register(final StandInServer s) {
        EmpRoutes.route(s, "ecLite/convers/searchPerson.action", (call, user) -> {
            String word = call.param("word");
            int begin = Integer.parseInt(call.param("begin"));
            JSONArray found = new JSONArray();
            JSONArray persons = s.data.getJSONArray("persons");
            for (int i = 0; i < persons.length(); i++) {
                JSONObject p = persons.getJSONObject(i);
                if (has(p.optString("name"), word) || has(p.optString("fullPinyin"), word) || has(p.optString("defaultPhone"), word)) {
                    found.put(p);
                }
            }
            return list(found, begin, PERSON_PAGE);
        });
        EmpRoutes.route(s, "ecLite/convers/searchMsg.action", (call, user) -> page(call, records(s, user, "messages", call.param("word"), false)));
        EmpRoutes.route(s, "ecLite/convers/searchFile.action", (call, user) -> page(call, records(s, user, "files", call.param("word"), true)));
        EmpRoutes.route(s, "ecLite/pubacc/search.action", (call, user) -> {
            JSONArray found = new JSONArray();
            JSONArray all = s.data.optJSONArray("publicAccounts");
            for (int i = 0; all != null && i < all.length(); i++) {
                JSONObject a = all.getJSONObject(i);
                if (!has(a.getString("name"), call.param("word"))) continue;
                JSONObject g = new JSONObject();
                g.put("groupId", a.getString("publicId"));
                g.put("groupName", a.getString("name"));
                g.put("headerUrl", a.optString("photoUrl"));
                found.put(g);
            }
            return page(call, found);
        });
    }

    /** The messages (or files, by their file's name) in the user's groups with the word, each with its group and sender. */
    private static JSONArray records(StandInServer s, JSONObject user, String key, String word, boolean byFileName) throws Exception {
        JSONArray found = new JSONArray();
        JSONArray all = s.data.optJSONArray(key);
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            JSONObject g = Data.group(s, m.optString("groupId"));
            String text = byFileName ? m.getJSONArray("param").getJSONObject(0).getString("name") : m.optString("content");
            if (g == null || !g.getJSONArray("participantIds").toString().contains("\"" + user.getString("id") + "\"") || !has(text, word)) continue;
            JSONObject r = new JSONObject();
            r.put("message", m);
            r.put("group", Data.groupJson(s, g, user.getString("id")));
            r.put("person", Data.person(s, m.optString("fromUserId")));
            found.put(r);
        }
        return found;
    }

    private static boolean has(String text, String word) {
        return text != null && word != null && !word.isEmpty() && text.toLowerCase().contains(word.toLowerCase());
    }

    /** The page asked for (page from 1, count a page). */
    private static StandInServer.Reply page(StandInServer.Call call, JSONArray found) throws Exception {
        int count = Integer.parseInt(call.param("count"));
        return list(found, (Integer.parseInt(call.param("page")) - 1) * count, count);
    }

    private static StandInServer.Reply list(JSONArray found, int from, int count) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = from; i < found.length() && list.length() < count; i++) list.put(found.get(i));
        JSONObject data = new JSONObject();
        data.put("list", list);
        return StandInServer.Reply.ok(data);
    }
}
