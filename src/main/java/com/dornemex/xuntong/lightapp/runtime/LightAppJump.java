/*
 * Opens light apps and plain URLs in NewsWebViewActivity by packing Intent extras such as
 * "webviewUrl", "backName", "titleName", "titleBgcolor" and "should_show_menu". When a menu has an
 * app id, a LightAppURLRequest carrying the user's open_eid, the app id and any menu URL is sent
 * first, and the reply supplies the page URL and bar colors. When there is no app id, the menu's
 * own URL is opened directly. Requests go either through TaskManager, with separate run and
 * success steps, or through NetInterface.doHttpRemote with a callback. Most paths open nothing
 * when the reply is not ok.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.LightAppInfo;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.net.message.mcloud.LightAppURLRequest;
import com.dornemex.emp.net.message.mcloud.LightAppURLResponse;
import com.dornemex.emp.net.message.mcloud.WeChatCommunityReponse;
import com.dornemex.emp.net.message.mcloud.WeChatCommunityRequest;

/**
 * Holds only static helpers and no state, so any Activity can call them directly.
 */
public class LightAppJump {

    public static final String      SCHEMA_LAUNCH_URL              = "qing";
    public static final String      SCHEMA_LAUNCH_FROM             = "from";

    /**
     * Chooses the route from the menu's app id as judged by StringUtils.isStickBlank. With an app
     * id, the URL is fetched first with no extra query params. Without one, the menu URL and name
     * open at once, with the message and group attached.
     */
    public static void gotoNewsWebViewActivity(final Activity that, final XtMenu xtmenu, final String backName, final RecMessageItem recMsg,
                                               final Group group ) {
        if (!StringUtils.isStickBlank(xtmenu.getAppid())) {
            LightAppJump.getLightAppTicketAndJump(that, xtmenu, backName, recMsg,0,group,null);
        } else {
            gotoNewsWebViewActivity(that, xtmenu.getUrl(), backName, xtmenu.getName(), recMsg, group);
        }
    }
    /**
     * Same dispatch as the overload above, but no message or group is passed on either route.
     */
    public static void gotoNewsWebViewActivity(final Activity that, final XtMenu xtmenu, final String backName ) {
        if (!StringUtils.isStickBlank(xtmenu.getAppid())) {
            LightAppJump.getLightAppTicketAndJump(that, xtmenu, backName,null,0,null,null);
        } else {
            gotoNewsWebViewActivity(that, xtmenu.getUrl(), backName, xtmenu.getName());
        }
    }
    /**
     * Fetches the light app URL on TaskManager and opens it in success. The query string in
     * querypparams is appended to the fetched URL before the page opens.
     */
    public static void getLightAppTicketAndJump(final Activity that, final XtMenu xtmenu, final String backName,
                                                final RecMessageItem recMsg, final int attachIndex, final Group group,final String querypparams) {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            // Is created once per task and shared between run, which fills it, and success, which
            // reads it, so run must finish before success uses it.
            private LightAppURLResponse      resp                        = new LightAppURLResponse();

            public void success(Object data) {
                // A reply that is not ok opens nothing and shows no message.
                if (resp.isOk()) {
                    String url = resp.getLightAppURL();
                    final String titleColor=resp.getTitleBgColor();
                    final String prograssBarBgColor=resp.getPrograssBarBgColor();

                    if(!TextUtils.isEmpty(querypparams) && !TextUtils.isEmpty(url)) {
                        // The test is greater than zero, so a URL whose first character is "?"
                        // still takes the "?" branch.
                        if(url.indexOf("?")>0) {
                            url +="&"+querypparams;
                        }else{
                            url +="?"+querypparams;
                        }
                    }

                    // This app id needs a second request before the page opens. Every other app id
                    // opens the fetched URL straight away.
                    if(!StringUtils.isBlank(xtmenu.getAppid())&&"80009".equals(xtmenu.getAppid())) {
                        WeChatCommunityRequest weChatCommunityRequest=new WeChatCommunityRequest();
                        weChatCommunityRequest.setEid(Me.get().open_eid);
                        weChatCommunityRequest.setOid(Me.get().oId);
                        // Sends the user's open_eid and oId. The colors from the first reply are
                        // kept and passed along once this reply arrives.
                        NetInterface.doHttpRemote(that, weChatCommunityRequest, new WeChatCommunityReponse(), new AsynCallback<Response>() {
                            public void callback(Response r) {
                                WeChatCommunityReponse weChatCommunityReponse=(WeChatCommunityReponse)r;
                                if(weChatCommunityReponse.isOk()){
                                    // Opens the menu's own URL, not the fetched one, so
                                    // querypparams are dropped here. The network id from this
                                    // reply and the app id travel as extras.
                                    gotoNewsWebViewActivityWithTitleColor1(that, xtmenu.getUrl(), backName, xtmenu.getName(), recMsg, attachIndex, group,titleColor,prograssBarBgColor,weChatCommunityReponse.getBuluoNetworkId(),xtmenu.getAppid());
                                } else {
                                    // On a failed second reply, the reply's error text is shown as
                                    // a short toast and no page opens.
                                    Toast.makeText(that, weChatCommunityReponse.getError(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }else{
                        gotoNewsWebViewActivityWithTitleColor(that, url, backName, xtmenu.getName(), recMsg, attachIndex, group,titleColor,prograssBarBgColor);
                    }
                }
            }

            // Runs off the calling path and builds the request. The URL param is set only when the
            // menu URL is non-empty, and the reply is written into the shared resp.
            public void run(Object data) throws AbsException {
                LightAppURLRequest req = new LightAppURLRequest();
                req.setMid(Me.get().open_eid);
                req.setAppid(xtmenu.getAppid());
                if (!TextUtils.isEmpty(xtmenu.getUrl())) {
                    req.setUrlParam(xtmenu.getUrl());
                }
                HttpRemoter.doRemote(req,resp);
            }

            public void fail(Object data, AbsException exception) {
                // failures are ignored
            }
        });
    }

    /**
     * Puts the index extra in only when recMsg is non-null, so a receiver sees no index without a
     * message. Null message or group values are still stored under their keys.
     */
    public static void gotoNewsWebViewActivityWithTitleColor(Activity that, String url, String backName, String titleName, RecMessageItem recMsg, int indexAttach,Group group,String titleBgcolor,String prograssBarBgColor ) {
        Intent it = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("webviewUrl", url);
        bundle.putString("backName", backName);
        bundle.putString("titleName", titleName);
        bundle.putString("titleBgcolor", titleBgcolor);
        bundle.putString("prograssBarBgColor", prograssBarBgColor);

        bundle.putSerializable("RecMessageItem", recMsg);
        if(recMsg!=null){
            bundle.putInt("RecMessageItem_IndexAttach", indexAttach);
        }
        bundle.putSerializable("Group", group);
        it.putExtras(bundle);
        it.setClass(that, NewsWebViewActivity.class);
        that.startActivity(it);
    }

    /**
     * Carries the same extras as gotoNewsWebViewActivityWithTitleColor, plus "buluoNetworkId" and
     * "appId", which only the 80009 branch supplies.
     */
    public static void gotoNewsWebViewActivityWithTitleColor1(Activity that, String url, String backName, String titleName, RecMessageItem recMsg, int indexAttach,Group group,String titleBgcolor,String prograssBarBgColor,String buluoNetworkId,String appId ) {
        Intent it = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("webviewUrl", url);
        bundle.putString("backName", backName);
        bundle.putString("titleName", titleName);
        bundle.putString("titleBgcolor", titleBgcolor);
        bundle.putString("prograssBarBgColor", prograssBarBgColor);
        bundle.putString("buluoNetworkId",buluoNetworkId);
        bundle.putString("appId",appId);

        bundle.putSerializable("RecMessageItem", recMsg);
        if(recMsg!=null){
            bundle.putInt("RecMessageItem_IndexAttach", indexAttach);
        }
        bundle.putSerializable("Group", group);
        it.putExtras(bundle);
        it.setClass(that, NewsWebViewActivity.class);
        that.startActivity(it);
    }

    public static void gotoNewsWebViewActivityWithAppinfo(Activity that, LightAppInfo lightAppInfo, String backName, RecMessageItem recMsg, Group group ){
    }

    /**
     * Fetches the URL through a callback, then opens it with the plain extras, so the reply's
     * colors are not used. A reply that is not ok opens nothing.
     */
    public static void getTicketAndJumpFromPublic(final Activity that, final XtMenu xtmenu, final String backName, final RecMessageItem recMsg, final Group group) {
        LightAppURLRequest req = new LightAppURLRequest();
        req.setMid(Me.get().open_eid);
        req.setAppid(xtmenu.getAppid());
        if (!TextUtils.isEmpty(xtmenu.getUrl()))
            req.setUrlParam(xtmenu.getUrl());

        NetInterface.doHttpRemote(that, req, new LightAppURLResponse(), new AsynCallback<Response>() {
            public void callback(Response r) {
                LightAppURLResponse resp = (LightAppURLResponse) r;
                if (resp.isOk()) {
                    String url = resp.getLightAppURL();
                    gotoNewsWebViewActivity(that, url, backName, xtmenu.getName(), recMsg, group);
                }
            }
        });
    }

    /**
     * Reads the app id from the "groupManageAppID" config and passes no URL. The title comes from
     * a string resource.
     */
    public static void gotoGroupManage(Activity that) {
        String appid = AppOperationsUtil.getAppConfig("groupManageAppID");
        gotoLightApp(that, appid, that.getResources().getString(R.string.set_organizational_structure), null);
    }

    /**
     * The app id sent is the configured mySignAppID, "10097" when none is configured. The title
     * and progress colors are fixed here rather than taken from the response.
     */
    public static void gotoMySignRecords(final Activity activity, String url) {
        String signAppId = AppOperationsUtil.getAppConfig("mySignAppID");
        LightAppURLRequest req = new LightAppURLRequest();
        req.setMid(Me.get().open_eid);
        req.setAppid(TextUtils.isEmpty(signAppId) ? "10097" : signAppId);
        // Sets the URL param even when it is empty. Most other builders here skip an empty URL.
        req.setUrlParam(url);
        NetInterface.doHttpRemote(activity, req, new LightAppURLResponse(), new AsynCallback<Response>() {
            public void callback(Response r) {
                LightAppURLResponse resp = (LightAppURLResponse) r;
                if (resp.isOk()) {
                    String url = resp.getLightAppURL();

                    String titleColor="#3cbaff";
                    String prograssBarBgColor="#46e7ff";
                    // The message is null, so index 0 is never written and no group is attached.
                    // The back label is a fixed literal.
                    gotoNewsWebViewActivityWithTitleColor(activity, url, "返回", activity.getResources().getString(R.string.attendance_record), null, 0, null, titleColor,prograssBarBgColor);
                }
            }
        });
    }

    /**
     * Wraps the arguments in a fresh XtMenu so that getLightAppURL can build the request from it.
     */
    public static void gotoLightApp(Activity that, String appid, String name, String url) {
        XtMenu xtmenu = new XtMenu();
        xtmenu.setAppid(appid);
        xtmenu.setName(name);
        xtmenu.setUrl(url);
        getLightAppURL(that, xtmenu);
    }

    /**
     * Sets the URL param unconditionally, including null or empty. The opened page takes its title
     * from the reply's name, not the menu's, and only the title background color is used.
     */
    public static void getLightAppURL(final Activity that, final XtMenu xtmenu) {
        LightAppURLRequest req = new LightAppURLRequest();
        req.setMid(Me.get().open_eid);
        req.setAppid(xtmenu.getAppid());
        req.setUrlParam(xtmenu.getUrl());
        NetInterface.doHttpRemote(that, req, new LightAppURLResponse(), new AsynCallback<Response>() {
            public void callback(Response r) {
                LightAppURLResponse resp = (LightAppURLResponse) r;
                if (resp.isOk()) {
                    String url = resp.getLightAppURL();
                    String titleBgColor=resp.getTitleBgColor();
                    // The back label comes from the btn_back resource, and neither a message nor a
                    // group is attached.
                    gotoNewsWebViewActivityBgColor(that, url, that.getResources().getString(R.string.btn_back), resp.getName(), null, null,titleBgColor);
                }
            }
        });
    }

    /**
     * Writes only URL, back label, title, message and group, so the page gets no color or
     * menu-visibility extras.
     */
    public static void gotoNewsWebViewActivity(Activity that, String url, String backName, String titleName, RecMessageItem recMsg, Group group) {
        Intent it = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("webviewUrl", url);
        bundle.putString("backName", backName);
        bundle.putString("titleName", titleName);
        bundle.putSerializable("RecMessageItem", recMsg);
        bundle.putSerializable("Group", group);
        it.putExtras(bundle);
        it.setClass(that, NewsWebViewActivity.class);
        that.startActivity(it);
    }

    public static void gotoNewsWebViewActivityBgColor(Activity that, String url, String backName, String titleName, RecMessageItem recMsg, Group group,String titleBgcolor) {
        Intent it = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("webviewUrl", url);
        bundle.putString("backName", backName);
        bundle.putString("titleName", titleName);
        bundle.putString("titleBgcolor", titleBgcolor);
        bundle.putSerializable("RecMessageItem", recMsg);
        bundle.putSerializable("Group", group);
        it.putExtras(bundle);
        it.setClass(that, NewsWebViewActivity.class);
        that.startActivity(it);
    }

    /**
     * Writes the same extras as the Activity overload and starts the page from the given Context.
     */
    public static void gotoNewsWebViewActivity(Context that, String url, String backName, String titleName, RecMessageItem recMsg, Group group) {
        Intent it = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("webviewUrl", url);
        bundle.putString("backName", backName);
        bundle.putString("titleName", titleName);
        bundle.putSerializable("RecMessageItem", recMsg);
        bundle.putSerializable("Group", group);
        it.putExtras(bundle);
        it.setClass(that, NewsWebViewActivity.class);
        that.startActivity(it);
    }

    /**
     * Passes true for showMenu despite the method name, and attaches no message or group.
     */
    public static void openOnlyUrlInWebView(Activity that, String url, String backName, String titleName) {
        openUrlInWebView(that, url, backName, titleName, true);
    }

    /**
     * Writes "should_show_menu" as given. No "RecMessageItem" or "Group" key is written.
     */
    private static void openUrlInWebView(Activity that, String url, String backName, String titleName, boolean showMenu) {
        Intent it = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("webviewUrl", url);
        bundle.putString("backName", backName);
        bundle.putString("titleName", titleName);
        bundle.putBoolean("should_show_menu", showMenu);
        it.putExtras(bundle);

        it.setClass(that, NewsWebViewActivity.class);
        that.startActivity(it);
    }

    /**
     * Delegates with a null message and group.
     */
    public static void gotoNewsWebViewActivity(Activity that, String url, String backName, String titleName) {
        gotoNewsWebViewActivity(that, url, backName, titleName, null, null);
    }

    /**
     * Context form of the overload above, again with a null message and group.
     */
    public static void gotoNewsWebViewActivity(Context that, String url, String backName, String titleName) {
        gotoNewsWebViewActivity(that, url, backName, titleName, null, null);
    }

    public static void openOnlyUrlInWebView(Activity that, String url, String titleName) {
        openUrlInWebView(that, url, titleName, true);
    }

    /**
     * Differs from the five-argument form only in that no "backName" key is written.
     */
    private static void openUrlInWebView(Activity that, String url, String titleName, boolean showMenu) {
        Intent it = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("webviewUrl", url);
        bundle.putString("titleName", titleName);
        bundle.putBoolean("should_show_menu", showMenu);
        it.putExtras(bundle);

        it.setClass(that, NewsWebViewActivity.class);
        that.startActivity(it);
    }

    /**
     * When both the app id and the URL are blank, nothing happens. With only a URL, it opens
     * through ActivityUtils with an empty third argument. With an app id, it builds a nameless
     * menu, so the later title is null.
     */
    public static void gotoLightAppWithAppId(Activity mAct, String appId, String url) {
        if (StringUtils.isStickBlank(appId)) {
            if (!StringUtils.isStickBlank(url)) {
                ActivityUtils.gotoNewsWebActivity(mAct, url, "");
            }
        } else {
            XtMenu xt = new XtMenu();
            xt.setAppid(appId);
            xt.setUrl(url);
            gotoNewsWebViewActivity(mAct, xt);
        }
    }

    /**
     * With an app id, it takes the callback-based ticket path with no message, group or params.
     * Otherwise it opens the menu URL with the menu name as title and the menu shown.
     */
    public static void gotoNewsWebViewActivity(Activity that, XtMenu menu) {
        if (!StringUtils.isStickBlank(menu.getAppid())) {
            LightAppJump.getLightAppTicketAndJump(that, menu,null,0,null,null);
        } else {
            openOnlyUrlInWebView(that, menu.getUrl(), menu.getName());
        }
    }

    /**
     * Unlike the TaskManager version, this callback does not check isOk. It reads the URL and
     * colors from whatever reply arrives and always opens a page.
     */
    public static void getLightAppTicketAndJump(final Activity that, final XtMenu xtmenu, final RecMessageItem recMsg, final int attachIndex,final Group group,final String querypparams) {

        LightAppURLRequest req = new LightAppURLRequest();
        req.setMid(Me.get().open_eid);
        req.setAppid(xtmenu.getAppid());
        if (!TextUtils.isEmpty(xtmenu.getUrl()))
            req.setUrlParam(xtmenu.getUrl());

        NetInterface.doHttpRemote(that, req, new LightAppURLResponse(), new AsynCallback<Response>() {
            public void callback(Response r) {
                LightAppURLResponse resp = (LightAppURLResponse) r;
                // When the reply carries no URL, the fallback below replaces it with the menu URL,
                // so a failed reply can still open the original link.
                String url = resp.getLightAppURL();

                String titleColor=resp.getTitleBgColor();

                String prograssBarBgColor=resp.getPrograssBarBgColor();



                // fall back to the menu's own url when no light app url came back
                if(StringUtils.isStickBlank(url))
                {
                    url = xtmenu.getUrl();
                }

                // Uses the same append rule as above. For example, a URL without "?" gets "?k=v",
                // and a URL with one gets "&k=v".
                if(!TextUtils.isEmpty(querypparams) && !TextUtils.isEmpty(url)) {

                    if(url.indexOf("?")>0) {
                        url +="&"+querypparams;
                    }else{
                        url +="?"+querypparams;
                    }

                }
                // Passes the whole menu, so the title and app id come from it rather than from the
                // reply.
                gotoNewsWebViewActivityWithTitleColor(that, url, xtmenu, recMsg, attachIndex, group,titleColor,prograssBarBgColor);
            }
        });
    }

    /**
     * Writes no "backName" key and forces "should_show_menu" to false. The menu's app id is
     * exposed as "light_app_id", and the index is written only with a message.
     */
    public static void gotoNewsWebViewActivityWithTitleColor(Activity that, String url, XtMenu xtmenu, RecMessageItem recMsg, int indexAttach, Group targetGroup,String titleBgcolor,String prograssBarBgColor) {
        Intent it = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("webviewUrl", url);
        bundle.putString("titleName", xtmenu.getName());
        bundle.putString("titleBgcolor", titleBgcolor);
        bundle.putString("prograssBarBgColor", prograssBarBgColor);

        bundle.putSerializable("RecMessageItem", recMsg);
        bundle.putBoolean("should_show_menu", false);
        bundle.putString("light_app_id", xtmenu.getAppid());
        if(recMsg!=null){
            bundle.putInt("RecMessageItem_IndexAttach", indexAttach);
        }
        bundle.putSerializable("Group", targetGroup);
        it.putExtras(bundle);
        it.setClass(that, NewsWebViewActivity.class);
        that.startActivity(it);
    }

}
