package com.melvenix.android.dailog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.melvenix.client.R;

import java.util.List;

/**
 * A message's actions (delete, forward, ...) in a row of cells shown by the message; a tap runs one
 * and closes it. One shows at a time; touching the list behind it closes it.
 */
public class PopupWindowGrid extends PopupWindow {
	/**
	 * The grid on screen, if any. It is static so that a new grid or a touch elsewhere can close
	 * it.
	 */
	private static PopupWindowGrid showing;

	public interface OnActionListener {
		void onAction(int index);
	}

	private PopupWindowGrid(Context ctx, List<String> actions, final OnActionListener listener) {
		super(ctx);
		GridView grid = new GridView(ctx);
		grid.setNumColumns(actions.size());
		grid.setBackgroundResource(R.color.todo_popup_bg);
		grid.setAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, actions));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Closes first, so the action runs with the grid gone and may show a new one.
				dismiss();
				listener.onAction(position);
			}
		});
		setContentView(grid);
		setWidth(AndroidUtils.Screen.dp2pix(72) * actions.size());
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public static void show(View anchor, List<String> actions, OnActionListener listener) {
		// Closes any grid already showing, which keeps it to one at a time. The event argument is
		// not read.
		onTouch(anchor, null);
		showing = new PopupWindowGrid(anchor.getContext(), actions, listener);
		showing.showAsDropDown(anchor);
	}

	/** A touch while the grid shows only closes it (and is taken). */
	public static boolean onTouch(View view, MotionEvent event) {
		if (showing != null && showing.isShowing()) {
			showing.dismiss();
			showing = null;
			return true;
		}
		return false;
	}
}
