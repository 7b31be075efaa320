/*
 * Holds one bottom-menu entry: its state flags, its icon and label resource ids, and its text.
 */
package com.melvenix.android.domain;

/**
 * 底部菜单的一项
 */
public class GridMenuItem {
	/** 在默认菜单中的位置 */
	public int orgPosition;
	public boolean itemSelected;
	public boolean itemHided;
	public int iconNormalRid;
	public int iconDownRid;
	public int itemStrRid;
	public String itemStr;
}
