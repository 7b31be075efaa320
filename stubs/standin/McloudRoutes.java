package standin;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the mCloud server: the login (an account of seed "accounts"; the password arrives
 * DES-encrypted with the user name as key, as the login screen sends it). The answer names this
 * stand-in's EMP path as the company's server, hands out an open token and gives the company's
 * important app ("importantAppID") and whether it has push by long connection ("longConnEnable",
 * "1" unless set), and the user's partner type.
 */
final class McloudRoutes {
    private McloudRoutes() {
    }

    static void register(final StandInServer s) {
        s.route("/mcloud/auth/token.action", call -> {
            String userName = call.param("userName");
            JSONObject account = Data.find(s.data.optJSONArray("accounts"), "account", userName);
            if (account == null || !account.optString("password").equals(decrypt(userName, call.param("password")))) {
                return StandInServer.Reply.fail(1, "用户名或密码错误");
            }
            JSONObject person = Data.person(s, account.getString("personId"));
            JSONObject company = s.data.getJSONObject("company");
            JSONObject user = new JSONObject();
            user.put("id", person.getString("id"));
            user.put("userId", person.getString("id"));
            user.put("oId", person.optString("oid"));
            user.put("openId", person.optString("openId"));
            user.put("open_eid", company.getString("eid"));
            user.put("name", person.optString("name"));
            user.put("photoUrl", person.optString("photoUrl"));
            user.put("partnerType", person.optInt("partnerType"));
            JSONObject data = new JSONObject();
            data.put("openToken", Data.login(s, person.getString("id")));
            data.put("serverUrl", s.url() + "/emp");
            data.put("cust3gNo", company.getString("eid"));
            data.put("longConnEnable", company.optString("longConnEnable", "1"));
            data.put("importantAppID", company.optString("importantAppID"));
            data.put("user", user);
            return StandInServer.Reply.ok(data);
        });
    }

    /** DES/CBC with the first 8 bytes of the user name as key and IV; null when it cannot be read. */
    static String decrypt(String key, String text) {
        try {
            byte[] k = new byte[8];
            byte[] kb = key.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(kb, 0, k, 0, Math.min(8, kb.length));
            Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DES"), new IvParameterSpec(k));
            return new String(c.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
