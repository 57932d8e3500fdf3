/*
 * Keeps the app's single cross-promo set. initialize builds the Retrofit service, binds a context
 * and loads the set from the private file set.data, and downloadData fetches fresh JSON whose
 * callback saves it back. Each load goes through refreshSet, which swaps the in-memory set and,
 * when the bound context implements CrossPromoRefreshable, asks it to redraw. Call initialize
 * before any other method, since file access, the service and the image loader all depend on it.
 */
package pl.oblevia.monkeyfree.crosspromo;

import android.content.Context;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

import pl.oblevia.monkeyfree.R;

import retrofit.RestAdapter;

public class CrossPromoLogic {
    /**
     * Volatile so that the double-checked lock in getInstance never hands out a half-built object.
     */
    private static volatile CrossPromoLogic instance = null;

    private String appId;
    private CrossPromoSet set;
    /**
     * Context from the latest initialize call; it is used for file access, the image loader and
     * refresh callbacks.
     */
    private Context context;

    private CrossPromoService service;

    /**
     * Rebinds the context on each call, so the latest activity receives refresh callbacks.
     * Re-initialises the global ImageLoader each time and loads the stored set. The endpoint is
     * the system property crosspromo.endpoint when set.
     */
    public void initialize(String appId, Context context) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("crosspromo.endpoint", CrossPromoConsts.endpointUrl))
                .build();

        service = restAdapter.create(CrossPromoService.class);
        this.appId = appId;
        this.context = context;

        ImageLoader.getInstance().init(getImageLoaderConfiguration());
        refreshSet();
    }

    public static CrossPromoLogic getInstance() {
        if (instance == null) {
            synchronized (CrossPromoLogic.class) {
                if (instance == null) {
                    instance = new CrossPromoLogic();
                }
            }
        }
        return instance;
    }

    private CrossPromoLogic() {
    }

    /**
     * Returns false and keeps the current set when the file is missing or cannot be deserialized;
     * the bound context is notified only after a successful read.
     */
    public boolean refreshSet() {
        boolean retBool = false;

        try (FileInputStream fis = context.openFileInput(CrossPromoConsts.dataFilename)) {
            ObjectInputStream is = new ObjectInputStream(fis);
            CrossPromoSet set = (CrossPromoSet) is.readObject();
            is.close();
            this.set = set;
            if (context instanceof CrossPromoRefreshable) {
                ((CrossPromoRefreshable) context).refreshData();
            }
            retBool = true;
        } catch (IOException | ClassNotFoundException e) {
        }

        return retBool;
    }

    /**
     * After writing, it reloads through refreshSet, so set becomes the copy read back rather than
     * the argument. On a write error it returns false and leaves set unchanged.
     */
    public boolean saveCrossPromoSet(CrossPromoSet set) {
        boolean retBool = false;

        try {
            FileOutputStream fos = context.openFileOutput(CrossPromoConsts.dataFilename, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(set);
            os.close();
            refreshSet();
            retBool = true;
        } catch (IOException e) {
        }

        return retBool;
    }

    public CrossPromoSet getCrossPromoSet() {
        return set;
    }

    /**
     * Needs initialize first for the service; the result arrives in CrossPromoCallback.
     */
    public void downloadData() {
        service.crossPromoAsync(appId, new CrossPromoCallback(this));
    }

    public Date lastDownloadDataTime() {
        return set.downloadDate;
    }

    /**
     * Age is in whole seconds, compared against 86,400. A set downloaded 25 hours ago gives
     * 90,000, so true; exactly 24 hours gives 86,400, so false.
     */
    public boolean ifDownloadNewData() {
        return set == null
                || set.downloadDate == null
                || (new Date().getTime() - set.downloadDate.getTime()) / 1000 > 60 * 60 * 24 * 1;
    }

    /**
     * Memory cache is a 2 MiB LRU (2,097,152 bytes); the disk cache is limited to 50 MiB across at
     * most 100 files.
     */
    private ImageLoaderConfiguration getImageLoaderConfiguration() {
        return new ImageLoaderConfiguration.Builder(context)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .defaultDisplayImageOptions(getDisplayImageOptions())
                .writeDebugLogs()
                .build();
    }

    /**
     * Shows the hourglass drawable while loading, for an empty URI, and when loading fails.
     */
    private DisplayImageOptions getDisplayImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ico_hourglass) // resource or drawable
                .showImageForEmptyUri(R.drawable.ico_hourglass) // resource or drawable
                .showImageOnFail(R.drawable.ico_hourglass) // resource or drawable
                .delayBeforeLoading(0)
                .cacheOnDisk(true)
                .build();
    }
}
