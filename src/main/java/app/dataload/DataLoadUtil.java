/*
 * Static helpers for loading data: a time estimate per type, an icon lookup for a DataItem, and an
 * int-to-String array conversion. Item ids are compared as decimal strings, so
 * RestoreLoadDataEngine uses toStringArray to turn ModuleTypeHelper's int type arrays into strings
 * it can match against DataItem.itemId. getItemIcon uses the item id to choose which package to
 * load a launcher icon from.
 */
package app.dataload;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.oplus.backuprestore.compat.brplugin.NoteAppCompat;
import com.oplus.backuprestore.compat.brplugin.WeatherAppCompat;
import com.oplus.backuprestore.compat.inputmethod.InputMethodBRCompat;
import com.oplus.foundation.model.DataItem;
import com.oplus.foundation.utils.ModuleTypeHelper;

public class DataLoadUtil {
    public static final long ITEM_MS_500 = 500;
    public static final long ITEM_MS_450 = 450;
    public static final long ITEM_MS_200 = 200;
    public static final long ITEM_MS_25000 = 25 * 1000;
    public static final long DEFAULT_ITEM_MS = 10;

    /**
     * Only the four listed type strings scale with count. For example, type "1" with count 3 gives
     * 500 * 3 = 1500, and type "4" with count 2 gives 50000. A null type throws
     * NullPointerException from the String switch.
     */
    public static long getEstimatedTime(String type, int count) {
        long base;
        switch (type) {
            case "1":
                base = ITEM_MS_500;
                break;
            case "4":
                base = ITEM_MS_25000;
                break;
            case "2":
                base = ITEM_MS_450;
                break;
            case "272":
                base = ITEM_MS_200;
                break;
            default:
                // unknown types get a fixed estimate, independent of count
                return DEFAULT_ITEM_MS;
        }
        return base * count;
    }

    /**
     * Returns null when dataItem is null. Items with id "16", which
     * RestoreLoadDataEngine.getAppItem assigns to backed-up APKs, first try their own package and
     * mode, then the path NoteAppCompat gives for that package. The other listed ids load the icon
     * from a package supplied by a compat helper rather than dataItem.packageName. Those branches
     * parse itemId with Integer.parseInt, so a null or non-numeric id throws
     * NumberFormatException.
     */
    public static Drawable getItemIcon(Context mContext, DataItem dataItem) {
        Drawable icon = null;
        if (dataItem != null) {
            String itemId = dataItem.itemId;

            if (String.valueOf(16).equals(itemId)) {
                icon = ModuleTypeHelper.loadDrawable(mContext, dataItem.packageName,
                        dataItem.mode, -1);
                if (null == icon) {
                    icon = ModuleTypeHelper.loadDrawable(mContext,
                            NoteAppCompat.getInstance().getNoteDataPath(dataItem.packageName),
                            0, -1);
                }
            } else if (String.valueOf(950).equals(itemId)) {
                String sogouPackageName = InputMethodBRCompat.getInstance().getSogouPackage();
                icon = ModuleTypeHelper.getLauncherIcon(mContext, Integer.parseInt(dataItem.itemId), sogouPackageName);
            } else if (String.valueOf(960).equals(itemId)) {
                String baiduPackageName = InputMethodBRCompat.getInstance().getBaiduPackage();
                icon = ModuleTypeHelper.getLauncherIcon(mContext, Integer.parseInt(dataItem.itemId), baiduPackageName);
            } else if (String.valueOf(1320).equals(itemId)) {
                String iflytekPackageName = InputMethodBRCompat.getInstance().getIflytekPackage();
                icon = ModuleTypeHelper.getLauncherIcon(mContext, Integer.parseInt(dataItem.itemId), iflytekPackageName);
            } else if (String.valueOf(320).equals(itemId)) {
                String weatherPackage = WeatherAppCompat.getInstance().getInstalledWeatherPackage();
                icon = ModuleTypeHelper.getLauncherIcon(mContext, Integer.parseInt(dataItem.itemId), weatherPackage);
            } else {
                icon = ModuleTypeHelper.getLauncherIcon(mContext, Integer.parseInt(dataItem.itemId), dataItem.packageName);
            }
        }
        return icon;
    }

    /**
     * Keeps the order, so {1, 272} becomes {"1", "272"}. An empty array gives an empty array, and
     * null is rejected.
     */
    public static String[] toStringArray(int[] types) {
        String[] result;
        if (null == types) {
            throw new IllegalArgumentException();
        } else {
            result = new String[types.length];
        }
        for (int i = 0; i < types.length; i++) {
            result[i] = String.valueOf(types[i]);
        }
        return result;
    }
}
