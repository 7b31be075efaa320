package com.melvenix.android.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;

import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.dataset.IEmotionDataSet;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.android.ui.entity.EmotionGifWrapper;
import com.melvenix.android.ui.entity.EmotionGifWrapper.EmotionDataItem;
import com.melvenix.client.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The emotion sets of the chat screen: the character emoji (pictures listed in the resources), the
 * user's custom emotions (listed by the app's server, their pictures by url from it) and the gif
 * expressions (files in the assets, named by their file names).
 */
public class GifExpressionUtil {
	private static final String GIF_FOLDER = "gif_expression";
	private static final List<IEmotionDataSet> sets = new ArrayList<IEmotionDataSet>();

	/** Builds the sets; the custom emotions are asked of the server and join their set when it answers. */
	public static void initEmoji(Context ctx) {
		// A second call refills the same list object. An answer from an earlier call's request
		// goes to that call's custom set, not the new one.
		sets.clear();
		EmotionSet chars = new EmotionSet(R.drawable.emotion_char_1);
		TypedArray images = ctx.getResources().obtainTypedArray(R.array.emotion_char_images);
		for (int i = 0; i < images.length(); i++) {
			// Type 0 marks character emoji. getResourceId gives 0 for an entry that is not a
			// resource.
			chars.emotions.add(new EmotionGifWrapper(0, "", new EmotionDataItem(images.getResourceId(i, 0), "", "")));
		}
		// The TypedArray must not be read after recycle.
		images.recycle();
		final EmotionSet custom = new EmotionSet(R.drawable.emotion_tab_custom);
		EmotionSet gifs = new EmotionSet(R.drawable.emotion_tab_gif);
		try {
			for (String name : ctx.getAssets().list(GIF_FOLDER)) {
				gifs.emotions.add(new EmotionGifWrapper(2, "file:///android_asset/",
						new EmotionDataItem(0, GIF_FOLDER + "/" + name, name.replaceFirst("\\.gif$", ""))));
			}
		} catch (IOException e) {
			// The gif set is still added, so the tab order holds.
			LogUtil.e("GifExpressionUtil", "no gif expressions", e);
		}
		// This order fixes the indices 0, 1 and 2 that getEmotionDataSets documents.
		sets.add(chars);
		sets.add(custom);
		sets.add(gifs);
		// The home screen calls this in onCreate and sets up the user's token in onResume: the
		// request goes once the screen's start is over.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				loadCustom(custom);
			}
		});
	}

	/** The sets in tab order: character, custom, gif. */
	public static List<IEmotionDataSet> getEmotionDataSets() {
		// This is the live list, not a copy.
		return sets;
	}

	private static void loadCustom(final EmotionSet custom) {
		HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(
				AccountBusinessPacket.post("/emotion/customList"), null,
				new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
					public void onSuccess(int id, HttpClientKDCommonPostPacket packet) {
						JSONObject data = packet.successData();
						// A missing data or list leaves the custom set empty.
						JSONArray list = data == null ? null : data.optJSONArray("list");
						for (int i = 0; list != null && i < list.length(); i++) {
							JSONObject e = list.optJSONObject(i);
							// Type 1 entries take the app server's address as their base.
							custom.emotions.add(new EmotionGifWrapper(1, MelvenixConfiguration.getMelveNixIp(),
									new EmotionDataItem(R.drawable.common_img_place_pic, e.optString("url"), e.optString("name"))));
						}
					}

					public void onFail(int id, HttpClientKDCommonPostPacket packet, AbsException exception) {
						// The custom set stays empty until initEmoji runs again.
						LogUtil.i("GifExpressionUtil", "custom emotions: " + exception);
					}
				});
	}

	private static class EmotionSet implements IEmotionDataSet {
		private final int icon;
		final List<EmotionGifWrapper> emotions = new ArrayList<EmotionGifWrapper>();

		EmotionSet(int icon) {
			this.icon = icon;
		}

		public String getIconUrl() {
			return null;
		}

		public int getIconResource() {
			return icon;
		}

		public List<EmotionGifWrapper> getEmotionList() {
			return emotions;
		}
	}
}
