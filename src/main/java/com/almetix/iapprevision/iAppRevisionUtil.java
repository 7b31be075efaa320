/*
 * Static entry points that forward to the shared RevisionBitmapHelper, so they share its stamp
 * style and its recycling rules. Base64 PNG encoding and scaling are done directly here.
 */
package com.almetix.iapprevision;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Matrix;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class iAppRevisionUtil {
	public static boolean isDownSort = true;

	public static void saveBitmap2File(String filePath, Bitmap bitmap,
			CompressFormat format, boolean isDeleteExistFile) {
		RevisionBitmapHelper.getInstance().saveBitmap(filePath, bitmap, format,
				isDeleteExistFile);
	}

	public static Bitmap getBitmapFromFile(File file) {
		return RevisionBitmapHelper.getInstance().readBitmapFile(file);
	}

	public static Bitmap overlapBitmapToFile(String file_path, Bitmap bitmap) {
		return RevisionBitmapHelper.getInstance().overlayOntoFile(file_path,
				bitmap);
	}

	public static Bitmap cutImage(Bitmap bitmap, boolean bgWhite) {
		return RevisionBitmapHelper.getInstance().trimBitmap(bitmap, bgWhite);
	}

	public static Bitmap spliceBitmap(Bitmap first_bitmap,
			Bitmap second_bitmap, boolean bgWhite) {
		return RevisionBitmapHelper.getInstance().spliceBitmaps(first_bitmap,
				second_bitmap, bgWhite);
	}

	public static Bitmap groupBitmap(Bitmap src, Bitmap oterhBitmap,
			boolean isBgWhite) {
		// Both bitmaps are placed at the origin, so the result is the larger size of the two, with
		// the other bitmap on top.
		float[] src_xy = {0f,0f};
		float[] other_xy = {0f,0f};
		return RevisionBitmapHelper.getInstance().overlayBitmaps(src,
				oterhBitmap, isBgWhite, src_xy, other_xy);
	}

	public static String getBitmapString(Bitmap bitmap) {
		StringBuffer string = new StringBuffer();
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		try {
			// Encodes as PNG, then Base64 with no line breaks. Returns an empty string if the
			// stream throws.
			bitmap.compress(CompressFormat.PNG, 100, bStream);
			bStream.flush();
			bStream.close();
			byte[] bytes = bStream.toByteArray();
			string.append(Base64.encodeToString(bytes,Base64.NO_WRAP));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return string.toString();
	}

	public static Bitmap getViewBitmap(View view) {
		view.setDrawingCacheEnabled(true);
		return RevisionBitmapHelper.getInstance().getDrawingCache(view);
	}

	public static Bitmap scaleBitmap(Bitmap bmp, float scale) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// Filtering is on. Example: 200x100 scaled by 0.5 gives 100x50.
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), matrix, true);
	}

}
