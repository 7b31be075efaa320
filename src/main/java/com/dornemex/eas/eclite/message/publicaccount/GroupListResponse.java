/*
 * Decodes like the ecLite conversation list and adds a publicId that only setPublicId fills, since
 * decoding leaves it null.
 */
package com.dornemex.eas.eclite.message.publicaccount;

/** The conversations of one public account. */
public class GroupListResponse extends com.dornemex.eas.eclite.message.GroupListResponse {
	private String publicId;

	public void setPublicId(String publicId) {
		this.publicId = publicId;
	}

	public String getPublicId() {
		return publicId;
	}
}
