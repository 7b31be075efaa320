/*
 * Hosts a handwriting signature pad that is set up from fragment arguments, uploads the drawn
 * signature, and hands a scaled copy back to the calling activity. onCreate reads the arguments,
 * falling back to screen size and pen defaults, and requests a screen orientation. It also creates
 * the shared static revision object once. initView configures the pad, and onResume wires the
 * title bar, whose right button starts saveSignNew. That task captures the bitmap and uploads it.
 * It then writes a PNG to the files directory, reloads the PNG through Glide within mMaxWidth x
 * mMaxHeight, and finishes with a base64 result or RESULT_CANCELED.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.almetix.iapprevision.iAppRevisionUtil;
import com.almetix.iapprevision.iAppRevisionView;
import com.almetix.iapprevision_iwebrevision.iAppRevision;
import com.almetix.iapprevision_iwebrevision.iAppRevision_iWebRevision;
import com.almetix.iapprevision_iwebrevision.iAppRevision_iWebRevisionEx;

import java.io.File;

public class SignFragment extends KDBaseFragment implements View.OnClickListener {

    protected TitleBar mTitleBar;

    /**
     * Left title-bar button text: the caller's title from the intent when non-empty, otherwise the
     * close string.
     */
    private String prePageTitle;
    /**
     * Screen width and height in pixels, measured in onCreate and used as fallbacks for the size
     * fields.
     */
    private int DEFAULT_MAX_WIDTH;
    private int DEFAULT_MAX_HEIGHT;
    /**
     * Bounds passed to Glide's override when the saved PNG is reloaded, so the returned bitmap
     * fits within them.
     */
    private int mMaxWidth;
    private int mMaxHeight;
    /**
     * Pen settings passed to configSign; mPenWidth is first rescaled by getPenSize.
     */
    private int mPenType;
    private int mPenColor;
    private int mPenWidth;
    /**
     * Reference width that the pen width is scaled against in getPenSize.
     */
    private int mWebWidth;
    private int mWebHeight;
    /**
     * 0 requests full-sensor rotation, 1 landscape, 2 portrait; any other value leaves the
     * activity's orientation unchanged.
     */
    private int mOrientation;

    /**
     * When arguments exist, onCreate overwrites these with Bundle.getString, which yields null for
     * an absent key, so these initial values only remain when there are no arguments.
     */
    private boolean bAddStamp = false;
    private String mStampString = "";
    private String mUserName = "admin";
    private String mUrl = "";
    private String mRecordId = "";
    private String mFieldName = "Consult";

    private iAppRevisionView mRevisionView;
    private TextView mClear;
    private TextView mPen;
    private ImageView mImage;
    /**
     * Static, so a single object is shared by every instance of this fragment;
     * initRevisionInstance creates it only while it is null.
     */
    public static iAppRevision_iWebRevision webRevision;
    /**
     * saveRevisionToNet uses this object only when webRevision is null.
     */
    public static iAppRevision_iWebRevisionEx webRevisionEx;

    /**
     * Keys for the arguments built by newInstance; EXTRA_BASE64, EXTRA_WIDTH and EXTRA_HEIGHT are
     * instead keys of the result intent.
     */
    public static final String EXTRA_MAX_WIDTH = "extra_max_width";
    public static final String EXTRA_MAX_HEIGHT = "extra_max_height";
    public static final String EXTRA_BASE64 = "extra_base64";
    public static final String EXTRA_WIDTH = "extra_width";
    public static final String EXTRA_HEIGHT = "extra_height";
    public static final String EXTRA_PEN_TYPE = "extra_pen_type";
    public static final String EXTRA_PEN_COLOR = "extra_pen_color";
    public static final String EXTRA_PEN_WIDTH = "extra_pen_width";
    public static final String EXTRA_ADD_STAMP = "extra_add_stamp";
    public static final String EXTRA_STAMP_STRING = "extra_stamp_string";
    public static final String EXTRA_WEB_WIDTH = "extra_web_width";
    public static final String EXTRA_WEB_HEIGHT = "extra_web_height";
    public static final String EXTRA_ORIENTATION = "extra_orientation";
    public static final String EXTRA_USER_NAME = "extra_user_name";
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_RECORD_ID = "extra_record_id";
    public static final String EXTRA_FIELD_NAME = "extra_field_name";

    /**
     * @param maxWidth       签名最大宽
     * @param maxHeight      签名最大高
     * @param penType        笔类型
     * @param penColor       笔颜色
     * @param penWidth       笔宽
     * @param isAddStamp     是否需要时间戳
     * @param stamp          时间戳
     * @param orientation    签名界面方向
     * @param userName       用户名
     * @param url            签名路径
     * @param recordId       记录Id
     * @param webRevisionFN  签名字段名
     */
    public static KDBaseFragment newInstance(int maxWidth, int maxHeight, int webWidth, int webHeight, int penType, int penColor, int penWidth,
                                            boolean isAddStamp, String stamp, int orientation, String userName, String url, String recordId, String webRevisionFN) {
        // Every parameter, including webWidth and webHeight, is stored under its EXTRA key, so
        // onCreate always finds the keys and only explicit zeros trigger the size fallbacks.
        KDBaseFragment fragment = new SignFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_MAX_WIDTH, maxWidth);
        bundle.putInt(EXTRA_MAX_HEIGHT, maxHeight);
        bundle.putInt(EXTRA_PEN_TYPE, penType);
        bundle.putInt(EXTRA_PEN_COLOR, penColor);
        bundle.putInt(EXTRA_PEN_WIDTH, penWidth);
        bundle.putBoolean(EXTRA_ADD_STAMP, isAddStamp);
        bundle.putString(EXTRA_STAMP_STRING, stamp);
        bundle.putInt(EXTRA_WEB_WIDTH, webWidth);
        bundle.putInt(EXTRA_WEB_HEIGHT, webHeight);
        bundle.putInt(EXTRA_ORIENTATION, orientation);
        bundle.putString(EXTRA_USER_NAME, userName);
        bundle.putString(EXTRA_URL, url);
        bundle.putString(EXTRA_RECORD_ID, recordId);
        bundle.putString(EXTRA_FIELD_NAME, webRevisionFN);

        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screen size is the fallback for absent or zero size arguments.
        DEFAULT_MAX_WIDTH = DensityUtil.getScreenWidth(getContext());
        DEFAULT_MAX_HEIGHT = DensityUtil.getScreenHeight(getContext());
        if (getArguments() != null) {
            // The getInt default applies only to an absent key, so a passed 0 is replaced
            // separately; for example, maxWidth 0 on a 1080-pixel-wide screen becomes 1080.
            mMaxWidth = getArguments().getInt(EXTRA_MAX_WIDTH, DEFAULT_MAX_WIDTH);
            mMaxHeight = getArguments().getInt(EXTRA_MAX_HEIGHT, DEFAULT_MAX_HEIGHT);
            if (mMaxWidth == 0) {
                mMaxWidth = DEFAULT_MAX_WIDTH;
            }
            if (mMaxHeight == 0) {
                mMaxHeight = DEFAULT_MAX_HEIGHT;
            }
            // A zero web width falls back to the screen width, which also keeps getPenSize from
            // dividing by zero.
            mWebWidth = getArguments().getInt(EXTRA_WEB_WIDTH, DEFAULT_MAX_WIDTH);
            if (mWebWidth == 0) {
                mWebWidth = DensityUtil.getScreenWidth(getContext());
            }
            if (mWebHeight == 0) {
                mWebHeight = DensityUtil.getScreenHeight(getContext());
            }
            mWebHeight = getArguments().getInt(EXTRA_WEB_HEIGHT, DEFAULT_MAX_HEIGHT);
            // Absent pen keys give pen type 0, black and width 10, the same values the
            // no-arguments branch sets.
            mPenType = getArguments().getInt(EXTRA_PEN_TYPE, 0);
            mPenColor = getArguments().getInt(EXTRA_PEN_COLOR, Color.BLACK);
            mPenWidth = getArguments().getInt(EXTRA_PEN_WIDTH, 10);
            // getBoolean yields false for an absent key, so no stamp is added by default.
            bAddStamp = getArguments().getBoolean(EXTRA_ADD_STAMP);
            mStampString = getArguments().getString(EXTRA_STAMP_STRING);
            mOrientation = getArguments().getInt(EXTRA_ORIENTATION);
            mUserName = getArguments().getString(EXTRA_USER_NAME);
            mUrl = getArguments().getString(EXTRA_URL);
            mRecordId = getArguments().getString(EXTRA_RECORD_ID);
            mFieldName = getArguments().getString(EXTRA_FIELD_NAME);
        }else{
            mMaxWidth = DEFAULT_MAX_WIDTH;
            mMaxHeight = DEFAULT_MAX_HEIGHT;
            mWebWidth = DEFAULT_MAX_WIDTH;
            mWebHeight = DEFAULT_MAX_HEIGHT;
            mPenType = 0;
            mPenColor = Color.BLACK;
            mPenWidth = 10;
            mOrientation = 0;

        }
        // Runs before the view exists, so the activity may already rotate while the layout is
        // being built.
        switch (mOrientation) {
            case 0:
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                break;
            case 1:
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 2:
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                break;

        }

        // A retained instance keeps these fields across activity re-creation instead of reading
        // the arguments again.
        setRetainInstance(true);
        // The return value is not used; the call only makes sure the shared revision object
        // exists, and the url argument plays no part in it.
        initRevisionInstance(mUrl, mUserName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fag_sign, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRevisionView = (iAppRevisionView) view.findViewById(R.id.revision_view);
        mRevisionView.setCopyRight(getActivity(), ShellSPConfigModule.getInstance().getCopyright());
        // The pen size passed here depends on the current display rotation, so
        // onConfigurationChanged calls configSign again.
        mRevisionView.configSign(mPenColor, getPenSize(), mPenType);
        mRevisionView.setFieldName(mFieldName);
        // Stamp text is only set when the caller asked for a stamp.
        if (bAddStamp) {
            mRevisionView.setStampText(mStampString);
        }
        mRevisionView.useWriteSign();
        mClear = (TextView) view.findViewById(R.id.clear);
        mPen = (TextView) view.findViewById(R.id.pen);
        mImage = (ImageView) view.findViewById(com.melvenix.lib.R.id.image);
        mClear.setOnClickListener(this);
        mPen.setOnClickListener(this);
    }

    /**
     * 初始化实例
     */
    private iAppRevision initRevisionInstance(String url, String userName) {
        if (webRevision == null) {
            webRevision = new iAppRevision_iWebRevision();
            webRevision.setCopyRight(getActivity(), ShellSPConfigModule.getInstance().getCopyright(), userName);
        }
        return webRevision;
    }

    /**
     * 保存签名信息到服务器上
     */
    private boolean saveRevisionToNet(String url, String recordId, String userName, String item, Bitmap bmp) {
        // The plain revision object is preferred whenever it exists. In both branches the document
        // update runs only after saveRevision returns true, and that result is returned.
        if (webRevision != null) {
            boolean saved = webRevision.saveRevision(recordId, url, bmp, item, userName, null, false);
            if (saved) {
                webRevision.updateDoc(url, userName, recordId);
            }
            return saved;
        } else {
            // This API takes url before recordId and two extra string arguments, so the argument
            // order differs from the plain call above and must follow each method's own signature.
            boolean saved = webRevisionEx.saveRevision(url, recordId, userName, item, bmp, "0", ("" + new DisplayMetrics().density));
            // 必须先成功保存签名到服务器上，才能更新文档到服务器
            if (saved) {
                webRevisionEx.updateDoc(url, userName, recordId);
            }
            return saved;
        }
    }


    /**
     * transfer pen width to convenient display
     */
    private int getPenSize() {
        // Pen width is scaled by the ratio of the screen dimension to mWebWidth, using float math
        // so that the ratio is not truncated; for example, a 1080-pixel width, web width 400 and
        // pen width 10 give 1080 / 400 * 10 = 27.
        int penSize = 0;
        int screenWidth = DensityUtil.getScreenWidth(getContext());
        int screenHeight = DensityUtil.getScreenHeight(getContext());
        // Rotation decides which screen dimension is treated as the horizontal one.
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                penSize = (int) (screenWidth * 1.0f / mWebWidth * mPenWidth);
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                // When the display is rotated 90 or 270 degrees, the screen height is used
                // instead; for example, height 1920, web width 400 and pen 10 give 48.
                penSize = (int)(screenHeight * 1.0f / mWebWidth * mPenWidth);
                break;
        }

        return penSize;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title bar belongs to the activity's layout, so it is looked up and configured again
        // on every resume.
        initActionBar(getActivity());
    }

    protected void initActionBar(Activity activity) {
        // If the activity layout has no title bar, no buttons are wired and saving cannot be
        // started.
        mTitleBar = (TitleBar) activity.findViewById(R.id.titlebar);
        if (mTitleBar != null) {
            initTitleBar();
        }
    }

    protected void initTitleBar() {

        // 左边
        mTitleBar.setBtnStyleDark(true);
        prePageTitle = getString(R.string.sign_close);
        // 获取上一页标题
        if (getActivity().getIntent() != null) {
            String fromPageTitle = getActivity().getIntent().getStringExtra("BUNDLE_TITLEBAR_TITLE");
            if (!TextUtils.isEmpty(fromPageTitle)) {
                prePageTitle = fromPageTitle;
            }
        }

        mTitleBar.setLeftBtnText(prePageTitle);
        mTitleBar.setLeftBtnEnable(true);
        // 右边
        mTitleBar.setRightBtnText(R.string.sign_save);
        mTitleBar.setRightBtnEnable(true);
        // 中间
        mTitleBar.setTopTitle(R.string.sign_title);

        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The left button delegates to the activity's back handling, leaving without
                // setting a result.
                getActivity().onBackPressed();
            }
        });
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order: network first, then an empty pad, and only then the save.
                if (AndroidUtils.System.isNetworkAvailable()) {
                    if (mRevisionView.isEmpty()) {
                        Toast.makeText(getActivity(), getString(R.string.no_sign), Toast.LENGTH_SHORT).show();
                    } else {
                        saveSignNew();
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void saveSignNew() {
        // The loading dialog is dismissed in success, in fail, and in onDestroy.
        LoadingDialog.getInstance().showLoading(getActivity(), "");
        // The anonymous task's fields carry the file path and base64 from the background run into
        // success.
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            String filePath;
            String base64;
            Bitmap mSignBitmap;

            @Override
            public void run(Object data) throws AbsException {
                // This runs off the main thread. The order matters: capture the bitmap, upload it,
                // then write the field bitmap to disk so that filePath exists for Glide in
                // success. A signature the server did not save ends in fail.
                mSignBitmap = mRevisionView.saveRevisionValidImage(mUserName, false);
                if (!saveRevisionToNet(mUrl, mRecordId, mUserName, mFieldName, mSignBitmap)) {
                    // Throwing is what sends the task to fail instead of success.
                    throw new AbsException("签名保存失败");
                }
                mRevisionView.saveFieldSignBitmap(mFieldName, mSignBitmap);
                // The path is the files directory plus the field name joined directly to the
                // suffix; for example, field Consult gives <filesDir>/ConsulttempSignBitmap.png.
                filePath = mActivity.getFilesDir() + File.separator + mFieldName
                        + "tempSignBitmap.png";
            }

            @Override
            public void success(Object data) {
                if (LoadingDialog.getInstance().isShowing()) {
                    LoadingDialog.getInstance().dismissLoading();
                }
                // Memory and disk caching are switched off so the PNG, which is rewritten at the
                // same path on each save, is decoded fresh every time. atMost with override scales
                // the PNG down to fit within mMaxWidth x mMaxHeight.
                Glide.with(mActivity).load(filePath).asBitmap().skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).atMost()
                        .override(mMaxWidth, mMaxHeight).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The result carries the base64 string plus the width and height of the
                        // scaled bitmap, not of the drawn pad.
                        base64 = iAppRevisionUtil.getBitmapString(resource);
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_BASE64, base64);
                        intent.putExtra(EXTRA_WIDTH, resource.getWidth());
                        intent.putExtra(EXTRA_HEIGHT, resource.getHeight());
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                });
            }

            @Override
            public void fail(Object data, AbsException exception) {
                if (LoadingDialog.getInstance().isShowing()) {
                    LoadingDialog.getInstance().dismissLoading();
                }
                // On failure the caller gets RESULT_CANCELED with no data, and the screen closes.
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        });
    }

    /**
     * Saves only locally, without a server upload or a loading dialog; its fail sets
     * RESULT_CANCELED but leaves the activity open.
     */
    private void saveSign() {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            String filePath;
            String base64;
            Bitmap mSignBitmap;

            @Override
            public void run(Object data) throws AbsException {
                // With a stamp, the image is rendered with the stamp text; otherwise only the
                // drawn signature is kept.
                if (bAddStamp) {
                    // 写入时间戳
                    mSignBitmap = mRevisionView.saveRevisionImage(mStampString, bAddStamp);
                } else {
                    mSignBitmap = mRevisionView.saveValidSign();
                }

                mRevisionView.saveFieldSignBitmap(mFieldName, mSignBitmap);

                filePath = mActivity.getFilesDir() + File.separator + mFieldName
                        + "tempSignBitmap.png";
            }

            @Override
            public void success(Object data) {
                Glide.with(mActivity).load(filePath).asBitmap().skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).atMost()
                        .override(mMaxWidth, mMaxHeight).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        base64 = iAppRevisionUtil.getBitmapString(resource);
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_BASE64, base64);
                        intent.putExtra(EXTRA_WIDTH, resource.getWidth());
                        intent.putExtra(EXTRA_HEIGHT, resource.getHeight());
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                });
            }

            @Override
            public void fail(Object data, AbsException exception) {
                getActivity().setResult(Activity.RESULT_CANCELED);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear:
                // Clear wipes the pad, so the save button reports no signature until something is
                // drawn again.
                mRevisionView.clearSign();
                break;
            case R.id.pen:
                break;

        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On either orientation the pen is reconfigured, because getPenSize picks a different
        // screen dimension after rotation.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
            case Configuration.ORIENTATION_PORTRAIT:
                mRevisionView.configSign(mPenColor, getPenSize(), mPenType);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the shared loading dialog from outliving the fragment if it is
        // destroyed while a save is running.
        LoadingDialog.getInstance().dismissLoading();
        super.onDestroy();
    }
}
