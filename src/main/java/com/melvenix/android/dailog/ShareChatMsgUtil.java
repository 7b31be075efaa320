/*
 * Two entry points confirm a forward to a group and then send the messages carried by the current
 * activity's intent. showMergeMsgDialog handles a merged forward and returns false, without
 * showing a dialog, when the intent has no mergeList. showSingleMsgDialog sends forwardList one
 * message at a time. Both use confirm, whose dialog sends only after OK is tapped.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;

import java.util.ArrayList;

/**
 * 转发到群组前的确认。转发的内容来自页面的intent：forwardList（逐条），合并转发为mergeList
 * （来源会话为shareGroupId、shareGroupName、shareGroupType）。
 */
public class ShareChatMsgUtil {

	/** 合并转发：确认后把合并的记录发到群组；页面不是合并转发时返回false */
	@SuppressWarnings("unchecked")
	public static boolean showMergeMsgDialog(final Group group, final Activity act) {
		final Intent intent = act.getIntent();
		// The unchecked cast expects an ArrayList of SendMessageItem; any other serializable type
		// throws ClassCastException here.
		final ArrayList<SendMessageItem> merge = (ArrayList<SendMessageItem>) intent.getSerializableExtra("mergeList");
		if (merge == null) {
			return false;
		}
		confirm(group, act, new MyDialogBase.onBtnClickListener() {
			@Override
			public void onBtnClick(View view) {
				// The source conversation comes from shareGroupId, shareGroupName and
				// shareGroupType, which defaults to 0. These extras are read from the captured
				// intent at tap time, not when the dialog opens.
				ActivityIntentTools.createMergeMsg(act, merge, group, intent.getStringExtra("shareGroupId"), null,
						intent.getStringExtra("shareGroupName"), intent.getIntExtra("shareGroupType", 0), false);
			}
		});
		return true;
	}

	/** 确认后把要转发的消息逐条发到群组 */
	@SuppressWarnings("unchecked")
	public static void showSingleMsgDialog(final Group group, final Activity act) {
		final ArrayList<SendMessageItem> msgs = (ArrayList<SendMessageItem>) act.getIntent()
				.getSerializableExtra("forwardList");
		confirm(group, act, new MyDialogBase.onBtnClickListener() {
			@Override
			public void onBtnClick(View view) {
				// An absent forwardList is sent as an empty list rather than null.
				ActivityIntentTools.shareMsgToGroup(act, msgs == null ? new ArrayList<SendMessageItem>() : msgs, group);
			}
		});
	}

	private static void confirm(Group group, Activity act, MyDialogBase.onBtnClickListener onOk) {
		// The message is the confirm_sharing_to text followed by the group's name. Cancel gets no
		// listener, and OK runs onOk.
		DialogFactory.showMyDialogRelay(act, "", null, group.groupType, group,
				act.getString(R.string.confirm_sharing_to) + group.groupName, act.getString(R.string.cancel), null,
				act.getString(R.string.sure), onOk);
	}
}
