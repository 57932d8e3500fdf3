/*
 * Starts the ad SDK once a tag-manager container is available. initAds launches
 * DownloadTagManager, whose background thread calls initTagManagerAsync to load the container and
 * store it in TagManagerWrapper, while initAds sleeps and polls that shared holder. If a holder
 * appears in time, its container goes to AdsWrapper.initialiseIIM; otherwise this call leaves ads
 * uninitialised.
 */
package pl.oblevia.monkeyfree.cosmicmobile.lw.helpers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.camocode.android.ads.AdsWrapper;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;

import java.util.concurrent.TimeUnit;

import pl.oblevia.monkeyfree.R;

public class AdHelper {
    private static final String TAG = "AdsWrapper";

    /**
     * Container id passed to loadContainerPreferFresh together with the bundled default container
     * resource.
     */
    private static final String TAG_CONTAINER_ID = "GTM-XXXXXXX";

    private AdHelper() {
        /**
         * Prevents instantiation.
         */
    }

    /**
     * Runs on the DownloadTagManager thread because it waits up to a second. It reuses the
     * TagManager kept in TagManagerWrapper and stores it there for getDataLayer and
     * setVerboseLogging.
     */
    public static void initTagManagerAsync(final Context context) {
        TagManager tagManager = null;
        if (TagManagerWrapper.getTagManager() == null) {
            tagManager = TagManager.getInstance(context);
        } else {
            tagManager = TagManagerWrapper.getTagManager();
        }
        tagManager.setVerboseLoggingEnabled(false);
        TagManagerWrapper.setTagManager(tagManager);
        PendingResult<ContainerHolder> pending = tagManager.loadContainerPreferFresh(TAG_CONTAINER_ID,
                R.raw.gtm_default_container);

        // Blocks for at most one second waiting for the container.
        ContainerHolder containerHolder = pending.await(1, TimeUnit.SECONDS);
        if (containerHolder != null) {
            // The holder is stored even when its status failed, so chkProperInit turns true and
            // initAds goes on with whatever container that holder has.
            TagManagerWrapper.setContainerHolder(containerHolder);
            if (!containerHolder.getStatus().isSuccess()) {
                Log.e(TAG, "failure loading GTM container");
            } else {
                TagManagerWrapper.setContainerHolder(containerHolder);
            }
            Log.i(TAG, "GTM status: " + containerHolder.getStatus().isSuccess());
        }
    }

    public static void initAds(Activity context) {
        AdsWrapper.setDebugLogLevel(1);

        DownloadTagManager downloader = new DownloadTagManager();
        downloader.execute(context);

        // Polls up to six times at 200 ms, about 1.2 s in all; an interrupted sleep skips ++i, so
        // it does not count toward the six.
        int i = 0;
        if (TagManagerWrapper.getContainerHolder() == null) {
            do {
                try {
                    Thread.sleep(200);
                    ++i;
                    Log.i(TAG, "Current wait...." + i + " init: " + TagManagerWrapper.chkProperInit());
                } catch (InterruptedException e) {
                    Log.e(TAG, "Failed to wait for container");
                }
            } while (TagManagerWrapper.getContainerHolder() == null && i < 6);
        }
        ContainerHolder containerHolder = TagManagerWrapper.getContainerHolder();
        if (containerHolder != null) {
            Container container = TagManagerWrapper.getContainerHolder().getContainer();

            if (!AdsWrapper.isInitilized()) {
                AdsWrapper.initialiseIIM(context, container);
            }
        }
    }
}
