/*
 * Static store shared across threads for the tag-manager instance and the loaded container holder,
 * written by AdHelper.initTagManagerAsync on a background thread. Readiness means only that a
 * holder has been set. Until then, every container, data-layer and macro getter returns null and
 * setVerboseLogging does nothing.
 */
package pl.oblevia.monkeyfree.cosmicmobile.lw.helpers;

import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

public class TagManagerWrapper {
    private static final String TAG = "AdsWrapper";
    /**
     * Volatile so that a value written on the AsyncTask thread is seen by the polling loop in
     * AdHelper.initAds.
     */
    private static volatile ContainerHolder containerholder;
    private static TagManager tagManager = null;

    private TagManagerWrapper() {
        /**
         * Prevents instantiation.
         */
    }

    public static boolean chkProperInit() {
        return containerholder != null;
    }

    public static ContainerHolder getContainerHolder() {
        if (chkProperInit()) {
            return containerholder;
        } else {
            return null;
        }
    }

    public static void setTagManager(TagManager newTagmanager) {
        tagManager = newTagmanager;
    }

    public static TagManager getTagManager() {
        return tagManager;
    }

    public static void setContainerHolder(ContainerHolder newContainerholder) {
        containerholder = newContainerholder;
    }

    public static Container getContainer() {
        if (chkProperInit()) {
            return containerholder.getContainer();
        } else {
            return null;
        }
    }

    /**
     * Gated on the container holder but reads tagManager, which initTagManagerAsync sets before it
     * loads the holder.
     */
    public static DataLayer getDataLayer() {
        if (chkProperInit()) {
            return tagManager.getDataLayer();
        } else {
            return null;
        }
    }

    /**
     * Once a holder is set, a null Boolean here would throw on unboxing.
     */
    public static void setVerboseLogging(Boolean enabled) {
        if (chkProperInit()) {
            tagManager.setVerboseLoggingEnabled(enabled);
        }
    }

    /**
     * Each macro getter delegates to the loaded container's typed lookup by key; null here means
     * no holder has been set yet.
     */
    public static String getMacroStringValue(String macro) {
        if (chkProperInit()) {
            return containerholder.getContainer().getString(macro);
        } else {
            return null;
        }
    }

    public static Boolean getMacroBooleanValue(String macro) {
        if (chkProperInit()) {
            return containerholder.getContainer().getBoolean(macro);
        } else {
            return null;
        }
    }

    public static Double getMacroDoubleValue(String macro) {
        if (chkProperInit()) {
            return containerholder.getContainer().getDouble(macro);
        } else {
            return null;
        }
    }

    public static Long getMacroLongValue(String macro) {
        if (chkProperInit()) {
            return containerholder.getContainer().getLong(macro);
        } else {
            return null;
        }
    }

    /**
     * Returns the container's refresh time as a boxed Long, or null before a holder is set.
     */
    public static Long getLastRefreshTime() {
        if (chkProperInit()) {
            return containerholder.getContainer().getLastRefreshTime();
        } else {
            return null;
        }
    }
}
