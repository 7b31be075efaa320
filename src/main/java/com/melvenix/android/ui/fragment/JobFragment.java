/*
 * Work tab: a one-row list for the company's important light app, read as an "id,name" string;
 * tapping the row opens that app by id under the shown name.
 */
package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.client.R;

/**
 * 工作页（精心推荐的应用）：企业的重要应用（"id,名称"）一行，点开即打开该轻应用
 */
public class JobFragment extends KDBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Split on commas, so "abc,Sales" gives id abc and row text Sales; with no comma the whole
		// string is the id and the row shows the job menu title.
		final String[] app = ShellContextParamsModule.getInstance().getImportantAppID().split(",");
		final String name = app.length > 1 ? app[1] : getString(R.string.footer_menu_job);
		ListView list = new ListView(mActivity);
		list.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, new String[] { name }));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LightAppJump.gotoLightApp(mActivity, app[0], name, null);
			}
		});
		return list;
	}

	/** 页面内有可返回的层级时返回并答true；此页只有一层，答false，由主界面处理返回键 */
	public boolean back() {
		return false;
	}
}
