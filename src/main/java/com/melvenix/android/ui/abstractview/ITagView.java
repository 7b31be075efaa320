package com.melvenix.android.ui.abstractview;

import com.melvenix.android.domain.MarkInfo;

import java.util.List;

/** The list of marks that TagPresenter fills. */
public interface ITagView {

	/** The id of the last mark shown, after which the next page starts. */
	String getLastItemId();

	void startLoadingView(boolean isRefresh);

	/** The load is over: ok or not, and whether a further page may be asked for. */
	void stopLoadingView(boolean isRefresh, boolean ok, boolean hasMoreData);

	/** The first page replaces the list. */
	void renderRefreshList(List<MarkInfo> data, boolean hasMoreData);

	/** A further page joins the end of the list. */
	void renderMoreList(List<MarkInfo> data, boolean hasMoreData);

	void renderToast(String text);
}
