package com.melvenix.android.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melvenix.client.R;

/** The footer of a list that loads more at its end: "loading" while a page is fetched, else empty. */
public class LoadingFooter {

	public enum State {
		Idle, Loading
	}

	private final TextView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private State state = State.Idle;

	public LoadingFooter(Context context) {
		view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		// The padding is in raw pixels.
		view.setPadding(0, 24, 0, 24);
		view.setText(R.string.loading_more);
		view.setVisibility(View.GONE);
	}

	public View getView() {
		return view;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		// Drops any pending delayed change, so this state is not overwritten later by an earlier
		// delayed call.
		handler.removeCallbacksAndMessages(null);
		this.state = state;
		view.setVisibility(state == State.Loading ? View.VISIBLE : View.GONE);
	}

	/** Takes the state after the delay (in ms). */
	public void setState(final State state, long delay) {
		// When it runs, it goes through setState and so also clears every other delayed change
		// still pending.
		handler.postDelayed(new Runnable() {
			public void run() {
				setState(state);
			}
		}, delay);
	}
}
