package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Stands in for the app's own web server's emotion and mark (tag) packets. Data: "customEmotions"
 * and "marks" by person id. The custom emotions are listed with the url of their picture (a square
 * of the emotion's colour); marks are listed PAGE at a time after a mark id, and deleted by id.
 */
final class EmotionTagRoutes {
    static final int PAGE = 3;

    private EmotionTagRoutes() {
    }

    interface UserRoute {
        StandInServer.Reply handle(JSONObject params, JSONArray mine) throws Exception;
    }

    /** Answers a packet of a logged-in user with that user's list under the key. */
    static void route(final StandInServer s, String path, final String key, final UserRoute route) {
        s.route(path, call -> {
            JSONObject user = Data.user(s, call);
            if (user == null) return StandInServer.Reply.fail(2, "登录已过期，请重新登录");
            JSONObject byUser = s.data.getJSONObject(key);
            if (!byUser.has(user.getString("id"))) byUser.put(user.getString("id"), new JSONArray());
            return route.handle(call.json(), byUser.getJSONArray(user.getString("id")));
        });
    }

    static void register(final StandInServer s) {
        route(s, "/emotion/customList", "customEmotions", (p, mine) -> {
            JSONArray list = new JSONArray();
            for (int i = 0; i < mine.length(); i++) {
                JSONObject e = mine.getJSONObject(i);
                list.put(new JSONObject().put("id", e.get("id")).put("name", e.get("name"))
                        .put("url", "/emotion/image?id=" + e.get("id")));
            }
            return StandInServer.Reply.ok(new JSONObject().put("list", list));
        });
        s.route("/emotion/image", call -> {
            JSONObject e = null;
            JSONObject byUser = s.data.getJSONObject("customEmotions");
            for (String id : byUser.keySet()) {
                JSONObject found = Data.find(byUser.getJSONArray(id), "id", call.param("id"));
                if (found != null) e = found;
            }
            if (e == null) return new StandInServer.Reply(404, "text/plain", new byte[0]);
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(Color.decode(e.getString("color")));
            g.fillRect(0, 0, 48, 48);
            return PublicRoutes.png(img);
        });
        route(s, "/mark/list", "marks", (p, mine) -> {
            int from = 0;
            for (int i = 0; i < mine.length(); i++) {
                if (mine.getJSONObject(i).getString("id").equals(p.optString("lastId"))) from = i + 1;
            }
            JSONArray list = new JSONArray();
            for (int i = from; i < Math.min(from + PAGE, mine.length()); i++) list.put(mine.get(i));
            return StandInServer.Reply.ok(new JSONObject().put("list", list).put("hasMore", from + PAGE < mine.length()));
        });
        route(s, "/mark/delete", "marks", (p, mine) -> {
            for (int i = 0; i < mine.length(); i++) {
                if (mine.getJSONObject(i).getString("id").equals(p.optString("id"))) {
                    mine.remove(i);
                    return StandInServer.Reply.ok(null);
                }
            }
            return StandInServer.Reply.fail(1, "标记不存在");
        });
    }
}
