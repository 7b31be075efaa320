package com.dornemex.eas.eclite.t9;

import android.content.Context;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.cache.PublicAccountCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.publicaccount.PublicAccount;
import com.melvenix.android.domain.SearchInfo;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The local search index over the cached people, groups (not one-to-one chats: their person stands
 * for them) and public accounts. A name matches a keyword by its text, its pinyin (whole or the
 * initials) or the phone keypad digits of that pinyin; a person also by the digits of the phone.
 */
public class T9 {
	private static final T9 INSTANCE = new T9();
	/**
	 * Indexed by letter minus 'a', as on a phone keypad: "wang" gives "9264".
	 */
	private static final String KEYPAD = "22233344455566677778889999";

	/**
	 * load swaps in a whole new list, so a search sees the old index or the new one, never a
	 * half-built one.
	 */
	private volatile List<Entry> entries = new ArrayList<Entry>();
	/**
	 * Counts stop() calls; search compares it before and after.
	 */
	private final AtomicInteger stops = new AtomicInteger();

	public static T9 get() {
		return INSTANCE;
	}

	/** Reads the index from the user's stores in the background. */
	public void startT9(Context ctx) {
		// Each call starts its own thread; when two overlap, the one that finishes last sets the
		// index.
		new Thread(new Runnable() {
			@Override
			public void run() {
				load();
			}
		}, "T9").start();
	}

	/** The search running now gives no result. */
	public void stop() {
		stops.incrementAndGet();
	}

	/** Reads the index from the user's stores (none while nobody is logged in). */
	void load() {
		List<Entry> list = new ArrayList<Entry>();
		try {
			if (StoreManager.getInstance().getDb() != null) {
				for (PersonDetail p : PersonCacheItem.loadAll()) {
					if (!p.isAppAccount()) {
						list.add(new Entry(0, p, p.name, p.defaultPhone));
					}
				}
				for (Group g : GroupCacheItem.loadAll()) {
					// One-to-one chats (groupType 1) are left out.
					if (g.groupType != 1) {
						list.add(new Entry(1, g, g.groupName, null));
					}
				}
				for (PublicAccount a : PublicAccountCacheItem.loadAll()) {
					// Wrapped as a Group, so its result carries info.group like a group's.
					Group g = new Group();
					g.groupId = a.getPublicId();
					g.groupName = a.getName();
					g.headerUrl = a.getPhotoUrl();
					list.add(new Entry(2, g, g.groupName, null));
				}
			}
		} catch (RuntimeException e) {
			// the stores closed meanwhile (logout): the index stays as it was
			return;
		}
		entries = list;
	}

	/**
	 * The matches of the keyword: people, then groups, then public accounts (the kinds asked for),
	 * each kind capped at limitCount (0: no cap) with its last flagged when more match. Null when
	 * {@link #stop()} came meanwhile.
	 */
	List<SearchInfo> search(String keyword, boolean[] kinds, int limitCount) {
		// Snapshot of the stop count; any stop() during the search changes it.
		int stop = stops.get();
		List<SearchInfo> out = new ArrayList<SearchInfo>();
		for (int type = 0; type < kinds.length; type++) {
			int n = 0;
			for (Entry e : entries) {
				Integer[] positions = kinds[type] && e.type == type ? e.match(keyword) : null;
				if (positions == null) {
					continue;
				}
				// Hit number limitCount+1 flags the last one kept and ends this kind: limit 3 with
				// 5 hits keeps 3, the third flagged.
				if (limitCount > 0 && n == limitCount) {
					out.get(out.size() - 1).ifNextUpToLimit = true;
					break;
				}
				SearchInfo info = new SearchInfo();
				info.searchType = type;
				if (type == 0) {
					info.person = (PersonDetail) e.item;
				} else {
					info.group = (Group) e.item;
				}
				// n is the hit's rank within its kind.
				info.t9SearchResult = new T9SearchResult(keyword, n++, positions);
				out.add(info);
			}
		}
		return stops.get() == stop ? out : null;
	}

	private static class Entry {
		final int type;
		final Object item;
		final String name;
		final String phone;
		/** The pinyin of each character of the name (other characters as they are, lower case). */
		final String[] syllables;

		Entry(int type, Object item, String name, String phone) {
			this.type = type;
			this.item = item;
			this.name = name == null ? "" : name;
			this.phone = phone;
			// One syllable per character of the name.
			syllables = new String[this.name.length()];
			HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
			format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
			format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
			format.setVCharType(HanyuPinyinVCharType.WITH_V);
			for (int i = 0; i < syllables.length; i++) {
				char c = this.name.charAt(i);
				String[] py = null;
				try {
					py = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (Exception e) {
					// not a Chinese character
				}
				// A character with several readings uses the first; "李a" gives {"li", "a"}.
				syllables[i] = py != null && py.length > 0 ? py[0] : String.valueOf(Character.toLowerCase(c));
			}
		}

		/** The matched characters of the name (empty for a phone match), or null. */
		Integer[] match(String keyword) {
			String k = keyword.toLowerCase(Locale.ROOT);
			// Plain text first, ignoring case; an empty keyword matches every name with no
			// characters marked.
			int i = name.toLowerCase(Locale.ROOT).indexOf(k);
			if (i >= 0) {
				return range(i, i + k.length());
			}
			// Pinyin, keypad and phone matching take only ASCII letters and digits.
			if (!k.matches("[a-z0-9]+")) {
				return null;
			}
			// An all-digit keyword is matched against the keypad digits of the pinyin; any other
			// against the letters.
			boolean digits = k.matches("[0-9]+");
			StringBuilder full = new StringBuilder();
			StringBuilder initials = new StringBuilder();
			for (String syllable : syllables) {
				full.append(syllable);
				// A syllable is never empty, so charAt(0) holds.
				initials.append(syllable.charAt(0));
			}
			// owner[j]: the character of the name whose pinyin holds the j-th letter
			int[] owner = new int[full.length()];
			for (int c = 0, j = 0; c < syllables.length; c++) {
				for (int end = j + syllables[c].length(); j < end; j++) {
					owner[j] = c;
				}
			}
			// "王小明" gives "wangxiaoming" with owners 0000 1111 2222.
			i = (digits ? keypad(full) : full.toString()).indexOf(k);
			if (i >= 0) {
				// The letter span goes back to characters: "xiaom" starts at 4 and ends at 8, so
				// characters 1 and 2.
				return range(owner[i], owner[i + k.length() - 1] + 1);
			}
			// One initial per character, so the index is already a character index: "96" (x, m) in
			// "996" starts at 1.
			i = (digits ? keypad(initials) : initials.toString()).indexOf(k);
			if (i >= 0) {
				return range(i, i + k.length());
			}
			// A phone hit marks no character of the name.
			return digits && phone != null && phone.contains(k) ? new Integer[0] : null;
		}

		private static String keypad(CharSequence letters) {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < letters.length(); i++) {
				char c = letters.charAt(i);
				// Characters other than a to z, such as digits, stay as they are.
				b.append(c >= 'a' && c <= 'z' ? KEYPAD.charAt(c - 'a') : c);
			}
			return b.toString();
		}

		private static Integer[] range(int from, int to) {
			Integer[] r = new Integer[to - from];
			for (int i = 0; i < r.length; i++) {
				r[i] = from + i;
			}
			return r;
		}
	}
}
