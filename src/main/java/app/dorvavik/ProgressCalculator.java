/*
 * Tracks transfer progress as a single fraction, obtained through the lazily created instance from
 * getInstance. initData loads the per-item sizes and the total and resets the counters.
 * addCompletedSize then feeds byte counts, startPackage and clearCurrentPackage credit whole items
 * to the app counter, and updateSize corrects an item's size as it changes. getProgress blends the
 * byte progress with the app progress once setAppTotalSize has received a positive size.
 */
package app.dorvavik;

import com.oplus.backuprestore.common.utils.BackupLogger;

import backup.pc.LazyValue;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ProgressCalculator {
    public static final String TAG = "PcProgressCalculator";
    public static final LazyValue<ProgressCalculator> FACTORY = new LazyValue<ProgressCalculator>() {
        @Override
        public ProgressCalculator create() {
            return new ProgressCalculator();
        }
    };
    public static ProgressCalculator getInstance() {
        return FACTORY.get();
    }
    public ConcurrentHashMap<String, Long> packageSizes = new ConcurrentHashMap<>();
    public AtomicLong totalSize = new AtomicLong(0);
    public AtomicLong completedSize = new AtomicLong(0);

    public AtomicLong appTotalSize = new AtomicLong(0);
    public AtomicLong appCompletedSize = new AtomicLong(0);

    public String currentPackage = null;
    public boolean hasAppSize = false;
    public ProgressCalculator() {}

    public void initData(HashMap<String, Long> itemSizes, long totalDataSize) {
        for (String key : itemSizes.keySet()) {
            BackupLogger.debugObject(TAG, "init data key = " + key + "; size = " +
                    itemSizes.get(key));
        }
        BackupLogger.debug(TAG, "init data totalSize = " + totalDataSize);
        // appTotalSize is not reset here, but hasAppSize is, so the app share is ignored until
        // setAppTotalSize is called again with a positive value.
        packageSizes = new ConcurrentHashMap<>(itemSizes);
        totalSize.set(totalDataSize);
        completedSize.set(0);
        currentPackage = null;
        appCompletedSize.set(0);
        hasAppSize = false;
    }

    public void clearCurrentPackage() {
        finishCurrentPackage();
        currentPackage = null;
    }

    public void startPackage(String key) {
        // Starting a new item credits the previous one's full recorded size as done.
        // clearCurrentPackage does the same and then sets current to null, so the item is not
        // counted again.
        finishCurrentPackage();
        currentPackage = key;
    }

    public void setAppTotalSize(long appSize) {
        if (appSize > 0) {
            appTotalSize.set(appSize);
            hasAppSize = true;
        }
    }

    public final void finishCurrentPackage() {
        String current = currentPackage;
        if (current != null) {
            Long newAdded = packageSizes.get(current);
            appCompletedSize.addAndGet(newAdded);
        }
    }

    public void addCompletedSize(long size) {
        BackupLogger.debug(TAG, "addCompletedSize size = " + size +
                ";  mCompletedSize = " + completedSize.addAndGet(size));
    }

    public double getProgress() {
        double totalValue = (double)totalSize.get();
        // When totalSize is 0, the double division gives NaN or Infinity rather than throwing.
        double apkProgress = (double)completedSize.get() / totalValue;
        if (hasAppSize) {
            // has app: weight app progress by its share of the total size
            double appValue = (double) appTotalSize.get();
            double appPercent = appValue / totalValue;
            double appProgress = (double) appCompletedSize.get() / appValue;
            BackupLogger.debug(TAG, "getProgress transferProgress = " + apkProgress +
                    "; appProgress = " + appProgress + "; ratio = " + appPercent);
            // Worked example with total 1000, completed 400, app total 200 and app completed 100:
            // apkProgress 0.4, appPercent 0.2, appProgress 0.5, so the result is 0.4*0.8 + 0.5*0.2
            // = 0.42.
            return apkProgress * (1 - appPercent) + appProgress * appPercent;
        } else {
            // does not contain app
            BackupLogger.debug(TAG, "getProgress percent = " + apkProgress);
            return apkProgress;
        }
    }

    public void updateSize(String pkgId, String appId, long newValue) {
        // Items are keyed by appId when one is given, otherwise by pkgId, and this must match the
        // keys passed to initData and startPackage.
        String key = pkgId;
        if (appId != null) {
            key = appId;
        }
        long oldValue = 0;
        Long oldRes = packageSizes.get(key);
        if (oldRes != null) {
            oldValue = oldRes;
        }

        long currentAll = totalSize.get();
        // The old size of the item is swapped out of the total. For example, total 1000 with old
        // 100 and new 150 gives 1050. An unknown key counts as an old size of 0, so its new size
        // is simply added.
        long currentNew = currentAll - oldValue + newValue;
        totalSize.set(currentNew);

        // app
        if (hasAppSize && appId != null) {
            long currentApp = appTotalSize.get();
            long newAppValue = currentApp - oldValue + newValue;
            appTotalSize.set(newAppValue);
        }
        packageSizes.put(key, newValue);
        BackupLogger.debug(TAG, "updateSize key = " + key + "; osize = " + oldValue +
                "; newSize = " + newValue + "; total = " + totalSize.get());
    }
}
