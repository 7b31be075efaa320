package com.almetix.iapprevision_iwebrevision;

/**
 * Client of the signature server for iAppRevision_iWebRevisionEx: each OPTION goes to
 * RevisionParams.url as a plain HTTP POST with the current RevisionParams, and the reply text comes
 * back. Only its first line is returned: the lines after it are the message of an "error" reply,
 * which getErrorMessage keeps.
 */
public class MessageServer {
    private String errorMessage;

    public String request(MessageServer server, String option) throws Exception {
        // The option is sent as given, so it must hold only characters legal in a form value.
        StringBuilder form = new StringBuilder("OPTION=").append(option);
        MsgServer.field(form, "recordId", RevisionParams.recordId);
        MsgServer.field(form, "userName", RevisionParams.userName);
        MsgServer.field(form, "fieldName", RevisionParams.fieldName);
        MsgServer.field(form, "fieldValue", RevisionParams.fieldValue);
        MsgServer.field(form, "signatureType", RevisionParams.signatureType);
        MsgServer.field(form, "scale", RevisionParams.scale);
        MsgServer.field(form, "signatureId", RevisionParams.signatureId);
        // Null fields are left out. A failed connection or a non-2xx status throws.
        String reply = MsgServer.post(RevisionParams.url, form.toString());
        // Only the first CRLF splits. A reply without one leaves errorMessage as it was.
        int eol = reply.indexOf("\r\n");
        if (eol >= 0) {
            errorMessage = reply.substring(eol + 2);
            reply = reply.substring(0, eol);
        }
        return reply;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
