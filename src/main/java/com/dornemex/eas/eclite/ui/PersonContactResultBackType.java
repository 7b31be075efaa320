package com.dornemex.eas.eclite.ui;

import java.io.Serializable;

/** What a caller of the person picker wants back. */
public class PersonContactResultBackType implements Serializable {
	/**
	 * Fixed at 1 so serialized forms stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;

	private boolean needSelectPersonId;

	public void setNeedSelectPersonId(boolean needSelectPersonId) {
		this.needSelectPersonId = needSelectPersonId;
	}
}
