/*
 * Builds and edits bitmaps for handwritten revisions. A single shared instance trims transparent
 * margins, stacks or overlays bitmaps on new ARGB_8888 canvases, draws a text stamp under an
 * image, reads and writes image files, and attaches a drag-and-pinch touch handler to an
 * ImageView. The stamp style fields are set through setTimeTextStyle and setBottomSpace and are
 * read when addStamp calls createTimeBitmap and drawTimeText, so style must be set before
 * stamping. Because callers share one instance, a style set by one caller applies to all of them.
 * addStamp and spliceBitmaps recycle the bitmaps passed in, so callers must not reuse those
 * inputs.
 */
package com.almetix.iapprevision;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class RevisionBitmapHelper {
	private static final String TAG = "iAppRevisionInnerUtil";
	/**
	 * Created by the first getInstance call. Every later call returns this same object, so the
	 * stamp style fields below are shared by all callers.
	 */
	private static RevisionBitmapHelper instance;

	private RevisionBitmapHelper() {
	}

	public static RevisionBitmapHelper getInstance() {
		if (instance == null) {
			instance = new RevisionBitmapHelper();
		}
		return instance;
	}

	/**
	 * Turns the cache on before reading it, so the returned bitmap is the view's cached rendering.
	 */
	protected Bitmap getDrawingCache(View view) {
		view.setDrawingCacheEnabled(true);
		return view.getDrawingCache();
	}

	// 拖动缩放
	public void enableDragZoom(ImageView move_view) {
		// The listener keeps its own matrices and gesture fields, so each ImageView passed in gets
		// independent state. One finger starts a drag from the image matrix saved at touch-down. A
		// second finger starts a zoom. Lifting any finger ends both.
		move_view.setOnTouchListener(new View.OnTouchListener() {
			private static final int MODE_NONE = 0;
			private static final int MODE_DRAG = 1;
			private static final int MODE_ZOOM = 2;

			private int mode = MODE_NONE;

			// currentMatrix is what gets shown. savedMatrix is the snapshot taken when the gesture
			// starts, so each move is computed from that start and changes do not pile up.
			private Matrix currentMatrix = new Matrix();
			private Matrix savedMatrix = new Matrix();
			private PointF startPoint = new PointF();
			private float startDistance;
			private PointF midPoint;

			// Scratch values filled on every drag move and read by checkBounds: the current
			// translation and the drawable's intrinsic size times the current scale.
			private float[] matrixValues = new float[9];
			private float imageLeft;
			private float imageTop = 0f;
			private float imageWidth;
			private float imageHeight = 0f;
			private float moveX;
			private float moveY;

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// ACTION_MASK strips the pointer index bits, so POINTER_DOWN and POINTER_UP match
				// whichever finger caused them.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_POINTER_DOWN:
					startDistance = spacing(event);
					// Below 10 pixels the two fingers are too close for a stable ratio, so zoom
					// mode, which divides by startDistance around midPoint, is not entered.
					if (startDistance > 10f) {
						midPoint = midPointOf(event);
						savedMatrix.set(move_view.getImageMatrix());
						mode = MODE_ZOOM;
					}
					break;
				case MotionEvent.ACTION_DOWN:
					savedMatrix.set(move_view.getImageMatrix());
					startPoint.set(event.getX(), event.getY());
					mode = MODE_DRAG;
					break;
				case MotionEvent.ACTION_MOVE:
					// The scale type is switched to MATRIX on the first move so that
					// setImageMatrix takes effect from then on.
					move_view.setScaleType(ScaleType.MATRIX);
					if (mode == MODE_DRAG) {

						currentMatrix.set(savedMatrix);
						currentMatrix.getValues(matrixValues);

						imageLeft = matrixValues[Matrix.MTRANS_X];
						imageTop = matrixValues[Matrix.MTRANS_Y];
						// Example: a scale of 2 and an intrinsic width of 100 give imageWidth 200.
						imageWidth = matrixValues[Matrix.MSCALE_X]
								* ((ImageView) view).getDrawable()
										.getIntrinsicWidth();

						imageHeight = matrixValues[Matrix.MSCALE_Y]
								* ((ImageView) view).getDrawable()
										.getIntrinsicHeight();

						moveX = event.getX() - startPoint.x;
						moveY = event.getY() - startPoint.y;
						// Clamps moveX and moveY so the image edges stay inside the view. Example:
						// imageLeft 20 and moveX -50 become moveX -20, so the left edge lands at
						// 0. The boolean result is ignored here.
						checkBounds(view, true);
						currentMatrix.postTranslate(moveX, moveY);

					} else if (mode == MODE_ZOOM
							&& iAppRevisionView.isRevisionImgCanZoom) {

						// Runs only while iAppRevisionView.isRevisionImgCanZoom is true. The scale
						// is current spacing over starting spacing, applied to savedMatrix around
						// midPoint. Example: 300 / 150 gives 2, which doubles the size.
						float endDis = spacing(event);
						if (endDis > 10f) {
							float scale = endDis / startDistance;
							currentMatrix.set(savedMatrix);
							currentMatrix.postScale(scale, scale, midPoint.x,
									midPoint.y);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					// After one of two fingers lifts, the mode is none, so moves of the remaining
					// finger do nothing until a new ACTION_DOWN.
					mode = MODE_NONE;
				}
				// Runs for every event type, so the view always shows the last computed
				// currentMatrix.
				move_view.setImageMatrix(currentMatrix);
				return true;
			}

			// Returns 0 with fewer than two pointers. Since 0 is not above 10, zoom cannot start
			// with one pointer.
			private float spacing(MotionEvent event) {
				float spacing = 0f;
				if (event.getPointerCount() >= 2) {
					float x = event.getX(1) - event.getX(0);
					float y = event.getY(1) - event.getY(0);
					spacing = (float) Math.sqrt(x * x + y * y);
				}
				return spacing;
			}

			private PointF midPointOf(MotionEvent event) {
				// Example: pointers at (0,0) and (100,40) give (50,20). Called only after spacing
				// found two pointers.
				float x = (event.getX(0) + event.getX(1)) / 2;
				float y = (event.getY(0) + event.getY(1)) / 2;
				return new PointF(x, y);
			}

			// 检查图片是否在视图范围内，clampMove 为 true 时将移动量限制在范围内
			private boolean checkBounds(View v, boolean clampMove) {
				// Each axis is checked against both edges. If the image is wider or taller than
				// the view, both checks fire and the right or bottom clamp wins. The result is
				// false when any check failed, but landing exactly on the left or top edge counts
				// as inside.
				boolean result = true;
				if (imageLeft + moveX < 0) {
					if (clampMove) {
						moveX = -imageLeft;
					}
					result = false;
				}
				if (imageLeft + moveX + imageWidth > v.getWidth()) {
					if (clampMove) {
						moveX = v.getWidth() - imageLeft - imageWidth;
					}
					result = false;
				}
				if (imageTop + moveY < 0) {
					if (clampMove) {
						moveY = -imageTop;
					}
					result = false;
				}

				if (imageTop + moveY + imageHeight > v.getHeight()) {
					if (clampMove) {
						moveY = v.getHeight() - imageTop - imageHeight;
					}
					result = false;
				}
				if (imageLeft + moveX == 0 || imageTop + moveY == 0) {
					result = true;
				}

				return result;
			}
		});
	}

	/**
	 * The canvas takes the larger width and the larger height of the two inputs. Example: 300x100
	 * and 200x150 give 300x150. Offsets are not added to the size, so an offset can push content
	 * past the canvas edge. The other bitmap is drawn last, so it lies on top. Both offset arrays
	 * need at least two entries. Neither input is recycled.
	 */
	protected Bitmap overlayBitmaps(Bitmap src, Bitmap oterhBitmap,
			boolean isBgWhite, float[] src_xy, float[] other_xy) {
		Bitmap new_bitmap = null;
		int new_bitmap_width = 0;
		if (src.getWidth() > oterhBitmap.getWidth()) {
			new_bitmap_width = src.getWidth();
		} else {
			new_bitmap_width = oterhBitmap.getWidth();
		}
		int new_bitmap_height = 0;
		if (src.getHeight() > oterhBitmap.getHeight()) {
			new_bitmap_height = src.getHeight();
		} else {
			new_bitmap_height = oterhBitmap.getHeight();
		}
		new_bitmap = Bitmap.createBitmap(new_bitmap_width, new_bitmap_height,
				Config.ARGB_8888);
		Canvas canvas = new Canvas(new_bitmap);

		if (isBgWhite) {
			canvas.drawColor(Color.WHITE);
		}

		canvas.drawBitmap(src, src_xy[0], src_xy[1], null);
		canvas.drawBitmap(oterhBitmap, other_xy[0], other_xy[1], null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return new_bitmap;
	}

	/**
	 * Finds the box of non-zero pixels by scanning four ways: columns from the left, rows from the
	 * top, columns from the right, rows from the bottom. Each scan stops at the first line that
	 * holds a pixel other than 0. Each pixel is read with getPixel, so the cost grows with the
	 * area. The input bitmap is not recycled.
	 */
	protected Bitmap trimBitmap(Bitmap bitmap, boolean isBgWhite) {
		Bitmap bmp_info = null;
		int origin_width = 0;
		int origin_height = 0;
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		int true_width = 0;
		int true_heidht = 0;

		origin_width = bitmap.getWidth();
		origin_height = bitmap.getHeight();

		left = 0;
		top = 0;
		right = origin_width;
		bottom = origin_height;
		int temp = 0;

		for (int i = 0; i < origin_width; i++) {
			temp = 0;
			for (int j = 0; j < origin_height; j++) {
				if (bitmap.getPixel(i, j) != 0) {
					temp = bitmap.getPixel(i, j);
					break;
				}
			}
			if (temp != 0) {
				break;
			}
			// left ends on the empty column just before the content. When content touches column
			// 0, left stays at its start value of 0.
			left = i;
		}

		for (int i = 0; i < origin_height; i++) {
			temp = 0;
			for (int j = 0; j < origin_width; j++) {
				if (bitmap.getPixel(j, i) != 0) {
					temp = bitmap.getPixel(j, i);
					break;
				}
			}
			if (temp != 0) {
				break;
			}
			top = i;
		}

		for (int i = origin_width - 1; i >= 0; i--) {
			temp = 0;
			for (int j = 0; j < origin_height; j++) {
				if (bitmap.getPixel(i, j) != 0) {
					temp = bitmap.getPixel(i, j);
					break;
				}
			}
			if (temp != 0) {
				break;
			}
			right = i;
		}

		for (int i = origin_height - 1; i >= 0; i--) {
			temp = 0;
			for (int j = 0; j < origin_width; j++) {
				if (bitmap.getPixel(j, i) != 0) {
					temp = bitmap.getPixel(j, i);
					break;
				}
			}
			if (temp != 0) {
				break;
			}
			bottom = i;
		}

		// right and bottom stop on the first empty line past the content (or one past the edge),
		// so width is right minus left without adding one. Example: content in columns 3 to 7
		// gives left 2, right 8, width 6.
		true_width = right - left;
		true_heidht = bottom - top;

		// A fully transparent bitmap drives left to the last column and right to 0, so the width
		// goes negative and null is returned.
		if (true_width > 0 && true_heidht > 0) {
			if (isBgWhite) {
				Bitmap bmp = Bitmap.createBitmap(bitmap, left, top, true_width,
						true_heidht);
				// A same-size canvas filled white under the crop turns transparent pixels white.
				// The intermediate crop is then recycled.
				bmp_info = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
						bmp.getConfig());

				Canvas canvas = new Canvas(bmp_info);
				canvas.drawColor(Color.WHITE);
				canvas.drawBitmap(bmp, 0, 0, null);
				bmp.recycle();
			} else {
				bmp_info = Bitmap.createBitmap(bitmap, left, top, true_width,
						true_heidht);
			}
		}

		return bmp_info;
	}

	/**
	 * Returns null when the asset cannot be opened, which is logged, or when it does not decode.
	 */
	protected Bitmap loadAssetBitmap(Context context, String filename) {
		Bitmap bitmap = null;
		AssetManager am = context.getResources().getAssets();
		InputStream is;
		try {
			is = am.open(filename);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Returns null for a missing file, a read error, which is logged, or bytes that do not decode.
	 * The file is read whole into memory in 1000-byte chunks before decoding.
	 */
	protected Bitmap readBitmapFile(File file) {
		Bitmap bitmap_file = null;
		if (file.exists()) {
			try (FileInputStream filestream = new FileInputStream(file)) {
				ByteArrayOutputStream bufferstream = new ByteArrayOutputStream(
						1000);
				int len = -1;
				byte[] buffer = new byte[1000];
				while ((len = filestream.read(buffer)) != -1) {
					bufferstream.write(buffer, 0, len);
				}
				bufferstream.close();
				byte[] buf = bufferstream.toByteArray();
				bitmap_file = BitmapFactory.decodeByteArray(buf, 0, buf.length);
			} catch (IOException e) {
				Log.e(TAG, "getBytesFromFile==" + e.toString());
			}
		}
		return bitmap_file;
	}

	/**
	 * Stamp style defaults: text size 20, black, centered, a minimum stamp width of 250, 15
	 * reserved for the text, a gap of 10 above it and 5 below the baseline.
	 */
	private int timeTextSize = 20;
	private int timeTextColor = Color.BLACK;
	private Align timeTextAlign = Align.CENTER;
	private int timeTextWidth = 250;
	private int timeTextHeight = 15;
	private int timeTextSpace = 10;
	private int bottomSpace = 5;

	public void setBottomSpace(int space) {
		this.bottomSpace = space;
	}

	public void setTimeTextStyle(int timeTextWidth, int timeTextHeight,
			int timeTextSpace, int timeTextSize, int timeTextColor,
			Align timeAlign) {
		this.timeTextWidth = timeTextWidth;
		this.timeTextHeight = timeTextHeight;
		this.timeTextSpace = timeTextSpace;

		this.timeTextSize = timeTextSize;
		this.timeTextColor = timeTextColor;
		timeTextAlign = timeAlign;
	}

	// 打戳
	public Bitmap addStamp(Bitmap bitmap, String msg, boolean isBgWhite) {
		// For a non-null input, a transparent stamp layer at least as tall as the image plus the
		// text band is drawn over the image. Both the input and the layer are then recycled.
		// Example with the defaults: a 200x100 image gives a 250x130 layer and a 250x130 result,
		// with the text baseline at y 125.
		Bitmap result_bitmap = null;
		if (bitmap != null) {
			Bitmap time_bitmap = createTimeBitmap(bitmap.getWidth(),
					bitmap.getHeight(), msg);
			result_bitmap = overlayBitmaps(bitmap, time_bitmap, isBgWhite,
					new float[] { 0, 0 }, new float[] { 0, 0 });
			bitmap.recycle();
			time_bitmap.recycle();
		}
		return result_bitmap;
	}

	public Bitmap createTimeBitmap(int parent_width, int parent_height,
			String msg) {
		int stamp_width;
		// The width is the larger of the stamp width and the image width. The height adds space,
		// text height and bottom space under the image: 100 + 10 + 15 + 5 = 130.
		if (timeTextWidth > parent_width) {
			stamp_width = timeTextWidth;
		} else {
			stamp_width = parent_width;
		}
		return drawTimeText(stamp_width, parent_height
				+ timeTextSpace + timeTextHeight + bottomSpace, msg);
	}

	private Bitmap drawTimeText(int width, int height, String msg) {
		Bitmap bitmap = null;
		// Returns null when either size is not positive.
		if (width > 0 && height > 0) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvasTemp = new Canvas(bitmap);
			canvasTemp.drawColor(Color.TRANSPARENT);

			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setColor(timeTextColor);
			p.setTextSize(timeTextSize);
			p.setTextAlign(timeTextAlign);
			// The x anchor matches the Paint alignment: the left edge, the middle or the right
			// edge. The baseline is always bottomSpace above the bottom.
			if (timeTextAlign == Align.LEFT) {
				canvasTemp.drawText(msg, 0, height - bottomSpace, p);
			} else if (timeTextAlign == Align.CENTER) {
				canvasTemp.drawText(msg, width / 2, height - bottomSpace, p);
			} else if (timeTextAlign == Align.RIGHT) {
				canvasTemp.drawText(msg, width, height - bottomSpace, p);
			}
		}
		return bitmap;
	}

	// 追加到原文件
	public Bitmap overlayOntoFile(String file_path, Bitmap bitmap) {
		// When the file exists, its image is stacked above the given bitmap on white.
		// spliceBitmaps recycles both, so the caller's bitmap is unusable afterwards. The old file
		// is deleted first because saveBitmap with false writes only when no file exists. The
		// method returns the stacked image, or the input when there was no file.
		File file = new File(file_path);
		Bitmap result_bitmap = bitmap;
		if (file.exists()) {
			Bitmap file_bitmap = readBitmapFile(file);
			result_bitmap = spliceBitmaps(file_bitmap, bitmap, true);
			file.delete();
			saveBitmap(file_path, result_bitmap, CompressFormat.PNG, false);
		} else {
			saveBitmap(file_path, bitmap, CompressFormat.PNG, false);
		}
		return result_bitmap;
	}

	// 叠加到原文件
	public void overlayOntoFileInPlace(String file_path, Bitmap bitmap) {
		// Like overlayOntoFile, but the new bitmap is drawn over the file's image at the origin,
		// in the larger of the two sizes. The result is recycled once written. The inputs are not
		// recycled.
		File file = new File(file_path);

		if (file.exists()) {
			Bitmap file_bitmap = readBitmapFile(file);
			Bitmap result_bitmap = overlayBitmaps(file_bitmap, bitmap, true,
					new float[] { 0, 0 }, new float[] { 0, 0 });
			file.delete();
			saveBitmap(file_path, result_bitmap, CompressFormat.PNG, false);
			result_bitmap.recycle();
		} else {
			saveBitmap(file_path, bitmap, CompressFormat.PNG, false);
		}
	}

	public Bitmap spliceBitmaps(Bitmap first_bitmap, Bitmap second_bitmap,
			boolean bgWhite) {
		// Width is the larger width and height is the sum of both heights. Example: 300x100 above
		// 200x50 gives 300x150, with the second image at y 100. Both inputs are recycled.
		int width = 0;
		if (first_bitmap.getWidth() > second_bitmap.getWidth()) {
			width = first_bitmap.getWidth();
		} else {
			width = second_bitmap.getWidth();
		}
		int new_height = first_bitmap.getHeight() + second_bitmap.getHeight();
		Bitmap new_bitmap = Bitmap.createBitmap(width, new_height,
				Config.ARGB_8888);
		Canvas canvas = new Canvas(new_bitmap);
		if (bgWhite) {
			canvas.drawColor(Color.WHITE);
		}
		canvas.drawBitmap(first_bitmap, 0, 0, null);
		canvas.drawBitmap(second_bitmap, 0, first_bitmap.getHeight(), null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		first_bitmap.recycle();
		second_bitmap.recycle();
		return new_bitmap;
	}

	// 保存Bitmap到指定路径
	public void saveBitmap(String filePath, Bitmap bitmap, CompressFormat format,
			boolean isDeleteExistFile) {
		// Writes only when no file exists after the optional delete. With false, an existing file
		// is left as it is and nothing is reported. The quality of 75 is ignored for PNG. Failures
		// are printed, not thrown.
		File file = new File(filePath);
		if (isDeleteExistFile && file.exists()) { // 如果要先删除已存在文件
			file.delete();
		}
		if (!file.exists()) { // 如果文件不存在则保存为文件
			try {
				FileOutputStream fos = new FileOutputStream(file); // 文件输出流
				bitmap.compress(format, 75, fos); // 保存到文件
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The getters expose the style read by createTimeBitmap and drawTimeText. bottomSpace has a
	 * setter but no getter.
	 */
	public int getTimeTextSize() {
		return timeTextSize;
	}

	public int getTimeTextColor() {
		return timeTextColor;
	}

	public Align getTimeTextAlign() {
		return timeTextAlign;
	}

	public int getTimeTextWidth() {
		return timeTextWidth;
	}

	public int getTimeTextHeight() {
		return timeTextHeight;
	}

	public int getTimeTextSpace() {
		return timeTextSpace;
	}

}
