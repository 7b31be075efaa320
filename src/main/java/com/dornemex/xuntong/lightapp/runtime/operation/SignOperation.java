/*
 * Handles a page's signature request. handleProcess parses the params into
 * SignParams.RequestParams and starts SignActivity with them as extras on the main thread, or
 * replies with an error at once if the params are missing or malformed. onActivityResult turns the
 * returned base64 image and size into a JSON reply, or into a failure when the result is not OK. A
 * second path opens revision dialogs by sign type, saves the drawn bitmap on a background task,
 * reloads it scaled, encodes it and replies through the shared listener.
 */
package com.dornemex.xuntong.lightapp.runtime.operation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melvenix.android.dailog.sign.IAlmeTixDialog;
import com.melvenix.android.dailog.sign.OnFinishListener;
import com.melvenix.android.dailog.sign.RevisionGridDialog;
import com.melvenix.android.dailog.sign.RevisionNormalDialog;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.SignActivity;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.almetix.iapprevision.iAppRevisionUtil;
import com.almetix.iapprevision.iAppRevisionView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SignOperation extends BaseOperation {

    /**
     * The request code sent and checked is REQUEST_CODE + 13, which is 1 + 13 = 14.
     */
    private final int REQUEST_CODE = 1;

    private SignParams.RequestParams mRequestParams;
    /**
     * getBase64 falls back to this size when the request leaves a maximum at 0.
     */
    final int DEFAULT_MAX_WIDTH = 1080;
    final int DEFAULT_MAX_HEIGHT = 1080;
    /**
     * Both revision dialogs get this as their field name, not the request's field name.
     */
    private String mFieldName = "Consult";
    /**
     * There is one instance per operation; each success fills it in before it is serialized into
     * the reply.
     */
    private SignParams.ResponseParams mResponseParams = new SignParams.ResponseParams();

    public SignOperation(LightAppActivity act) {
        super(act);
    }

    @Override
    public void handleProcess(final LightAppNativeRequest req, final LightAppNativeResponse resp) {
        //解析参数
        JSONObject jsonObject = req.getParams();
        // A missing params object fails at once with code -1; passing true tells callBackByData
        // the error is already set, so the message is kept.
        if (jsonObject == null) { //如果jsonObject是null->直接返回error；
            resp.setSuccess(false);
            resp.setError("解析参数异常");
            resp.setErrorCode(-1);
            callBackByData(null, req, resp, true);
        }
        else {
            // The params go through a string so Gson can map them; fromJson returns null on
            // malformed input, and the next branch reports that the same way.
            mRequestParams = fromJson(jsonObject.toString(), SignParams.RequestParams.class);
            //继续解析参数；
            //如果解析参数异常，同样会直接返回；
            if (mRequestParams == null) {
                resp.setSuccess(false);
                resp.setError("解析参数异常");
                resp.setErrorCode(-1);
                callBackByData(null, req, resp, true);
            }
            else {
                //开始跳转界面
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, SignActivity.class);
                        intent.putExtra("extra_max_width", mRequestParams.getMaxWidth());
                        intent.putExtra("extra_max_height", mRequestParams.getMaxHeight());
                        intent.putExtra("extra_pen_type", mRequestParams.getPenType());
                        intent.putExtra("extra_pen_color", mRequestParams.getPenColor());
                        intent.putExtra("extra_pen_width", mRequestParams.getPenWidth());
                        intent.putExtra("extra_add_stamp", mRequestParams.isAddStamp());
                        intent.putExtra("extra_stamp_string", mRequestParams.getStampString());
                        intent.putExtra("extra_web_width", mRequestParams.getWebWidth());
                        intent.putExtra("extra_web_height", mRequestParams.getWebHeight());
                        intent.putExtra("extra_orientation", mRequestParams.getOrientation());
                        intent.putExtra("extra_url", mRequestParams.getUrl());
                        intent.putExtra("extra_user_name", mRequestParams.getUserName());
                        intent.putExtra("extra_record_id", mRequestParams.getRecordId());
                        intent.putExtra("extra_field_name", mRequestParams.getFieldName());
                        mActivity.startActivityForResult(intent, REQUEST_CODE + 13);
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are ignored here.
        if (requestCode != 13 + REQUEST_CODE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            // A cancel passes false, so callBackByData adds the user-cancelled message; any other
            // non-OK code passes true and sends only success false with code -1.
            if (resultCode == Activity.RESULT_CANCELED) {
                mResp.setSuccess(false);
                mResp.setErrorCode(-1);
                callBackByData(null, mReq, mResp, false);
            }
            else {
                mResp.setSuccess(false);
                mResp.setErrorCode(-1);
                callBackByData(null, mReq, mResp, true);
            }
            return;
        }
        // With no data, the values already held in mResponseParams are serialized unchanged.
        if (data != null) {
            String base64 = data.getStringExtra("extra_base64");
            int width = data.getIntExtra("extra_width", 0);
            int height = data.getIntExtra("extra_height", 0);
            mResponseParams.setBitmap(base64);
            mResponseParams.setHeight(height);
            mResponseParams.setWidth(width);
        }
        JSONObject jsonObject = null;
        // If JSONObject parsing throws, jsonObject stays null, and callBackByData then sets
        // success to false with the cancel message.
        try {
            jsonObject = new JSONObject(mGson.toJson(mResponseParams));
        }
        catch (JSONException ignored) {
        }
        mResp.setSuccess(true);
        callBackByData(jsonObject, mReq, mResp, false);

    }

    private void handleSignType(SignParams.RequestParams params) {
        // Sign types 1, 2 and 4 open the normal dialog in revision modes 1, 2 and 3, and type 3
        // opens the grid dialog; any other value shows nothing and sends no reply.
        switch (params.getSignType()) {
            case 1:
                showRevisionDialog(1, params.getStampString(), mFieldName, listener);
                break;
            case 2:
                showRevisionDialog(2, params.getStampString(), mFieldName, listener);
                break;
            case 3:
                showGridSignDialog(params.getStampString(), mFieldName, listener);
                break;
            case 4:
                showRevisionDialog(3, params.getStampString(), mFieldName, listener);
                break;
        }
    }

    /**
     * Both dialogs share this listener. Success replies with the image as JSON, failure passes
     * true so its message is kept, and cancel passes false so the cancel message is used.
     */
    IAlmeTixDialog.Listener listener = new IAlmeTixDialog.Listener() {
        @Override
        public void onSuccess(String base64, int width, int height) {
            mResponseParams.setBitmap(base64);
            mResponseParams.setWidth(width);
            mResponseParams.setHeight(height);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(mGson.toJson(mResponseParams));
            }
            catch (JSONException ignored) {
            }
            mResp.setSuccess(true);
            callBackByData(jsonObject, mReq, mResp, false);
        }

        @Override
        public void onFail(String errorMessage) {
            mResp.setSuccess(false);
            mResp.setError(errorMessage);
            mResp.setErrorCode(-1);
            callBackByData(null, mReq, mResp, true);
        }

        @Override
        public void onCancle() {
            mResp.setSuccess(false);
            mResp.setErrorCode(-1);
            callBackByData(null, mReq, mResp, false);
        }
    };

    private void showGridSignDialog(String stampString, String fieldName, final IAlmeTixDialog.Listener l) {
        // The dialog is shown before its finish listener is attached; a null bitmap on finish is
        // reported as a failure, and closing counts as a cancel.
        RevisionGridDialog gridDialog = new RevisionGridDialog(mActivity
                , ShellSPConfigModule.getInstance().getCopyright(), stampString, fieldName);
        gridDialog.showRevisionWindow();
        gridDialog.setOnFinishListener(new OnFinishListener() {
            @Override
            public void setOnFinish(iAppRevisionView revisionView, Bitmap bitmap, String str) {
                if (bitmap != null) {
                    getBase64(bitmap, l);
                }
                else {
                    l.onFail("获取bitmap失败");
                }
            }

            @Override
            public void close() {
                l.onCancle();
            }
        });
    }

    private void showRevisionDialog(int revisionMode, String stampString, String fieldName, final IAlmeTixDialog.Listener l) {
        // Same flow as the grid dialog, except that revisionMode is passed to showRevisionWindow.
        RevisionNormalDialog normalDialog = new RevisionNormalDialog(mActivity
                , ShellSPConfigModule.getInstance().getCopyright(), stampString, fieldName);
        normalDialog.showRevisionWindow(revisionMode);
        normalDialog.setOnFinishListener(new OnFinishListener() {
            @Override
            public void setOnFinish(iAppRevisionView revisionView, Bitmap bitmap, String str) {
                if (bitmap != null) {
                    getBase64(bitmap, l);
                }
                else {
                    l.onFail("获取bitmap失败");
                }
            }

            @Override
            public void close() {
                l.onCancle();
            }
        });
    }

    /**
     * 获取Base64编码
     *
     * @param bitmap Bitmap文件
     * @param l      回调
     */
    private void getBase64(Bitmap bitmap, final IAlmeTixDialog.Listener l) {
        //放到子线程中异步执行；
        TaskManager.runInConcurrentTaskManager(bitmap, new TaskManager.TaskRunnable<Bitmap>() {
            // run sets filePath on the worker, and success reads it later, so the field carries
            // the saved file's path between the two callbacks.
            String filePath;
            String base64;

            @Override
            public void success(Bitmap data) {
                // The saved image is reloaded without Glide's memory or disk cache and sized to
                // the requested maximum, where 0 means 1080: maxWidth 0 and maxHeight 720 give
                // override(1080, 720).
                Glide.with(mActivity).load(filePath)
                        .asBitmap()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .override(mRequestParams.getMaxWidth() == 0 ? DEFAULT_MAX_WIDTH : mRequestParams.getMaxWidth(),
                                mRequestParams.getMaxHeight() == 0 ? DEFAULT_MAX_HEIGHT : mRequestParams.getMaxHeight())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                // The temporary file is deleted only after the listener has
                                // received the encoded image.
                                base64 = iAppRevisionUtil.getBitmapString(resource);
                                l.onSuccess(base64, resource.getWidth(), resource.getHeight());
                                File file = new File(filePath);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        });
            }

            @Override
            public void run(Bitmap data) throws AbsException {
                // The pattern quotes IMG literally, so the name is IMG_ followed by the date and
                // time to the second, and quality 100 is passed for the save.
                Date date = new Date(System.currentTimeMillis());
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
                String name = simpleDateFormat.format(date);
                filePath = ImageUtils.saveLocalPicToAlbum(name, 100, data);
            }

            @Override
            public void fail(Bitmap data, AbsException e) {
                // A save error reaches the page through onFail, which keeps e.getMsg() as the
                // error.
                l.onFail(e.getMsg());
            }
        });
    }

}
