package com.melvenix.android.ui.model;

import android.content.Context;

import com.dornemex.eas.eclite.support.net.Response;
import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.account.AccountBusinessPacket;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's marks on the app's server: the first page, the page after a mark, removal. Each
 * answer goes to the registered callbacks on the main thread; the requests are tied to the context
 * that asked, so that cancelling by context drops them.
 */
public class TagViewModel {

	public interface ITagCallback {
		void loadRefreshSuccess(List<MarkInfo> data, boolean hasMoreData);

		void loadRefreshError(String error);

		void loadMoreSuccess(List<MarkInfo> data, boolean hasMoreData);

		void loadMoreError(String error);

		void removeItemSuccess(MarkInfo item);

		void removeItemError(String error);

		void removeAllSuccess();

		void removeAllError(String error);

		void addCalendarSuccess(MarkInfo item);

		void addCalendarError(String error);
	}

	/**
	 * Copy-on-write lets a callback unregister while answers are being dispatched, without a
	 * ConcurrentModificationException.
	 */
	private final List<ITagCallback> mCallbacks = new CopyOnWriteArrayList<ITagCallback>();
	/** The last page asked for after a mark (0 for none); cancelling a page that answered does nothing. */
	private int mMoreTaskId;

	public void register(ITagCallback callback) {
		// A second registration of the same callback is ignored, so it receives each answer once.
		if (!mCallbacks.contains(callback)) {
			mCallbacks.add(callback);
		}
	}

	public void unregister(ITagCallback callback) {
		mCallbacks.remove(callback);
	}

	public void loadRefreshData(Context ctx) {
		// An empty lastId asks for the first page. A refresh is not tracked, so clearMoreData
		// cannot cancel it.
		load(ctx, "", true);
	}

	public void loadMoreData(Context ctx, String lastItemId) {
		// Only the newest further-page request can be cancelled; an earlier one's id is
		// overwritten.
		mMoreTaskId = load(ctx, lastItemId, false);
	}

	/** A further page still on its way is dropped. */
	public void clearMoreData() {
		if (mMoreTaskId != 0) {
			HttpManager.getInstance().getConcurrentEngineManager().cancelById(mMoreTaskId, true);
			// Reset so a second call does nothing.
			mMoreTaskId = 0;
		}
	}

	private int load(Context ctx, String lastId, final boolean refresh) {
		return send(ctx, AccountBusinessPacket.post("/mark/list", "lastId", lastId), new Answer() {
			void ok(JSONObject data) {
				List<MarkInfo> marks = new ArrayList<MarkInfo>();
				JSONArray list = data.optJSONArray("list");
				// A missing list still counts as success, with an empty page.
				for (int i = 0; list != null && i < list.length(); i++) {
					marks.add(MarkInfo.parse(list.optJSONObject(i)));
				}
				for (ITagCallback c : mCallbacks) {
					if (refresh) {
						// A missing hasMore reads as false, which hides the more button.
						c.loadRefreshSuccess(marks, data.optBoolean("hasMore"));
					} else {
						c.loadMoreSuccess(marks, data.optBoolean("hasMore"));
					}
				}
			}

			void error(String error) {
				for (ITagCallback c : mCallbacks) {
					if (refresh) {
						c.loadRefreshError(error);
					} else {
						c.loadMoreError(error);
					}
				}
			}
		});
	}

	public void removeTag(Context ctx, final MarkInfo item) {
		// The answer reports the same item that was sent.
		send(ctx, AccountBusinessPacket.post("/mark/delete", "id", item.id), new Answer() {
			void ok(JSONObject data) {
				for (ITagCallback c : mCallbacks) {
					c.removeItemSuccess(item);
				}
			}

			void error(String error) {
				for (ITagCallback c : mCallbacks) {
					c.removeItemError(error);
				}
			}
		});
	}

	/** The server's data when it says success, else its error text (the network's when none came). */
	private abstract static class Answer {
		abstract void ok(JSONObject data);

		abstract void error(String error);
	}

	private static int send(Context ctx, HttpClientKDCommonPostPacket packet, final Answer answer) {
		// Returns the engine's request id, which clearMoreData uses to cancel.
		return HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, ctx,
				new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
					public void onSuccess(int id, HttpClientKDCommonPostPacket p) {
						// A missing success flag counts as failure, and the error text may then be
						// "".
						if (p.mJsonObject.optBoolean("success")) {
							JSONObject data = p.mJsonObject.optJSONObject("data");
							// A missing data object becomes an empty one, so ok never gets null.
							answer.ok(data == null ? new JSONObject() : data);
						} else {
							answer.error(p.mJsonObject.optString("error"));
						}
					}

					public void onFail(int id, HttpClientKDCommonPostPacket p, AbsException exception) {
						// Every network failure reports the same text, whatever the exception was.
						answer.error(Response.NETWORK_ERROR);
					}
				});
	}
}
