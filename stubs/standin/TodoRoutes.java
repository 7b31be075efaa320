package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stands in for the EMP server's todo conversation (pages of its messages by kind, deleting one)
 * and the open server's public-account page token. The seed's "todo" describes the conversation;
 * its messages t01..tNN (an hour apart) are made from it into "todoMessages": item i takes
 * states[i % n] ("" a notice) and sources[(i / 3) % n] (source and link), is unread when listed in
 * "unread" and mentions the user when in "mentions". Setting "todoFailures" to n makes the next n
 * list requests fail.
 */
final class TodoRoutes {
    private TodoRoutes() {
    }

    static void register(final StandInServer s) {
        try {
            s.data.put("todoMessages", messages(s.data.getJSONObject("todo")));
        } catch (Exception e) {
            throw new IllegalStateException("seed \"todo\"", e);
        }
        EmpRoutes.route(s, "ecLite/convers/todoMsgList.action", (call, user) -> {
            int failures = s.data.optInt("todoFailures");
            if (failures > 0) {
                s.data.put("todoFailures", failures - 1);
                return StandInServer.Reply.fail(1, "服务繁忙，请稍后再试");
            }
            String groupId = s.data.getJSONObject("todo").getString("groupId");
            if (!groupId.equals(call.param("groupId"))) return StandInServer.Reply.fail(1, "群组不存在");
            List<JSONObject> kind = new ArrayList<>();
            JSONArray all = s.data.getJSONArray("todoMessages");
            for (int i = 0; i < all.length(); i++) {
                JSONObject m = all.getJSONObject(i);
                String todoType = call.param("todoType");
                if ("notify".equals(todoType) || m.getString("todoStatus").equals(todoType)) kind.add(m);
            }
            int at = -1;
            for (int i = 0; i < kind.size(); i++) {
                if (kind.get(i).getString("msgId").equals(call.param("msgId"))) at = i;
            }
            int count = Integer.parseInt(call.param("count"));
            List<JSONObject> page;
            boolean hasMore;
            if ("old".equals(call.param("type"))) {
                page = new ArrayList<>(kind.subList(Math.max(0, at - count), Math.max(at, 0)));
                hasMore = at - count > 0;
                Collections.reverse(page);
            } else {
                int from = at < 0 ? Math.max(0, kind.size() - count) : at + 1;
                page = kind.subList(from, Math.min(kind.size(), from + count));
                hasMore = from + count < kind.size();
            }
            JSONObject data = new JSONObject();
            data.put("groupId", groupId);
            data.put("list", new JSONArray(page));
            data.put("hasMore", hasMore);
            return StandInServer.Reply.ok(data);
        });
        EmpRoutes.route(s, "ecLite/convers/delMessage.action", (call, user) -> {
            JSONArray all = s.data.getJSONArray("todoMessages");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("msgId").equals(call.param("msgId"))) {
                    all.remove(i);
                    JSONObject deleted = new JSONObject().put("msgId", call.param("msgId"));
                    s.data.getJSONArray("todoDeletes").put(deleted.put("deleteTime", System.currentTimeMillis()));
                    return StandInServer.Reply.ok(null);
                }
            }
            return StandInServer.Reply.fail(1, "消息不存在");
        });
        s.route("/openapi/pubacc/pubToken.action", call -> {
            if (Data.user(s, call) == null) return StandInServer.Reply.fail(2, "登录已过期，请重新登录");
            JSONObject data = new JSONObject();
            data.put("opentoken", "pub-" + UUID.randomUUID());
            data.put("nonce", UUID.randomUUID().toString().substring(0, 8));
            data.put("timestamp", String.valueOf(System.currentTimeMillis()));
            return StandInServer.Reply.ok(data);
        });
    }

    /** The conversation's messages, oldest first. */
    private static JSONArray messages(JSONObject todo) throws Exception {
        JSONArray states = todo.getJSONArray("states");
        JSONArray sources = todo.getJSONArray("sources");
        String unread = todo.getJSONArray("unread").toString();
        String mentions = todo.getJSONArray("mentions").toString();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(todo.getString("start")).getTime();
        JSONArray list = new JSONArray();
        for (int i = 1; i <= todo.getInt("count"); i++) {
            String id = String.format("t%02d", i);
            JSONObject source = sources.getJSONObject(i / 3 % sources.length());
            JSONObject m = new JSONObject();
            m.put("msgId", id);
            m.put("groupId", todo.getString("groupId"));
            m.put("fromUserId", todo.getString("fromUserId"));
            m.put("sendTime", format.format(start + i * 3600000L));
            m.put("msgType", 6);
            m.put("content", (mentions.contains("\"" + id + "\"") ? "@张三 " : "") + source.getString("title") + "事项" + i);
            m.put("todoStatus", states.getString(i % states.length()));
            m.put("readStatus", unread.contains("\"" + id + "\"") ? 0 : 1);
            m.put("param", new JSONArray().put(source));
            list.put(m);
        }
        return list;
    }
}
