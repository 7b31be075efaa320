/*
 * Shows the colleagues from PersonCacheItem.loadColleagues as a multiple-choice list and, on the
 * title bar's OK, returns the ids of the checked ones. The persons list and the adapter's names
 * list are built in the same order, so one list position indexes both. onCreate must fill both
 * before the OK click reads them.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks colleagues among the cached people (not the user, not app accounts) (for "add" to a group or "creates" a group, extra grouplist);
 * OK gives back their ids as the String[] extra personId.
 */
public class PersonContactsSelectActivity extends SwipeBackActivity {
	private List<PersonDetail> persons;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_person_contacts_select);
		// Kept as a field because the OK handler maps checked list positions back to people by
		// index.
		persons = PersonCacheItem.loadColleagues();
		List<String> names = new ArrayList<String>();
		for (PersonDetail p : persons) {
			names.add(p.name);
		}
		list = (ListView) findViewById(R.id.person_select_list);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.person_select_title);
		mTitleBar.setRightBtnText(R.string.sure);
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> ids = new ArrayList<String>();
				// getCheckedItemPositions only holds positions the user touched, and get(i) gives
				// false for the rest, so unchecked rows are skipped. For example, checking rows 0
				// and 2 of three returns the ids of persons 0 and 2, in list order.
				SparseBooleanArray checked = list.getCheckedItemPositions();
				for (int i = 0; i < persons.size(); i++) {
					if (checked.get(i)) {
						ids.add(persons.get(i).id);
					}
				}
				// With nothing checked, an empty array is still returned with RESULT_OK.
				setResult(RESULT_OK, new Intent().putExtra("personId", ids.toArray(new String[ids.size()])));
				finish();
			}
		});
	}
}
