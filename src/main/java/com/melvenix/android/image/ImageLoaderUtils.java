package com.melvenix.android.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.target.ViewTarget;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.client.R;

/** Loads pictures (Glide) into image views. */
public class ImageLoaderUtils {

	static {
		// Glide keeps its request in a keyed tag, so that callers may set a view's own tag.
		ViewTarget.setTagId(R.id.image_loader_tag);
	}

	/**
	 * Glide takes a (support) FragmentActivity down its support-fragment path, which the support
	 * library stand-in cannot carry: it is handed an Activity or the application context.
	 */
	private static RequestManager glide(Context ctx) {
		return ctx instanceof Activity ? Glide.with((Activity) ctx) : Glide.with(ctx.getApplicationContext());
	}

	/** The picture asked of the image server at size x size pixels (a blank url stays blank). */
	public static String getResizeUrl(String url, int size) {
		if (StringUtils.isBlank(url)) {
			return url;
		}
		// Adds spec with "?" or "&". For example, "a.png" and 100 give "a.png?spec=100", and
		// "a.png?x=1" gives "a.png?x=1&spec=100".
		return url + (url.contains("?") ? "&" : "?") + "spec=" + size;
	}

	public static void displayImage(Context ctx, String url, ImageView iv, int placeholder) {
		displayImage(ctx, url, iv, placeholder, false, 0);
	}

	/**
	 * The placeholder shows until the picture is there, and stays when there is none; round: the
	 * corner radius in pixels (0 square). The callers' flag is not read.
	 */
	public static void displayImage(Context ctx, String url, ImageView iv, int placeholder, boolean flag, int round) {
		// The placeholder also serves as the error picture, so a failed or null load still shows
		// it.
		DrawableRequestBuilder<String> b = glide(ctx).load(url).placeholder(placeholder).error(placeholder);
		// A radius of 0 or less draws the picture square, untransformed.
		if (round > 0) {
			b = b.bitmapTransform(new Round(ctx, round));
		}
		b.into(iv);
	}

	/** The picture in a circle. */
	public static void displayImageCircle(Context ctx, String url, ImageView iv) {
		// Integer.MAX_VALUE is past half of any size, so the corners meet in a circle.
		displayImage(ctx, url, iv, R.drawable.common_img_userpic_normal, false, Integer.MAX_VALUE);
	}

	/** A load built step by step: with(ctx).load(url or resource)[.diskCacheStrategy][.placeholder].into(view). */
	public static Loader with(Context ctx) {
		return new Loader(glide(ctx));
	}

	public static class Loader {
		private final RequestManager manager;
		/**
		 * A wildcard type because load(String) and load(int) build different types. Each load call
		 * replaces the previous request.
		 */
		private DrawableRequestBuilder<?> request;

		Loader(RequestManager manager) {
			this.manager = manager;
		}

		public Loader load(String url) {
			request = manager.load(url);
			return this;
		}

		public Loader load(int resourceId) {
			request = manager.load(resourceId);
			return this;
		}

		public Loader diskCacheStrategy(Strategy strategy) {
			// load() must come first, because request is null until then.
			request = request.diskCacheStrategy(strategy.glide);
			return this;
		}

		public Loader placeholder(int resourceId) {
			request = request.placeholder(resourceId);
			return this;
		}

		public void into(ImageView iv) {
			request.into(iv);
		}
	}

	/** Draws the picture with rounded corners (a radius past half the size gives a circle). */
	private static class Round extends BitmapTransformation {
		private final int radius;

		Round(Context ctx, int radius) {
			super(ctx);
			this.radius = radius;
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap src, int outWidth, int outHeight) {
			// Works at the source's size; outWidth and outHeight do not change it.
			Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			new Canvas(out).drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radius, radius, paint);
			return out;
		}

		@Override
		public String getId() {
			// Glide caches results by this id, so each radius gets its own entry. The id must
			// change whenever the drawing does.
			return "round" + radius;
		}
	}
}
