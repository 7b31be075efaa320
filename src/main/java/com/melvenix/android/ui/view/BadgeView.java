/*
 * A small text badge that, when built, takes the target's place in its parent: a FrameLayout holds
 * the centred target and the badge, and the show methods set the badge's layout params and make it
 * visible.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * 角标：贴在目标View上显示的小文字（未读数、头像上的状态提示）。
 * 目标View在其父布局中被换成一个包着目标和角标的FrameLayout，角标初始隐藏。
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_RIGHT = Gravity.TOP | Gravity.RIGHT;

	private int mBadgePosition = POSITION_TOP_RIGHT;

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		setBackgroundResource(R.drawable.common_img_new_normal);
		setVisibility(View.GONE);
		// With no parent nothing is wrapped and the badge is never added to a layout.
		ViewGroup parent = (ViewGroup) target.getParent();
		if (parent != null) {
			int index = parent.indexOfChild(target);
			// The target's own params move to the wrapper at the target's old index, so the parent
			// lays out the wrapper exactly where the target was.
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout container = new FrameLayout(context);
			container.addView(target, new FrameLayout.LayoutParams(lp.width, lp.height,
					Gravity.CENTER));
			container.addView(this, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			parent.addView(container, index, lp);
		}
	}

	/** 角标位置，如POSITION_TOP_RIGHT */
	public void setBadgePosition(int position) {
		// Only read by showHeadWithMargin; a badge already shown keeps its place until shown
		// again.
		mBadgePosition = position;
	}

	/** 在角标位置显示，距目标边缘margin像素 */
	public void showHeadWithMargin(int margin) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				mBadgePosition);
		lp.setMargins(margin, margin, margin, margin);
		setLayoutParams(lp);
		setVisibility(View.VISIBLE);
	}

	/** 以半透明底盖住width x height的头像，文字居中 */
	public void showAvatarTips1(int width, int height) {
		setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
		// Alpha 0x99 over black; nothing here restores the badge drawable afterwards.
		setBackgroundColor(0x99000000);
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
