/*
 * A title bar built from the titlebar_common layout. The constructor inflates that layout into
 * this RelativeLayout and looks up its views once: left and right buttons, pop-up button, title,
 * centre block and down-list arrow. Each setter then changes one view's text, icon, visibility,
 * enabled look or click listener. The pop-up menu window is created on the first getPopUpWindow
 * call and kept.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * 标题栏：左按钮、中间标题（可带下拉箭头）、弹出菜单按钮、右按钮
 */
public class TitleBar extends RelativeLayout {

	private TextView mLeftBtn;
	private TextView mRightBtn;
	private ImageView mPopUpBtn;
	private TextView mTitle;
	private View mTopCenter;
	private View mIconDownList;
	private PopUpWindow mPopUpWindow;

	public TitleBar(Context context) {
		this(context, null);
	}

	/** 布局中声明时 */
	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching to this (true) makes the inflated views children of this bar, so the
		// findViewById calls below can find them; they must come after this line.
		LayoutInflater.from(context).inflate(R.layout.titlebar_common, this, true);
		setBackgroundResource(R.color.titlebar_bg);
		mLeftBtn = (TextView) findViewById(R.id.titlebar_btn_left);
		mRightBtn = (TextView) findViewById(R.id.titlebar_btn_right);
		mPopUpBtn = (ImageView) findViewById(R.id.titlebar_btn_popup);
		mTitle = (TextView) findViewById(R.id.titlebar_tv_title);
		mTopCenter = findViewById(R.id.titlebar_center);
		mIconDownList = findViewById(R.id.titlebar_iv_downlist);
	}

	public String getTopTitle() {
		return mTitle.getText().toString();
	}

	public void setTopTitle(String title) {
		mTitle.setText(title);
	}

	public void setTopTitle(int resId) {
		mTitle.setText(resId);
	}

	/**
	 * Takes View.VISIBLE, View.INVISIBLE or View.GONE, as the other Status setters do.
	 */
	public void setTopCenterStatus(int visibility) {
		mTopCenter.setVisibility(visibility);
	}

	public void setIconDownListStatus(int visibility) {
		mIconDownList.setVisibility(visibility);
	}

	public void setPopUpBtnStatus(int visibility) {
		mPopUpBtn.setVisibility(visibility);
	}

	public void setRightBtnStatus(int visibility) {
		mRightBtn.setVisibility(visibility);
	}

	/**
	 * resId is a drawable resource placed left of the text at its own size; passing 0 removes the
	 * drawable.
	 */
	public void setLeftBtnIcon(int resId) {
		mLeftBtn.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	/**
	 * The right button's icon also sits left of its text.
	 */
	public void setRightBtnIcon(int resId) {
		mRightBtn.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	public void setPopUpBtnIcon(int resId) {
		mPopUpBtn.setImageResource(resId);
	}

	public void setLeftBtnText(String text) {
		mLeftBtn.setText(text);
	}

	public void setRightBtnText(int resId) {
		mRightBtn.setText(resId);
	}

	public void setRightBtnText(String text) {
		mRightBtn.setText(text);
	}

	public void setLeftBtnEnable(boolean enable) {
		setEnable(mLeftBtn, enable);
	}

	public void setRightBtnEnable(boolean enable) {
		setEnable(mRightBtn, enable);
	}

	/**
	 * A disabled button is also drawn at 40% opacity, and enabling it restores full opacity.
	 */
	private void setEnable(View btn, boolean enable) {
		btn.setEnabled(enable);
		btn.setAlpha(enable ? 1f : 0.4f);
	}

	/** 深色按钮文字（用于浅色页面的标题栏） */
	public void setBtnStyleDark(boolean dark) {
		// Only the two buttons take this colour; the title keeps its own.
		int color = getResources().getColor(
				dark ? R.color.titlebar_text_dark : R.color.titlebar_text);
		mLeftBtn.setTextColor(color);
		mRightBtn.setTextColor(color);
	}

	public void setTopLeftClickListener(View.OnClickListener l) {
		mLeftBtn.setOnClickListener(l);
	}

	public void setTopRightClickListener(View.OnClickListener l) {
		mRightBtn.setOnClickListener(l);
	}

	public void setTopPopClickListener(View.OnClickListener l) {
		mPopUpBtn.setOnClickListener(l);
	}

	public View getTopLeftBtn() {
		return mLeftBtn;
	}

	public View getPopUpBtn() {
		return mPopUpBtn;
	}

	/**
	 * Created on first use and reused afterwards, so callers fill and show the same window each
	 * time.
	 */
	public PopUpWindow getPopUpWindow() {
		if (mPopUpWindow == null) {
			mPopUpWindow = new PopUpWindow(getContext());
		}
		return mPopUpWindow;
	}

	/** 弹出按钮下方的小菜单窗口，点外面关闭 */
	public static class PopUpWindow extends PopupWindow {

		/**
		 * The content is an empty vertical LinearLayout that callers add menu rows to; the final
		 * true makes the window focusable.
		 */
		PopUpWindow(Context context) {
			super(new LinearLayout(context), ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			LinearLayout content = (LinearLayout) getContentView();
			content.setOrientation(LinearLayout.VERTICAL);
			// Minimum sizes from dimension resources keep the window at least this large even when
			// it has few rows.
			content.setMinimumWidth(context.getResources().getDimensionPixelSize(
					R.dimen.titlebar_popup_width));
			content.setMinimumHeight(context.getResources().getDimensionPixelSize(
					R.dimen.titlebar_popup_height));
			// An opaque white background sits behind the menu rows.
			setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
			setOutsideTouchable(true);
		}

		public void showwindow(View anchor) {
			// Shows the window below the anchor, aligned to the anchor's bottom-left corner.
			showAsDropDown(anchor);
		}
	}
}
