package standin;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the community (BuLuo) sign-in server. Form-encoded OAuth-style answers: a request
 * token for the app, then a user token for that request token and a user of seed "community.users".
 * A request token it did not hand out gets oauth_problem=token_rejected; an unknown user error_code 40401.
 */
final class CommunityRoutes {
    private CommunityRoutes() {
    }

    static void register(final StandInServer s) {
        final Set<String> requestTokens = ConcurrentHashMap.newKeySet();
        s.route("/community/oauth/request_token", call -> {
            String token = UUID.randomUUID().toString();
            requestTokens.add(token);
            return form(200, "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID());
        });
        s.route("/community/oauth/access_token", call -> {
            if (!requestTokens.remove(String.valueOf(call.param("oauth_token")))) {
                return form(401, "oauth_problem=token_rejected");
            }
            JSONArray users = s.data.getJSONObject("community").getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                if (users.getString(i).equals(call.param("user_id"))) {
                    return form(200, "oauth_token=" + UUID.randomUUID() + "&oauth_token_secret=" + UUID.randomUUID());
                }
            }
            return form(404, "oauth_problem=user_unknown&error_code=40401");
        });
    }

    private static StandInServer.Reply form(int status, String body) {
        return new StandInServer.Reply(status, "application/x-www-form-urlencoded", body.getBytes(StandardCharsets.UTF_8));
    }
}
