/*
 * Checks that a login the server refuses leaves the user on the login screen. The test types an
 * account and a wrong password, clicks the login button and waits for an alert dialog. It then
 * checks the dialog's message and that exactly one token request reached the StandInServer. It
 * also checks that no activity was started, that the screen is not finishing and that ECUtils
 * reports no login.
 */
package com.dornemex.eas.eclite.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.melvenix.client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
public class XTLoginActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void refusedLoginShowsTheServersErrorAndStays() {
        StandInServer server = StandInServer.get();
        XTLoginActivity login = Robolectric.buildActivity(XTLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.login_password)).setText("wrong");
        login.findViewById(R.id.login_btn).performClick();
        // The test polls with waitFor until a dialog exists, because the dialog is not there right
        // after the click.
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户名或密码错误", shadowOf(alert).getMessage().toString());
        // The count must be exactly one, so a repeated token request would fail here.
        assertEquals(1, server.callsTo("/mcloud/auth/token.action").size());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(ECUtils.isLogin());
    }
}
