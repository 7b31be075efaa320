package com.melvenix.android.domain;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.t9.T9SearchResult;

/**
 * One search result: a person (searchType 0), a group (1), a public account (2, as a Group whose
 * groupId is the publicId), a file (3, 5: the message whose first param is the file) or a chat
 * record (4: the message in its group).
 */
public class SearchInfo {
	/**
	 * Read searchType first: it says which of the fields below carries the result.
	 */
	public int searchType;
	public PersonDetail person;
	public Group group;
	public RecMessageItem message;
	/** How the keyword matched (null for results of the web searches). */
	public T9SearchResult t9SearchResult;
	/** The last one shown of its type while more of the type exist (its results were capped). */
	public boolean ifNextUpToLimit;
}
