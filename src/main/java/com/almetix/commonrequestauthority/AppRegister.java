/*
 * Runs one licence request per instance: the constructor encodes the arguments into a form and
 * starts the task, doInBackground POSTs it and collects the reply, and onPostExecute checks the
 * status on the UI thread. The dialog field is set only in onPostExecute and read by closeDialog.
 * A listener must be set before the reply arrives, or a refusal shows nothing.
 */
package com.almetix.commonrequestauthority;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Licence check of the handwriting library: started on creation, it POSTs the copyright string to the
 * licence server named by the manifest meta-data "almetix_licence_server" and hands the answer to
 * onPostExecute as a one-entry SparseArray: key = HTTP status (-1 when the server could not be
 * reached), value = the reply text, "licType,companyName,expiresTime" when the licence is granted
 * (status 200). A refusal shows a dialog when someone listens for its exit.
 */
public class AppRegister extends AsyncTask<Void, Void, SparseArray<String>> {
    public static boolean DEBUG = false;
    public static final int GRANTED = 200;

    public interface ProgressDialogListener {
        void onExitDialog();
    }

    private final Activity activity;
    private final String form;
    private ProgressDialogListener dialogListener;
    private AlertDialog dialog;

    public AppRegister(Activity activity, String copyRight, String kind, String extra, String extsInfo) {
        this.activity = activity;
        // Built once; enc turns a null argument into an empty value, so every field is always
        // sent.
        this.form = "copyRight=" + enc(copyRight) + "&kind=" + enc(kind) + "&extra=" + enc(extra)
                + "&extsInfo=" + enc(extsInfo) + "&package=" + enc(activity.getPackageName());
        // Starting here means the request runs as soon as the object exists; AsyncTask requires
        // this call on the main thread.
        execute();
    }

    public void setDialogListener(ProgressDialogListener listener) {
        dialogListener = listener;
    }

    public void closeDialog(Activity activity) {
        // Checks the activity passed in, not the stored one.
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected SparseArray<String> doInBackground(Void... params) {
        SparseArray<String> result = new SparseArray<String>();
        try {
            // A missing meta-data block or key ends in an exception, reported as status -1.
            String server = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("almetix_licence_server");
            HttpURLConnection conn = (HttpURLConnection) new URL(server + "/licence/register").openConnection();
            conn.setDoOutput(true);
            // Each wait is capped at five seconds, so an unreachable server soon ends as status
            // -1.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            int status = conn.getResponseCode();
            // For example 404 gives 4, so the error stream is read; it may be null, hence the
            // check below.
            InputStream in = status / 100 == 2 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    reply.write(buf, 0, n);
                }
                in.close();
            }
            // Exactly one entry is put on every path, so keyAt(0) in onPostExecute is always
            // valid.
            result.put(status, reply.toString("UTF-8"));
        } catch (Exception e) {
            result.put(-1, e.toString());
        }
        if (DEBUG) {
            Log.d("AppRegister", "licence answer " + result);
        }
        return result;
    }

    @Override
    protected void onPostExecute(SparseArray<String> result) {
        // Only exactly 200 counts as granted; 201 or -1 is a refusal. The dialog also needs a
        // listener and an activity that is not finishing.
        if (result.keyAt(0) != GRANTED && dialogListener != null && !activity.isFinishing()) {
            dialog = new AlertDialog.Builder(activity).setTitle("授权验证")
                    .setMessage("手写签批未获授权：" + result.valueAt(0))
                    .setCancelable(false)
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            dialogListener.onExitDialog();
                        }
                    }).show();
        }
    }

    /**
     * Encoding failure yields an empty value rather than an exception.
     */
    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
