package com.melvenix.android.ui.entity;

/**
 * One emotion of the panel's grid: its view type (0 character, 1 custom, 2 gif) and its picture,
 * a resource or an address made of the base URL and the item's own URL.
 */
public class EmotionGifWrapper {
	/**
	 * Fixed at construction, so a grid cell's type never changes afterwards.
	 */
	private final int viewType;
	private final String baseUrl;
	private final EmotionDataItem item;

	public EmotionGifWrapper(int viewType, String baseUrl, EmotionDataItem item) {
		this.viewType = viewType;
		this.baseUrl = baseUrl;
		this.item = item;
	}

	public int getViewType() {
		return viewType;
	}

	/**
	 * A picture's full address is this base followed by the item's getImageUrl().
	 */
	public String getBaseUrl() {
		return baseUrl;
	}

	public EmotionDataItem getEmotionDataItem() {
		return item;
	}

	/** The picture (a resource, or a URL under the base; "" for none) and the text shown with it. */
	public static class EmotionDataItem {
		private final int imageResourceId;
		private final String imageUrl;
		private final String info;

		/**
		 * Values are stored as given. Which of the resource and the URL applies is up to the
		 * reader.
		 */
		public EmotionDataItem(int imageResourceId, String imageUrl, String info) {
			this.imageResourceId = imageResourceId;
			this.imageUrl = imageUrl;
			this.info = info;
		}

		public int getImageResourceId() {
			return imageResourceId;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public String getInfo() {
			return info;
		}
	}
}
