/*
 * Holds one listed document's id, subject, author and date as final public fields, set once by the
 * constructor.
 */
package com.almetix.iapprevision_iwebrevision;

/** One document of the signature server's DOCLIST. */
public class RecordEntity {
    public final String recordId, subject, author, recordDate;

    public RecordEntity(String recordId, String subject, String author, String recordDate) {
        this.recordId = recordId;
        this.subject = subject;
        this.author = author;
        this.recordDate = recordDate;
    }
}
