/*
 * Owns a private list of results that only addAll, removeAll, reset and reload change. Each row
 * shows a type header only when its section differs from the row before, so results of one type
 * must sit next to each other to get a single header. Titles are highlighted by T9 match positions
 * when those exist, and by the keyword otherwise; subtitles use only the keyword. setKeyWord does
 * not refresh the list, so a new keyword shows on the next getView.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvenix.android.domain.SearchInfo;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 搜索结果列表：每类结果前有类型标题（联系人、群组、公众号、文件、聊天记录），被截断的一类在末条下提示还有更多；
 * 名称中匹配关键字的部分高亮。
 */
public class SearchCommonAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<SearchInfo> mList = new ArrayList<SearchInfo>();
	private boolean mIfHideTipsHeader;
	private boolean mIfHideTipsFooter;
	private String mKeyWord = "";

	public SearchCommonAdapter(Context context) {
		mContext = context;
	}

	public void setIfHideTipsHeader(boolean ifHideTipsHeader) {
		mIfHideTipsHeader = ifHideTipsHeader;
	}

	public void setIfHideTipsFooter(boolean ifHideTipsFooter) {
		mIfHideTipsFooter = ifHideTipsFooter;
	}

	public void setKeyWord(String keyWord) {
		// Null is stored as "" so highlight can test the keyword's length without a null check.
		mKeyWord = keyWord == null ? "" : keyWord;
	}

	public void addAll(List<SearchInfo> list) {
		if (list != null) {
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}

	public void removeAll(List<SearchInfo> list) {
		if (list != null) {
			mList.removeAll(list);
			notifyDataSetChanged();
		}
	}

	public void reset() {
		mList.clear();
		notifyDataSetChanged();
	}

	public void reload(List<SearchInfo> list) {
		mList.clear();
		addAll(list);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public SearchInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_common_item, parent, false);
		}
		SearchInfo item = getItem(position);
		TextView header = (TextView) convertView.findViewById(R.id.search_item_header);
		// The check compares header string ids. Types 0,0,1 give headers at rows 0 and 2, and
		// adjacent types 3 and 5 share one file header.
		boolean first = position == 0 || section(getItem(position - 1)) != section(item);
		header.setVisibility(!mIfHideTipsHeader && first ? View.VISIBLE : View.GONE);
		header.setText(section(item));
		// T9 positions, when present, mark the exact characters that matched in the title.
		Integer[] positions = item.t9SearchResult == null ? null : item.t9SearchResult.positions;
		((TextView) convertView.findViewById(R.id.search_item_title)).setText(highlight(title(item), positions));
		TextView subtitle = (TextView) convertView.findViewById(R.id.search_item_subtitle);
		// Contacts show their department, chat records show the message content, and every other
		// type shows no subtitle.
		String sub = item.searchType == 0 && item.person != null ? item.person.department
				: item.searchType == 4 && item.message != null ? item.message.content : "";
		subtitle.setText(highlight(sub, null));
		// A null department is also hidden; highlight turns it into "".
		subtitle.setVisibility(sub == null || sub.length() == 0 ? View.GONE : View.VISIBLE);
		convertView.findViewById(R.id.search_item_more)
				.setVisibility(!mIfHideTipsFooter && item.ifNextUpToLimit ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/** 类型标题的字符串id */
	private static int section(SearchInfo item) {
		switch (item.searchType) {
		case 0:
			return R.string.search_section_contact;
		case 1:
			return R.string.search_section_group;
		case 2:
			return R.string.search_section_pubacc;
		case 4:
			return R.string.search_section_chat;
		default:
			// Types 3 and 5, and any type not listed above, fall under the file header.
			return R.string.search_section_file;
		}
	}

	private static String title(SearchInfo item) {
		if (item.searchType == 0) {
			return item.person == null ? "" : item.person.name;
		}
		// Types 3 and 5 take the name of the message's first param; if that is missing, the group
		// name is used.
		if ((item.searchType == 3 || item.searchType == 5) && item.message != null && !item.message.param.isEmpty()) {
			return item.message.param.get(0).name;
		}
		return item.group == null ? "" : item.group.groupName;
	}

	/** 高亮给定位置的字符，没有位置时高亮关键字出现处 */
	private CharSequence highlight(String text, Integer[] positions) {
		if (text == null) {
			return "";
		}
		SpannableString s = new SpannableString(text);
		int color = mContext.getResources().getColor(R.color.search_highlight);
		if (positions != null && positions.length > 0) {
			for (Integer p : positions) {
				// A position at or beyond the end of the text is skipped, so the span stays inside
				// the string.
				if (p < text.length()) {
					s.setSpan(new ForegroundColorSpan(color), p, p + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		} else if (mKeyWord.length() > 0) {
			// The match ignores case: with the text "Alice" and the keyword "LI", i is 1, and
			// characters 1 to 3 ("li") are colored.
			int i = text.toLowerCase(Locale.ROOT).indexOf(mKeyWord.toLowerCase(Locale.ROOT));
			if (i >= 0) {
				s.setSpan(new ForegroundColorSpan(color), i, i + mKeyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return s;
	}
}
