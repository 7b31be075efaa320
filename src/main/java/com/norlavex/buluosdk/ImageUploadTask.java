/*
 * Encodes a picked image to a string on a background thread, then posts an UploadScriptRunnable
 * that hands the string to the page. Nothing is sent when encoding returns null or the manager has
 * no WebView.
 */
package com.norlavex.buluosdk;

import android.os.AsyncTask;

class ImageUploadTask extends AsyncTask<Void, Void, Void> {
    /**
     * Written in doInBackground and read later on the view's thread by UploadScriptRunnable.
     */
    String result;
    final CommunityManager manager;
    final String path;

    ImageUploadTask(CommunityManager manager, String path) {
        this.manager = manager;
        this.path = path;
    }

    @Override
    protected Void doInBackground(Void... params) {
        result = manager.encodeImageToBase64(path);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (result != null) {
            if (manager.webView != null) {
                manager.webView.post(new UploadScriptRunnable(this));
            }
        }

    }
}
