/*
 * Shows a group's to-do messages in one list with three tabs (to do, done, all) and an optional
 * filter grid of sources, keeping a local to-do table in step with the server. Choosing a tab or
 * filter calls setChooseCategory, which resets paging and runs changeTaskLineStatue. That starts
 * one background task that reloads from the local table, and another that first pulls newer pages
 * from the server into the table and then reloads. Scrolling to the end pages more rows from the
 * table and, when it runs dry, asks the server for older ones. Broadcasts, bus events and EcLite
 * listeners registered in onResume trigger the same reloads.
 */
package com.dornemex.eas.eclite.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.dailog.PopupWindowGrid;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.TaskCategory;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.BaiduPushMessage;
import com.melvenix.android.event.TodoDeleteEvent;
import com.melvenix.android.event.TodoMsgEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.TaskManager.TaskRunnable;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.view.MyTouchListView;
import com.melvenix.android.ui.view.TopFavorCrouton;
import com.melvenix.android.ui.view.TopMentionCrouton;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.KLog;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.TimerUtils;
import com.melvenix.android.util.TodoMsgStatusUtil;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.cache.TodoMsgStatusCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.message.DelMessageRequest;
import com.dornemex.eas.eclite.message.DelMessageResponse;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.message.TodoDeleteResponse;
import com.dornemex.eas.eclite.message.TodoMessageListRequest;
import com.dornemex.eas.eclite.message.TodoMessageListResponse;
import com.dornemex.eas.eclite.message.openserver.GetPubTokenRequest;
import com.dornemex.eas.eclite.message.openserver.GetPubTokenResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.MessageAttach;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.service.EcLite;
import com.dornemex.eas.eclite.service.EcLiteMessageCallback;
import com.dornemex.eas.eclite.service.EcLiteMessageWhat;
import com.dornemex.eas.eclite.support.lib.ShellDialogUtils;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.eas.eclite.ui.widget.ProgressLoadingWindow;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as the click listener for the three tab layouts only; the title bar buttons, the filter
 * area and the grid items use their own listeners.
 */
public class ChatMsgTodoActivity extends SwipeBackActivity implements
		OnClickListener {

	public final static String TASK_TYPE = "task_type";
	/**
	 * Static, so it outlives the instance. It holds every cached message of the group for
	 * jumpToMsg and is nulled in onCreate and onDestroy and cleared when a filter item is chosen,
	 * so each jump rereads the group.
	 */
	public static List<RecMessageItem> mAllMsgCache = null;
	RecMessageItem undoMsgItem, atMsgItem;
	private static ShellContextParamsModule shellContext = ShellContextParamsModule
			.getInstance();
	private static final String TODO_MSG_APPID = "kingdee_local_at_app";
	/**
	 * Both labels are static but filled from resources in each onCreate: the mention label with an
	 * '@' prefix, and the to-do label. loadTaskFromLocal and changeTaskLineStatue compare
	 * mChooseTitle against them.
	 */
	private static String TODO_MSG_AT;
	private static String TODO_MSG_UNDO;
	private static final String TODO_MSG_UNDO_APPID = "kingdee_local_undo_app";
	/**
	 * Stays false until onCreate has finished its setup. finish only builds a result, and
	 * onDestroy only tears down the fetcher, timers and croutons, once it is true, because an
	 * early return from onCreate leaves those parts unset.
	 */
	private boolean isInitValues = false;
	private MyTouchListView listview;
	private XTMessageAdapter messageAdapter;
	private Group group;
	private String title;
	private String tag;
	private PersonDetail personDetail;
	private String groupId;
	private String publicId;
	private String userId;
	private ProgressLoadingWindow loadWindow;

	private Uri mUri;

	private int recordUnReaderCount = 0;
	/**
	 * Retries allowed after a failed server list request. The check is RetryCount <=
	 * MAX_RETRY_COUNT, so up to four extra requests go out before the code gives up.
	 */
	private final static int MAX_RETRY_COUNT = 3;
	// 任務分類
	private TaskCategory taskCategory = TaskCategory.TASKDAIBAN;
	private LinearLayout layout_task_daiban;// 代办
	private LinearLayout layout_task_yiban;// 已办
	private LinearLayout layout_task_all;// 全部

	private TextView tv_task_daiban;
	private TextView tv_task_yiban;
	private TextView tv_task_all;

	private View line_task_daiban;
	private View line_task_yiban;
	private View line_task_all;

	private LinearLayout notask_layout;// 暂无待办事宜布局;

	private TimerUtils mMentionTimer = null;
	private int mMentionTaskId = -1;
	private RecMessageItem mMentionMsg = null;
	private TopMentionCrouton mMentionCrouton = null;

	private int mFavorTaskId = -1;
	private TopFavorCrouton mFavorCrouton = null;

	/**
	 * Id of the jumpToMsg background task, or -1 if none was started; onDestroy cancels it.
	 */
	private int taskId = -1;
	private String msgId;
	/**
	 * Title of the filter item chosen in the grid; null or blank means no filter. Tab clicks reset
	 * it to an empty string, so switching tabs drops the filter.
	 */
	private String mChooseTitle = null;
	private View mFilterView;
	private View mFilterAnimationView;
	private GridView mGridView;
	private Button mFilterOk;
	private boolean isRealNetWorkVisible = true;
	/**
	 * Shared by loadOldTodoMsg and remoteGetMessageListPadding, which run on background tasks. It
	 * is reset to 0 on a success or on the network-failure error text.
	 */
	private int RetryCount = 0;
	private String taskType;
	private LinearLayout task_menu_layout;// 存在的话显示首页菜单;

	private ImageView task_all_has_unread;// 全部tab  未读标记;
	private ImageView task_daiban_has_unread;// 代办tab  未读标记;
	private Animation mAppearAnimation;
	private Animation mDisappearAnimation;
	private Animation mHideAnimation;
	/**
	 * One "server may hold older items" flag per tab, read by the scroll listener. After each
	 * older-page fetch the flag is set to whether the server returned a full page of 20.
	 */
	private boolean netServiceDoneHasMore = true;
	private boolean netServiceTodoHasMore = true;
	private boolean netServiceNoteHasMore = true;
	List<RecMessageItem> pubDatas;
	LocalpubGridAdapter gridAdapter;
	private String publicUserAvatar = null;
	/**
	 * Number of rows currently in the adapter for the chosen tab and filter. It is the offset for
	 * the next local page and grows with each insertToBack; zero stops the scroll listener from
	 * paging.
	 */
	private int loadSize = 0;
	private LoadingFooter mLoadingFooter;
	private View mNoNetworkToastView;
	/**
	 * Taken from the list just before a reload replaces the data, then used to scroll back to the
	 * same place.
	 */
	private int firstVisiableViewIndex = 0;
	private MessageFetcher messageFetcher = new MessageFetcher();
	
	/**
	 * 是否允许转发分享标识
	 * @return true:允许  false：不允许
	 */
	public boolean ifCanRelayOrShare(){
		// Without a person detail, relaying and sharing are allowed by default; otherwise the
		// person's own flag decides.
		if(personDetail == null){
			return true;
		}
	    return personDetail.isCanShare();
	}

	/**
	 * Removes a message locally first (the message cache and its to-do status row, by msgId), then
	 * from the adapter, then asks the server to delete it. The image is dropped and the event
	 * tracked only after the server answers OK. A blank msgId skips the local deletes, but the
	 * adapter and server steps still run.
	 */
	void deleteMsg(final RecMessageItem recMsg) {
		if (recMsg != null) {
			try {
				if (!StringUtils.isBlank(recMsg.msgId)) {
					MsgCacheItem.delete("", recMsg);
					StoreManager
							.getInstance()
							.getDb()
							.delete("TodoMsgStatusCacheItem", "msgId=?",
									new String[] { recMsg.msgId });//delete todomsg 
				}
			} catch (Exception e) {
				// A failed local delete is only logged, so the list and the server still lose the
				// message.
				LogUtil.e("ChatActivity", "deleteMsg: " + e.getMessage());
			}

			messageAdapter.deleteItem(recMsg);

			DelMessageRequest delMessageRequest = new DelMessageRequest();
			delMessageRequest.setGroupId(groupId);
			delMessageRequest.setMsgId(recMsg.msgId);
			delMessageRequest.setPublicId(publicId);
			NetInterface.doSimpleHttpRemoter(delMessageRequest,
					new DelMessageResponse(), new AsynCallback<Response>() {
						@Override
						public void callback(final Response r) {
							if (r.isOk()) {
								messageAdapter.deleteImage(recMsg);
								TrackUtil.traceEvent(ChatMsgTodoActivity.this,
										"msg_del");

							}
						}
					});
		}
	}

	@Override
	public void finish() {
		// Clears the group id that EcLite treats as current, whether or not setup finished.
		EcLite.setCurrentGroupId("");
		// Before setup completes there is no adapter to read, so the activity closes without a
		// result.
		if (!isInitValues) {
			super.finish();
		} else {
			// Returns to the caller the group id, the name, a zero unread count and, when the list
			// has items, the last message's id and send time.
			Intent result = new Intent();
			result.putExtra("groupId", groupId);
			result.putExtra("groupName", title);
			result.putExtra("unreadCount", 0);
			RecMessageItem msg = messageAdapter.getLastMessage();
			if (msg != null) {
				result.putExtra("lastMessageId", msg.msgId);
				result.putExtra("lastMessageSendTime", msg.sendTime);
			}
			setResult(RESULT_OK, result);

			ActivityUtils.hideInputManager(ChatMsgTodoActivity.this);

			super.finish();

			// showType 3 selects the public-account variant when publicId is set, and 0 otherwise.
			// The helper built from it clears the group's unread count after closing.
			int showType = 0;
			if (!TextUtils.isEmpty(publicId)) {
				showType = 3;
			}
			XTMessageDataHelper mtMessageDataHelper = new XTMessageDataHelper(
					this, showType, publicId);

			ActivityIntentTools.clearUnreadCount(this, mtMessageDataHelper,
					groupId);
		}
	}

	/**
	 * Finds the message with the given id in the group's full cache and shows it, working on a
	 * background task. The run step drops messages from the front until the target is first. If
	 * more than 20 remain, the list starts at the target at index 0; otherwise the last 20 are
	 * shown with the target selected. Example: with 50 cached and the target at 40, 10 remain, so
	 * items 30–49 show with index 10. With the target at 10, 40 remain, so items 10–49 show from
	 * the top.
	 */
	private void jumpToMsg(final String selectedMsgid) {
		if (selectedMsgid != null) {
			taskId = TaskManager.runInConcurrentTaskManager(null,
					new TaskRunnable<T>() {
						List<RecMessageItem> datas;
						int index = 0;

						public void success(T t) {
							// datas stays null only when the group has no cached messages, and
							// then the screen closes.
							if (datas == null) {
								finish();
							} else if (!datas.isEmpty()) {// empty: the message is not cached, the list stays
								messageAdapter.changeDataList(datas);
								listview.setSelection(index);
								// Keeps the paging offset equal to the number of rows now shown.
								loadSize = messageAdapter.getCount();
							}
						}

						public void run(T data) throws AbsException {
							if (mAllMsgCache == null
									|| mAllMsgCache.isEmpty()) {
								// The group is read only when the static cache is null or empty;
								// onCreate nulls it just before calling here, so the first jump
								// always reads.
								mAllMsgCache = Cache.queryAllMsg(groupId);
							}
							int stepCount = 20;
							if (mAllMsgCache != null
									&& !mAllMsgCache.isEmpty()) {
								datas = new LinkedList<RecMessageItem>();
								datas.addAll(mAllMsgCache);
								if (datas != null && !datas.isEmpty()) {
									// Collects the newest 20 messages in their cached order by
									// walking back from the end and inserting each one at the
									// front.
									List<RecMessageItem> twentyDatas = new LinkedList<RecMessageItem>();
									int size = datas.size();
									if (size > stepCount) {
										for (int i = size-1; i >= size
												- stepCount; i--) {
											RecMessageItem cache = datas
													.get(i);
											twentyDatas.add(0, cache);
										}
									} else {
										twentyDatas.addAll(datas);
									}
									// If the target is never found, this loop empties datas, and
									// success then leaves the list as it was.
									while (!datas.isEmpty()) {
										RecMessageItem msg = datas.get(0);
										if (msg.msgId.equals(selectedMsgid)) {
											if (datas.size() > stepCount) {
												index = 0;
											} else {
												datas.clear();
												datas.addAll(twentyDatas);
												for (int i = 0; i < datas
														.size(); i++) {
													if (selectedMsgid
															.equals(datas.get(i).msgId)) {
														index = i;
														break;
													}
												}
											}
											break;
										} else {
											datas.remove(0);
										}
									}
								}
							}
						}

						public void fail(T data, AbsException exception) {

						}
					});

		}

	}

	/**
	 * Adds the filter button on the right. The back arrow first closes an open filter panel, then
	 * tries a third-party URI jump, and only then finishes.
	 */
	@Override
	protected void initTitleBar() {

		super.initTitleBar();

		mTitleBar.setTopTitle(com.melvenix.client.R.string.undo_title);
		mTitleBar.setRightBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnText(com.melvenix.client.R.string.shaixuan);
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//如果过滤view是显示的状态，则关闭过滤view，其他情况为关闭当前activity
				if (mFilterView.getVisibility() == View.VISIBLE) {
					hideFilterView();
				} else {
					if (!checkThirdJump()) {
						finish();
					}
				}
			}
		});
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onFilterClick();
			}
		});

	}

	/**
	 * Toggles the filter panel. Opening rebuilds the grid each time from the sources of the
	 * current tab, so it follows tab changes. The synthetic @ item is put first only on the all
	 * tab.
	 */
	private void onFilterClick() {
		if (mFilterView.getVisibility() == View.GONE) {
			//标签过滤
			TrackUtil.traceEvent(ChatMsgTodoActivity.this,"todo_select");
			pubDatas = TodoMsgStatusCacheItem.loadPubaccMsgs(taskCategory);
			if (taskCategory == TaskCategory.TASKALL) {
				if (atMsgItem == null) {
					atMsgItem = firstAtItem();
				}
				pubDatas.add(0, atMsgItem);
			}
			filterUnusedPub(pubDatas);
			gridAdapter = new LocalpubGridAdapter(this, pubDatas);
			mGridView.setAdapter(gridAdapter);
			mFilterView.setVisibility(View.VISIBLE);

			mFilterAnimationView.setVisibility(View.VISIBLE);
			// More than four items get a fixed panel height of 230 dp; smaller sets keep the
			// layout's own height.
			if (pubDatas.size() > 4) {
				mFilterAnimationView
						.setLayoutParams(new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT, AndroidUtils.Screen
										.dp2pix(230)));
			}
			if (mAppearAnimation == null) {
				// Slides the panel down over 200 ms from one full height above its place; the
				// animation is created once and reused.
				mAppearAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, -1.0f,
						Animation.RELATIVE_TO_SELF, 0f);
				mAppearAnimation
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
								mFilterView.setVisibility(View.VISIBLE);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// Only after the slide finishes does the right button switch to
								// the cancel label.
								mTitleBar.setRightBtnStatus(View.VISIBLE);
								mTitleBar.setRightBtnText(com.melvenix.client.R.string.btn_cancel);
							}
						});
				mAppearAnimation.setDuration(200);
			}
			mFilterAnimationView.startAnimation(mAppearAnimation);
		} else {
			hideFilterView();
		}
	}

	/**
	 * Closes the panel in two steps. The slide view moves up out of sight over 200 ms; at the end
	 * it is hidden, the filter label comes back and the whole filter area fades out. mFilterView
	 * stays visible until that fade ends, and it is the view that onFilterClick and onKeyDown
	 * check.
	 */
	private void hideFilterView() {
		if (mDisappearAnimation == null) {
			mDisappearAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f);
			mDisappearAnimation
					.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mFilterAnimationView.setVisibility(View.GONE);
							mTitleBar.setRightBtnText(com.melvenix.client.R.string.shaixuan);
							hideFilterAnimation();
						}
					});
			mDisappearAnimation.setDuration(200);
		}
		mFilterAnimationView.startAnimation(mDisappearAnimation);
	}

	/**
	 * Fades the filter area from opaque to clear over 100 ms and sets it GONE at the end.
	 * onAnimationStart makes it visible again so the fade can be seen.
	 */
	private void hideFilterAnimation() {
		if (mHideAnimation == null) {
			mHideAnimation = new AlphaAnimation(1.0f, 0f);
			mHideAnimation
					.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							mFilterView.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mFilterView.setVisibility(View.GONE);
						}
					});
			mHideAnimation.setDuration(100);
		}
		mFilterView.startAnimation(mHideAnimation);
	}

	/**
	 * Sets up in a fixed order: labels, receiver, ids from extras or a scheme URI, person and
	 * group lookup, title, list with scroll paging, filter grid, then tabs. setChooseCategory for
	 * the chosen tab triggers the first load, so it must come after the list, the adapter and the
	 * tab views exist.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.melvenix.client.R.layout.fag_xtchat_todomsg);
		// The labels are static, so each creation refills them from the current resources.
		TODO_MSG_AT = "@" + getResources().getString(com.melvenix.client.R.string.mention);
		TODO_MSG_UNDO = getResources()
				.getString(com.melvenix.client.R.string.work_type_todo);
		initActionBar();
		isInitValues = false;
		mLoadingFooter = new LoadingFooter(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dornemex.xt.chatactivity_close");
		intentFilter.addAction("light_app_share_chat");
		intentFilter.addAction("com.dornemex.xt.net_state");
		intentFilter.addAction("com.dornemex.network.connect.success");
		intentFilter.addAction("light_app_share");
		intentFilter.addAction("dfine_todomsg_status_changed");
		intentFilter.addAction("todomsg_unread_status_note");
		intentFilter.addAction("todo_do_status");
		intentFilter.addAction("need_todo_delete");
		registerReceiver(myBroadcastReceiver, intentFilter);

		Bundle data = this.getIntent().getExtras();

		if (data != null) {
			groupId = data.getString("groupId");
			msgId = data.getString("msgId");
			EcLite.setCurrentGroupId(groupId);

			publicId = data.getString("publicId");
			userId = data.getString("userId");
			publicUserAvatar = data.getString("publicUserAvatar");
			personDetail = (PersonDetail) data.getSerializable("personDetail");
			tag = data.getString("tag");
			title = data.getString("title");
			taskType = data.getString(TASK_TYPE);
		} else {
			// Without extras the activity must have been opened by a URI. With neither there is
			// nothing to show, so it closes at once through super.finish, skipping the overridden
			// finish logic.
			mUri = getIntent().getData();

			if (mUri == null) {
				super.finish();
				return;
			}

			SchemeUtil.isNeedVerifyScheme(this);

			userId = SchemeUtil.getSchemeValueByKey(getIntent().getData(),
					"userId");
			msgId = SchemeUtil.getSchemeValueByKey(getIntent().getData(),
					"msgId");
			groupId = SchemeUtil.getSchemeValueByKey(getIntent().getData(),
					"groupId");

		}

		// When only a user id is known, it is looked up first in the person cache and then through
		// Cache.getPersonByWbUserId. A hit on the second lookup replaces userId with the person's
		// id.
		if (personDetail == null && userId != null) {

			personDetail = PersonCacheItem.getPersonDetail(userId);

			if (personDetail == null) {

				personDetail = Cache.getPersonByWbUserId(userId);

				if (personDetail != null) {
					userId = personDetail.id;
				}
			}
		}

		// Blank ids become empty strings, so later calls can compare and send them without null
		// checks.
		if (StringUtils.isBlank(publicId)) {
			publicId = "";
		}

		if (StringUtils.isBlank(userId)) {
			userId = "";
		}

		group = null;

		try {
			// A chat without a public id and without a group id gets the single-chat group of the
			// user. A public account loads its group from the public-group cache instead.
			if (StringUtils.isBlank(publicId)) {
				if (StringUtils.isBlank(groupId)) {
					groupId = Cache.getSingleGroupid(userId);
				}

				if (!StringUtils.isBlank(groupId)) {
					group = Cache.loadGroup(groupId);
				}
			} else {
				group = PublicGroupCacheItem.loadGroup(groupId);
			}

		} catch (Exception e) {
			LogUtil.e("ChatActivity", "取Group抱错", e);
			// Gives up only when a group id was known and loading failed; with no id the screen
			// goes on without a group.
			if (groupId != null && group == null) {
				finish();
				return;
			}
		}

		if (title == null) {
			if (group != null) {
				title = group.groupName;
			} else {
				title = "";
			}

		}

		// For groupType 2 the title shows the participant count plus one. Otherwise a blank title
		// takes the person's name, and initTitleBar, which adds the filter button, is called. The
		// title is then set unless the selected language code is "en".
		if (group != null && group.groupType == 2) {
			mTitleBar.setTopTitle(title + "("
					+ (group.paticipant.size() + 1) + ")");
		} else {
			if (personDetail != null && StringUtils.isBlank(title)) {
				title = personDetail.name;
			}
			initTitleBar();
			if (!UserPrefs.getSelectLanguageCode().equals("en")) {
				mTitleBar.setTopTitle(title);
			}
			
		}
		
		notask_layout = (LinearLayout) findViewById(com.melvenix.client.R.id.notask_layout);
		listview = (MyTouchListView) findViewById(R.id.listview);
		listview.setFocusable(true);
		listview.setFocusableInTouchMode(true);
		// The footer is added before setAdapter, which older platform versions require for list
		// footers.
		listview.addFooterView(mLoadingFooter.getView());

		messageAdapter = new XTMessageAdapter(this, publicId, groupId, userId);
		messageAdapter.setPublicUserAvatar(publicUserAvatar);
		messageAdapter.setTimeAsc(false);
		messageAdapter.setMessageSender(null);
		listview.setAdapter(messageAdapter);

		// Pages when scrolling stops with the last row in view. Local rows come first, using
		// loadSize as the offset and pages of 20. Only when the table has none left, and the
		// current tab's has-more flag is set, does it ask the server for 20 items older than the
		// oldest local one.
		listview.setOnScrollListener(new OnScrollListener() {

            int visibleItemCount = 0;
 
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                 this.visibleItemCount = visibleItemCount;
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_IDLE:
                    // visibleItemCount comes from the last onScroll call. The first visible
                    // position plus that count reaching getCount means the end of the list, footer
                    // included, is on screen.
                    if (view.getFirstVisiblePosition() + visibleItemCount >= view.getCount()) {
                    	// Zero means nothing is loaded for this tab yet, so there is nothing to
                    	// continue from.
                    	if(loadSize <= 0){
                    		return;
                    	}
                		//判断是否正在loading
                    	if (mLoadingFooter.getState().name().equals(LoadingFooter.State.Loading.name())) {
							return;
						}
                    	// Example: with 20 rows shown, the limit string is "20,20": the current
                    	// count followed by the page size.
                    	String limit = loadSize + ",20";
            			List<RecMessageItem> msg = loadTaskFromLocal(limit);
            			if(msg!=null&&msg.size()>0){
            				int len = messageAdapter.insertToBack(msg);
                    		loadSize+=len;
            			}else{
            				//判断网络是否还有更多数据
            				boolean netServiceHasMore = true;
            				if(taskCategory == TaskCategory.TASKDAIBAN){
            					netServiceHasMore  = netServiceTodoHasMore;
            				}else if(taskCategory == TaskCategory.TASKYIBAN){
            					netServiceHasMore  = netServiceDoneHasMore;
            				}else if(taskCategory == TaskCategory.TASKALL){
            					netServiceHasMore  = netServiceNoteHasMore;
            				}
            				// The footer state also serves as a lock: while it reads Loading,
            				// later end-of-list events return early above.
            				if(netServiceHasMore){
            					mLoadingFooter.setState(LoadingFooter.State.Loading);
            					TaskManager.runInConcurrentTaskManager(null, new TaskRunnable<Object>(){
	            					List<RecMessageItem> recMessageItems;
	            					@Override
	            					public void run(Object data) throws AbsException {
	            						//获取本地表中最早的数据,获取服务器上的历史消息;
	            	            		RecMessageItem earlyestMsg = TodoMsgStatusCacheItem.queryEarlyestTodoMsgItemByGroupId(groupId,taskCategory);
	            	            		// no earliest local item: nothing older to ask for
	            	            		recMessageItems = earlyestMsg == null ? new LinkedList<RecMessageItem>() : loadOldTodoMsg(earlyestMsg.groupId,earlyestMsg.fromUserId,earlyestMsg.msgId,"old",20,"front",getTodoType(taskCategory));
	            	            		// Older items are written to the local table before the
	            	            		// flags change, so the next local page can find them.
	            	            		cacheMessageList(groupId, recMessageItems);
	            	            		//缓存成功后判断是否还有更多数据
	            	            		if(taskCategory == TaskCategory.TASKDAIBAN){
	            	    					// A full page of 20 means the server may hold more.
	            	    					// Fewer items end network paging for this tab, because
	            	    					// nothing here sets the flag back to true.
	            	    					netServiceTodoHasMore  = recMessageItems.size() == 20;
	            	    				}else if(taskCategory == TaskCategory.TASKYIBAN){
	            	    					netServiceDoneHasMore  = recMessageItems.size() == 20;
	            	    				}else if(taskCategory == TaskCategory.TASKALL){
	            	    					netServiceNoteHasMore  = recMessageItems.size() == 20;
	            	    				}
	            					}
	            					@Override
	            					public void success(Object data) {
	            						// Appends the fetched items and advances the offset by the
	            						// count that insertToBack reports.
	            						int len = messageAdapter.insertToBack(recMessageItems);
	            						loadSize += len;
	            						hideLoadingFooter();
	            					}
	            					@Override
	            					public void fail(Object data,
	            							AbsException exception) {
	            						hideLoadingFooter();
	            					}
            					});
            				}
            			}
                    }  
                    break;  
                default:  
                    break;  
                }  
			}

		});
		
		scrollListviewToPosition(0);
		
		
		initGridView();

		listview.setMyTouchEvent(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return PopupWindowGrid.onTouch(view, motionEvent);
			}
		});

		if (group != null && group.groupType == 2) {
			mTitleBar.setRightBtnStatus(View.VISIBLE);
			mTitleBar
					.setRightBtnIcon(com.melvenix.client.R.drawable.selector_common_btn_duoren);
		}

		updateUnreadMark();
		

		// The no-network banner starts from the current connectivity; later, the receiver and the
		// group-list callbacks show or hide it.
		mNoNetworkToastView = findViewById(com.melvenix.client.R.id.quick_network_failed);
		mNoNetworkToastView
				.setVisibility(NetworkStateReceiver.isNetworkAvailable() ? View.GONE
						: View.VISIBLE);
		// The field is static, so any group cache left by an earlier instance is dropped here and
		// jumpToMsg reads fresh data.
		if (mAllMsgCache != null) {
			mAllMsgCache.clear();
			mAllMsgCache = null;
		}

		sendUmengSessionInfo();
		jumpToMsg(msgId);

		isInitValues = true;

		// 待办已办全部
		initTopMenuViews();
		initUnreadNote();
		// The first tab comes from the task_type extra: blank gives all, "undo" gives to do and
		// "done" gives done. Any other value keeps the to-do default from the field.
		if (StringUtils.isBlank(taskType)) {
			taskCategory = TaskCategory.TASKALL;
		} else if ("undo".equals(taskType)) {
			taskCategory = TaskCategory.TASKDAIBAN;
		} else if ("done".equals(taskType)) {
			taskCategory = TaskCategory.TASKYIBAN;
		}
		setChooseCategory(taskCategory);
	}
	
	private List<RecMessageItem> loadOldTodoMsg(String groupId, String userId, String msgId,String type,int count,String direction,String todoType) {
		TodoMessageListRequest req = new TodoMessageListRequest();
		req.setGroupId(groupId);
		req.setUserId(userId);
		req.setCount(count);
		req.setmType(type);
		req.setMsgId(msgId);
		req.setTodoType(todoType);
		TodoMessageListResponse resp = new TodoMessageListResponse();
		HttpRemoter.doRemote(req, resp);
		String respGroupId=resp.getGroupId();
		if (resp.isSuccess()) {
			LogUtil.i("ChatActivity startFetcher()====>getMessagelistPadding loadmsg success...");
		} else {
			LogUtil.i("ChatActivity startFetcher()====>getMessagelistPadding loadmsg fail..." + resp.getError());
		}
		if (resp.getError().equals("网络请求失败，请检查你的网络")) {
			isRealNetWorkVisible=false;
		} else {
			isRealNetWorkVisible=true;
		}
		if (!resp.isSuccess()&&!resp.getError().equals("网络请求失败，请检查你的网络")) {
			if (RetryCount <= MAX_RETRY_COUNT) {
				RetryCount++;
				return loadOldTodoMsg(groupId, userId, msgId, type, count, direction,todoType);
			}
		} else {
			RetryCount = 0;
		}
		return resp.getMessageList();
	}
	
	
	private void initUnreadNote(){
		new AsyncTask<Integer, Integer, Integer[]>() {
			@Override
			protected Integer[] doInBackground(Integer... params) {
				Integer[] unReadCount = new Integer[2];
				 //底部待办分类更新,设置代办;
				Cursor cursordaiban = StoreManager
						.getInstance()
						.getDb()
						.rawQuery(
								"select count(*) as unreadCount from TodoMsgStatusCacheItem WHERE (todoStatus is not null and todoStatus <> '') and readStatus =0;",
								null);
				Cursor cursorall = StoreManager
						.getInstance()
						.getDb()
						.rawQuery(
								"select count(*) as unreadCount from TodoMsgStatusCacheItem WHERE (todoStatus is  null or todoStatus = '') and readStatus =0;",
								null);
				// count(*) yields one row, so each loop assigns once; both cursors are closed
				// before returning.
				while (cursordaiban.moveToNext()) {
					unReadCount[0] = cursordaiban.getInt(cursordaiban
							.getColumnIndex("unreadCount"));
				}
				while (cursorall.moveToNext()) {
					unReadCount[1] = cursorall.getInt(cursorall
							.getColumnIndex("unreadCount"));
				}
				cursordaiban.close();
				cursorall.close();
				return unReadCount;
			}

			@Override
			protected void onPostExecute(Integer[] unReadCount) {
				if(unReadCount[0]>0){
					task_daiban_has_unread
							.setVisibility(View.VISIBLE);
				}else{
					task_daiban_has_unread
							.setVisibility(View.GONE);
				}
				if(unReadCount[1]>0){
					task_all_has_unread
							.setVisibility(View.VISIBLE);
				}else{
					task_all_has_unread
							.setVisibility(View.GONE);
				}
				super.onPostExecute(unReadCount);
			}
		}.execute();
	}
	
	/**
	 * Finds the tab views and makes this activity their click listener. It must run before
	 * setChooseCategory, which styles these views.
	 */
	private void initTopMenuViews() {
		task_menu_layout = (LinearLayout) findViewById(com.melvenix.client.R.id.task_menu_layout);
		tv_task_daiban = (TextView) findViewById(com.melvenix.client.R.id.tv_task_daiban);
		tv_task_yiban = (TextView) findViewById(com.melvenix.client.R.id.tv_task_yiban);
		tv_task_all = (TextView) findViewById(com.melvenix.client.R.id.tv_task_all);

		layout_task_daiban = (LinearLayout) findViewById(com.melvenix.client.R.id.layout_task_daiban);
		layout_task_yiban = (LinearLayout) findViewById(com.melvenix.client.R.id.layout_task_yiban);
		layout_task_all = (LinearLayout) findViewById(com.melvenix.client.R.id.layout_task_all);

		task_all_has_unread = (ImageView) findViewById(com.melvenix.client.R.id.task_all_has_unread);
		task_daiban_has_unread = (ImageView) findViewById(com.melvenix.client.R.id.task_daiban_has_unread);

		line_task_daiban = findViewById(com.melvenix.client.R.id.line_task_daiban);
		line_task_yiban = findViewById(com.melvenix.client.R.id.line_task_yiban);
		line_task_all = findViewById(com.melvenix.client.R.id.line_task_all);

		layout_task_daiban.setOnClickListener(this);
		layout_task_yiban.setOnClickListener(this);
		layout_task_all.setOnClickListener(this);

	}

	/**
	 * Any tab click first clears the filter title to an empty string, so the new tab shows its
	 * unfiltered list.
	 */
	@Override
	public void onClick(View v) {
		mChooseTitle = "";
		switch (v.getId()) {
		case com.melvenix.client.R.id.layout_task_daiban:
			taskCategory = TaskCategory.TASKDAIBAN;
			setChooseCategory(TaskCategory.TASKDAIBAN);
			break;
		case com.melvenix.client.R.id.layout_task_yiban:
			taskCategory = TaskCategory.TASKYIBAN;
			setChooseCategory(TaskCategory.TASKYIBAN);

			break;
		case com.melvenix.client.R.id.layout_task_all:
			taskCategory = TaskCategory.TASKALL;
			setChooseCategory(TaskCategory.TASKALL);

			break;
		default:
			break;
		}
	}

	/**
	 * Highlights the chosen tab: its underline is visible and its text uses the accent color,
	 * while the other tabs get an invisible underline and the secondary color. It then reloads.
	 * loadSize goes to 0 first, so the reload's local limit is the first 20 rows. The parameter
	 * shadows the field; callers set the field first, and the loads read the field.
	 */
	private void setChooseCategory(TaskCategory taskCategory) {
		firstVisiableViewIndex = 0;
		loadSize = 0;
		line_task_daiban.setVisibility(taskCategory == TaskCategory.TASKDAIBAN ? View.VISIBLE
				: View.INVISIBLE);
		line_task_yiban.setVisibility(taskCategory == TaskCategory.TASKYIBAN ? View.VISIBLE
				: View.INVISIBLE);
		line_task_all.setVisibility(taskCategory == TaskCategory.TASKALL ? View.VISIBLE
				: View.INVISIBLE);
		tv_task_daiban
				.setTextColor(getResources()
						.getColor(
								taskCategory == TaskCategory.TASKDAIBAN ? com.melvenix.client.R.color.guide_fc5
										: com.melvenix.client.R.color.secondary_fc2));
		tv_task_yiban.setTextColor(getResources().getColor(
				taskCategory == TaskCategory.TASKYIBAN ? com.melvenix.client.R.color.guide_fc5
						: com.melvenix.client.R.color.secondary_fc2));
		tv_task_all.setTextColor(getResources().getColor(
				taskCategory == TaskCategory.TASKALL ? com.melvenix.client.R.color.guide_fc5
						: com.melvenix.client.R.color.secondary_fc2));

		changeTaskLineStatue();
		
	}

	/**
	 * Starts two background loads, a local-only one and a network-then-local one, and passes the
	 * tab to EcLite; each load replaces the list when it finishes. The tab bar is hidden while the
	 * to-do filter item is chosen.
	 */
	private synchronized void changeTaskLineStatue() {
		loadRemoteDateOrDBDate(DateFrom.DB);
		loadRemoteDateOrDBDate(DateFrom.NETWORK);
		EcLite.setTaskCategory(taskCategory);
		if ((TODO_MSG_UNDO.equals(mChooseTitle))) {
			task_menu_layout.setVisibility(View.GONE);
		} else {
			task_menu_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The NETWORK variant first pulls newer items from the server into the local table, starting
	 * after this tab's newest local item, or with an empty id when the table has none. Both
	 * variants then read loadSize + 20 rows from the table, so "60" when 40 rows are shown; a
	 * refresh keeps what was paged in plus 20. On success the list is replaced, the scroll place
	 * is kept, and the empty-state layout shows when no rows came back.
	 */
	public void loadRemoteDateOrDBDate(final DateFrom dateFrom) {
		TaskManager.runInConcurrentTaskManager(null,
				new TaskRunnable<Object>() {
					List<RecMessageItem> datas;
					@Override
					public void run(Object data) throws AbsException {
						
						if (dateFrom == DateFrom.NETWORK) {
							RecMessageItem recMsg = TodoMsgStatusCacheItem.queryNewestTodoMsgItemByGroupId(groupId,taskCategory);
							String msgId = "";
							if(recMsg != null){
								msgId = recMsg.msgId;
							}
							remoteGetMessageListPadding(groupId, userId, msgId, "new", 20, "back",getTodoType(taskCategory));
						}
						String limit = String.valueOf(loadSize + 20);
						datas = loadTaskFromLocal(limit);
					}

					@Override
					public void success(Object data) {
						firstVisiableViewIndex = listview.getFirstVisiblePosition();
						messageAdapter.changeDataList(datas);
						loadSize = messageAdapter.getCount();
						scrollListviewToPosition(firstVisiableViewIndex);
						//判断是否显示待办数据
						if(loadSize == 0){
							listview.setVisibility(View.GONE);
							notask_layout.setVisibility(View.VISIBLE);
						}else{
							listview.setVisibility(View.VISIBLE);
							notask_layout.setVisibility(View.GONE);
						}
					}

					@Override
					public void fail(Object data, AbsException exception) {

					}

				});
	}

	/**
	 * Blocking fetch of to-do items newer than msgId, with the same error and retry rules as
	 * loadOldTodoMsg. For direction "back", each page is cached and, while the server reports
	 * more, the next request starts from that page's last item. One call therefore walks forward
	 * to the newest message. Other directions cache a single page.
	 */
	public void remoteGetMessageListPadding(String groupId, String userId, String msgId,String type,int count,String direction,String todoType) {
		TodoMessageListRequest req = new TodoMessageListRequest();
		req.setGroupId(groupId);
		req.setUserId(userId);
		req.setCount(count);
		req.setmType(type);
		req.setMsgId(msgId);
		req.setTodoType(todoType);
		System.out.println("groupId:"+groupId+",userId:"+userId+",count:"+count+",type:"+type+",msgId:"+msgId);
		TodoMessageListResponse resp = new TodoMessageListResponse();
		HttpRemoter.doRemote(req, resp);
		String respGroupId=resp.getGroupId();
		if (resp.isSuccess()) {
			LogUtil.i("ChatActivity startFetcher()====>getMessagelistPadding loadmsg success...");
		} else {
			LogUtil.i("ChatActivity startFetcher()====>getMessagelistPadding loadmsg fail..." + resp.getError());
		}
		if (resp.getError().equals("网络请求失败，请检查你的网络")) {
			isRealNetWorkVisible=false;
		} else {
			isRealNetWorkVisible=true;
		}
		if (!resp.isSuccess()&&!resp.getError().equals("网络请求失败，请检查你的网络")) {
			if (RetryCount <= MAX_RETRY_COUNT) {
				RetryCount++;
				remoteGetMessageListPadding(groupId, userId, msgId, type, count, direction,todoType);
				return;
			}
		} else {
			RetryCount = 0;
		}
		// An empty or missing list ends the walk without caching anything.
		List<RecMessageItem> msgs = resp.getMessageList();
		if (msgs != null && msgs.size() > 0) {
			RecMessageItem lastMsg = msgs.get(msgs.size() - 1);
			if (direction.equals("back")) {
				cacheMessageList(respGroupId, resp.getMessageList());
				if (resp.isHasMore()) {
					// Continues with the response's group id and the last item's sender. Each step
					// recurses, so a long backlog adds one stack frame per page.
					remoteGetMessageListPadding(respGroupId, lastMsg.fromUserId, lastMsg.msgId, "new", count, "back",todoType);
				}
			} else {
				if (type.equals("new") || resp.isHasMore()) {

				}
				cacheMessageList(respGroupId, resp.getMessageList());
			}
		}
	}

	/**
	 * Writes each item into the to-do status table, inserting new rows and updating existing ones;
	 * loadTaskFromLocal reads them back.
	 */
	private void cacheMessageList(String groupId,
			List<RecMessageItem> messageList) {
		for (RecMessageItem msgItem : messageList) {
			TodoMsgStatusCacheItem.insertOrUpdate(groupId, msgItem, true);//update todomsg
		}
	}

	/**
	 * 获取代办类型:型=“done”获取已办消息；
	 * 型=“undo”获取待办消息 型=“notify”获取通知消息
	 */
	private String getTodoType(TaskCategory taskCategory) {
		// A category outside the three tabs maps to an empty type.
		String todoType = "";
		if (taskCategory == TaskCategory.TASKDAIBAN) {
			todoType = "undo";
		} else if (taskCategory == TaskCategory.TASKYIBAN) {
			todoType = "done";
		} else if (taskCategory == TaskCategory.TASKALL) {
			todoType = "notify";
		}
		return todoType;
	}

	/**
	 * Picks the query by filter. No title loads the tab's list with the limit. The to-do label
	 * loads every item with status "undo" for the group, with no limit. Any other title loads the
	 * tab's items from that source, with the limit. For the @ label, the tab's mention items are
	 * appended as well.
	 */
	private List<RecMessageItem> loadTaskFromLocal(String limit) {
		List<RecMessageItem> datas;
		Set<String> tmpSet = new HashSet<String>();
		if(StringUtils.isBlank(mChooseTitle)){
			datas = Cache.loadTodoMsgFromCache(groupId,
					taskCategory, limit);//load todomsg
		}else if(TODO_MSG_UNDO.equals(mChooseTitle)){
			tmpSet.add("undo");
			datas = TodoMsgStatusCacheItem.loadMsgByTodoStatus(groupId, tmpSet);//load undo todo;
		}else{
			tmpSet.add(mChooseTitle);
			datas = TodoMsgStatusCacheItem.loadMsgByTitle(groupId, taskCategory,tmpSet,limit);//load todomsg by title;
		}
		// Saved on every load, so the stored filter matches the list last read; null is saved as
		// it is when nothing was chosen.
		AppPrefs.setTodoFilter(mChooseTitle);
		if(tmpSet.contains(TODO_MSG_AT)){//add todomsg
			List<RecMessageItem> atMsgs = TodoMsgStatusCacheItem.loadTodoAtMsgs(taskCategory,limit);
			if(atMsgs != null && !atMsgs.isEmpty()){
				datas.addAll(atMsgs);
			}
		}
		return datas;
	}

	/**
	 * Builds the filter grid once at start from the current tab's sources, with the @ item first
	 * whatever the tab; onFilterClick rebuilds it each time the panel opens. A tap on the filter
	 * area outside the grid closes it.
	 */
	private void initGridView() {
		mGridView = (GridView) findViewById(R.id.user_main_gridview);
		pubDatas = TodoMsgStatusCacheItem.loadPubaccMsgs(taskCategory);
		if (atMsgItem == null) {
			atMsgItem = firstAtItem();
		}
		pubDatas.add(0, atMsgItem);
		filterUnusedPub(pubDatas);
		mFilterView = findViewById(com.melvenix.client.R.id.ll_filter);
		mFilterAnimationView = findViewById(com.melvenix.client.R.id.ll_filter_animation);

		mFilterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideFilterView();
			}
		});

		gridAdapter = new LocalpubGridAdapter(this, pubDatas);
		mGridView.setAdapter(gridAdapter);
	}

	/**
	 * Back first closes an open filter panel, then hands a third-party URI to the share-result
	 * screen; in both cases the key is consumed. Otherwise the default handling applies.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mFilterView.getVisibility() == View.VISIBLE) {
				hideFilterView();
				return result;
			} else if (checkThirdJump()) {
				return result;
			}
		}
		result = super.onKeyDown(keyCode, event);
		return result;
	}

	/**
	 * 第三方可以通过uri跳转到该页面。
	 */
	private boolean checkThirdJump() {
		// Only a URI with the chat scheme prefix and a non-empty token counts as a third-party
		// jump. The same URI goes on to DialogShareSuccessActivity, and this screen stays open.
		if (mUri != null && mUri.toString().startsWith("cloudhub://chat")) {
			String token = SchemeUtil.getSchemeValueByKey(mUri, "token");
			if (!TextUtils.isEmpty(token)) {
				Intent intent = new Intent();
				intent.setData(mUri);
				intent.setClass(ChatMsgTodoActivity.this,
						DialogShareSuccessActivity.class);
				startActivity(intent);
				return true;
			}
		}

		return false;
	}

	/**
	 * Cancels the jump task and drops the static cache before super.onDestroy. The fetcher,
	 * timers, croutons and status util are torn down only when onCreate finished, since they are
	 * not set up otherwise.
	 */
	@Override
	protected void onDestroy() {
		if (taskId != -1) {
			TaskManager.getInstance().getConcurrentEngineManager()
					.cancelById(taskId, true);
		}
		if (mAllMsgCache != null) {
			mAllMsgCache.clear();
			mAllMsgCache = null;
		}
		super.onDestroy();
		unregisterReceiver(myBroadcastReceiver);// registered before onCreate can return early
		if (isInitValues) {
			if (loadWindow != null) {
				loadWindow.dismiss();
				loadWindow = null;
			}
			messageFetcher.destroyFetcher();
			ImageUitls.cleanUnusedBitmapCache();
			if (mMentionTimer != null) {
				mMentionTimer.cancelTimer();
			}
			TaskManager.getInstance().getConcurrentEngineManager()
					.cancelById(mMentionTaskId, true);
			TaskManager.getInstance().getConcurrentEngineManager()
					.cancelById(mFavorTaskId, true);
			TopMentionCrouton.hideMention(mMentionCrouton);
			TopFavorCrouton.hideMention(mFavorCrouton);
			TodoMsgStatusUtil.get().clear();
		}
	}

	/**
	 * Stops the EcLite listeners while the screen is paused; onResume adds them again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (isInitValues){
			EContactApplication.activityPaused();
			messageFetcher.destroyFetcher();
		}
		
	}

	/**
	 * Marks this group as current again, restarts the fetcher and registers with the event bus;
	 * onStop undoes the bus registration.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		EcLite.setCurrentGroupId(this.groupId);
		EContactApplication.activityResumed();
		messageFetcher.startFetcher();
		
		// 注册为observer
		BusProvider.register(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		// 注销observer
		BusProvider.unregister(this);
	}

	/**
	 * Holds this screen's EcLite listeners. running gates every callback, so responses arriving
	 * after destroyFetcher are ignored. startFetcher and destroyFetcher add and remove whichever
	 * group-list listener matches whether publicId is set.
	 */
	private class MessageFetcher {
		private AtomicBoolean running = new AtomicBoolean(true);
		private AtomicBoolean fetching = new AtomicBoolean(false);

		private EcLiteMessageCallback getGroupListListener = new EcLiteMessageCallback() {

			@Override
			public void callback(Response r) {
				// On an OK group list, a banner that is still showing means the connection is
				// back, so the connect-success broadcast goes out for the receiver to hide it. The
				// group whose id matches groupId, if any, refreshes the title.
				if (running.get()) {
					GroupListResponse resp = (GroupListResponse) r;
					fetching.set(false);
					if (resp.isOk()) {
						if (!isFinishing()
								&& mNoNetworkToastView != null
								&& mNoNetworkToastView.getVisibility() != View.GONE) {
							sendBroadcast(new Intent(
									"com.dornemex.network.connect.success"));
						}
						List<Group> groups = resp.getGroups();
						for (Group g : groups) {
							if (g.groupId.equals(groupId)) {
								reInitUI(g);
								break;
							}
						}
						updateUnreadMark();
					}
				}
			}

			@Override
			public int getType() {
				return EcLiteMessageWhat.GET_GROUP_LIST;
			}
		};

		private EcLiteMessageCallback getPublicAccountGroupListListener = new EcLiteMessageCallback() {
			@Override
			public void callback(Response r) {
				if (running.get()) {
					com.dornemex.eas.eclite.message.publicaccount.GroupListResponse resp = (com.dornemex.eas.eclite.message.publicaccount.GroupListResponse) r;
					fetching.set(false);
					if (resp.isOk()) {
						if (!isFinishing()
								&& mNoNetworkToastView != null
								&& mNoNetworkToastView.getVisibility() != View.GONE) {
							sendBroadcast(new Intent(
									"com.dornemex.network.connect.success"));
						}
						List<Group> groups = resp.getGroups();
						for (Group g : groups) {
							if (g.groupId.equals(groupId)) {
								reInitUI(g);
								break;
							}
						}
					}
				}
			}

			@Override
			public int getType() {
				return EcLiteMessageWhat.GET_PUBLIC_ACCOUNT_GROUP_LIST;
			}
		};

		private EcLiteMessageCallback getMessageListListener = new EcLiteMessageCallback() {
			@Override
			public void callback(Response r) {
				if (running.get()) {
					TodoMessageListResponse resp = (TodoMessageListResponse) r;
					doRecordTimelineResponse(resp);
				}
			}

			@Override
			public int getType() {
				// Which message type is awaited depends on whether publicId is set, and it is read
				// each time this is called.
				return StringUtils.isBlank(publicId) ? EcLiteMessageWhat.GET_MESSAGE_LIST : EcLiteMessageWhat.GET_PUBLIC_ACCOUNT_MESSAGE_LIST;
			}
		};

		public void destroyFetcher() {
			running.set(false);
			EcLite.removeListener(getMessageListListener);
			if (StringUtils.isBlank(publicId)) {
				EcLite.removeListener(getGroupListListener);
			} else {
				EcLite.removeListener(getPublicAccountGroupListListener);
			}
		}

		/**
		 * 获取消息列表响应的处理
		 */
		private void doRecordTimelineResponse(TodoMessageListResponse resp) {
			// Reloads the tabs when the response is OK and belongs to this group or names no
			// group.
			fetching.set(false);
			if (resp.isOk()) {
				String newGroupId = resp.getGroupId();
				if (newGroupId == null || newGroupId.equals(groupId)) {
					changeTaskLineStatue();
				}
			}
		}

		public void startFetcher() {
			running.set(true);
			EcLite.removeAllGetMsgMessage();
			EcLite.addListener(getMessageListListener);
			if (StringUtils.isBlank(publicId)) {
				EcLite.addListener(getGroupListListener);
			} else {
				EcLite.addListener(getPublicAccountGroupListListener);
			}
		}
	}

	/**
	 * Stores the new group at once, then posts the title update to handler, which runs it on the
	 * main thread. A group that is not enabled stops the fetcher.
	 */
	private void reInitUI(final Group g) {
		if (g != null) {
			group = g;
			handler.post(new Runnable() {
				public void run() {
					title = group.groupName;
					if (group != null
							&& group.groupType == 2) {
						
						mTitleBar
								.setTopTitle(getResources().getString(
										com.melvenix.client.R.string.chat_people_count, title,
										(group.paticipant.size() + 1)));
					} else {
						mTitleBar.setTopTitle(title);
					}
					if (group != null && !group.isEnable()) {
						messageFetcher.destroyFetcher();
					}
				}
			});

		}
	}

	/**
	 * what 19 only refreshes the list. 20 first shows the network-unavailable toast. Every other
	 * value refreshes and then scrolls to the top after the delay.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 19) {
				messageAdapter.notifyDataSetChanged();
			} else {
				if (msg.what == 20) {
					toastShow();
				}
				messageAdapter.notifyDataSetChanged();
				scrollListviewToPosition(0);
			}
		}
	};

	/**
	 * Handles the registered actions. Close requests for this group and light-app shares finish
	 * the screen, network actions show or hide the banner, and to-do status or delete actions
	 * reload.
	 */
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.dornemex.xt.chatactivity_close")) {
				Bundle extras = intent.getExtras();
				// Finishes only when the broadcast names this screen's group; with no group loaded
				// it is ignored.
				String groupId_ = extras.getString("groupId");
				if (group != null && group.groupId.equals(groupId_)) {
					ChatMsgTodoActivity.this.finish();
				}
			} else if (intent
					.getAction()
					.equals("light_app_share_chat")) {
				if (!isFinishing()) {
					ChatMsgTodoActivity.this.finish();
				}
			} else if (intent.getAction().equals(
					"com.dornemex.xt.net_state")) {
				if (mNoNetworkToastView != null) {
					if (NetworkStateReceiver.isNetworkAvailable()) {
						mNoNetworkToastView.setVisibility(View.GONE);
					} else {
						mNoNetworkToastView.setVisibility(View.VISIBLE);
					}
				}
			} else if (intent
					.getAction()
					.equals("com.dornemex.network.connect.success")) {
				KLog.i("ChatActivity", "[ACTION_NETWORK_CONNECTED]网络连接成功");
				if (mNoNetworkToastView != null
						&& mNoNetworkToastView.getVisibility() != View.GONE) {
					mNoNetworkToastView.setVisibility(View.GONE);
				}
			} else if (intent.getAction().equals(
					"light_app_share")) {
				if (!isFinishing()) {
					ChatMsgTodoActivity.this.finish();
				}
			}
			else if (intent.getAction().equals(
					"dfine_todomsg_status_changed")) {
				// Reloads the current tab from the table and the server, then recounts the unread
				// dots.
				changeTaskLineStatue();
				initUnreadNote();
			}else if(intent.getAction().equals(
					"todomsg_unread_status_note")){
				initUnreadNote();
			}else if(intent.getAction().equals(
					"todo_do_status")){
				// Marks an item done locally when it is still "undo", then reloads from the table
				// only. An unknown msgId, or one already done, changes nothing.
				final String todoMsgId = intent.getStringExtra("msgId");
				RecMessageItem recMessageItem = TodoMsgStatusCacheItem.findById(todoMsgId);
				if (recMessageItem == null) {
					return;
				}
				if ("undo".equals(recMessageItem.mTodoStatusItem.todoStatus)) {
					recMessageItem.mTodoStatusItem.todoStatus = "done";
					TodoMsgStatusCacheItem.updateTodoState(todoMsgId,recMessageItem.mTodoStatusItem);
					loadRemoteDateOrDBDate(DateFrom.DB);
				}
				
			}else if(intent.getAction().equals(
					"need_todo_delete")){
				// A deletion notice triggers a server refresh followed by a local reload.
				loadRemoteDateOrDBDate(DateFrom.NETWORK);
			}
		}
	};

	private void updateUnreadMark() {
		boolean disable = true;
		if (!disable) {
			final TextView tv = (TextView) findViewById(R.id.unread_count);

			tv.post(new Runnable() {
				public void run() {
					tv.setVisibility(View.GONE);
					if ("XT-10000".equals(userId)) {

					} else {
						if (group != null
								&& group.groupType != 3) {
							int num = GroupCacheItem.getUnreadGroupCount(
									group.groupId, tag);
							if (num > 0) {
								tv.setText(num + "");
								tv.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Selects the position after a 300 ms delay on handler, then clears the list's focus. Callers
	 * pass 0 for the top, or the position saved before a reload.
	 */
	private void scrollListviewToPosition(final int position) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listview.setSelection(position);
				listview.clearFocus();
			}
		}, 300);
	}

	/**
	 * Grid of filter sources. Each item is a message whose first attachment gives the title, app
	 * id and picture; the list passed in is shared, not copied.
	 */
	class LocalpubGridAdapter extends BaseAdapter {

		private List<RecMessageItem> mPortalModels = new ArrayList<RecMessageItem>();
		private Context mContext;

		public LocalpubGridAdapter(Context context,
				List<RecMessageItem> mPortalModels) {
			this.mContext = context;
			this.mPortalModels = mPortalModels;
		}

		@Override
		public int getCount() {
			return mPortalModels != null ? mPortalModels.size() : 0;
		}

		@Override
		public RecMessageItem getItem(int position) {
			return mPortalModels != null ? mPortalModels.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final RecMessageItem item = mPortalModels.get(position);
			// Every item must carry at least one attachment; the synthetic @ item from firstAtItem
			// has exactly one.
			final MessageAttach attach = item.param.get(0);
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						com.melvenix.client.R.layout.todo_pub_grid_item, null);
				viewHolder = new ViewHolder();
				viewHolder.app_log_iv = (ImageView) convertView
						.findViewById(R.id.ic_app_ico);
				viewHolder.app_name_tv = (TextView) convertView
						.findViewById(R.id.ic_app_name);

				viewHolder.app_layout = (FrameLayout) convertView
						.findViewById(R.id.iv_app_layout);
				viewHolder.app_icon_layout = (LinearLayout) convertView
						.findViewById(com.melvenix.client.R.id.app_icon_layout);
				viewHolder.checkIv = (ImageView) convertView
						.findViewById(com.melvenix.client.R.id.iv_check);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A check mark shows on the item whose title equals the current filter.
			if (mChooseTitle != null && mChooseTitle.equals(attach.title)) {
				viewHolder.checkIv.setVisibility(View.VISIBLE);
			} else {
				viewHolder.checkIv.setVisibility(View.INVISIBLE);
			}

			viewHolder.app_layout.setTag(item);
			if (item != null) {
				viewHolder.app_name_tv.setVisibility(View.VISIBLE);

				viewHolder.app_layout.setOnLongClickListener(null);

				// The @ and local to-do app ids get fixed drawables; other sources load
				// attach.picUrl, with the generic app drawable passed alongside.
				if (TODO_MSG_APPID.equals(attach.appid)) {
					ImageLoaderUtils.displayImage(mContext, "",
							viewHolder.app_log_iv,
							com.melvenix.client.R.drawable.app_btn_at_nor, false, 90);
				} else if (TODO_MSG_UNDO_APPID.equals(attach.appid)) {
					ImageLoaderUtils.displayImage(mContext, "",
							viewHolder.app_log_iv,
							com.melvenix.client.R.drawable.app_local_undo, false, 90);
				} else {
					ImageLoaderUtils.displayImage(mContext, attach.picUrl,
							viewHolder.app_log_iv,
							com.melvenix.client.R.drawable.app_img_app_normal, false, 90);
				}
				viewHolder.app_name_tv.setText(attach.title);

				viewHolder.app_layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mChooseTitle != null
								&& mChooseTitle.equals(attach.title)) {
							//点击已选中的过滤条件时只收起过滤视图;
							hideFilterView();
						} else {
							// Choosing a new source sets the filter, clears the static message
							// cache and reloads the current tab from offset 0. An item without a
							// title only closes the panel and leaves mChooseTitle null.
							mChooseTitle = attach.title;
							if(mChooseTitle == null){
								hideFilterView();
							}else{
								if(mAllMsgCache!=null){
									mAllMsgCache.clear();
								}
								setChooseCategory(taskCategory);
								hideFilterView();
							}
						}
					}
				});
			}
			return convertView;
		}

		class ViewHolder {
			ImageView app_log_iv;
			TextView app_name_tv;
			FrameLayout app_layout;
			LinearLayout app_icon_layout;
			ImageView checkIv;
		}

	}

	/**
	 * Decides whether loadRemoteDateOrDBDate first pulls from the server (NETWORK) or only reads
	 * the local table (DB).
	 */
	enum DateFrom {
		NETWORK, DB
	}


	private void toastShow() {
		T.showShort(ChatMsgTodoActivity.this, getResources().getString(com.melvenix.client.R.string.network_unavailable));
	}

	/**
	 * Tracks an opening by group type: types 2 and 1 and public accounts each get a label, and
	 * other groups are not tracked.
	 */
	private void sendUmengSessionInfo() {
		if (group != null) {
			if (group.groupType == 2) {
				TrackUtil.traceEvent(ChatMsgTodoActivity.this, "session_open", "多人消息");
			} else if (group.groupType == 1) {
				TrackUtil.traceEvent(ChatMsgTodoActivity.this, "session_open", "单人消息");
			} else if (group.isPublicAccount()) {
				TrackUtil.traceEvent(ChatMsgTodoActivity.this, "session_open", "公共号消息");
			}
		}
	}

	/**
	 * Opens a menu link. A menu with an app id goes straight to LightAppJump. Otherwise a public
	 * token is requested first and its values are appended to the URL. The public account id is
	 * the group's first participant when there is one, and userId otherwise; the menu id falls
	 * back to "pubmessagelink".
	 */
	public void gotoNewsWebViewActivity(final XtMenu xtmenu, final String backName,
			final RecMessageItem recMsg, final Group group) {
		if (!StringUtils.isStickBlank(xtmenu.getAppid())) {
			LightAppJump.getTicketAndJumpFromPublic(this, xtmenu, backName,recMsg, group);
		} else {
			final GetPubTokenRequest req = new GetPubTokenRequest();

			req.setDeviceid(shellContext.getDeviceID());
			req.setMenuid(!StringUtils.isStickBlank(xtmenu.getId()) ? xtmenu.getId() : "pubmessagelink");
			req.setOpentoken(HttpRemoter.openToken);
			req.setOpenid(Me.get().oId);
			if(group != null && group.paticipant != null && group.paticipant.size()>0){
				req.setPubaccid(group.paticipant.get(0).id);
			}else{
				req.setPubaccid(userId);
			}
			
			NetInterface.doSimpleHttpRemoter(req, new GetPubTokenResponse(),
					new AsynCallback<Response>() {
						@Override
						public void callback(final Response r) {
							if (r.isOk()) {
								GetPubTokenResponse resp = (GetPubTokenResponse) r;

								String url = xtmenu.getUrl();
								// Separator choice: a URL without '?' gets '?opentoken=…', one
								// ending in '?' gets 'opentoken=…' with nothing before it, and one
								// already holding a query gets '&opentoken=…'.
								if (url.contains("?")) {
									if (url.endsWith("?")) {
										url += "opentoken=" + resp.getOpentoken() + "&nonce="
												+ resp.getNonce() + "&timestamp="
												+ resp.getTimestamp() + "&openid=" + Me.get().oId
												+ "&eid=" + Me.get().open_eid + "&pubaccid="
												+ req.getPubaccid();
									} else {
										url += "&opentoken=" + resp.getOpentoken() + "&nonce="
												+ resp.getNonce() + "&timestamp="
												+ resp.getTimestamp() + "&openid=" + Me.get().oId
												+ "&eid=" + Me.get().open_eid + "&pubaccid="
												+ req.getPubaccid();
									}
								} else {
									url += "?opentoken=" + resp.getOpentoken() + "&nonce="
											+ resp.getNonce() + "&timestamp=" + resp.getTimestamp()
											+ "&openid=" + Me.get().oId + "&eid="
											+ Me.get().open_eid + "&pubaccid=" + req.getPubaccid();

								}
								LightAppJump.gotoNewsWebViewActivity(ChatMsgTodoActivity.this, url, backName, xtmenu.getName(),
										recMsg, group);
							}
							else {
								// If the token request fails, the plain URL still opens when
								// present; only a blank URL shows the error.
								if (!StringUtils.isBlank(xtmenu.getUrl())) {
									LightAppJump.gotoNewsWebViewActivity(ChatMsgTodoActivity.this,
											xtmenu.getUrl(), backName, xtmenu.getName(), recMsg, group);
								} else {
									ShellDialogUtils.alert(ChatMsgTodoActivity.this, r.getError());
								}
							}

						}
					});
		}
	}
	
	/**
	 * Builds the synthetic @ filter item: one attachment carrying the local at app id and the '@'
	 * mention label, which loadTaskFromLocal checks for in order to add mention items.
	 */
	private RecMessageItem firstAtItem(){
		RecMessageItem item = new RecMessageItem();
		item.param = new ArrayList<MessageAttach>(1);
		MessageAttach attach = new MessageAttach();
		attach.appid = TODO_MSG_APPID;
		attach.title = TODO_MSG_AT;
		item.param.add(attach);
		return item;
	}
	
	/**
	 * Removes at most one source, the first whose first attachment title equals the fixed string,
	 * and then returns. Items without attachments are skipped.
	 */
	private void filterUnusedPub(List<RecMessageItem> datas){
		if(datas == null || datas.isEmpty()){
			return ;
		}else{
			for (int i=0;i<datas.size();i++){
				RecMessageItem item = datas.get(i);
				if(item.param == null || item.param.isEmpty()){
					continue;
				}
				if("微信红包".equals(item.param.get(0).title)){
					datas.remove(i);
					return;
				}
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		BaiduPushMessage message = (BaiduPushMessage) intent.getSerializableExtra("NOTIFICATION_BAIDU_PUSH_MESSAGE");
		
		if (StringUtils.isBlank(message.todoPriStatus)) {
			taskCategory = TaskCategory.TASKALL;
		} else if ("undo".equals(message.todoPriStatus)) {
			taskCategory = TaskCategory.TASKDAIBAN;
		} else if ("done".equals(message.todoPriStatus)) {
			taskCategory = TaskCategory.TASKYIBAN;
		}
		setChooseCategory(taskCategory);

	}

	/**
	 * Removes each deleted to-do from the list by passing the adapter a new item that carries only
	 * the deleted msgId; nothing is reloaded from the table.
	 */
	@Subscribe
	public void onMsgTodoDeleteChanged(TodoDeleteEvent event){
		List<TodoDeleteResponse.DeleteTodo> todoDeleteList = event.getTodoDeleteList();
		for (TodoDeleteResponse.DeleteTodo todoDelete : todoDeleteList) {
			RecMessageItem recMsg = new RecMessageItem();
			recMsg.msgId = todoDelete.getMsgId();
			messageAdapter.deleteItem(recMsg);
		}
	}
	
	/**
	 * Any new to-do event reloads the current tab from the table and the server.
	 */
	@Subscribe
	public void onNewTodoMsgCome(TodoMsgEvent event){
		changeTaskLineStatue();
	}
	
	/**
	 * Returns the footer to Idle with 3000 as the second argument, which ends the Loading state
	 * that the scroll listener checks.
	 */
	private void hideLoadingFooter(){
		mLoadingFooter.setState(LoadingFooter.State.Idle, 3000);
	}
}
