package standin;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stands in for the account server's group QR packet: the join url of a group of the seed's
 * "groups" and a text telling until when it is valid (seven days on); an unknown group is refused.
 */
final class GroupQRCodeRoutes {
    private GroupQRCodeRoutes() {
    }

    static void register(final StandInServer s) {
        s.route("/account/innerGroupQrcode", call -> {
            JSONObject g = Data.group(s, call.json().optString("groupId"));
            if (g == null) return StandInServer.Reply.fail(1, "群组不存在");
            String until = new SimpleDateFormat("M月d日", Locale.CHINA).format(new Date(System.currentTimeMillis() + 7 * 86400000L));
            return StandInServer.Reply.ok(new JSONObject()
                    .put("url", s.url() + "/qrcode/joinGroup?groupId=" + g.getString("groupId"))
                    .put("desc", "该二维码7天内(" + until + "前)有效，重新进入将更新"));
        });
    }
}
