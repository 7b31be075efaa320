/*
 * Models one company built from a server JSON object, and lists of them. The JSON constructor
 * reads lowercase keys, keeps the raw users and managers arrays as strings next to their parsed
 * lists, and sets selected to 1 when the company matches the network id stored in UserPrefs.
 * getCompanyContacts builds a list from an array, while getSendMsgUserIds and
 * getManagersOrUsersStrs turn the parsed users into comma-joined ids or a short name string for
 * display.
 */
package com.melvenix.android.domain;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：企业model
 */
public class CompanyContact implements Serializable{
	
	private static final long serialVersionUID = -3123056183948168265L;
	
	public final static String SPLIT_MATCH = "|";
	
	public final static int FROM_TYPE_MY_COMPANY = 0;
	public final static int FROM_TYPE_MATCH_CONTACTS = 1;
	public final static int FROM_TYPE_SEARCH_COMPANY = 2;
	public static final String BUNDLE_FROM_TYPE = "BUNDLE_FROM_TYPE";
	public static final String BUNDLE_CREATE_COMPANY_NAME = "BUNDLE_CREATE_COMPANY_NAME";
	public static final String BUNDLE_COMPANYCONTACT = "BUNDLE_COMPANYCONTACT";

	
	/** 从我的企业跳转 */
	public final static String COMPANY_DETAILS_FROMWHERE_MYCOMPANY = "MYCOMPANY";
	/** 从设置跳转 */
	public final static String COMPANY_DETAILS_FROMWHERE_SETCOMPANY = "SETCOMPANY";
	
	/** 设置-当前企业信息 */
	public final static String BUNDLE_COMPANY_DETAILS_FROMWHERE = "BUNDLE_COMPANY_DETAILS_FROMWHERE";
	/** 我的企业请求标示 */
	public static final String BUNDLE_MYCOMPANY_FROMME = "BUNDLE_MYCOMPANY_FROMMe";
	/** 我的企业是否需要刷新 */
	public static final String BUNDLE_MYCOMPANY_IFNEEDREFRESH = "BUNDLE_MYCOMPANY_IFNEEDREFRESH";
	
	
	/** 等待验证 */
	public final static String STATUS_APPLYED = "APPLYED";
	/** 已加入 */
	public final static String STATUS_JOINED = "JOINED";
	public final static String STATUS_OTHER = "OTHER";
	
	/** 企业ID */
	public String networkId;
	/** 企业头像路径 ps: icontype/filename/size */
	public String networkPhotoUrl;
	/** 企业名称 */
	public String networkName;
	/** users:所有用户的json数组 */
	public String usersJson;
	/** managers:所有招呼用户的json数组 */
	public String managersJson;
	/** 申请结果{"alreadyjoined":{"userjoined": "alreadyjoined"},"publicapply":{"userapproved": "publicapply"}} */
	public String applydata;
	/** 申请后直接给[管理员]发消息时 */
	public String sendmsguserids;
	/** 搜索时的匹配结果 */
	public int hitcount;
	/** 成员数量 */
	public String usercount;
	/** 是否可以申请加入 */
	public boolean joinable;
	/** 注册时间 */
	public String regdate;
	/** 当前用户对企业的状态: ps:该参数的非法值: OTHER */
	public String unstatus;
	/** 申请企业的附加信息 */
	public String applyExtraContent;
	/** 是否显示企业的人数  */
	public boolean allowMemberCount = true;
	
	/** 我的企业：显示已选择的企业的操作状态 
	 *  0：未选中 1：已选中
	 * */
	public int selected = 0; 
	
	/** users:所有用户 */
	public List<CompanyContactUser> users;
	/** managers:所有招呼用户 */
	public List<CompanyContactUser> managers;
	
	
	/**
	 * Leaves every field at its default, so selected is 0 and allowMemberCount is true.
	 */
	public CompanyContact(){
		
	}
	
	public CompanyContact(JSONObject json){
		
		// A null object gives the same defaults as the empty constructor.
		if(json!=null){
			this.networkId = json.optString("networkid");
			this.networkPhotoUrl = json.optString("networkphotourl");
			this.networkName = json.optString("networkname");
			JSONArray usersArray = json.optJSONArray("users");
			// usersJson stays null when the array is absent; the same holds for managersJson
			// below.
			if (usersArray != null) {
				usersJson = usersArray.toString();
			}
			this.users = CompanyContactUser.getUsers(usersArray);
			JSONArray managersArray = json.optJSONArray("managers");
			if (managersArray != null) {
				managersJson = managersArray.toString();
			}
			this.managers = CompanyContactUser.getUsers(managersArray);
			this.applydata = json.optString("applydata");
			this.sendmsguserids = json.optString("sendmsguserids");
			this.hitcount = json.optInt("hitcount");
			this.usercount = json.optString("usercount");
			this.joinable = json.optBoolean("joinable");
			this.regdate = json.optString("regdate");
			this.unstatus = json.optString("unstatus");
			// Example: stored id "n1" and JSON networkid "n1" give selected 1; with no stored id,
			// selected keeps its initial 0.
			String currentNetworkId = UserPrefs.getNetworkId();
			if (currentNetworkId != null) {
				selected = currentNetworkId.equals(networkId)?1:0;
			}
			// The fallback of true matches the field initializer, so a missing key keeps member
			// counts shown.
			allowMemberCount =json.optBoolean("allowMemberCount",true);
		}
		
	}
	
	/**
	 * Returns null, not an empty list, for a null or empty array, so callers must check for null.
	 */
	public static List<CompanyContact> getCompanyContacts(JSONArray companycontacts){
		
		List<CompanyContact> cctList = null;
		
		if(companycontacts!=null && companycontacts.length()>0){
			
			cctList = new ArrayList<CompanyContact>();
			
			for (int i = 0; i < companycontacts.length(); i++) {
				
				CompanyContact companyContact = new CompanyContact(companycontacts.optJSONObject(i));	
				// Entries that are not JSON objects reach the constructor as null, leave networkId
				// null, and are dropped here.
				if(companyContact!=null && companyContact.networkId!=null){
					cctList.add(companyContact);
				}
			}
		}
		
		return cctList;
		
	}
	
	/**
	 * Joins the userId of each non-null user with commas: users u1 and u2 give "u1,u2". Returns
	 * null when users is null, empty or holds only null entries.
	 */
	public String getSendMsgUserIds() {
		String sendMsgUserIds = null;
		if (users == null || users.isEmpty()) {
			return sendMsgUserIds;
		}
		StringBuffer sb = new StringBuffer();
		for (CompanyContactUser user : users) {
			if (user != null) {
				sb.append(user.userId);
				sb.append(",");
			}
		}
		if (sb.length() > 0) {
			// Drops the trailing comma left by the loop.
			sendMsgUserIds = sb.substring(0, sb.length() - 1).toString();
		}
		return sendMsgUserIds;
	}
	
	/**
	 * Builds at most three non-empty names joined by split, adding "..." when more follow;
	 * names A, B, C, D with "|" give "A|B|C...". An empty or all-blank list gives "".
	 */
	public static String getManagersOrUsersStrs(List<CompanyContactUser> users,
			String split) {
		if (users == null || users.isEmpty()) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		int count = 0;
		boolean hasMoreName = false;
		// Null entries and blank names are skipped without counting toward the limit of three.
		for (int i = 0; i < users.size(); i++) {
			if (users.get(i) != null && !TextUtils.isEmpty(users.get(i).name)) {
				// The marker is set only when a fourth name follows, so exactly three names get
				// no "...".
				if (count >= 3) { // 最多只要3个名字
					hasMoreName = true;
					break;
				}
				sb.append(users.get(i).name);
				sb.append(split);
				count++;
			}
		}
		String value = null;
		if (sb.length() > 0) {
			// Removes one trailing character, which clears the separator completely only when
			// split is a single character such as "|".
			value = sb.substring(0, sb.length() - 1);
			if (hasMoreName) {
				value += "...";
			}
		}
		// Reached when no user had a non-empty name, so callers get "" rather than null.
		if (value == null) {
			value = "";
		}
		return value;
	}
	
}
