package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.emp.net.message.mcloud.AuthTokenRequest;
import com.dornemex.emp.net.message.mcloud.AuthTokenResponse;
import com.dornemex.emp.shell.ShellUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login screen (the shell's "xtlogin" action): account and password to mCloud; a logged-in user
 * goes straight on to the home screen.
 */
public class XTLoginActivity extends Activity {
	private EditText account;
	private EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Already logged in: the form is skipped, and the return keeps views from being set up on
		// a finishing screen.
		if (ECUtils.isLogin()) {
			gotoHome();
			return;
		}
		setContentView(R.layout.act_xt_login);
		setTitle(R.string.login_title);
		account = (EditText) findViewById(R.id.login_account);
		password = (EditText) findViewById(R.id.login_password);
		// Prefills the account name saved after the last successful login below.
		account.setText(AppSPConfigModule.getInstance().fetchString("login_user_name"));
		findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The account is trimmed; the password is taken exactly as typed.
				login(account.getText().toString().trim(), password.getText().toString());
			}
		});
	}

	private void login(final String userName, final String pwd) {
		AuthTokenRequest req = new AuthTokenRequest();
		req.setUserName(userName);
		// The password is sent encoded together with the user name, not as typed.
		req.setPassword(ShellUtils.encodeLoginInfo(userName, pwd));
		NetInterface.doHttpRemote(this, req, new AuthTokenResponse(), new AsynCallback<Response>() {
			@Override
			public void callback(Response r) {
				// A failed login leaves the screen as it is and saves nothing.
				if (!r.isOk()) {
					return;
				}
				AuthTokenResponse resp = (AuthTokenResponse) r;
				ShellContextParamsModule cm = ShellContextParamsModule.getInstance();
				cm.setCurUserName(userName);
				cm.setCurPassword(pwd);
				cm.setCurCust3gNo(resp.getCust3gNo());
				EContactApplication.getInstance().onMessage(resp);
				ShellSPConfigModule.getInstance().setServerUrl(resp.getServerUrl());
				// The endpoint, open token and company number are registered before going home, so
				// the next requests use them.
				HttpRemoter.setupEMPServerEndPoint(resp.getServerUrl());
				ShellSPConfigModule.getInstance().setUserName(userName);
				ShellSPConfigModule.getInstance().setPartnerType(resp.getPartnerType());
				ShellSPConfigModule.getInstance().setImportantAppID(resp.getImportantAppID());
				ShellSPConfigModule.getInstance().setLongConnEnable(resp.getLongConnEnable());
				AppSPConfigModule.getInstance().setOpenToken(resp.getOpenToken());
				HttpRemoter.regOpenToken(resp.getOpenToken());
				HttpRemoter.regCust3gNo(resp.getCust3gNo());
				AppSPConfigModule.getInstance().putString("login_user_name", userName);
				AppSPConfigModule.getInstance().putString("switch_company_list", companyList(resp.getCust3gNo()));
				gotoHome();
			}
		});
	}

	/**
	 * The user's companies as the unread poll (EcLiteGetMsgService) reads them back with
	 * EnterpriseListResponse: the one logged into, with the user's id there.
	 */
	private static String companyList(String eid) {
		// For eid E1 and user u1 this gives {"success":true,"data":[{"eid":"E1","userId":"u1"}]}.
		// A null value drops its key, since put with null removes it.
		try {
			JSONObject company = new JSONObject().put("eid", eid).put("userId", Me.get().id);
			return new JSONObject().put("success", true).put("data", new JSONArray().put(company)).toString();
		} catch (JSONException e) {
			// If building fails, an empty string is stored as the company list.
			return "";
		}
	}

	private void gotoHome() {
		// Finishing here keeps Back on the home screen from returning to login.
		startActivity(new Intent(this, HomeMainFragmentActivity.class));
		finish();
	}
}
