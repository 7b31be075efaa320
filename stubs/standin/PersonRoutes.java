package standin;

import org.json.JSONObject;

/** Stands in for the EMP server's person actions: a person's profile from the seed's "persons". */
final class PersonRoutes {
    private PersonRoutes() {
    }

    static void register(final StandInServer s) {
        // The profile as the app decodes it: hasOpened as a yes/no.
        EmpRoutes.route(s, "ecLite/convers/personInfo.action", (call, user) -> {
            JSONObject p = Data.person(s, call.param("personId"));
            if (p == null) return StandInServer.Reply.fail(1, "人员不存在");
            return StandInServer.Reply.ok(new JSONObject(p.toString()).put("hasOpened", p.optInt("hasOpened") > 0));
        });
    }
}
