package com.dornemex.eas.eclite.t9;

import com.melvenix.android.domain.SearchInfo;

import java.util.List;

/**
 * A search screen's worker: searches {@link T9}'s index for each keyword handed to it (the newest
 * only, when several wait) and tells the listener, on this thread. The kinds searched: those set
 * (contacts, groups, public accounts; "my files" are not in the index), or all when none is set.
 */
public class T9SearchThread extends Thread {

	public interface SearchListener {
		void onResult(List<SearchInfo> searchInfos, String keyword);
	}

	private final SearchListener listener;
	private boolean ifSearchContact;
	private boolean ifSearchGroup;
	private boolean ifSearchPublicAccount;
	private boolean ifSearchMyFile;
	private int limitCount;
	/**
	 * The keyword waiting to be searched, guarded by this. A newer one replaces it, so only the
	 * latest of several is searched.
	 */
	private String pending;
	private boolean pendingContacts;
	private volatile boolean destroyed;

	public T9SearchThread(SearchListener listener) {
		super("T9SearchThread");
		setDaemon(true);
		this.listener = listener;
	}

	public void setIfSearchContact(boolean ifSearchContact) {
		this.ifSearchContact = ifSearchContact;
	}

	public void setIfSearchGroup(boolean ifSearchGroup) {
		this.ifSearchGroup = ifSearchGroup;
	}

	public void setIfSearchPublicAccount(boolean ifSearchPublicAccount) {
		this.ifSearchPublicAccount = ifSearchPublicAccount;
	}

	public void setIfSearchMyFile(boolean ifSearchMyFile) {
		this.ifSearchMyFile = ifSearchMyFile;
	}

	/** Each kind capped at this many results (0: no cap). */
	public void setLimitCount(int limitCount) {
		this.limitCount = limitCount;
	}

	/** Reads the index as cached now, then searches the keywords handed to it. */
	public void startSearcher() {
		// Thread.start runs once; a second call throws IllegalThreadStateException.
		start();
	}

	/** Searches the keyword next (leaving out contacts unless withContacts). */
	public synchronized void search(String keyword, boolean withContacts) {
		pending = keyword;
		pendingContacts = withContacts;
		notify();
	}

	public void destorySeacher() {
		destroyed = true;
		// The interrupt ends a wait in run. A search already under way finishes, but its result is
		// dropped by the destroyed check.
		interrupt();
	}

	@Override
	public void run() {
		T9.get().load();
		// Decided once, when the thread starts. With only "my files" set, all is false and no
		// indexed kind is searched.
		boolean all = !ifSearchContact && !ifSearchGroup && !ifSearchPublicAccount && !ifSearchMyFile;
		try {
			while (!destroyed) {
				String keyword;
				boolean contacts;
				synchronized (this) {
					// A loop, because wait can return without a notify.
					while (pending == null) {
						wait();
					}
					keyword = pending;
					contacts = pendingContacts;
					// Cleared under the lock, so a keyword handed in during the search waits for
					// the next round.
					pending = null;
				}
				// The order is contacts, groups, public accounts. Contacts need both the keyword's
				// flag and the kind.
				boolean[] kinds = { contacts && (all || ifSearchContact), all || ifSearchGroup,
						all || ifSearchPublicAccount };
				List<SearchInfo> result = T9.get().search(keyword, kinds, limitCount);
				// Nothing is reported after destroy, even for a search that already finished.
				if (result != null && !destroyed) {
					listener.onResult(result, keyword);
				}
			}
		} catch (InterruptedException e) {
			// destroyed
		}
	}
}
