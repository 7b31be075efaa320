/*
 * Builds the side drawer as a plain text list whose rows come from ROWS; a tap maps the row
 * position back to its string resource, and open either starts a screen, broadcasts logout, or
 * stores a new app language and broadcasts the switch.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.ui.EContactApplication;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.SwitchCompanyActivity;
import com.melvenix.android.ui.activity.TagActivity;
import com.melvenix.client.R;

/**
 * 主界面左侧抽屉的内容：推荐给同事、我的标记、切换企业、中文 / English、退出登录
 */
public class DrawerContentFragment extends KDBaseFragment {

	/**
	 * Order matters: a row's list position is its index here, so the click handler and open rely
	 * on the adapter being filled in this same order.
	 */
	private static final int[] ROWS = { R.string.recommend, R.string.tag_list_title, R.string.switch_company_title,
			R.string.language_zh, R.string.language_en, R.string.logout };

	public static DrawerContentFragment newInstance() {
		return new DrawerContentFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(mActivity);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1);
		for (int row : ROWS) {
			adapter.add(getString(row));
		}
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(ROWS[position]);
			}
		});
		return list;
	}

	private void open(int row) {
		// Dispatch is on the string resource id itself; of the ids in ROWS, only the two language
		// rows fall through to default.
		switch (row) {
		case R.string.recommend:
			startActivity(new Intent(mActivity, SmsRecommendFragmentActivity.class));
			break;
		case R.string.tag_list_title:
			startActivity(new Intent(mActivity, TagActivity.class));
			break;
		case R.string.switch_company_title:
			startActivity(new Intent(mActivity, SwitchCompanyActivity.class));
			break;
		case R.string.logout:
			mActivity.sendBroadcast(new Intent("com.melvenix.logout.brad"));
			break;
		default:
			// The English row gives "en" and the Chinese row gives "zh"; after the choice is
			// stored, a broadcast announces the switch.
			EContactApplication.getInstance().switchLanguage(row == R.string.language_en ? "en" : "zh");
			mActivity.sendBroadcast(new Intent("com.melvenix.language.switch"));
		}
	}

	/** 从邀请进入时打开抽屉里的building ring部分；此处抽屉没有该部分 */
	public void execuOpenBuildingRing(boolean open) {
	}
}
