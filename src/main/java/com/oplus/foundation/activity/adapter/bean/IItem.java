package com.oplus.foundation.activity.adapter.bean;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.foundation.utils.InitialUtils;

import java.util.Comparator;
import java.util.Locale;

import kotlin.Pair;

/**
 * Parcelable so items can be passed through a Bundle or Intent between screens.
 * <p>
 * Declared in Java so Kotlin code may read the getters as properties (item.id, item.isChecked)
 * while implementations override the methods.
 */
public interface IItem extends Parcelable {
    /**
     * The flags are kept as decimal strings, not ints, so they can be compared with string
     * values directly.
     */
    String FLAG_ONE = "1";
    /**
     * Each of these is a single bit (1, 2, 4, 8, 16), so any mix of them adds up to a distinct
     * value no higher than 31.
     */
    String FLAG_TWO = "2";
    String FLAG_FOUR = "4";
    String FLAG_EIGHT = "8";
    String FLAG_SIXTEEN = "16";
    /**
     * 272 is the sum of 256 and 16, so it overlaps FLAG_SIXTEEN if read as a bit mask.
     */
    String FLAG_272 = "272";

    // Orders items by the lowercased initial of their title
    Comparator<DataItem> TITLE_COMPARATOR = (o1, o2) -> {
        // Only the initial is compared, so two titles with the same initial compare as equal and
        // keep their order under a stable sort.
        String value1 = String.valueOf(InitialUtils.getInitial(o1.getTitle()));
        String value2 = String.valueOf(InitialUtils.getInitial(o2.getTitle()));
        // Locale.ENGLISH keeps lowercasing the same on every device; a default locale such as
        // Turkish would map "I" differently.
        return value1.toLowerCase(Locale.ENGLISH).compareTo(value2.toLowerCase(Locale.ENGLISH));
    };

    /**
     * Type codes run from 0 to 16 without gaps; a new type needs the next unused number.
     */
    int TYPE_NONE = 0;

    int TYPE_PREPARE = 1;

    int TYPE_PROGRESS = 2;

    int TYPE_REPORT = 3;

    int TYPE_DETAIL = 4;

    int TYPE_GROUP = 5;

    int TYPE_RESERVED = 6;

    int TYPE_SELECTED = 7;

    int TYPE_VALID = 8;

    int TYPE_WAITING = 9;

    int TYPE_ACTIVE = 10;

    int TYPE_BACKUP = 11;

    int TYPE_CACHE = 12;

    int TYPE_DATA = 13;

    int TYPE_EXTRA = 14;

    int TYPE_FILTER = 15;

    /**
     * 16 is the highest code, so an array indexed by type needs 17 entries.
     */
    int TYPE_GLOBAL = 16;

    String TAG = "IItem";

    /**
     * Always returns the same shared instance, which holds no state.
     */
    static Comparator<DataItem> getTitleComparator() {
        return TITLE_COMPARATOR;
    }

    @NonNull String getTitle();
    @NonNull String getName();
    void setName(@NonNull String name);
    void setSelectedFlag(boolean value);
    /**
     * The prepare handler keys its groups by this id, so when two groups share an id only the
     * later one is kept.
     */
    @NonNull String getId();
    /**
     * Items that are not selectable are left out of the select-all and the selection state of the
     * prepare pages.
     */
    boolean isSelectable();
    boolean isChecked();
    void setChecked(boolean checked);
    @Nullable Bundle getArguments();
    int getIconRes();
    int getColor(@NonNull Context context);
    @NonNull String getSummary();
    void setSummary(@NonNull String summary);
    @NonNull String getDescription();
    @NonNull String getDetailText(@NonNull Context context);
    void setSubtitle(@NonNull String subtitle);
    @NonNull String getDisplayName(@NonNull Context context, boolean fullName);
    int getState();
    @NonNull String getPath();
    int getProgressMax();
    void setProgress(int progress);
    long getTotalSize();
    long getSize();
    @NonNull String getDisplaySize(@NonNull Context context);
    long getLastModified();
    int getSortOrder();
    void setEnabled(boolean enabled);
    boolean isVerified();
    @NonNull Pair<Boolean, String> getStatusPair(@NonNull Context context);
    void setCount(int count);
    boolean isRemovable();
    void setRemovable(boolean enabled);
    int getPriority();
    void setVisible(boolean visible);
    void setPackageName(@NonNull String packageName);
    boolean isFinished();
    void setMimeType(@NonNull String mimeType);
    void setCategory(int category);
    void setStartTime(long startTime);
    void setEndTime(long endTime);
    /**
     * Null means no error was recorded, as distinct from any numeric code.
     */
    @Nullable Integer getErrorCode();
    /**
     * Passing null clears the error, which is not the same as setting any numeric code.
     */
    void setErrorCode(@Nullable Integer errorCode);
    void setRetryCount(int count);
    /**
     * Accepts null, as when there is no saved state to restore.
     */
    void restoreState(@Nullable Bundle savedState);
    boolean isCancelable();
    long getElapsedTime();
    void setElapsedTime(long elapsedTime);
    void setHighlighted(boolean highlight);
    void setTransferred(long transferred);

    /**
     * Extra text shown under the item, such as its subtitle.
     */
    @NonNull String getExtra();
}
