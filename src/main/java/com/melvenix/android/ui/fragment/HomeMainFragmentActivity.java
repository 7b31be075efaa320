package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.StatusCategory;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.BaiduPushMessage;
import com.melvenix.android.domain.Count;
import com.melvenix.android.domain.GridMenuItem;
import com.melvenix.android.domain.Network;
import com.melvenix.android.domain.User;
import com.melvenix.android.domain.Version;
import com.melvenix.android.event.UnreadChangedEvent;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.android.service.GetUnreadService;
import com.melvenix.android.service.SignRemind_Receiver;
import com.melvenix.android.service.UpdateBarService;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.melvenix.android.ui.activity.StatusNewActivity;
import com.melvenix.android.ui.activity.SwitchCompanyActivity;
import com.melvenix.android.ui.adapter.GVMenuAdapter;
import com.melvenix.android.ui.agvoice.AgoraPushManager;
import com.melvenix.android.ui.push.MelvenixPushManager;
import com.melvenix.android.ui.push.NotificationManagerUtil;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.ui.view.DragGridView;
import com.melvenix.android.ui.view.MutilClickGesture;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.unlockgesture.CreateGesturePasswordActivity;
import com.melvenix.android.unlockgesture.ZdLockService;
import com.melvenix.android.update.CheckNewVersion;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.DebugTool;
import com.melvenix.android.util.GifExpressionUtil;
import com.melvenix.android.util.InvitedParamUtil;
import com.melvenix.android.util.PushJumpUtil;
import com.melvenix.android.util.RegisterFlowUtil;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.message.GroupInfoRequest;
import com.dornemex.eas.eclite.message.GroupInfoResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.service.EcLite;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.t9.T9;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.dornemex.eas.eclite.ui.invites.InvitesColleaguesActivity;
import com.dornemex.eas.eclite.ui.login.ECSetPwdActivity;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellAppearanceControlModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.squareup.otto.Subscribe;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 
 * 主界面
 */
@SuppressWarnings("deprecation")
public class HomeMainFragmentActivity extends KDBaseFragmentActivity {

	private final boolean IF_HIDE_ME = true;
	private final int ITEM_STRS[] = { R.string.footer_menu_message,
			R.string.footer_menu_job, R.string.footer_menu_app,
			R.string.footer_menu_discovery, R.string.footer_menu_college,
			R.string.footer_menu_me };

	private final int ICON_RID_NORMAL[] = {
			R.drawable.toolbar_btn_message_normal,
			R.drawable.toolbar_btn_work_normal,
			R.drawable.toolbar_btn_app_normal,
			R.drawable.toolbar_btn_find_normal,
			R.drawable.toolbar_btn_address_normal,
			R.drawable.toolbar_img_me_normal };

	private final int ICON_RID_DOWN[] = {
			R.drawable.toolbar_btn_message_focus,
			R.drawable.toolbar_btn_work_focus,
			R.drawable.toolbar_btn_app_focus,
			R.drawable.toolbar_btn_find_focus,
			R.drawable.toolbar_btn_address_focus,
			R.drawable.toolbar_img_me_down };

	private static HomeMainFragmentActivity mHomeMainFragmentActivity;

	private String mCurrentFragmentTag = "";
	private ActionBar mActionBar;
	private TitleBar mTitleBar;
	private DrawerLayout mDrawerLayout;
	private DragGridView mFooterGridMenu;
	private GVMenuAdapter mMenuAdapter;
	private DrawerContentFragment drawerfragment;
	private List<GridMenuItem> menuRes;
	private int initMenuTaskId = -1;

	private boolean IF_HIDE_DISCOVER = false;

	public static Activity getSelfAct() {
		return mHomeMainFragmentActivity;
	}

	private static ShellContextParamsModule shellContext = ShellContextParamsModule
			.getInstance();
	private Count mCount;

	private void clearAllFragments() {

		List<Fragment> fgs = getSupportFragmentManager().getFragments();

		if (fgs != null) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			for (Fragment fragment : fgs) {
				if (fragment != null)
					ft.remove(fragment);
			}
			ft.commit();
		}
	}

	/**
	 * 
	 * 打开drawer
	 * 
	 * @param intent
	 */
	private void openDrawer(Intent intent) {
		String from = intent.getStringExtra("from");

		String webUrl = intent.getStringExtra("qing");
		if (!StringUtils.isBlank(webUrl)) {
			Intent it = new Intent(this, NewsWebViewActivity.class);
			if (!(webUrl.startsWith("http://")
					|| webUrl.startsWith("https://")
					|| webUrl.startsWith("http%3A%2F%2F") || webUrl
						.startsWith("https%3A%2F%2F"))) {
				webUrl = "http://" + webUrl;
			}
			it.putExtra("webviewUrl", webUrl);
			startActivity(it);

		} else if ("invite".equals(from)) {
			mDrawerLayout.openDrawer(Gravity.LEFT);
			drawerfragment.execuOpenBuildingRing(true);
		}
	}

	/** 启动其它界面前，把当前标题放进intent的BUNDLE_TITLEBAR_TITLE中 */
	@Override
	public void startActivity(Intent intent) {

		if (intent != null && mTitleBar != null)
			intent.putExtra("BUNDLE_TITLEBAR_TITLE",
					mTitleBar.getTopTitle());
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if (intent != null && mTitleBar != null)
			intent.putExtra("BUNDLE_TITLEBAR_TITLE",
					mTitleBar.getTopTitle());
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		if (intent != null && mTitleBar != null)
			intent.putExtra("BUNDLE_TITLEBAR_TITLE",
					mTitleBar.getTopTitle());
		super.startActivityForResult(intent, requestCode, options);
	}

	@Override
	public void startActivityFromFragment(android.app.Fragment fragment,
			Intent intent, int requestCode) {
		if (intent != null && mTitleBar != null)
			intent.putExtra("BUNDLE_TITLEBAR_TITLE",
					mTitleBar.getTopTitle());
		super.startActivityFromFragment(fragment, intent, requestCode);
	}

	@Override
	public void startActivityFromFragment(Fragment fragment, Intent intent,
			int requestCode) {
		if (intent != null && mTitleBar != null)
			intent.putExtra("BUNDLE_TITLEBAR_TITLE",
					mTitleBar.getTopTitle());
		super.startActivityFromFragment(fragment, intent, requestCode);
	}

	@Override
	public void startActivityFromFragment(android.app.Fragment fragment,
			Intent intent, int requestCode, Bundle options) {
		if (intent != null && mTitleBar != null)
			intent.putExtra("BUNDLE_TITLEBAR_TITLE",
					mTitleBar.getTopTitle());
		super.startActivityFromFragment(fragment, intent, requestCode, options);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InvitedParamUtil.get().setFromInvited(false);// 从首页进来的
		if ("000000".equals(shellContext.getCurPassword())) {// 密码为默认密码
			Bundle extra = new Bundle();
			extra.putString("mPhone", UserPrefs.getBindPhone());
			extra.putBoolean("from_main", true);// 从首页过来修改密码，关闭首页
			ActivityIntentTools.gotoActivityNotFinishWithBundle(
					HomeMainFragmentActivity.this, ECSetPwdActivity.class,
					extra);
			finish();
			return;
		}
		setContentView(R.layout.fag_homemain_content);
		clearAllFragments();

		mHomeMainFragmentActivity = this;
		AppPrefs.setIs_login(true);
		initActionBar();
		initTitleBar();

		IF_HIDE_DISCOVER = ShellSPConfigModule.getInstance().getPartnerType() == 1;

		initView();

		// parse push message data
		parsePushIntent(getIntent());

		initT9Index();

		initDrawer();

		if (UserPrefs.getReceiverMsg()) {
			MelvenixPushManager.registerPush(this);
		}

		GifExpressionUtil.initEmoji(this);
		/**
		 * 从创建企业进来的话，直接打开邀请同事
		 */
		if (RuntimeConfig.isJustCreateEnterprise) {
			RuntimeConfig.isJustCreateEnterprise = false;
			Bundle bundle = new Bundle();
			bundle.putBoolean("IsAdmin", true);
			bundle.putString("fromwhere",
					getString(R.string.invite_after_create));
			ActivityIntentTools.gotoActivityNotFinishWithBundle(this,
					InvitesColleaguesActivity.class, bundle);
		}

		if (AppOperationsUtil.isAppConfigUpdate()) {
			AppOperationsUtil.remoteAppConfig();
		}

		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.melvenix.logout.brad");
		filter.addAction("com.melvenix.language.switch");
		// Only senders holding the app's signature permission (the app itself) are heard.
		registerReceiver(receiveBroadCast, filter, getPackageName() + ".permission.APP_BROADCAST", null);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				checkUpdate();
			}
		}, 5000);
		startService();
	}

	/**
	 * 记录最近登录时间
	 */
	private void noteHasLogin() {
		HttpClientKDCommonPostPacket p = AccountBusinessPacket.noteHasLogin();
		HttpManager
				.getInstance()
				.getConcurrentEngineManager()
				.putHttpEngine(
						p,
						this,
						new GJHttpCallBack<HttpClientKDCommonPostPacket>() {

							@Override
							public void onSuccess(int Id,
									HttpClientKDCommonPostPacket packet) {
							}

							@Override
							public void onFail(int Id,
									HttpClientKDCommonPostPacket packet,
									AbsException exception) {
							}

						});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		parsePushIntent(intent);
		openDrawer(intent);
		showUpgrade(intent);
	}

	private void initDrawer() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		initMenu();
		openDrawer(getIntent());
	}

	private long upgrade_call_time = -1L;

	private void showUpgrade(Intent intent) {
		long upgrade_call_time_now = intent.getLongExtra("upgrade_call_time",
				-1L);
		if (upgrade_call_time_now > 0
				&& upgrade_call_time_now != upgrade_call_time) {
			upgrade_call_time = upgrade_call_time_now;
			CheckNewVersion.showUpgradeDialog(this);
		}
	}

	private void startService() {
		GetUnreadService.startService(getApplicationContext());
		// 判断是否需要开启解锁服务
		if (AppPrefs.getUserToken() != null
				&& !AppPrefs.getUserToken().equals(UserPrefs.getToken())) {
			AppPrefs.setIslock(false);
		} else {
			if (AppPrefs.islock()) {
				ZdLockService.startService(getApplicationContext());
			}
		}
		// 设置切换企业默认false
		AppPrefs.setisSwitchcompany(false);
	}

	@Override
	protected void onPause() {
		BusProvider.unregister(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// 清除锁屏提醒
		cancelNotification();
		RuntimeConfig.setOnBackgroup(false);
		GetUnreadService.startService(getApplicationContext());
		BusProvider.register(this);
		BusProvider.post(new UnreadChangedEvent(RuntimeConfig.getCount()));
		showUpgrade(getIntent());

		// 恢复发现的事先调用的openToken
		initXTServiceURL();
		// 需要解锁
		if (AppPrefs.getIsopenGesturePassword() && AppPrefs.islock() != true) {
			ActivityIntentTools.gotoActivityForResult(this,
					CreateGesturePasswordActivity.class, 100);
		}
		noteHasLogin();// 登录了就记录
		super.onResume();
	}

	/**
	 * 取消锁屏中的推送清理掉
	 */
	private void cancelNotification() {
		NotificationManagerUtil.getNotificationManager().cancelAll();
		MiPushClient.clearNotification(this);
	}

	/**
	 * 获得EID
	 */
	private static String openEid() {
		String defaultCust3gNo = ShellAppearanceControlModule.getInstance()
				.getDefaultCustomerNumber();
		if (!defaultCust3gNo.equals(shellContext.getCurCust3gNo())
				&& !StringUtils.isBlank(shellContext.getCurCust3gNo())
				&& !"null".equals(shellContext.getCurCust3gNo())) {
			return shellContext.getCurCust3gNo();
		}
		return "";
	}

	@Override
	protected void onDestroy() {
		ActivityIntentTools.doUnlcokIfHomemainKilled(this);
		if (receiveBroadCast != null) {// none when onCreate went on to the password change
			unregisterReceiver(receiveBroadCast);
		}
		super.onDestroy();
		TaskManager.getInstance().getConcurrentEngineManager()
				.cancelById(initMenuTaskId, true);
		GetUnreadService.stopService(getApplicationContext());
		ZdLockService.stopService(getApplicationContext());
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	private void initActionBar() {
		mActionBar = getSupportActionBar();
		mTitleBar = new TitleBar(this);
		mActionBar.setCustomView(mTitleBar);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

	}

	public TitleBar getTitleBar() {
		return mTitleBar;
	}

	public void closeOrOpenDrawer() {
		if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
			mDrawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			mDrawerLayout.openDrawer(Gravity.LEFT);
			drawerfragment.onShowInParentActivity(this);
		}
	}

	private boolean flag;
	private int mMessageCount=0;

	/**
	 * 
	 * 初始化标题栏
	 */
	protected void initTitleBar() {
		mTitleBar.setTopCenterStatus(View.VISIBLE);
		mTitleBar.setIconDownListStatus(View.VISIBLE);
		mTitleBar.setPopUpBtnStatus(View.GONE);

		mTitleBar.setLeftBtnIcon(R.drawable.selector_common_btn_menu);
		mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_eidt);
		mTitleBar.setPopUpBtnIcon(R.drawable.common_btn_more_normal);

		mTitleBar.setTopTitle(StatusCategory.publicTimeline.getDisplayName());
		mMessageCount = 0;

		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeOrOpenDrawer();
			}
		});

		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeMainFragmentActivity.this,
						StatusNewActivity.class);
				startActivity(intent);
			}
		});

		mTitleBar.setTopPopClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = true;
				if (flag) {
					mTitleBar
							.setPopUpBtnIcon(R.drawable.common_btn_more_press);
					mTitleBar.getPopUpWindow().showwindow(
							mTitleBar.getPopUpBtn());
					flag = false;
				}
			}
		});
	}

	private void initMenu() {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		drawerfragment = DrawerContentFragment.newInstance();
		ft.replace(R.id.drawer_rl, drawerfragment, "drawer_content_fragment");
		ft.commit();
	}

	public void changeTitleBarTitle(int postion) {
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setPopUpBtnStatus(View.GONE);

		switch (postion) {
		case 0:
			mTitleBar.setTopCenterStatus(View.GONE);
			mTitleBar.setIconDownListStatus(View.GONE);
			mTitleBar.setTopTitle(R.string.footer_menu_message);
			break;
		case 1:
			mTitleBar.setTopCenterStatus(View.GONE);
			mTitleBar.setIconDownListStatus(View.GONE);
			mTitleBar.setTopTitle(R.string.footer_menu_app);
			break;
		case 3:
			mTitleBar.setTopCenterStatus(View.GONE);
			mTitleBar.setIconDownListStatus(View.GONE);
			mTitleBar.setTopTitle(R.string.footer_menu_college);
			break;
		case R.string.footer_menu_app:
			mTitleBar.setTopCenterStatus(View.GONE);
			mTitleBar.setIconDownListStatus(View.GONE);
			mTitleBar.setTopTitle(R.string.footer_menu_app);
			break;
		case R.string.footer_menu_college:
			mTitleBar.setTopCenterStatus(View.GONE);
			mTitleBar.setIconDownListStatus(View.GONE);
			mTitleBar.setTopTitle(R.string.footer_menu_college);
			break;
		case R.string.footer_menu_discovery:
			mTitleBar.setTopTitle(R.string.footer_menu_discovery);
			break;
		case R.string.footer_menu_job:
			mTitleBar.setTopCenterStatus(View.GONE);
			mTitleBar.setIconDownListStatus(View.GONE);
			mTitleBar.setTopTitle(menuRes.get(1).itemStr);
			break;
		case R.string.footer_menu_me:
			mTitleBar.setTopCenterStatus(View.GONE);
			mTitleBar.setIconDownListStatus(View.GONE);
			mTitleBar.setTopTitle(R.string.footer_menu_me);
			break;
		case R.string.footer_menu_message:
			mTitleBar.setTopCenterStatus(View.GONE);
			mTitleBar.setIconDownListStatus(View.GONE);
			mTitleBar.setTopTitle(R.string.footer_menu_message);
			break;
		default:
			break;
		}
	}

	private View mTipsTopView = null;
	private ImageView ivTipsTopColse = null;

	private void initView() {
		mTipsTopView = findViewById(R.id.tips_top_rl);
		ivTipsTopColse = (ImageView) findViewById(R.id.tips_top_iv_close);
		ivTipsTopColse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTipsTopView.setVisibility(View.GONE);
				UserPrefs.setIfAdminNeedShowTips(false);
			}
		});

		mFooterGridMenu = (DragGridView) findViewById(R.id.footer_grid_menu);
		mFooterGridMenu.setIsCanDrag(false);
		menuRes = new ArrayList<GridMenuItem>();
		mMenuAdapter = new GVMenuAdapter(this, menuRes);
		mMenuAdapter.setIsNeedSave(false);
		initMessageClick();

		mFooterGridMenu.setSelector(new ColorDrawable(0));
		mFooterGridMenu.setOnChangingListener(new DragGridView.OnChangingListener() {
			@Override
			public void onChange(int from, int to) {
				if (mMenuAdapter != null) {
					mMenuAdapter.onChange(from, to);
				}
			}
		});
		mFooterGridMenu.setOnChangedListener(new DragGridView.onChangedListener() {
			@Override
			public void onChanged() {
				if (mMenuAdapter != null) {
					mMenuAdapter.saveListDatas();
				}
			}
		});
		mFooterGridMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position != mMenuAdapter.getCurrentSelection()) {
					if (mMenuAdapter != null) {
						mMenuAdapter.setSelectedIconRes(position);
					}
				}
				changeOrNewFragment(position);
			}
		});

		initMenuItemRes(0);
		System.out.println("------menuRes------:" + menuRes.size());
		mFooterGridMenu.setNumColumns(menuRes.size());
		mFooterGridMenu.setAdapter(mMenuAdapter);
		mMenuAdapter.notifyDataSetChanged();
		changeOrNewFragment(mMenuAdapter.getCurrentSelection());

		int firstFragmentIndex = mMenuAdapter.getCurrentSelection();
		if (menuRes.get(firstFragmentIndex).itemStrRid != R.string.footer_menu_message) {
			KDBaseFragment newFragment = new NewMsgFragment();
			addFragmentThenHide(R.id.homemain_content_ly_layout, newFragment,
					getString(R.string.footer_menu_message));
		}

	}

	private void initMessageClick() {
		MutilClickGesture mGesture = new MutilClickGesture(this,
				new GestureDetector.OnGestureListener() {

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return false;
					}

					@Override
					public void onShowPress(MotionEvent e) {

					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						return false;
					}

					@Override
					public void onLongPress(MotionEvent e) {

					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						return false;
					}

					@Override
					public boolean onDown(MotionEvent e) {
						return true;
					}
				});

		mGesture.setClickEvent(new MutilClickGesture.ClickEvent() {
			@Override
			public void onSingleTap() {
				int toPos = 0;
				int currentMenuStrRid = menuRes.get(
						mMenuAdapter.getCurrentSelection()).itemStrRid;
				if (currentMenuStrRid != R.string.footer_menu_message) {
					if (mMenuAdapter != null) {
						toPos = mMenuAdapter
								.getPositionByStrRid(R.string.footer_menu_message);
						mMenuAdapter.setSelectedIconRes(toPos);
					}
				}
				changeOrNewFragment(toPos);
			}

			@Override
			public void onDoubleTap() {
				KDBaseFragment orgFragment = (KDBaseFragment) getFragment(mCurrentFragmentTag);
				KDBaseFragment newFragment = (KDBaseFragment) getFragment(getString(R.string.footer_menu_message));
				if (orgFragment != null && orgFragment == newFragment) {
					orgFragment.onShowDoubleClick(HomeMainFragmentActivity.this);
				} else {
					onSingleTap();
				}
			}
		});

		mMenuAdapter.setMutilClickGesture(mGesture);
	}

	/**
	 * 从本地获得排序数据，否则获得默认的item隐藏：否
	 * 
	 * @param defaultSelection
	 */
	private void initMenuItemRes(int defaultSelection) {
		List<GridMenuItem> tmp = null;
		if (mMenuAdapter != null) {
			tmp = mMenuAdapter.getLocalListDatas();
		}

		if (tmp == null || tmp.size() == 0) {
			tmp = new ArrayList<GridMenuItem>();
			for (int i = 0; i < ITEM_STRS.length; i++) {
				GridMenuItem item = new GridMenuItem();
				item.orgPosition = i;
				item.itemSelected = (defaultSelection == i ? true : false);

				tmp.add(item);
			}
		}

		menuRes.clear();
		for (GridMenuItem item : tmp) {
			if (!item.itemHided) {
				item.iconNormalRid = ICON_RID_NORMAL[item.orgPosition];
				item.iconDownRid = ICON_RID_DOWN[item.orgPosition];
				item.itemStrRid = ITEM_STRS[item.orgPosition];
				item.itemStr = getResources().getString(item.itemStrRid);
				/** 应用显示 应用精心推荐的名称 */
				if (item.itemStrRid == R.string.footer_menu_job) {
					try {
						if (StringUtils.isBlank(ShellContextParamsModule
								.getInstance().getImportantAppID())
								|| "0".equals(ShellContextParamsModule
										.getInstance().getImportantAppID())) {
							continue;
						}
						String[] arr = ShellContextParamsModule.getInstance()
								.getImportantAppID().split(",");
						if (arr.length > 1 && !StringUtils.isBlank(arr[1])) {
							item.itemStr = arr[1].substring(0,
									arr[1].length() > 4 ? 4 : arr[1].length());
						} else {
							item.itemStr = getResources().getString(
									item.itemStrRid);
						}
					} catch (Exception e) {
						continue;
					}
				}
				if (IF_HIDE_DISCOVER
						&& item.itemStrRid == R.string.footer_menu_discovery) {
					continue;
				} else if (IF_HIDE_ME) {
					if (item.itemStrRid == R.string.footer_menu_me) {
						continue;
					}
				}
				menuRes.add(item);
			}
		}
	}

	private void changeOrNewFragment(int position) {
		KDBaseFragment orgFragment = (KDBaseFragment) getFragment(mCurrentFragmentTag);
		KDBaseFragment newFragment = (KDBaseFragment) getFragment(getString(menuRes
				.get(position).itemStrRid));

		if (orgFragment != null && orgFragment == newFragment) {
			orgFragment.onShowRepeat(this);
		} else {
			hideHeaderView(orgFragment);
			if (newFragment == null) {
				switch (menuRes.get(position).itemStrRid) {

				case R.string.footer_menu_app:
					DebugTool.info("Menu", "FooterMenuView.TYPE_APP");
					newFragment = new XTApplicationFragment();
					TrackUtil.traceEvent(this, "bottombar_app");
					break;
				case R.string.footer_menu_college:
					DebugTool.info("Menu", "FooterMenuView.TYPE_COLLEGE");
					newFragment = new XTColleagueFragment();
					TrackUtil.traceEvent(this, "bottombar_contact");
					break;
				case R.string.footer_menu_discovery:
					DebugTool.info("Menu", "FooterMenuView.TYPE_STATUS");
					newFragment = DiscoverFragment.newInstance();
					TrackUtil.traceEvent(this, "bottombar_discover");
					break;
				case R.string.footer_menu_job:
					newFragment = new JobFragment();
					break;
				case R.string.footer_menu_me:
					DebugTool.info("Menu", "FooterMenuView.TYPE_ME");
					newFragment = new MeFragment();
					break;
				case R.string.footer_menu_message:
					DebugTool.info("Menu", "FooterMenuView.TYPE_MESSAGE");
					newFragment = new NewMsgFragment();
					TrackUtil.traceEvent(this, "bottombar_session");
					break;
				}
			}

			changeTitleBarTitle(menuRes.get(position).itemStrRid);
			changeFragment(R.id.homemain_content_ly_layout, orgFragment,
					newFragment, getString(menuRes.get(position).itemStrRid));
			newFragment.onShowInParentActivity(this);
			mCurrentFragmentTag = getString(menuRes.get(position).itemStrRid);
			if (orgFragment != null
					&& (orgFragment instanceof XTApplicationFragment)) {
				((XTApplicationFragment) orgFragment).cancleDeleteState();
			}
		}
	}

	private void hideHeaderView(KDBaseFragment currentFragment) {
		if (currentFragment != null) {
			PullToRefreshLayout mPullToRefreshLayout = currentFragment
					.getPullToRefreshLayout();
			if (mPullToRefreshLayout != null) {
				mPullToRefreshLayout.setRefreshComplete();
			}
		}
	}

	@Subscribe
	public void onUnreadChanged(UnreadChangedEvent uce) {
		mCount = uce.getCount();
		if (mCount.isTokenExpired()) {
			tokenExpired();
			GetUnreadService.stopService(this);
			// 在该页面再次请求，登录
			String account = ShellContextParamsModule.getInstance()
					.getCurUserName();
			String pwd = ShellContextParamsModule.getInstance().getCurPassword();
			RegisterFlowUtil.getInstance().reloadUserTokenByUser(this, account,
					pwd, new RegisterFlowUtil.VerifyUserListener() {

						@Override
						public void onFailed(int code, String errMsg) {

						}

						@Override
						public void onSuccess(User user) {
							RegisterFlowUtil.getInstance()
									.startLoginMelveNixByToken(
											HomeMainFragmentActivity.this,
											new RegisterFlowUtil.VerifyUserListener() {

												@Override
												public void onFailed(int code,
														String errMsg) {
													DebugTool
															.info("getMelveNixToken onFailed");
												}

												@Override
												public void onSuccess(User user) {
													RuntimeConfig.getCount()
															.setTokenExpired(
																	false);
													RegisterFlowUtil
															.getInstance()
															.setIsLoginMelveNixSuccess(
																	true);

												}
											}, true);
						}
					});
			return;
		}
		initNetworkMessageCount(mCount);
		setFooterCount(mCount);

	}

	private void tokenExpired() {
		RegisterFlowUtil.getInstance().setIsLoginMelveNixSuccess(false);
	}

	private void setFooterCount(final Count count) {
		// 发现红点和数字
		if (count.hasPublicStatus() || count.getInbox_count() > 0) {
			mMenuAdapter.setItemUnreadCount(
					mMenuAdapter
							.getPositionByStrRid(R.string.footer_menu_discovery),
					9, 1);
		} else {
			mMenuAdapter.setItemUnreadCount(
					mMenuAdapter
							.getPositionByStrRid(R.string.footer_menu_discovery),
					0, 1);
		}

		if (RuntimeConfig.getUnreadMessage() > 0) {
			mMenuAdapter.setItemUnreadCount(mMenuAdapter
					.getPositionByStrRid(R.string.footer_menu_message),
					RuntimeConfig.getUnreadMessage(), 1);
		} else {
			mMenuAdapter.setItemUnreadCount(
					mMenuAdapter
							.getPositionByStrRid(R.string.footer_menu_message),
					0, 1);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (event.getRepeatCount() == 0) {
					KDBaseFragment orgFragment = (KDBaseFragment) getFragment(mCurrentFragmentTag);
					if (orgFragment instanceof JobFragment
							&& ((JobFragment) orgFragment).back()) {
						result = true;
					} else if (mDrawerLayout.isDrawerVisible(Gravity.LEFT)) {
						mDrawerLayout.closeDrawer(Gravity.LEFT);
						result = true;
					}else if (mCurrentFragmentTag
							.equals(getString(R.string.footer_menu_app))) {
						((XTApplicationFragment) getFragment(mCurrentFragmentTag))
								.onBackPress();
						result = true;
					}else {
						moveTaskToBack();
						result = true;
					}

				} else {
					result = super.dispatchKeyEvent(event);
				}
			} else {
				result = super.dispatchKeyEvent(event);
			}
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	public boolean moveTaskToBack() {
		return super.moveTaskToBack(true);
	}

	private void callinService() {
	}

	/**
	 * 重启Activity
	 * 
	 * @param act
	 */
	public void restartActivity(Activity act) {
		Intent intent = new Intent();
		intent.setClass(act, act.getClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		act.finish();
		act.startActivity(intent);
	}

	public static void finishSelf() {
		if (mHomeMainFragmentActivity != null) {
			DebugTool.info("finish", "mHomeMainFragmentActivity要关闭");
			mHomeMainFragmentActivity.finish();
			mHomeMainFragmentActivity = null;
		} else {
			DebugTool.info("finish", "mHomeMainFragmentActivity是空的");
		}
	}

	/** ********************************APP升级检测*******************************- */

	public void checkUpdate() {
		CheckNewVersion
				.check(this, new CheckNewVersion.CheckNewVersionListener() {

					@Override
					public void onFail() {
					}

					@Override
					public void noNewVersion() {
					}

					@Override
					public void hasNewVerison(final Version version,
							Version myVersion) {
						if (version.updatePolicy > Integer
								.parseInt(myVersion.lastestBuildNo)) {
							if (!isFinishing()) {
								DialogFactory
										.showAlert(
												HomeMainFragmentActivity.this,
												getString(R.string.upload_force),
												getString(R.string.note3),
												getString(R.string.dowunload),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														try {
															String d_url = version.lastestVersionFileUrl;
															boolean hasSDCard = CheckNewVersion
																	.checkSDCard(HomeMainFragmentActivity.this);
															if (hasSDCard
																	&& d_url != null
																	&& !d_url
																			.trim()
																			.equals(""))
															{
																try {
																	Intent updateIntent = new Intent(
																			HomeMainFragmentActivity.this,
																			UpdateBarService.class);
																	updateIntent
																			.putExtra(
																					"titleId",
																					com.melvenix.lib.R.string.app_name);
																	updateIntent
																			.putExtra(
																					"address",
																					d_url);
																	updateIntent
																			.putExtra(
																					"download",
																					"yzj");
																	startService(updateIntent);
																	AlertDialog.Builder alt_bld = new AlertDialog.Builder(
																			HomeMainFragmentActivity.this);
																	alt_bld.setTitle(R.string.upload_force);
																	alt_bld.setMessage(R.string.note3);
																	alt_bld.setCancelable(false);
																	alt_bld.show();
																} catch (Exception e) {
																	e.printStackTrace();
																}

															}

														} catch (Exception e) {
														}
													}
												}, null, null, null, null,
												false);
							}
						} else {
							if (isFinishing())
								return;
							CheckNewVersion
									.showUpgradeDialog(
											HomeMainFragmentActivity.this,
											version);
						}
					}
				});
	}

	/**
	 * 显示全屏的首次使用对话框，关闭后记录已显示
	 */
	private void showFirstDialog() {
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		final Dialog translateDialog = new Dialog(this, R.style.dialog_transparent);
		translateDialog.show();
		View view = getLayoutInflater().inflate(R.layout.first_dialog, null);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				translateDialog.cancel();
			}
		});
		final Window window = translateDialog.getWindow();
		window.setContentView(view);
		window.setLayout(display.getWidth(), display.getHeight());
		translateDialog.setCanceledOnTouchOutside(true);
		translateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				AppPrefs.setIsFirst(1);
				dialog.dismiss();
			}
		});
	}

	private void initNetworkMessageCount(Count count) {
		List<Network> networks = Network.getNetwroks("ALL");
		mMessageCount = 0;
		if (null == count || null == networks
				|| null == count.getCommunityNotices()) {
			return;
		}

		mMessageCount = (int) count.getInvite_count();

		for (Network network : networks) {
			if (null == network) {
				continue;
			}
			String domain_name = network.getSub_domain_name();
			if (count.getCommunityNotices().get(domain_name) == null) {
				continue;
			}
			mMessageCount += count.getCommunityNotices().get(domain_name);
		}
	}

	/**
	 * 在标题栏左侧按钮上显示未读数
	 * 
	 * @param count
	 */
	public void setTitleLeftUnReadCount(int count) {
		View view = mTitleBar.getTopLeftBtn();
		Object object = view.getTag();

		BadgeView badgeView;
		if (object == null) {
			badgeView = new BadgeView(this, view);
			badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			badgeView.setTextColor(Color.WHITE);
			badgeView.setBackgroundResource(R.drawable.common_img_new_normal);
			view.setTag(badgeView);
		} else {
			badgeView = (BadgeView) object;
		}
		if (count > 0) {
			badgeView.setText(count > 99 ? "99+" : String.valueOf(count));
			badgeView.setTextSize(10);
			badgeView.showHeadWithMargin(0);
		} else {
			badgeView.hide();
		}
	}

	public int getFooterViewHeight() {
		int height = 0;
		if (mFooterGridMenu != null) {
			height = mFooterGridMenu.getMeasuredHeight();
		}
		return height;
	}

	private void setAlarmOpen() {
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(HomeMainFragmentActivity.this,
				SignRemind_Receiver.class);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				HomeMainFragmentActivity.this, 0, intent, 0);

		Calendar calendar = Calendar.getInstance();// 获取时间
		calendar.add(Calendar.SECOND, 60 - calendar.get(Calendar.SECOND));// 取下一分钟为起始时间
		alarmManager.setRepeating(AlarmManager.RTC,
				calendar.getTimeInMillis(), 60 * 1000, pendingIntent);// 每分钟查询一次
	}

	private void initT9Index() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				EcLite.init();
			}
		}).start();

		T9.get().startT9(this);
	}

	private void initXTServiceURL() {
		String openToken = AppSPConfigModule.getInstance().getOpenToken();
		String empServerUrl = ShellSPConfigModule.getInstance().getServerUrl();
		String cust3gNo = AppSPConfigModule.getInstance().getLastCust3gNo();

		if (!StringUtils.isBlank(openToken)
				&& !StringUtils.isBlank(empServerUrl)) {
			HttpRemoter.setupEMPServerEndPoint(empServerUrl);
			HttpRemoter.regOpenToken(openToken);
			HttpRemoter.regCust3gNo(cust3gNo);
		}
	}

	private void parsePushIntent(Intent intent) {
		String netWorkId = intent.getStringExtra("eid");
		String groupId = intent.getStringExtra("groupId");
		String msgId = intent.getStringExtra("msgId");
		String recieverOpenId = intent.getStringExtra("recieverOpenId");
		boolean isSwitch = intent.getBooleanExtra("to_switch_company", false);

		BaiduPushMessage message = (BaiduPushMessage) intent
				.getSerializableExtra("NOTIFICATION_BAIDU_PUSH_MESSAGE");

		if (StringUtils.isBlank(netWorkId) && message != null) {
			netWorkId = message.networkId;
		}
		
		if (isSwitch == false && !com.melvenix.android.util.StringUtils.isBlank(netWorkId)) {
			String company = AppSPConfigModule.getInstance().fetchString(
					"switch_company_current");
			// 去换公司网络
			if (!(DfineAction.currentOpenId + netWorkId).equals(company)) {
				intent.setClass(this, SwitchCompanyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("eid", netWorkId);
				// 解决切换企业之后跳转消息出错
				if (!StringUtils.isBlank(groupId)
						&& !StringUtils.isBlank(msgId)
						&& !StringUtils.isBlank(recieverOpenId)) {
					// 群相关信息
					bundle.putString("groupId", groupId);
					bundle.putString("msgId", msgId);
					bundle.putString("recieverOpenId", recieverOpenId);
				}
				bundle.putBoolean("to_switch_company", true);

				bundle.putSerializable(
						"NOTIFICATION_BAIDU_PUSH_MESSAGE", message);
				bundle.putInt("fromWhere", 1);

				ActivityIntentTools.gotoActivityNotFinishWithBundle(this,
						SwitchCompanyActivity.class, bundle);
				finish();
			} else {
				// 多人通话
				if (message != null && message.isMultiTalkMode()) {
					AgoraPushManager apm = new AgoraPushManager(this);
					apm.notify(message);
				} else if (!StringUtils.isBlank(groupId)
						&& !StringUtils.isBlank(msgId)
						&& Me.get().openId.equals(recieverOpenId)) {
					Bundle bundle = new Bundle();
					bundle.putString("groupId", groupId);
					bundle.putString("msgId", msgId);
					Group group = GroupCacheItem.loadGroup(groupId, "");
					if (group == null
							|| StringUtils.isBlank(group.groupName)) {
						getGroupInfo(groupId, bundle);
					} else {
						ActivityIntentTools.gotoActivityNotFinishWithBundle(
								this, ChatActivity.class, bundle);
					}
				}
			}
		} else {
			PushJumpUtil.jumpToAppointedActivity(this, intent);
		}

	}

	/**
	 * 获取群信息
	 * 
	 * @param groupId
	 */
	private void getGroupInfo(final String groupId, final Bundle bundle) {
		// 获取群信息
		TaskManager.runInConcurrentTaskManager(null,
				new TaskManager.TaskRunnable<Object>() {
					GroupInfoResponse groupInfoResponse = new GroupInfoResponse();

					@Override
					public void success(Object data) {
						if (groupInfoResponse.isOk()) {
							XTMessageDataHelper dataHelper = new XTMessageDataHelper(
									HomeMainFragmentActivity.this);
							if (groupInfoResponse.getGroup() != null) {
								List<Group> groups = new ArrayList<Group>();
								groups.add(groupInfoResponse.getGroup());
								dataHelper.bulkDealWithGroups(groups, true);
								dataHelper.bulkUpdate(groups, true);
							}

							ActivityIntentTools.gotoActivityNotFinishWithBundle(
									HomeMainFragmentActivity.this,
									ChatActivity.class, bundle);
						}
					}

					@Override
					public void fail(Object data, AbsException exception) {
					}

					@Override
					public void run(Object data) throws AbsException {
						GroupInfoRequest groupInfoRequest = new GroupInfoRequest();
						groupInfoRequest.setGroupId(groupId);
						HttpRemoter.doRemote(groupInfoRequest,
								groupInfoResponse);
					}
				});
	}

	private ReceiveBroadCast receiveBroadCast = null;

	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.melvenix.language.switch")) {
				restartActivity(HomeMainFragmentActivity.this);
			} else {
				String data = intent.getStringExtra("data");
				ECUtils.clreanData(HomeMainFragmentActivity.this);
				RegisterFlowUtil.getInstance().userLogout(
						HomeMainFragmentActivity.this);
			}
		}

	}

	enum MenuStatus {
		/** 菜单状态，open菜单展开,close菜单收缩 */
		open, close
	}
}
