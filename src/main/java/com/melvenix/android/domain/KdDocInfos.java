package com.melvenix.android.domain;

import java.io.Serializable;

/** A file to preview: the attachment of a message. */
public class KdDocInfos implements Serializable {
	/**
	 * Kept at 1 so serialized copies still read back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	public String fileID;
	public String fileExt;
	public String fileName;
	/** Bytes. */
	public long length;
	public String uploadDate;
	public String groupId;
	public String msgId;
	public boolean encrypted;
}
