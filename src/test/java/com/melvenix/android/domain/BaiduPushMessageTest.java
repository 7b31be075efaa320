/*
 * Feeds BaiduPushMessage.parseMessage the payload shapes it accepts and compares type, networkId,
 * groupId and content joined by spaces. An aps payload gives the same fields whether it is nested
 * as a string under content or passed directly. A chat payload gives type -1 with its group and
 * message id. JSON of any other shape is kept whole as the content.
 */
package com.melvenix.android.domain;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

/** The three payload shapes a push notification arrives in. */
public class BaiduPushMessageTest {

    private static String fields(BaiduPushMessage m) {
        // The fields are joined with spaces, so a null field shows as the word null.
        return m.type + " " + m.networkId + " " + m.groupId + " " + m.content;
    }

    @Test
    public void eachPayloadShapeGivesTypeNetworkAndGroup() throws Exception {
        JSONObject aps = new JSONObject().put("aps", new JSONObject().put("alert", "新消息"))
                .put("userinfo", new JSONObject().put("t", "5").put("i", "b1").put("n", "20202"));
        assertEquals("5 20202 null 新消息", fields(BaiduPushMessage.parseMessage(
                new JSONObject().put("content", aps.toString()).toString())));
        assertEquals("5 20202 null 新消息", fields(BaiduPushMessage.parseMessage(aps.toString())));

        BaiduPushMessage chat = BaiduPushMessage.parseMessage(new JSONObject().put("content", "你好").put("groupId", "g1")
                .put("msgId", "m1").put("networkId", "10109").put("mode", 3).toString());
        assertEquals("-1 10109 g1 你好", fields(chat));
        assertEquals("m1", chat.bizId);
        assertEquals(true, chat.isMultiTalkMode());
        // With no mode given, the group id XT-10001-g7 yields type 3.
        assertEquals("3", BaiduPushMessage.parseMessage(
                new JSONObject().put("content", "讨论").put("groupId", "XT-10001-g7").toString()).type);

        assertEquals("{\"other\":1}", BaiduPushMessage.parseMessage("{\"other\":1}").content);
    }
}
