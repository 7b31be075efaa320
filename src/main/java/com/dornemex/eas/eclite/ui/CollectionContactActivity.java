/*
 * A person-picker screen. It builds a list of candidate people from the launching intent or from
 * the shared IntentExtraData holder, and lets the user tick rows one at a time or all at once. The
 * selection is mirrored as a horizontal strip of photos above a confirm button. On confirm it does
 * one of three things: shows a share confirmation dialog, opens a one-to-one chat or creates a
 * group on the server, or returns the selected ids to the caller. initFindViews must run before
 * initViewsValue, and every change to the selection goes through selectPerson or
 * updateSelectedPersons followed by refreshBottomView.
 */
package com.dornemex.eas.eclite.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.dailog.ConfirmToShareDialog;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PersonChooseAdapter;
import com.melvenix.android.ui.view.WaterMarkListView;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.message.CreateGroupRequest;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.message.NetworkOrgTreeInfoResponse;
import com.dornemex.eas.eclite.message.PersonInfoRequest;
import com.dornemex.eas.eclite.message.PersonInfoResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选人
 */
public class CollectionContactActivity extends SwipeBackActivity {
	/**
	 * Intent extra key for the title text. When its value equals the person_select_choose_item
	 * string and there are rows, the select-all header is shown.
	 */
	public final static String INTENT_IS_FROM_WHAT = "intent_is_from_what";
	public final static String INTENT_ORG_NAME = "intent_org_name";
	/**
	 * Extra key read into fromwhere at the end of initViewsValue. Only "department",
	 * "organization" and "existing_multisession" make trackUmeng send an event.
	 */
	public final static String FROMWHERE = "fromwhere";
	private String fromwhere="";

	private ImageView choose_tick;
	private LinearLayout department_header_layout;
	private TextView opened_deparment;
	private WaterMarkListView mListView;
	private PersonChooseAdapter mAdapter;
	private RelativeLayout person_select_bottom_layout;
	private LinearLayout add_person_layout;
	private HorizontalScrollView bottom_horizontalScoll_view;
	private Button confirmBtn;
	/**
	 * The current selection. The same list object is handed to PersonChooseAdapter and is read for
	 * the photo strip and the results, so it is changed in place and never replaced after setup.
	 */
	private List<PersonDetail> mSelectedPersonDetails;
	/**
	 * Candidate rows behind the list view. A row click's position indexes straight into this list.
	 */
	private List<PersonDetail> mOriginalDetails;

	/**
	 * Decides whether a header click selects or deselects every row. setChooseTickImageStatus
	 * recomputes it after each single pick.
	 */
	private boolean isContainAll = false; //全选是否已经点击过
	private List<String> mSelectedPersonDetailIds;

	/**
	 * 编辑群聊进入不需要请求建群接口
	 */
	private String createGroup;
	/**
	 * When true and the screen is not in multi-forward mode, confirm first shows
	 * ConfirmToShareDialog with the chosen names.
	 */
	private boolean isConfirmToShare = false;
	private String orgName = "";
	private String isFromTitle;
	/**
	 * When false, each new pick replaces the previous one and the select-all header is disabled.
	 */
	private boolean isMult = true;
	private boolean isMultiForward = false;//是否是多条转发
	/**
	 * "2" blocks rows with partnerType 1 and "3" blocks rows with partnerType 0. Any non-blank
	 * value also changes which org-tree rows are loaded.
	 */
	private String pType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_contact_layout);
		// Views are looked up first because initViewsValue writes into them and initViewsEvent
		// attaches listeners to them.
		initFindViews();
		initViewsValue();
		initViewsEvent();
	

	}

	private void initViewsEvent() {

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A row is ignored when its partnerType is 1 and pType is "2", or its partnerType
				// is 0 and pType is "3". Select-all in updateSelectedPersons applies the same filter, so
				// keep the two in step.
				if (!(mOriginalDetails.get(position).partnerType == 1 && ((pType != null) && pType.equals("2")))&&!(mOriginalDetails.get(position).partnerType == 0 && ((pType != null) && pType.equals("3")))) {
					selectPerson(mOriginalDetails.get(position));
				}
			}
		});
		department_header_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles all rows in or out of the selection, then rebuilds the strip and the
				// confirm button from the new selection.
				updateSelectedPersons(mOriginalDetails);
				refreshBottomView(mSelectedPersonDetails);
			}
		});
	}


	/**
	 * 处理自动全选问题
	 */
	private void updateSelectedPersons(List<PersonDetail> mOriginalDetails) {
		//true为全选，做反选处理
		if (isContainAll) {
			// Deselect-all branch: every non-null listed row that is selected is removed. Selected
			// people who are not in the list stay selected.
			for (PersonDetail person : mOriginalDetails) {
				if (person == null) {
					continue;
				}
				if (mSelectedPersonDetails.contains(person)) {
					mSelectedPersonDetails.remove(person);
				}
			}
			choose_tick.setImageResource(R.drawable.file_img_tick_normal);
			isContainAll = false;
		} else {
			// Select-all branch: rows not yet selected are appended in list order, filtered by
			// pType. For example, with pType "2" a row with partnerType 1 is skipped; with a blank
			// pType every non-null row is added.
			for (PersonDetail person : mOriginalDetails) {
				if (person == null) {
					continue;
				}
				if (!mSelectedPersonDetails.contains(person)) {
					if(!StringUtils.isBlank(pType)&&pType.equals("2")){
						if(person.partnerType!=1){			
							mSelectedPersonDetails.add(person);
						}
					}else if(!StringUtils.isBlank(pType)&&pType.equals("3")){
						if(person.partnerType!=0){							
							mSelectedPersonDetails.add(person);
						}
					}else{			
					    mSelectedPersonDetails.add(person);
					}
				}
			}
			choose_tick.setImageResource(R.drawable.file_img_tick_down);
			isContainAll = true;
			//记录选择次数
			for (int i = 0; i < mSelectedPersonDetails.size(); i++) {
				// Sends one event per entry in the whole selection, including entries chosen
				// before this click.
				trackUmeng();
			}
		}
	}

	/**
	 * 处理当前点击的人员和原始的数据的关系
	 */
	private boolean checkTickStatus(List<PersonDetail> checkedPersons, List<PersonDetail> mOriginalDetails) {
		boolean isContainAllDatas = true;
		// A null or empty list always yields false, so the tick shows unticked. Otherwise the
		// result is true only when every non-null row is in checkedPersons; for rows A, B and a
		// selection of A only, the loop stops at B and returns false.
		if (mOriginalDetails == null || mOriginalDetails.size() == 0) {
			return false;
		}
		for (PersonDetail person : mOriginalDetails) {
			if (person == null) {
				continue;
			}
			if (!checkedPersons.contains(person)) {
				isContainAllDatas = false;
				break;
			}
		}

		return isContainAllDatas;
	}

	private void initFindViews() {
		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		// Confirm starts styled as unclickable; refreshBottomView restyles it once something is
		// selected.
		confirmBtn.setBackgroundResource(R.drawable.bg_btn_roundcorner_unclickable);
		confirmBtn.setTextColor(getResources().getColor(R.color.btn_unclickable));
		opened_deparment = (TextView) findViewById(R.id.opened_deparment);
		department_header_layout = (LinearLayout) findViewById(R.id.department_header_layout);
		person_select_bottom_layout = (RelativeLayout) findViewById(R.id.person_select_bottom_layout);
		add_person_layout = (LinearLayout) findViewById(R.id.add_person_layout);
		bottom_horizontalScoll_view = (HorizontalScrollView) findViewById(R.id.bottom_horizontalScoll_view);
		choose_tick = (ImageView) findViewById(R.id.choose_tick);
		mListView = (WaterMarkListView) findViewById(R.id.collection_person_list_view);
		// Watermark visibility comes from app preferences, and the watermark text shows the app
		// name and the user's phone number.
		mListView.setIsShowWaterMark(AppPrefs.getNavOrgWaterMarkVis());
		mListView.setWaterMarkCompanyName(getResources().getString(R.string.app_name));
		mListView.setWaterMarkUserName(UserPrefs.getPhoneNumber());
	}

	private void initViewsValue() {
		isMult = getIntent().getBooleanExtra("is_multiple_choice", true);
		isMultiForward = getIntent().getBooleanExtra("forward_multi_mode", false);
		// The preselected people arrive through the shared singleton, which is cleared right after
		// reading so the next screen does not see them.
		mSelectedPersonDetails = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
		IntentExtraData.getInstance().clear();
		createGroup = getIntent().getStringExtra("createGroup");
		pType=getIntent().getStringExtra("pType");
		
		String jsonType = getIntent().getStringExtra("PersonDetail_Json");
		// Picks the source of the candidate rows: an org-tree JSON response, the unassigned-staff
		// part of that JSON, or otherwise the singleton's second extra.
		if (NetworkOrgTreeInfoResponse.class.getName().equals(jsonType)) {
			String org_Json = getIntent().getStringExtra("intent_original_datas");
			if (!TextUtils.isEmpty(org_Json)) {
				try {
					JSONObject jsonObject = new JSONObject(org_Json);
					NetworkOrgTreeInfoResponse orgTreeResp = new NetworkOrgTreeInfoResponse();
					orgTreeResp.decodeJson(jsonObject);					
					List<PersonDetail> orgPerson = orgTreeResp.getPerson();
					List<PersonDetail> orgPersonHeader = orgTreeResp.getheadPerson();
					List<PersonDetail> originalDatas = new ArrayList<PersonDetail>();
					for (PersonDetail person : orgPerson) {
						// With a non-blank pType every org person is kept, including the current
						// user. With a blank pType the current user is dropped.
						if(!com.dornemex.eas.eclite.ui.utils.StringUtils.isBlank(pType)){
							originalDatas.add(person);
							continue;
						}
						if (!Me.get().id.equals(person.id)) //移除自己
							originalDatas.add(person);	
					}
					// Header persons are appended only when pType is blank, and never the current
					// user.
					for (PersonDetail person : orgPersonHeader) {
					    if(!com.dornemex.eas.eclite.ui.utils.StringUtils.isBlank(pType)){
					    	continue;
					    }
						if (!Me.get().id.equals(person.id)){
							if(com.dornemex.eas.eclite.ui.utils.StringUtils.isBlank(pType))
							originalDatas.add(person);	
						}
					}
					mOriginalDetails = originalDatas;
				} catch (JSONException e) {
					e.printStackTrace();
				}catch(Exception e){
				     e.printStackTrace();
				}
			}

		}else if("noassigned_personnel".equals(jsonType)){//未分配组织人员，所有人员组起来
			String org_Json = getIntent().getStringExtra("intent_original_datas");
			if (!TextUtils.isEmpty(org_Json)) {
				try {
					JSONObject jsonObject = new JSONObject(org_Json);
					NetworkOrgTreeInfoResponse orgTreeResp = new NetworkOrgTreeInfoResponse();
					orgTreeResp.decodeJson(jsonObject);					
					// Only the unassigned persons from the decoded response become rows; no
					// self-removal is applied here.
					List<PersonDetail> orgPerson = orgTreeResp.getUnallotPersons();
					mOriginalDetails = orgPerson;
				} catch (JSONException e) {
					e.printStackTrace();
				}catch(Exception e){
				     e.printStackTrace();
				}
			}
		} else {
			// Rows handed over in memory; the slot is cleared after reading, like the selection
			// extra above.
			mOriginalDetails = (List<PersonDetail>) IntentExtraData.getInstance().getAnotherExtra();
			IntentExtraData.getInstance().clearAnother();
		}

		isConfirmToShare = getIntent().getBooleanExtra("intent_is_confirm_to_share", false);
		isFromTitle = getIntent().getStringExtra(INTENT_IS_FROM_WHAT);
		orgName = getIntent().getStringExtra(INTENT_ORG_NAME);
		if (isFromTitle == null) {
			isFromTitle = "";
		}
		
		getTitleBar().setTopTitle(isFromTitle);

		//非多选时不能全选
		if(!isMult ){
			// Single-choice mode cannot use select-all.
			department_header_layout.setEnabled(false);
		}
		// 若对象为空，初始化为ArrayList
		if (mSelectedPersonDetails == null) {
			// A missing preselection becomes an empty list so the adapter, contains checks and the
			// strip can rely on a non-null list.
			mSelectedPersonDetails = new ArrayList<PersonDetail>();
		}
		if (mOriginalDetails == null) {
			mOriginalDetails = new ArrayList<PersonDetail>();
		}

		// The adapter shares both lists with this activity and uses pType when drawing rows, so
		// notifyDataSetChanged after a selection change is enough to redraw ticks.
		mAdapter = new PersonChooseAdapter(this, mOriginalDetails, mSelectedPersonDetails);
		mAdapter.setpType(pType);
		mListView.setAdapter(mAdapter);
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		if(mOriginalDetails!=null&&mOriginalDetails.size()>0){
			opened_deparment.setText(StringUtils.hasText(orgName) ? orgName : "");
			person_select_bottom_layout.setVisibility(View.VISIBLE);
		}
		// The header becomes the select-all row only for the specific title string; otherwise it
		// is hidden and setChooseTickImageStatus leaves the tick alone.
		if (isFromTitle != null && isFromTitle.equals(getResources().getString(R.string.person_select_choose_item)) && mOriginalDetails.size() > 0) {
			department_header_layout.setVisibility(View.VISIBLE);
			opened_deparment.setText(R.string.select_all);
		} else {
			department_header_layout.setVisibility(View.GONE);
		}

		if ("bottom_right".equals("top_right")) {
			confirmBtn.setVisibility(View.GONE);
			mTitleBar.setRightBtnStatus(View.VISIBLE);
			mTitleBar.setRightBtnText(getResources().getString(R.string.btn_start));
			mTitleBar.setRightBtnEnable(false);
			mTitleBar.setTopRightClickListener(confirm_btn);
		} else if ("bottom_right".equals("bottom_right")) {
			// The title-bar right button is hidden and the bottom confirm button starts disabled
			// until refreshBottomView finds a selection.
			mTitleBar.setRightBtnStatus(View.INVISIBLE);
			confirmBtn.setVisibility(View.VISIBLE);
			confirmBtn.setBackgroundResource(R.drawable.bg_btn_roundcorner_unclickable);
			confirmBtn.setTextColor(getResources().getColor(R.color.btn_unclickable));
			confirmBtn.setEnabled(false);
			confirmBtn.setOnClickListener(confirm_btn);
		}

		// The tick state is computed from the preselection before the strip is built, so a fully
		// preselected list opens already ticked.
		setChooseTickImageStatus();
		refreshBottomView(mSelectedPersonDetails);
		fromwhere=getIntent().getExtras().getString(FROMWHERE);
	}

	private void setChooseTickImageStatus() {
		if (department_header_layout.getVisibility() == View.VISIBLE) {
			isContainAll = checkTickStatus(mSelectedPersonDetails, mOriginalDetails);
			if (isContainAll) {
				choose_tick.setImageResource(R.drawable.file_img_tick_down);
			} else {
				choose_tick.setImageResource(R.drawable.file_img_tick_normal);
			}
		}
	}

	/**
	 * 刷新底部布局显示
	 */
	private void refreshBottomView(List<PersonDetail> selectedDatas) {
		// The strip is rebuilt from scratch on every call, so it always matches selectedDatas in
		// order and count.
		add_person_layout.removeAllViews();

		if (selectedDatas == null) {
			mAdapter.notifyDataSetChanged();
		} else {
			for (PersonDetail person : selectedDatas) {
				View convertView = LayoutInflater.from(this).inflate(R.layout.person_contacts_selected_item, null);
				ImageView photo = (ImageView) convertView.findViewById(R.id.photo);
				// Each photo carries its person as the tag; a tap on it goes to
				// onClickDeleteListener, which deselects that person.
				photo.setTag(person);
				photo.setOnClickListener(onClickDeleteListener);
				String url = ImageLoaderUtils.getResizeUrl(person.photoUrl, 180);
				ImageLoaderUtils.displayImage(getApplicationContext(), url, photo, com.melvenix.client.R.drawable.common_img_userpic_normal, false, 90);
				add_person_layout.addView(convertView);
			}
			// Scrolls toward the trailing placeholder image so the newest photo comes into view.
			ImageView last_null_photo = (ImageView) findViewById(R.id.last_null_photo);
			int[] location = new int[2];
			last_null_photo.getLocationOnScreen(location);
			int lay_width = last_null_photo.getLayoutParams().width;
			int lay_height = last_null_photo.getLayoutParams().height;
			int x = location[0];
			int y = location[1];
			bottom_horizontalScoll_view.scrollBy(x + lay_width, y + lay_height);
			// A second scroll to the far right runs 50 ms later, after the newly added photos have
			// been laid out.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					bottom_horizontalScoll_view.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
				}
			}, 50);
			// 重新设置开始(人数)的数量
			if (selectedDatas.size() > 0) {
				if ("bottom_right".equals("bottom_right")) {
					// The confirm label carries the count; for example, three selected people fill
					// the btn_start_count format with 3.
					confirmBtn.setText(getResources().getString(R.string.btn_start_count, selectedDatas.size()));
					confirmBtn.setBackgroundResource(R.drawable.login_bg_select);
					confirmBtn.setTextColor(getResources().getColor(R.color.white));
					confirmBtn.setEnabled(true);
				} else if ("bottom_right".equals("top_right")) {
					mTitleBar.setRightBtnText(getResources().getString(R.string.btn_start_count, selectedDatas.size()));
					mTitleBar.setRightBtnEnable(true);
				}
				person_select_bottom_layout.postInvalidate();
			} else {
				if ("bottom_right".equals("bottom_right")) {
					confirmBtn.setText(R.string.btn_start);
					confirmBtn.setEnabled(false);
					confirmBtn.setBackgroundResource(R.drawable.bg_btn_roundcorner_unclickable);
					confirmBtn.setTextColor(getResources().getColor(R.color.btn_unclickable));
				} else if ("bottom_right".equals("top_right")) {
					mTitleBar.setRightBtnText(R.string.btn_start);
					mTitleBar.setRightBtnEnable(false);
				}
			}
			// More than 400 selected disables confirm and shows a limit toast. An empty selection
			// keeps confirm disabled as styled above.
			if (mSelectedPersonDetails.size()>400) {
				confirmBtn.setEnabled(false);
				confirmBtn.setBackgroundResource(R.drawable.bg_btn_roundcorner_unclickable);
				confirmBtn.setTextColor(getResources().getColor(R.color.btn_unclickable));
				Toast.makeText(this, R.string.person_limite, Toast.LENGTH_LONG).show();
			}else if (selectedDatas.size() > 0) {
				confirmBtn.setBackgroundResource(R.drawable.login_bg_select);
				confirmBtn.setTextColor(getResources().getColor(R.color.white));
				confirmBtn.setEnabled(true);
			}

			// Redraws the list so row ticks match the selection after any change.
			mAdapter.notifyDataSetChanged();
		}

	}

	private View.OnClickListener onClickDeleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
		 	// Reuses the toggle logic: the tagged person is already selected, so this removes
		 	// them.
		 	selectPerson((PersonDetail) view.getTag());
		}
	};

	/**
	 * 点击选择人员事件
	 */
	private void selectPerson(PersonDetail personDetail) {
		// Rows whose hasOpened is -1 cannot be picked or unpicked at all.
		if (personDetail.hasOpened != -1) {
 			if(mSelectedPersonDetails.contains(personDetail)){ //反选处理
 				// The same index is removed from the list and from the strip, which works because
 				// strip children are added in selection order.
 				int position  = mSelectedPersonDetails.indexOf(personDetail);
 				mSelectedPersonDetails.remove(position);
 				add_person_layout.removeViewAt(position);
 			}else {
			if (!isMult) {
				// In single-choice mode the previous pick is dropped; the strip is then rebuilt by
				// refreshBottomView below.
				mSelectedPersonDetails.clear();
			}
			mSelectedPersonDetails.add(personDetail);

			View convertView = LayoutInflater.from(this).inflate(R.layout.person_contacts_selected_item, null);
			ImageView photo = (ImageView) convertView.findViewById(R.id.photo);
			photo.setTag(personDetail);
			photo.setOnClickListener(onClickDeleteListener);
			String url = ImageLoaderUtils.getResizeUrl(personDetail.photoUrl, 180);
			ImageLoaderUtils.displayImage(getApplicationContext(), url, photo, com.melvenix.client.R.drawable.common_img_userpic_normal, false, 90);

			add_person_layout.addView(convertView);
			 trackUmeng();
 			}

			// Updates the select-all tick first, then rebuilds the strip and the confirm button
			// from the new selection.
			setChooseTickImageStatus();
			refreshBottomView(mSelectedPersonDetails);
		}
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// The real title is set later in initViewsValue from the intent extra.
		mTitleBar.setTopTitle("");
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CollectionContactActivity.this.finish();
			}
		});

	}

	View.OnClickListener confirm_btn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Order of checks: the share dialog takes priority, then group creation when
			// createGroup is "create", else the plain return of ids.
			if (isConfirmToShare && !isMultiForward){
				String title = getResources().getString(R.string.share_dialog_title);
				String confirmContent = "";
				int length = mSelectedPersonDetails.size();
				for (int i = 0; i < length; i++) {
					if (i != length - 1) {
						// Names are joined with "、" and no trailing separator; for example, A, B
						// and C give "A、B、C".
						confirmContent += mSelectedPersonDetails.get(i).name + "、";
					} else {
						confirmContent += mSelectedPersonDetails.get(i).name;
					}
				}
				ConfirmToShareDialog confirmDialog = new ConfirmToShareDialog(CollectionContactActivity.this, mSelectedPersonDetails);
				confirmDialog.initConfirmClickListener2(confirmClickListener);
				confirmDialog.showConfirmShareDialog(title, confirmContent);
			} else if (!StringUtils.isBlank(createGroup) && createGroup.equals("create")) {
				createGroup();
			} else {
				confirmAndFinish();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void sendSelectResult() {
		// The selection goes back through the singleton, not through the result intent, which
		// carries no extras here.
		Intent result = new Intent();
		IntentExtraData.getInstance().putExtra(mSelectedPersonDetails);
		setResult(RESULT_OK, result);
	}

	@Override
	public void finish() {
		// Every finish through this override publishes the selection and RESULT_OK. The paths that
		// call super.finish() directly skip this step.
		sendSelectResult();
		super.finish();
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 建群
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void createGroup() {
		// 更新缓存信息
		if (mSelectedPersonDetails != null && mSelectedPersonDetails.size() > 0) {
			// Selected people are written to the person cache before ids are sent on, so the chat
			// screen can look them up.
			PersonCacheItem.insertOrUpdate(mSelectedPersonDetails);
		}

		ArrayList<String> personDetailsId = new ArrayList<String>();
		for (PersonDetail personDetail : mSelectedPersonDetails) {
			personDetailsId.add(personDetail.id);
		}
		// Only ids are passed on; the count decides between a one-to-one chat and a new group.
		createPersonId(personDetailsId);
	}

	ConfirmToShareDialog.ConfirmClickListener confirmClickListener = new ConfirmToShareDialog.ConfirmClickListener() {
		@Override
		public void doConfirm() {
			confirmAndFinish();
		}
	};

	/**
	 * 返回所选人员并结束
	 */
	private void confirmAndFinish() {
		// 更新缓存信息
		if (mSelectedPersonDetails != null && mSelectedPersonDetails.size() > 0) {
			// The person cache is refreshed so the caller can resolve the returned ids.
			PersonCacheItem.insertOrUpdate(mSelectedPersonDetails);
		}
		Intent result = new Intent();
		ArrayList<String> personDetailsId = new ArrayList<String>();
		for (PersonDetail personDetail : mSelectedPersonDetails) {
			personDetailsId.add(personDetail.id);
		}
		result.putExtra("ComeFrom", CollectionContactActivity.class.getName());
		result.putStringArrayListExtra("intent_selected_from", personDetailsId);
		result.putExtra("intent_is_confirm_to_end", true);
		setResult(RESULT_OK, result);
		// Calls super.finish() so the overridden finish does not replace this result, which holds
		// the ids, with sendSelectResult's empty one.
		super.finish();
	}
	private void trackUmeng(){
		// Maps the entry point to an analytics label; any other fromwhere value sends nothing.
		if("department".equals(fromwhere)){//我的部门
			TrackUtil.traceEvent(this, "session_adduser", "我的部门");
		}else if("organization".equals(fromwhere)){//组织架构
			TrackUtil.traceEvent(this, "session_adduser", "组织架构");
		}else if("existing_multisession".equals(fromwhere)){//已有会话
			TrackUtil.traceEvent(this, "session_adduser", "已有会话");
		}
	}
	// 转到聊天界面
	private void createPersonId(List<String> selectedPersonId) {
		// An empty selection does nothing here, leaving the screen open.
		int len = selectedPersonId.size();
		if (len == 1) {
			gotoChatActivity(selectedPersonId.toArray(new String[selectedPersonId.size()])[0]);
		} else if (len > 1) {
			remoteCreateGroup(selectedPersonId.toArray(new String[selectedPersonId.size()]));
		}
	}

	/**
	 * 1v1跳到聊天界面
	 */
	private void gotoChatActivity(final String userId) {
    	// An existing ChatActivity is reset and closed first so only the new chat remains.
    	if(ChatActivity.getChatActivity() != null){
    		ChatActivity.getChatActivity().resetSelectView();
    		ChatActivity.getChatActivity().finish();
    	}
		PersonDetail person = Cache.getPersonDetail(userId);
		// A person missing from the cache is fetched from the server behind a progress dialog
		// before the chat opens.
		if (person == null) {
			final ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getResources().getString(R.string.progressing_tip));
			progressDialog.show();
			PersonInfoRequest req = new PersonInfoRequest();
			req.setPersonId(userId);
			NetInterface.doSimpleHttpRemoter(req, new PersonInfoResponse(), new AsynCallback<Response>() {
				@Override
				public void callback(Response response) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// On a failed request a network-error toast is shown and the screen stays
					// open.
					if (!response.isOk()) {
						ToastUtils.showMessage(CollectionContactActivity.this, getString(com.melvenix.client.R.string.wangluochuxianyichang), Toast.LENGTH_LONG);
						return;
					} else {
						PersonInfoResponse resp = (PersonInfoResponse) response;
						PersonDetail personDetail = resp.getPersonDetail();
						Intent intent = new Intent();
						intent.putExtra("userId", userId);
						intent.putExtra("personDetail", personDetail);
						intent.putExtra("title", personDetail.name);
						intent.putExtra("hasOpened", personDetail.hasOpened);
						intent.putExtra("extra_group_type", 1);
						intent.putExtra("defaultPhone", personDetail.defaultPhone);
						intent.putExtra("createVoice", CollectionContactActivity.this.getIntent().getBooleanExtra("createVoice", false));
						intent.setClass(CollectionContactActivity.this, ChatActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						CollectionContactActivity.this.finish();
					}
				}
			});
		} else {
			Intent intent = new Intent();
			intent.putExtra("userId", userId);
			intent.putExtra("personDetail", person);
			intent.putExtra("title", person.name);
			intent.putExtra("hasOpened", person.hasOpened);
			intent.putExtra("extra_group_type", 1);
			intent.putExtra("defaultPhone", person.defaultPhone);
			intent.putExtra("createVoice", getIntent().getBooleanExtra("createVoice", false));
			intent.setClass(CollectionContactActivity.this, ChatActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			// The cached path finishes without publishing the selection, because the override is
			// bypassed.
			super.finish();
		}
	}

	/**
	 * 远程创建群
	 */

	private void remoteCreateGroup(final String[] personId) {
		CreateGroupRequest request = new CreateGroupRequest();
		final CreateGroupResponse response = new CreateGroupResponse();

		// Each id is added to both the request and the response object that will decode the reply.
		for (int i = 0; i < personId.length; i++) {
			request.addUserId(personId[i]);
			response.addUserId(personId[i]);
		}
		NetInterface.doHttpRemote(this, request, response, new AsynCallback<Response>() {
			@Override
			public void callback(Response result) {
				// On success the returned group opens in ChatActivity; on failure a toast shows
				// the server error and the screen closes.
				if (result.isSuccess()) {
					Group group = ((CreateGroupResponse) result).getGroup();
					gotoChatActivity(group);
				} else {
					AndroidUtils.toastShort(getResources().getString(R.string.create_failed, result.getError()));
					CollectionContactActivity.this.finish();
				}
			}
		});
	}

	/**
	 * 跳到聊天界面(多人)
	 */
	private void gotoChatActivity(Group group) {
    	if(ChatActivity.getChatActivity() != null){
    		ChatActivity.getChatActivity().resetSelectView();
    		ChatActivity.getChatActivity().finish();
    	}
		Intent intent = new Intent();
		intent.setClass(this, ChatActivity.class);
		intent.putExtra("isCreate", true);
		intent.putExtra("groupId", group.groupId);
		intent.putExtra("header", group);
		intent.putExtra("title", group.groupName);
		intent.putExtra("createVoice", getIntent().getBooleanExtra("createVoice", false));
		// A group with exactly one participant also passes that participant's id as userId.
		if (group.paticipant.size() == 1) {
			intent.putExtra("userId", group.paticipant.get(0).id);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		// Sends the "light_app_share" broadcast after the chat is started and before this screen
		// closes.
		sendBraodcast();
		super.finish();
	}

	private void sendBraodcast() {
		Intent intent = new Intent();
		intent.setAction("light_app_share");
		sendBroadcast(intent);
	}
}
