/*
 * Compresses a picked image off the main thread, then answers the manager's pending chooser
 * callback. The answer is the compressed file's Uri, or null when compression yields no path.
 * Started only after handleFileChooserResult has found a waiting callback.
 */
package com.norlavex.buluosdk;

import android.net.Uri;
import android.os.AsyncTask;

import com.norlavex.buluosdk.util.ImageUtils2;

import java.io.File;

class FileChooserTask extends AsyncTask<Void, Void, Void> {
    final CommunityManager manager;
    final String path;
    private String filePath;

    FileChooserTask(CommunityManager manager, String path) {
        this.manager = manager;
        this.path = path;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Runs on a background thread; onPostExecute reads filePath, and a null value takes the
        // no-image branch.
        filePath = ImageUtils2.compressImage(true, path, false);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (filePath != null) {
            File compressedFile = new File(filePath);
            // Only one callback is answered: the single-Uri one takes priority, and the array form
            // gets a one-element array. The answered field is cleared so it cannot be used twice.
            if (manager.filePathCallback != null) {
                manager.filePathCallback.onReceiveValue(Uri.fromFile(compressedFile));
                manager.filePathCallback = null;
            } else if (manager.filePathCallbacks != null) {
                Uri[] uris = new Uri[1];
                uris[0] = Uri.fromFile(compressedFile);
                manager.filePathCallbacks.onReceiveValue(uris);
                manager.filePathCallbacks = null;
            }
        } else {
            // No compressed image: the chooser is answered with nothing, as for a cancelled pick.
            if (manager.filePathCallback != null) {
                manager.filePathCallback.onReceiveValue(null);
            }
            if (manager.filePathCallbacks != null) {
                manager.filePathCallbacks.onReceiveValue(null);
            }
            manager.filePathCallback = null;
            manager.filePathCallbacks = null;
        }
    }
}
