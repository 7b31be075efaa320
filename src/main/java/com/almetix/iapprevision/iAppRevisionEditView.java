/*
 * A ScrollView that wraps one AlmeTixEditText for handwritten input and forwards editing calls to
 * it. It draws a gray frame over its content, scrolls after an image insert, and turns the edit
 * text's saved bitmap into a result image, optionally trimmed and stamped by the shared
 * RevisionBitmapHelper. The stamp style setters write into that shared helper, so they affect
 * every user of it. Line height and space size are static fields of AlmeTixEditText and are shared
 * the same way.
 */
package com.almetix.iapprevision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.almetix.kinggridsign.AlmeTixEditText;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * 签字手写业务处理类
 *
 */
public class iAppRevisionEditView extends ScrollView {

	private AlmeTixEditText editText;

	private String stampText;
	private RevisionBitmapHelper helper;
	/**
	 * insertScaleBitmap sets pendingScroll. The next onDraw clears it and compares the line count
	 * with lastLineCount to decide whether to scroll.
	 */
	private int lastLineCount = 1;
	private boolean pendingScroll = false;

	public iAppRevisionEditView(Context context) {
		super(context);
		init(context);
	}

	public iAppRevisionEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public iAppRevisionEditView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		helper = RevisionBitmapHelper.getInstance();

		initEditText(context);

		this.setBackgroundColor(Color.TRANSPARENT);
		this.setEnabled(false);
		this.setVerticalScrollBarEnabled(false);
	}

	private void drawBorder(Canvas canvas) {
		// The clip bounds follow the scroll offset, so the frame surrounds the visible area rather
		// than the full content.
		Rect rect = canvas.getClipBounds();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5);
		canvas.drawRect(rect, paint);
	}

	private void initEditText(Context context) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		editText = new AlmeTixEditText(context);
		this.addView(editText, params);
		editText.setFocusable(false);
	}

	/**
	 * 清空标注
	 */
	public void clearEditText() {
		editText.clearEditText();
	}

	/**
	 * 撤销
	 */
	public void undoEditText() {
		editText.undoEditText();
	}

	/**
	 * 设置手写标注基本信息文本
	 * 
	 * @param text
	 */
	public void setEditStampText(String text) {
		this.stampText = text;
	}

	/**
	 * 设置戳记文字距离底边的距离
	 * 
	 * @param bottom_space
	 */
	public void setEditStampTextBottomSpace(int bottom_space) {
		this.helper.setBottomSpace(bottom_space);
	}

	/**
	 * 设置戳记文字基本样式
	 * 
	 * @param timeTextWidth
	 *            宽度
	 * @param timeTextHeight
	 *            高度
	 * @param timeTextSpace
	 *            与上方图片间距
	 * @param timeTextSize
	 *            大小
	 * @param timeTextColor
	 *            颜色
	 * @param timeAlign
	 *            对齐方式
	 */
	public void setEditTimeTextInfo(int timeTextWidth, int timeTextHeight,
			int timeTextSpace, int timeTextSize, int timeTextColor,
			Align timeAlign) {
		helper.setTimeTextStyle(timeTextWidth, timeTextHeight, timeTextSpace,
				timeTextSize, timeTextColor, timeAlign);
	}

	/**
	 * 保存手写标注有效信息图片
	 * 
	 * @param userName
	 * @param isAddStamp
	 *            是否打上水印信息
	 * @return 返回手写标注图片
	 */
	public Bitmap saveRevisionValidImage(String userName, boolean isAddStamp) {

		Bitmap cut_bmp = null;
		Bitmap result_bmp = null;
		// Returns null when the edit text gives no bitmap or when trimming finds no content. The
		// trim keeps transparency, and stamping then adds a white background. addStamp recycles
		// the trimmed bitmap.
		Bitmap bitmap = editText.saveEditText();
		if (bitmap != null) {
			cut_bmp = helper.trimBitmap(bitmap, false);
			if (cut_bmp != null) {
				if (isAddStamp) {
					// Without a text from setEditStampText, each save stamps this user and today.
					String stamp = stampText;
					if (TextUtils.isEmpty(stamp)) {
						// Example stamp: the user name, a CR LF, then the current date in
						// year-month-day form.
						stamp = userName
								+ "\r\n"
								+ new SimpleDateFormat("yyyy-MM-dd")
										.format(new Date());
					}
					result_bmp = helper.addStamp(cut_bmp, stamp, true);
				} else {
					result_bmp = Bitmap.createBitmap(cut_bmp);
				}
				return result_bmp;
			}
		}
		return null;
	}

	/**
	 * 保存手写标注图片
	 * 
	 * @param userName
	 * @param isAddStamp
	 *            是否打上水印信息
	 * @return 返回手写标注图片
	 */
	public Bitmap saveRevisionImage(String userName, boolean isAddStamp) {
		Bitmap result_bmp = null;
		// Same as saveRevisionValidImage but without trimming, so the result keeps the full size
		// of the edit area.
		Bitmap bmp = editText.saveEditText();
		if (bmp != null) {
			if (isAddStamp) {
				String stamp = stampText;
				if (TextUtils.isEmpty(stamp)) {
					stamp = userName
							+ "\r\n"
							+ new SimpleDateFormat("yyyy-MM-dd")
									.format(new Date());
				}
				result_bmp = helper.addStamp(bmp, stamp, true);
			} else {
				result_bmp = Bitmap.createBitmap(bmp);
			}
		}
		return result_bmp;
	}

	public void spaceEditText() {
		editText.spaceEditText();
	}

	/**
	 * Writes a static field of AlmeTixEditText, so every edit view in the process is affected.
	 */
	public void setSpaceSize(int size) {
		AlmeTixEditText.blank_size = size;
	}

	public void enterEditText() {
		editText.enterEditText();
	}

	public void setLineHeight(int height) {
		// Also sets the step that onDraw uses when scrolling after an insert.
		AlmeTixEditText.line_height = height;
	}

	public int getLineHeight() {
		return AlmeTixEditText.line_height;
	}

	public Bitmap scaleBitmap(Bitmap bmp, float scale) {
		return editText.scaleBitmap(bmp, scale);
	}

	public void insertScaleBitmap(Bitmap mBitmap) {
		// Set before the insert so that the next onDraw checks whether to scroll.
		pendingScroll = true;
		editText.insertScaleBitmap(mBitmap);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBorder(canvas);
		if (pendingScroll) {
			pendingScroll = false;
			// When the line count plus one differs from lastLineCount, the view scrolls by line
			// height times count plus one and stores the count. Example: a line height of 40 and 3
			// lines scroll 160 pixels down.
			if (editText.getLineCount() + 1 != lastLineCount) {
				lastLineCount = editText.getLineCount();
				this.scrollBy(0, AlmeTixEditText.line_height * (editText.getLineCount() + 1));
			}
		}
	}

	public String getEditStampText() {
		return stampText;
	}

	public int getEditTime_textSize() {
		return this.helper.getTimeTextSize();
	}

	public int getEditTime_textColor() {
		return this.helper.getTimeTextColor();
	}

	public Align getEditTime_textAlign() {
		return this.helper.getTimeTextAlign();
	}

	public int getEditTimeTextWidth() {
		return this.helper.getTimeTextWidth();
	}

	public int getEditTimeTextHeight() {
		return this.helper.getTimeTextHeight();
	}

	public int getEditTimeTextSpace() {
		return this.helper.getTimeTextSpace();
	}

	public boolean isEmpty() {
		return editText.isEmpty();
	}
}
