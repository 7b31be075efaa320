/*
 * onCreate builds the screen: a TitleBar inserted at the top of lightapp_root, the progress bar,
 * and a WkWebView tied to lightapp_webview; it then loads the url and opens the community if those
 * extras are set. onProgressChanged, setTitleBarTitle and selectPicFile are public hooks for page
 * progress, titles and file picks. Activity results are split by request code: the image pick goes
 * to webview.onReceiveValue, and every other code goes both to the web view client's latest bridge
 * operation and to BuLuo's image upload. Back goes to the web view first, then to its history, and
 * only then closes the activity.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.androidwk.WkWebView;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;
import com.norlavex.buluosdk.AccessListener;
import com.norlavex.buluosdk.BuLuo;
import com.norlavex.buluosdk.OpenUser;
import com.norlavex.buluosdk.WebViewOperateCallback;
import com.norlavex.buluosdk.exception.AbsException;

/**
 * The in-app browser hosting a light app in WkWebView. It reads the extras LightAppJump sends:
 * webviewUrl, backName, titleName, titleBgcolor, prograssBarBgColor, should_show_menu (a refresh
 * button), light_app_id or appId (the app id WkWebView is set up for) and buluoNetworkId (the
 * community app: the current user signs in to that community, whose page then replaces the shown
 * one). The app opens it as NewsWebViewActivity.
 */
public abstract class LightAppActivity extends Activity {

    /**
     * Request code of the image pick; onActivityResult hands every other code to the bridge
     * operation and BuLuo.
     */
    private static final int REQUEST_PICK_FILE = 100;

    /**
     * WkWebViewClient reaches this field directly to answer bridge calls with javascript: urls, so
     * it must be set before any page loads.
     */
    public WkWebView webview;
    private TitleBar mTitleBar;
    private ProgressBar mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_lightapp);
        Intent it = getIntent();
        mTitleBar = new TitleBar(this);
        ((LinearLayout) findViewById(R.id.lightapp_root)).addView(mTitleBar, 0,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.lightapp_titlebar_height)));
        mProgress = (ProgressBar) findViewById(R.id.lightapp_progress);

        String backName = it.getStringExtra("backName");
        mTitleBar.setLeftBtnText(TextUtils.isEmpty(backName) ? getString(R.string.btn_back) : backName);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        String title = it.getStringExtra("titleName");
        mTitleBar.setTopTitle(TextUtils.isEmpty(title) ? getString(R.string.web_title) : title);
        if (!TextUtils.isEmpty(it.getStringExtra("titleBgcolor"))) {
            // Only emptiness is checked: Color.parseColor throws IllegalArgumentException on text
            // it cannot parse.
            mTitleBar.setBackgroundColor(Color.parseColor(it.getStringExtra("titleBgcolor")));
        }
        if (!TextUtils.isEmpty(it.getStringExtra("prograssBarBgColor"))) {
            mProgress.setProgressTintList(ColorStateList.valueOf(Color.parseColor(it.getStringExtra("prograssBarBgColor"))));
        }
        // The refresh button is hidden unless should_show_menu is true; tapping it reloads the
        // current page.
        mTitleBar.setRightBtnStatus(it.getBooleanExtra("should_show_menu", false) ? View.VISIBLE : View.GONE);
        mTitleBar.setRightBtnText(R.string.lightapp_refresh);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                webview.reload();
            }
        });

        String appid = it.getStringExtra("light_app_id");
        webview = new WkWebView(this);
        // light_app_id wins over appId; when both are absent the web view gets a null id.
        webview.setAppid(appid != null ? appid : it.getStringExtra("appId"));
        webview.onCreate(R.id.lightapp_webview, this);
        String url = it.getStringExtra("webviewUrl");
        if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
        }
        // With both webviewUrl and buluoNetworkId set, the url load starts first and the community
        // page then uses the same web view.
        String networkId = it.getStringExtra("buluoNetworkId");
        if (!TextUtils.isEmpty(networkId)) {
            openCommunity(networkId);
        }
    }

    private void openCommunity(String networkId) {
        OpenUser user = new OpenUser();
        // The signed-in user from Me.get() supplies the id, name and photo for the community
        // sign-in.
        user.setId(Me.get().id);
        user.setName(Me.get().name);
        user.setPhotoUrl(Me.get().photoUrl);
        user.setNetworkId(networkId);
        BuLuo.openCommunity(this, webview.getWebView(), user, new AccessListener() {
            public void onFailed(AbsException e) {
                // A failed community sign-in only shows the exception's message in a toast; the
                // current page stays.
                Toast.makeText(LightAppActivity.this, e.message, Toast.LENGTH_SHORT).show();
            }
        }, new WebViewOperateCallback() {
            public void onProgressChanged(WebView view, int newProgress) {
                LightAppActivity.this.onProgressChanged(newProgress);
            }
        });
    }

    public void onProgressChanged(int progress) {
        mProgress.setProgress(progress);
        // The bar stays visible below 100 and hides at 100; for example, 60 shows it and 100 hides
        // it.
        mProgress.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }

    /** The page's title replaces the shown one once the page names it. */
    public void setTitleBarTitle(String title) {
        // An empty title is ignored, so the title from the extra or the default stays.
        if (!TextUtils.isEmpty(title)) {
            mTitleBar.setTopTitle(title);
        }
    }

    /** A page's file input: the user picks an image, which goes back through webview.onReceiveValue. */
    public void selectPicFile() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        startActivityForResult(pick, REQUEST_PICK_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_FILE) {
            // A cancelled pick or missing data still answers, with a null uri and a null array, so
            // the page's file request always gets a reply.
            Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
            webview.onReceiveValue(uri, uri == null ? null : new Uri[] { uri });
        }
        else {
            // Every other result goes to both the client's latest bridge operation and
            // BuLuo.uploadImage.
            webview.getWebViewClient().onActivityResult(requestCode, resultCode, data);
            BuLuo.uploadImage(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // A true result means the web view has used the press, so history and closing are skipped.
        if (webview.onWebChromClientBack()) {
            return;
        }
        if (webview.canGoBack()) {
            webview.goBack();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the web view before the activity's own teardown.
        webview.onDestroy();
        super.onDestroy();
    }
}
