/*
 * Image helpers for the community pages: picking from the gallery, resolving the picked Uri to a
 * file path, decoding scaled to the screen, saving compressed copies under the cache directory's
 * buluo_images folder, and turning a bitmap into unwrapped Base64 JPEG text. compressImage takes
 * its context from BuLuo.getContext() for both decoding and the folder. decodeSampledBitmap picks
 * the sample size from the screen's longer side.
 */
package com.norlavex.buluosdk.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.norlavex.buluosdk.BuLuo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 社区选图,缩放,压缩与Base64编码
 */
public final class ImageUtils2 {

    private ImageUtils2() {
    }

    private static File imageDir() {
        return new File(BuLuo.getContext().getCacheDir(), "buluo_images");
    }

    public static void ensureImageDir() {
        imageDir().mkdirs();
    }

    /**
     * 按屏幕大小采样解码图片
     */
    public static Bitmap decodeSampledBitmap(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int max = Math.max(dm.widthPixels, dm.heightPixels);
        int sample = 1;
        // Doubles the sample while the image's longer side, halved once more, still reaches the
        // screen's longer side. A 4000x3000 image on a 1920x1080 screen stops at 2, because 4000/4
        // = 1000 < 1920, and decodes to 2000x1500.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= max) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * JPEG的Base64,不换行(要放进javascript:uploadPicture('...'))
     */
    public static String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 80; JPEG drops any transparency.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 打开相册选图;没有相册应用时为null
     */
    public static Intent createPickImageIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Null when no installed app handles the pick action, so the caller can avoid starting an
        // intent that nothing can handle.
        return intent.resolveActivity(context.getPackageManager()) == null ? null : intent;
    }

    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // file: Uris already carry the path. Other Uris are looked up in the media store's DATA
        // column, giving null when the query fails or returns no row.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 压缩图片到社区图片目录,返回压缩后的文件路径(失败为null)
     *
     * @param sample 按屏幕大小采样
     * @param png    存为PNG,否则JPEG
     */
    public static String compressImage(boolean sample, String path, boolean png) {
        Context context = BuLuo.getContext();
        Bitmap bitmap = sample ? decodeSampledBitmap(context, path) : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        ensureImageDir();
        File file = new File(imageDir(), System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        try (OutputStream out = new FileOutputStream(file)) {
            // The quality value affects JPEG only; PNG is lossless and ignores it.
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, out);
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The decoded bitmap is recycled on every path, so only the file path leaves this
            // method.
            bitmap.recycle();
        }
    }
}
