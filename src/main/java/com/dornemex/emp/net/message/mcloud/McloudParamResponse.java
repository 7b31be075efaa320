/*
 * Applies a server configuration reply to the shell: when "data" is present and "success" is true,
 * each setting is read from "data" and written to both the ShellContextParamsModule and
 * ShellSPConfigModule singletons. A few settings near the end go only to ShellSPConfigModule, and
 * one flag goes to AppPrefs as a boolean. The response keeps no fields of its own, so its whole
 * effect is these writes.
 */
package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import org.json.JSONObject;

public class McloudParamResponse extends Response {

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		// The null check on "data" runs first, so a reply with null "data" is skipped before
		// "success" is read; otherwise getBoolean throws a JSONException if "success" is missing
		// or not a boolean, and decoding fails instead of being skipped.
		if (!bodyJSON.isNull("data") && bodyJSON.getBoolean("success")) {
			JSONObject data = bodyJSON.getJSONObject("data");
			// Flags read with a default fall back to "0", while keys read with plain optString
			// fall back to the empty string, so an absent key overwrites any earlier value with ""
			// rather than leaving it as it was.
			String wpsOpenMode = data.optString("wpsOpenMode", "0");
			ShellContextParamsModule.getInstance().setWpsOpenMode(wpsOpenMode);
			ShellSPConfigModule.getInstance().setWpsOpenMode(wpsOpenMode);
			String isIntergrationMode = data.optString("isIntergrationMode","0");
			ShellContextParamsModule.getInstance().setIsIntergrationMode(
					isIntergrationMode);
			ShellSPConfigModule.getInstance().setIsIntergrationMode(
					isIntergrationMode);
			String appAllowedDownloadFileExt = data.optString("appAllowedDownloadFileExt"); // 定义允许下载的文件类型名称（格式：".txt;.doc;xls;"）
			ShellContextParamsModule.getInstance().setAppAllowedDownloadFileExt(appAllowedDownloadFileExt);
			ShellSPConfigModule.getInstance().setAppAllowedDownloadFileExt(appAllowedDownloadFileExt);
			String bosstalkshow = data.optString("bosstalkshow");
			ShellContextParamsModule.getInstance().setBosstalkshow(bosstalkshow);
			ShellSPConfigModule.getInstance().setBossTalkShow(bosstalkshow);
			String supportNotMobile = data.optString("supportNotMobile","0"); // 是否不支持手机号创建账号
			ShellContextParamsModule.getInstance().setSupportNotMobile(supportNotMobile);
			ShellSPConfigModule.getInstance().setSupportNotMobile(supportNotMobile);
			String isDefaultHidePhone = data.optString("isDefaultHidePhone","0"); // 手机号是否默认隐藏
			ShellContextParamsModule.getInstance().setIsDefaultHidePhone(isDefaultHidePhone);
			ShellSPConfigModule.getInstance().setIsDefaultHidePhone(isDefaultHidePhone);
			String isInviteApprove = data.optString("isInviteApprove","0"); // 是否为邀请需要审批的网络
			ShellContextParamsModule.getInstance().setIsInviteApprove(isInviteApprove);
			ShellSPConfigModule.getInstance().setIsInviteApprove(isInviteApprove);
			String funcSwitch = data.optString("funcswitch"); // 网络的功能开关
			ShellContextParamsModule.getInstance().setFuncSwitch(funcSwitch);
			ShellSPConfigModule.getInstance().setFuncSwitch(funcSwitch);
			String wpsApkUrl = data.optString("wpsApkUrl");
			ShellContextParamsModule.getInstance().setWpsApkUrl(wpsApkUrl);
			ShellSPConfigModule.getInstance().setWpsApkUrl(wpsApkUrl);
			String invitation = data.optString("invitation"); // 默认邀请模式
			ShellContextParamsModule.getInstance().setInvitation(invitation);
			ShellSPConfigModule.getInstance().setInvitation(invitation);
			String contactStyle = data.optString("contactStyle"); // 通讯录显示模式
			ShellContextParamsModule.getInstance().setContactStyle(contactStyle);
			ShellSPConfigModule.getInstance().setContactStyle(contactStyle);
			String limitMobileShare = data.optString("limitMobileShare");
			ShellContextParamsModule.getInstance().setLimitMobileShare(limitMobileShare);
			ShellSPConfigModule.getInstance().setLimitMobileShare(limitMobileShare);
			// A missing or non-numeric "canCancelMsgMin" yields -1, which is stored in both
			// modules unchanged.
			int canCancelMsg = data.optInt("canCancelMsgMin", -1);
			ShellContextParamsModule.getInstance().setCanCancelMsgMin(canCancelMsg);
			ShellSPConfigModule.getInstance().setCanCancelMsgMin(canCancelMsg);
			// Only the exact string "1" gives true; an absent key reads as "" and gives false.
			AppPrefs.setIsNetworkOrgTreeInfo(data.optString("isNetworkOrgTreeInfo").equals("1")?true:false); //是否频繁与服务器同步组织架构
			String sendSmsEnable = data.optString("sendSmsEnable", "0");//是否允许发送短信
			// From here on values are written only to ShellSPConfigModule, not to
			// ShellContextParamsModule.
			ShellSPConfigModule.getInstance().setSendSmsEnable(sendSmsEnable);
			String groupTalk = data.optString("groupTalk", "0");//是否允许会话群
			ShellSPConfigModule.getInstance().setGroupTalk(groupTalk);
			
			String agoraVendorid = data.optString("vendorid", "");//声网激活码
			ShellSPConfigModule.getInstance().setAgoraVendorId(agoraVendorid);
			String agoraSignKey = data.optString("signkey", "");//声网SecretKey
			ShellSPConfigModule.getInstance().setAgoraSignValue(agoraSignKey);
		}
	}
}
