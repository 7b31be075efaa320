/*
 * Apps tab: light apps merged from two local stores, each row one app name backed by an XtMenu in
 * a parallel list. The list is drawn from the stores when the view is built; refresh fetches both
 * from the server off the main thread and redraws on success, and a bus event about changed
 * parameters triggers the same refresh. Bus registration and the isRun flag span onCreate to
 * onDestroy.
 */
package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.cache.LocalAppCacheItem;
import com.dornemex.eas.eclite.cache.PortalAppCacheItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.emp.business.MCloudBusiness;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.melvenix.android.event.MCloudParamLastUpdateTimeChangeEvent;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.service.GetMsgManager;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.util.BusProvider;
import com.melvenix.client.R;
import com.squareup.otto.Subscribe;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 应用页：企业的轻应用（应用菜单和默认轻应用两个存储，打开时和推送说有变化时从服务器刷新），每行一个名称，
 * 点开即打开该轻应用
 */
public class XTApplicationFragment extends KDBaseFragment {

	/** 应用页是否在运行（已创建未销毁） */
	public static boolean isRun = false;

	/**
	 * Parallel to the adapter: the menu at index i is the app shown in row i, which the click
	 * handler relies on.
	 */
	private final List<XtMenu> apps = new ArrayList<XtMenu>();
	private ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isRun = true;
		BusProvider.register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(mActivity);
		adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LightAppJump.getLightAppTicketAndJump(mActivity, apps.get(position), getString(R.string.footer_menu_app),
						null, 0, null, null);
			}
		});
		show();
		// Show first so stored apps appear at once, then refresh to bring them up to date.
		refresh();
		return list;
	}

	/** 企业的轻应用在服务器上变了（推送）：重新取来 */
	@Subscribe
	public void onAppsChanged(MCloudParamLastUpdateTimeChangeEvent event) {
		refresh();
	}

	/** 从服务器取应用菜单和默认轻应用存起来，再显示 */
	private void refresh() {
		TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
			public void run(Object data) throws AbsException {
				MCloudBusiness.getAppMenuList();
				GetMsgManager.getInstance().remoteGetDefaultLightApp();
			}

			public void success(Object data) {
				show();
			}

			// A failed refresh leaves the current list in place.
			public void fail(Object data, AbsException exception) {
			}
		});
	}

	/** 两个存储中的应用，同一应用只列一次 */
	private void show() {
		apps.clear();
		adapter.clear();
		List<JSONObject> rows = LocalAppCacheItem.DUMY.loadJson();
		rows.addAll(PortalAppCacheItem.DUMY.loadJson());
		// Deduplicate by appId; local store rows come first, so when both stores hold an app the
		// local entry's name and url are the ones kept.
		Set<String> ids = new HashSet<String>();
		for (JSONObject row : rows) {
			if (ids.add(row.optString("appId"))) {
				XtMenu menu = new XtMenu();
				menu.setAppid(row.optString("appId"));
				menu.setName(row.optString("name"));
				menu.setUrl(row.optString("url"));
				apps.add(menu);
				adapter.add(menu.getName());
			}
		}
	}

	@Override
	public void onDestroy() {
		isRun = false;
		BusProvider.unregister(this);
		super.onDestroy();
	}

	/** 退出应用的删除（编辑）状态；此页没有删除状态 */
	public void cancleDeleteState() {
	}

	/** 应用页上的返回键：没有删除状态可退出，把程序退到后台 */
	public void onBackPress() {
		// Back on this page sends the whole task to the background instead of finishing the
		// activity.
		mActivity.moveTaskToBack(true);
	}
}
