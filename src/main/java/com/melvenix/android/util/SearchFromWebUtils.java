/*
 * Runs one-page keyword searches on the server and hands the parsed results to a listener.
 * startQueryFromWeb cancels the caller's earlier task, builds a WebSearchRequest whose action
 * follows the search type, and runs it on the concurrent task manager. The background step fills a
 * WebSearchResponse, whose decodeBody turns data.list into SearchInfo items. The completion step
 * then reports either those items or the error.
 */
package com.melvenix.android.util;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 联网搜索：聊天记录（4）、云空间文件（5）、公共帐号（6），每次一页。 */
public class SearchFromWebUtils {
	private static final int PAGE_SIZE = 20;

	public interface SearchFromWebListener {
		void onSuccess(String keyword, List<SearchInfo> searchInfos, boolean isFilterPubAcct);

		void onFailed(String errMsg);
	}

	/**
	 * 在后台向服务器查询关键字的一页结果，在主线程告诉listener（isFilterPubAcct：结果是公共帐号）。
	 * 有限制条数时多取一条，使调用方能知道还有更多。taskId为之前同类查询的任务（-1为无），先取消。
	 *
	 * @return 本次查询的任务id
	 */
	public static int startQueryFromWeb(int taskId, final String keyword, int page, final int searchType,
			int limitCount, final SearchFromWebListener listener) {
		if (taskId != -1) {
			TaskManager.getInstance().getConcurrentEngineManager().cancelById(taskId, true);
		}
		// A limit of 10 asks the server for 11 rows; a limit of 0 or less asks for PAGE_SIZE, 20,
		// with no extra row.
		final WebSearchRequest req = new WebSearchRequest(searchType, keyword, page,
				limitCount > 0 ? limitCount + 1 : PAGE_SIZE);
		// Created here so the background step and the completion step read the same parsed
		// response.
		final WebSearchResponse resp = new WebSearchResponse(searchType);
		return TaskManager.runInConcurrentTaskManager(resp, new TaskManager.TaskRunnable<Response>() {
			@Override
			public void run(Response data) throws AbsException {
				HttpRemoter.doRemote(req, resp);
			}

			@Override
			public void success(Response data) {
				// A reply that arrived but carries a server error still goes to onFailed, with the
				// response's own error text.
				if (resp.isOk()) {
					listener.onSuccess(keyword, resp.infos, searchType == 6);
				} else {
					listener.onFailed(resp.getError());
				}
			}

			@Override
			public void fail(Response data, AbsException e) {
				listener.onFailed(e.getMsg());
			}
		});
	}

	private static class WebSearchRequest extends Request {
		private final String word;
		private final int page;
		private final int count;

		WebSearchRequest(int searchType, String word, int page, int count) {
			this.word = word;
			this.page = page;
			this.count = count;
			// Type 4 uses the message search, 5 the file search, and any other type the
			// public-account search.
			setTypeAndAction(1, searchType == 4 ? "ecLite/convers/searchMsg.action"
					: searchType == 5 ? "ecLite/convers/searchFile.action" : "ecLite/pubacc/search.action");
		}

		@Override
		public Pair[] getParams() {
			return Pair.p("word", word).p("page", page).p("count", count).get();
		}

		@Override
		public void genMetaData() {
		}
	}

	/** data.list：聊天记录和文件每项为message、group、person（发送人），公共帐号每项为一个Group（groupId为publicId）。 */
	private static class WebSearchResponse extends Response {
		private final int searchType;
		final List<SearchInfo> infos = new ArrayList<SearchInfo>();

		WebSearchResponse(int searchType) {
			this.searchType = searchType;
		}

		@Override
		protected void decodeBody(JSONObject bodyJSON) throws Exception {
			JSONObject data = bodyJSON.optJSONObject("data");
			JSONArray list = data == null ? null : data.optJSONArray("list");
			// A missing data object or list yields an empty result rather than a failure.
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				SearchInfo info = new SearchInfo();
				if (searchType == 6) {
					// Public-account hits are stored with searchType 2 rather than 6, and carry
					// only a group.
					info.searchType = 2;
					info.group = Group.parse(o);
				} else {
					info.searchType = searchType;
					// Each message or file hit must have a message object, since getJSONObject
					// throws without one; group is null when it is absent.
					info.message = RecMessageItem.parse(o.getJSONObject("message"));
					info.group = o.has("group") ? Group.parse(o.getJSONObject("group")) : null;
					info.person = PersonDetail.parse(o.optJSONObject("person"));
				}
				infos.add(info);
			}
		}
	}
}
