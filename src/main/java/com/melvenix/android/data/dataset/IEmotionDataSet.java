package com.melvenix.android.data.dataset;

import com.melvenix.android.ui.entity.EmotionGifWrapper;

import java.util.List;

/** A set of emotions: one tab of the emotion panel. */
public interface IEmotionDataSet {

	/** The tab's icon from the network, or null to use {@link #getIconResource()}. */
	String getIconUrl();

	/**
	 * A drawable resource id, used only when getIconUrl() returns null.
	 */
	int getIconResource();

	/** The emotions shown in the grid when the tab is chosen. */
	List<EmotionGifWrapper> getEmotionList();
}
