/*
 * Runs AdHelper.initTagManagerAsync off the main thread with the first context passed to execute;
 * the pre and post hooks only log.
 */
package pl.oblevia.monkeyfree.cosmicmobile.lw.helpers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class DownloadTagManager extends AsyncTask<Context, Void, Void> {
    private static final String TAG = "AdsWrapper";

    protected void onPreExecute() {
        Log.d(TAG, "Preapring....");
    }

    protected Void doInBackground(Context... contexts) {
        // contexts[0] requires execute to be given at least one context.
        AdHelper.initTagManagerAsync(contexts[0]);
        return null;
    }

    protected void onPostExecute(Void result) {
        Log.d(TAG, "Tag manager downloaded...");
    }
}
