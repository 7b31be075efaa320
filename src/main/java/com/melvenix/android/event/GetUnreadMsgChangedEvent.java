/*
 * Event carrying either a list of secret messages or a has-more flag; each constructor sets only
 * its own fields, leaving the rest false or null.
 */
package com.melvenix.android.event;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.List;

public class GetUnreadMsgChangedEvent {


    public GetUnreadMsgChangedEvent(boolean isSecreateMsg, List<RecMessageItem> list) {
        this.isSecreateMsg = isSecreateMsg;
        this.secreatMsgList = list;
    }

    public GetUnreadMsgChangedEvent(boolean has) {
        this.hasMore = has;
    }

    public boolean isSecreateMsg = false;
    public List<RecMessageItem> secreatMsgList;
    public boolean hasMore = false;
}
