package com.melvenix.android.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/** Pictures of views, kept in the album. */
public class ImageUtils {

	/** The view as drawn now, or null when it has no size yet. */
	public static Bitmap getViewBitmap(View v) {
		if (v.getWidth() <= 0 || v.getHeight() <= 0) {
			return null;
		}
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		return bmp;
	}

	/** Writes the picture as name.jpg into the camera album; its path, or "" when it failed. */
	public static String saveLocalPicToAlbum(String name, int quality, Bitmap bmp) {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM" + File.separator + "Camera");
		File file = new File(dir, name + ".jpg");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			return bmp.compress(Bitmap.CompressFormat.JPEG, quality, out) ? file.getPath() : "";
		} catch (Exception e) {
			return "";
		}
	}
}
