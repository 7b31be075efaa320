package com.almetix.iapprevision_iwebrevision;

/**
 * The values of the next MsgServer call. Static: each library method sets what its OPTION needs just
 * before sending, and MsgServer sends them all.
 */
public class RequestParams {
    /**
     * Values persist between calls, so a field left set goes out again with the next OPTION.
     */
    public static String url, recordId, userName, fieldName, fieldUserName, fieldValue, markName, password, dirPath;
    /** Set by MsgServer when SIGNATRUEIMAGE wrote the image file. */
    public static String signaturePath;
    public static byte[] fileBytes;
}
