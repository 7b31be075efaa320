package standin;

import java.nio.charset.StandardCharsets;

/** Stands in for the handwriting library's licence server (AppRegister): it refuses every licence. */
final class LicenceRoutes {
    private LicenceRoutes() {
    }

    static void register(StandInServer s) {
        s.route("/licence/register", call -> new StandInServer.Reply(403, "text/plain; charset=utf-8",
                "licence refused".getBytes(StandardCharsets.UTF_8)));
    }
}
