/*
 * Receives JSChatInitData's answer on whether a group ID exists.
 */
package com.dornemex.eas.eclite.ui;

public interface ICheckGroupIdExist {
	public void groupIdExist(boolean isExist);
}
