package com.dornemex.eas.eclite.support.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.dornemex.eas.eclite.message.TodoDeleteListRequest;
import com.dornemex.eas.eclite.message.ToggleQrCodefRequest;
import com.dornemex.eas.eclite.message.ToggleQrCodefResponse;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.login.ECRegisterActivity;
import com.dornemex.eas.eclite.ui.login.XTLoginActivity;
import com.dornemex.emp.shell.Shell;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import testsupport.TestApp;

/** NetInterface's common error handling and Chain, against the stand-in after a login. */
@RunWith(RobolectricTestRunner.class)
public class NetInterfaceTest {
    private StandInServer server;
    private HomeMainFragmentActivity home;
    /**
     * Filled only by record, in delivery order.
     */
    private final List<Response> answered = new ArrayList<>();
    private final AsynCallback<Response> record = new AsynCallback<Response>() {
        @Override
        public void callback(Response r) {
            answered.add(r);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = TestApp.start();
        home = TestApp.loginToHome(HomeMainFragmentActivity.class, "zhangsan", "123456");
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * Builds a toggle for the given group and status; the other two parameters are the same fixed
     * values in every test.
     */
    private static ToggleQrCodefRequest qr(String groupId, int status) {
        ToggleQrCodefRequest req = new ToggleQrCodefRequest();
        req.initParams("10109", "p1", groupId, status);
        return req;
    }

    /**
     * Sends the request with ctx as the context and waits until a dialog has been captured; a
     * second call in the same test needs ShadowAlertDialog.reset first, or the wait returns the
     * older dialog.
     */
    private AlertDialog alertAfter(android.app.Activity ctx, Request req) {
        NetInterface.doHttpRemote(ctx, req, new ToggleQrCodefResponse(), record);
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void businessErrorAlertsTheServersTextAndSkipsTheCallback() {
        // An unknown group id makes the server answer with a business error, whose text the dialog
        // shows unchanged.
        AlertDialog alert = alertAfter(home, qr("nogroup", 1));
        assertEquals("群组不存在", shadowOf(alert).getMessage().toString());
        assertTrue(answered.isEmpty());
    }

    @Test
    public void expiredSessionLogsOutToLoginOrToRegisterWithoutASavedUser() {
        // With this token registered, the next request comes back as an expired session.
        HttpRemoter.regOpenToken("expired");
        alertAfter(home, qr("g1", 1)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's work is posted to the main looper, so it is drained before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Shell.ACTION_XT_LOGIN, next.getAction());
        assertEquals(XTLoginActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name);
        // Logging out finishes the home screen and empties the stored open token, and the
        // request's callback is never called.
        assertTrue(home.isFinishing());
        assertEquals("", AppSPConfigModule.getInstance().getOpenToken());
        assertTrue(answered.isEmpty());

        // With no saved user name the same flow, now started from the login screen, goes to
        // registration instead.
        AppSPConfigModule.getInstance().putString("login_user_name", "");
        ShadowAlertDialog.reset();
        XTLoginActivity login = Robolectric.buildActivity(XTLoginActivity.class).setup().get();
        alertAfter(login, qr("g1", 1)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ECRegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fakeRequestNeverReachesTheServerAndAStoppedServerGivesTheNetworkError() {
        // Type -1 with null parameters: the request is answered through the callback while the
        // server's call count stays the same.
        Request fake = new Request() {
            @Override
            public Pair[] getParams() {
                return null;
            }

            @Override
            public void genMetaData() {
                setTypeAndAction(-1, "ecLite/convers/toggleQrCode.action");
            }
        };
        int before = server.calls.size();
        NetInterface.doHttpRemote(home, fake, new ToggleQrCodefResponse(), record);
        TestApp.waitFor(() -> answered.size() == 1);
        assertEquals(before, server.calls.size());

        // With the server stopped the context-free variant cannot connect, and the failure reaches
        // the callback with the network error text.
        StandInServer.stop();
        NetInterface.doSimpleHttpRemoter(qr("g1", 1), new ToggleQrCodefResponse(), record);
        TestApp.waitFor(() -> answered.size() == 2);
        assertEquals("网络请求失败，请检查你的网络", answered.get(1).getError());
    }

    @Test
    public void chainRunsItsRequestsInJoinOrder() throws Exception {
        final List<String> order = new ArrayList<>();
        // The time is given as the string "0" and reaches the server as the number 0 in the
        // request body.
        TodoDeleteListRequest deletes = new TodoDeleteListRequest();
        deletes.setLastUpdateTime("0");
        // process returns true after each response, and with that both joined requests run; the
        // second argument is passed as null.
        NetInterface.makeChain(new ChainAsynCallbak<Response>() {
            @Override
            public boolean process(Response r, Chain chain) {
                order.add(r.getClass().getSimpleName() + ":" + r.isOk());
                return true;
            }

            @Override
            public void onException(Exception e) {
                order.add("exception");
            }
        }, null).join(qr("g1", 1), new ToggleQrCodefResponse()).join(deletes, new ToggleQrCodefResponse()).execute();
        TestApp.waitFor(() -> order.size() == 2);
        assertEquals("[ToggleQrCodefResponse:true, ToggleQrCodefResponse:true]", order.toString());
        List<StandInServer.Call> calls = server.calls;
        // The last two server calls match the join order, and the toggle with status 1 leaves the
        // first stored group with the status checked below.
        assertTrue(calls.get(calls.size() - 2).path.endsWith("toggleQrCode.action"));
        assertTrue(calls.get(calls.size() - 1).path.endsWith("messageDelList.action"));
        assertEquals(0, new JSONObject(calls.get(calls.size() - 1).text()).getLong("lastUpdateTime"));
        assertEquals(0x82, server.data.getJSONArray("groups").getJSONObject(0).getInt("status"));
    }
}
