package standin;

import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Stands in for the iWebRevision signature server that the handwriting library (MsgServer,
 * MessageServer) posts to: form field OPTION names the call, the other fields are the library's
 * request params, the reply is plain text ("OK", CRLF lists, Base64 data; a failure contains "error").
 * It keeps documents, each field's signature Properties, the signature history and the signatures of
 * the Ex protocol in memory, fresh for each start. A user who already signed a field is refused.
 */
final class SignatureRoutes {
    private static final Charset GBK = Charset.forName("GBK");

    private SignatureRoutes() {
    }

    static void register(StandInServer s) {
        s.route("/iWebRevision", new Server()::handle);
    }

    private static final class Server {
        /** recordId -> subject, author, date. */
        final Map<String, String[]> docs = new LinkedHashMap<>();
        /** recordId -> fieldName -> the field's signature Properties (UserList, AllPosition, per user). */
        final Map<String, Map<String, Properties>> fields = new LinkedHashMap<>();
        /** Each: recordId, fieldName, userName, markName, time, Base64 image. */
        final List<String[]> history = new ArrayList<>();
        /** Each: id, recordId, fieldName, userName, fieldValue, signatureType, time. */
        final List<String[]> signaturesEx = new ArrayList<>();

        synchronized StandInServer.Reply handle(StandInServer.Call c) throws Exception {
            String record = c.param("recordId"), field = c.param("fieldName"), user = c.param("userName");
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            StringBuilder out = new StringBuilder();
            switch (String.valueOf(c.param("OPTION"))) {
                case "DOCLIST":
                    for (Map.Entry<String, String[]> d : docs.entrySet()) {
                        out.append(d.getKey()).append("\r\n").append(String.join("\r\n", d.getValue())).append("\r\n");
                    }
                    return text(out);
                case "SAVEDOC": {
                    String[] old = docs.get(record);
                    docs.put(record, new String[]{record, old == null ? user : old[1], now});
                    return text("OK");
                }
                case "SIGNATUREINFO":
                    for (Map.Entry<String, Properties> f : fields.getOrDefault(record, new LinkedHashMap<>()).entrySet()) {
                        String[] users = f.getValue().getProperty("UserList").split(",");
                        out.append(f.getKey()).append("\r\n").append(users[users.length - 1]).append("\r\n");
                    }
                    return text(out);
                case "LOADSIGNATURE": {
                    Properties p = fields.getOrDefault(record, new LinkedHashMap<>()).get(field);
                    if (p == null) return text("error:no signature in field " + field);
                    for (String k : p.stringPropertyNames()) out.append(k).append('=').append(p.getProperty(k)).append("\r\n");
                    return text(Base64.getEncoder().encodeToString(out.toString().getBytes(GBK)));
                }
                case "SAVESIGNATURE": {
                    Properties sent = new Properties();
                    sent.load(new StringReader(new String(Base64.getDecoder().decode(c.param("fieldValue")), GBK)));
                    Properties p = fields.computeIfAbsent(record, k -> new LinkedHashMap<>()).get(field);
                    Set<String> users = new LinkedHashSet<>();
                    if (p != null) users.addAll(Arrays.asList(p.getProperty("UserList").split(",")));
                    int before = users.size();
                    users.addAll(Arrays.asList(sent.getProperty("UserList", "").split(",")));
                    users.remove("");
                    if (users.size() == before) return text("error:no new user signs field " + field);
                    if (p == null) p = new Properties();
                    p.putAll(sent);
                    p.setProperty("UserList", String.join(",", users) + ",");
                    p.setProperty("UserCount", String.valueOf(users.size()));
                    fields.get(record).put(field, p);
                    return text("OK");
                }
                case "SAVEHISTORY":
                    history.add(new String[]{record, field, user, c.param("markName"), now, c.param("fileBytes")});
                    return text("OK");
                case "SIGNATRUELIST": {
                    Set<String> marks = new LinkedHashSet<>();
                    for (String[] h : history) if (user == null || user.equals(h[2])) marks.add(h[3]);
                    return text(String.join("\r\n", marks));
                }
                case "SIGNATRUEIMAGE":
                    for (int i = history.size() - 1; i >= 0; i--) {
                        String[] h = history.get(i);
                        if (h[2].equals(user) && h[3].equals(c.param("markName")) && h[5] != null) return text(h[5]);
                    }
                    return text("error:no signature " + c.param("markName") + " of " + user);
                case "GETSIGNATURELIST": {
                    List<String> ids = new ArrayList<>();
                    for (String[] e : signaturesEx) if (e[1].equals(record) && e[2].equals(field)) ids.add(e[0]);
                    return text(String.join(",", ids));
                }
                case "LOADSIGNATUREBYID":
                    for (String[] e : signaturesEx) {
                        if (e[0].equals(c.param("signatureId"))) return text(e[4] + "," + e[1] + "," + e[5] + "," + e[6] + "," + e[3]);
                    }
                    return text("error\r\nno signature " + c.param("signatureId"));
                case "SAVESIGNATUREEX":
                    for (String[] e : signaturesEx) {
                        if (e[1].equals(record) && e[2].equals(field) && e[3].equals(user)) return text("error:the user has already signed field " + field);
                    }
                    signaturesEx.add(new String[]{String.valueOf(signaturesEx.size() + 1), record, field, user,
                            String.valueOf(c.param("fieldValue")), String.valueOf(c.param("signatureType")), now});
                    return text("OK");
                default:
                    return text("error:unknown OPTION " + c.param("OPTION"));
            }
        }

        private static StandInServer.Reply text(CharSequence s) {
            return new StandInServer.Reply(200, "text/plain; charset=utf-8", s.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
