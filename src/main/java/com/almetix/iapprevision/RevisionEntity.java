/*
 * Holds one annotation: a user name, the sign bitmap given to the two-argument constructor, and
 * per-user bitmap lists. The flag constants label the kinds of annotation.
 */
package com.almetix.iapprevision;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据类
 */
public class RevisionEntity {
	public static final String SIGN_FLAG = "0";// 标注签名
	public static final String WORD_FLAG = "1";// 标注文字
	public static final String UNKNOW_FLAG = "2";// 未知标注

	private String userName;//标注用户名
	private String userSort; // 用户标注类型
	private Bitmap signBitmap;// 标注图片
	private Map<String, List<Bitmap>> bitmapsByUser = new HashMap<String, List<Bitmap>>();

	public RevisionEntity() {

	}

	/**
	 * 
	 * @param userName
	 *            标注用户
	 * @param userBmp
	 *            标注图片
	 */
	public RevisionEntity(String userName, Bitmap userBmp) {
		this.userName = userName;
		this.signBitmap = userBmp;
	}

	// 标注用户名
	public String getUser_name() {
		return userName;
	}

	// 用户标注类型
	public String getUser_sort() {
		return userSort;
	}

	// 获得用户的标注图片列表
	public List<Bitmap> getBitmapByUser(String userName) {
		// Returns null for a user name that has no entry in the map.
		return bitmapsByUser.get(userName);
	}

	// 获得标注图片
	public Bitmap getSign_bitmap() {
		return signBitmap;
	}
}
