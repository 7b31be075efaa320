package com.almetix.iapprevision_iwebrevision;

/** The values of the next MessageServer call, set by iAppRevision_iWebRevisionEx before it sends. */
public class RevisionParams {
    /**
     * Null fields are left out of the form; set ones persist across calls.
     */
    public static String url, recordId, userName, fieldName, fieldValue, signatureType, scale, signatureId;
}
