/*
 * Calls the page's uploadPicture function with the encoded image wrapped in single quotes. It runs
 * on the WebView's thread through post, and an OutOfMemoryError thrown by loadUrl for a very large
 * script is caught and printed.
 */
package com.norlavex.buluosdk;

class UploadScriptRunnable implements Runnable {
    final ImageUploadTask task;

    UploadScriptRunnable(ImageUploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        String script = "javascript:uploadPicture('" + task.result + "')";
        try {
            task.manager.webView.loadUrl(script);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }

    }
}
