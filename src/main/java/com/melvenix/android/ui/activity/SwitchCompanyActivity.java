/*
 * Fetches the user's companies once in onCreate and lists their names; switchTo records the chosen
 * network id in three preference stores and then opens the home screen. Two lists back the screen:
 * companies keeps the CompanyContact objects and adapter keeps the display strings. Because show
 * appends to both in the same order, a tapped row position indexes straight back into companies.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Switching to another company: lists the user's companies from the account server (the current one
 * ticked) and switches to the one tapped, or at once to the extra "eid" when it is one of them; the
 * home screen then opens again with this screen's extras.
 */
public class SwitchCompanyActivity extends Activity {
	/**
	 * Index i here is always the company shown at row i of adapter, because show fills both lists
	 * from the same loop order.
	 */
	private final List<CompanyContact> companies = new ArrayList<CompanyContact>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.switch_company_title);
		ListView list = new ListView(this);
		// Starts empty, so the list stays blank until the request succeeds.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position from the click maps into companies only because the two lists are
				// kept in step.
				switchTo(companies.get(position).networkId);
			}
		});
		setContentView(list);
		// The request is queued with this activity as its context; the callback decides whether
		// anything is shown.
		HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(
				AccountBusinessPacket.post("/account/myCompanies", "userId", Me.get().id), this,
				new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
					public void onSuccess(int id, HttpClientKDCommonPostPacket packet) {
						JSONObject data = packet.successData();
						// A response without success data, or without a "list" array that yields
						// contacts, leaves found null and the screen empty.
						List<CompanyContact> found = data == null ? null
								: CompanyContact.getCompanyContacts(data.optJSONArray("list"));
						if (found != null) {
							show(found);
						}
					}

					// On failure nothing is added, so the list simply stays empty.
					public void onFail(int id, HttpClientKDCommonPostPacket packet, AbsException exception) {
					}
				});
	}

	private void show(List<CompanyContact> found) {
		companies.addAll(found);
		for (CompanyContact c : found) {
			// A selected value of 1 marks the current company, so its row reads like "Name ✓".
			adapter.add(c.selected == 1 ? c.networkName + " ✓" : c.networkName);
		}
		// Without an "eid" extra this is null, equals never matches, and the user has to tap a
		// row.
		String eid = getIntent().getStringExtra("eid");
		for (CompanyContact c : found) {
			if (c.networkId.equals(eid)) {
				switchTo(eid);
				return;
			}
		}
	}

	private void switchTo(String eid) {
		// The stored value is currentOpenId with the network id appended directly after it.
		AppSPConfigModule.getInstance().putString("switch_company_current", DfineAction.currentOpenId + eid);
		UserPrefs.setNetworkId(eid);
		AppPrefs.setisSwitchcompany(true);
		// All of this screen's extras, including "eid", are passed on. CLEAR_TOP reuses a home
		// screen already in the back stack and removes the screens above it.
		Intent home = new Intent(this, HomeMainFragmentActivity.class).putExtras(getIntent())
				.putExtra("to_switch_company", true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(home);
		// Finishing keeps Back from the home screen from returning to this list.
		finish();
	}
}
