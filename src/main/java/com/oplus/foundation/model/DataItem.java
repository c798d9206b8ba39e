/*
 * Holds one backup or restore entry (a contact, a call log, a message and so on) in one shape that
 * is the same for every data type. It carries identity, display text, sizes, time, type codes,
 * flags and an extras Bundle. It moves between components as a Parcelable: writeToParcel and
 * CREATOR must handle the same fields in the same order, so a field added to one side must be
 * added at the same position on the other. equals and hashCode key on itemId, title and
 * packageName. getUniqueKey uses only itemId and packageName.
 */
package com.oplus.foundation.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.foundation.utils.InitialUtils;

import java.util.Comparator;
import java.util.Locale;
import java.util.Objects;

/**
 * 单个item的数据模型(一个联系人/一条通话记录/一条短信等)
 * <p>
 * 由于这个类只用于不同类型基础信息的中转，比如全选场景，有些功能逻辑是共通的，只管item的信息就好了，不需要关注属于哪种数据类型
 * <p>
 * <p>
 * 故将总体上一些数据类型可能会使用到的字段丢在了这里
 */
public class DataItem implements Parcelable {
    /**
     * id使用字符串，用以区分不同的数据项
     */
    public String itemId;
    public String title;
    public String summary;
    public String path;
    public String packageName;
    public String extraInfo;

    public Bundle extras;

    /**
     * Selection flag for the item, parcelled as a single byte.
     */
    public boolean isChecked;

    // 文件大小
    public long size;
    public long dataSize;
    public long cachedSize;

    // 文件修改时间
    public long timeModified;

    // 项目所属的类型
    public int type;

    // 类型的子分类
    public int category;

    // 项目模式
    public int mode;

    // 项目状态
    public int state = STATE_ZERO;

    // 是否隐藏
    public boolean hidden = false;

    public static final int TYPE_FIVE = 5;
    public static final int TYPE_SIX = 6;
    public static final int TYPE_SEVEN = 7;
    public static final int TYPE_EIGHT = 8;
    public static final int TYPE_NINE = 9;
    public static final int TYPE_TEN = 10;

    public static final String FLAG_ONE = "1";
    public static final String FLAG_TWO = "2";
    public static final String FLAG_FOUR = "4";
    public static final String FLAG_272 = "272"; // 256 + 16
    public static final String FLAG_EIGHT = "8";
    public static final String FLAG_SIXTEEN = "16";

    public static final int STATE_ZERO = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final int STATE_FOUR = 4;

    public static final Parcelable.Creator<DataItem> CREATOR = new Parcelable.Creator<DataItem>() {
        @Override
        public DataItem createFromParcel(Parcel in) {
            // Reads in exactly the order writeToParcel writes: itemId, three ints, four longs, the
            // checked byte, five strings, the Bundle, then state and hidden. Reading any field out
            // of turn shifts every value after it.
            DataItem item = new DataItem();
            item.itemId = in.readString();
            item.type = in.readInt();
            item.category = in.readInt();
            item.mode = in.readInt();
            item.size = in.readLong();
            item.timeModified = in.readLong();
            item.cachedSize = in.readLong();
            item.dataSize = in.readLong();
            item.isChecked = in.readByte() != 0;
            item.title = in.readString();
            item.summary = in.readString();
            item.path = in.readString();
            item.packageName = in.readString();
            item.extraInfo = in.readString();
            // The class loader passed here comes from the framework Bundle class, not from this
            // app's classes.
            item.extras = in.readBundle(Bundle.class.getClassLoader());
            item.state = in.readInt();
            // hidden travels as a full int, unlike isChecked which travels as a byte, so both
            // sides must keep these widths.
            item.hidden = in.readInt() != 0;
            return item;
        }

        @Override
        public DataItem[] newArray(int size) {
            return new DataItem[size];
        }
    };

    // 项目标题比较
    public static final Comparator<DataItem> TITLE_COMPARATOR = new Comparator<DataItem>() {
        @Override
        public int compare(DataItem a, DataItem b) {
            // Items are ordered only by the value InitialUtils.getInitial returns for each title,
            // turned into text. Two titles with the same initial compare as 0, and the sort
            // decides their relative order.
            String stringA = String.valueOf(InitialUtils.getInitial(a.title));
            String stringB = String.valueOf(InitialUtils.getInitial(b.title));
            if (stringA != null && stringB != null) {
                // Lower-casing with Locale.ENGLISH keeps the comparison the same on every device
                // locale. For example, a Turkish locale would otherwise map "I" to a dotless i.
                return stringA.toLowerCase(Locale.ENGLISH).compareTo(stringB.toLowerCase(Locale.ENGLISH));
            } else {
                return 0;
            }
        }
    };

    public String getUniqueKey() {
        // Joins with a hyphen, so id "7" in package "pkg" gives "7-pkg", and a null part appears
        // as the text "null". Unlike equals, title plays no part in this key.
        return itemId + "-" + packageName;
    }

    public DataItem() {

    }

    public DataItem(String id) {
        itemId = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality compares itemId, title and packageName one by one, matching the fields hashCode uses.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DataItem)) {
            return false;
        }
        DataItem other = (DataItem) obj;
        return Objects.equals(itemId, other.itemId) && Objects.equals(title, other.title)
                && Objects.equals(packageName, other.packageName);
    }

    @Override
    public int hashCode() {
        // Fields are concatenated without a separator, so itemId "1" with title "23" hashes the
        // same as itemId "12" with title "3"; equals still tells such items apart.
        return (itemId + title + packageName).hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("id: ").append(itemId).append(", ");
        sb.append("packageName: ").append(packageName).append(", ");
        sb.append("title: ").append(title).append(", ");
        sb.append("state: ").append(state).append(", ");
        sb.append("path: ").append(path).append(", ");
        sb.append("isChecked = ").append(isChecked);
        return BackupLogger.toStringSafe(sb.toString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeInt(type);
        dest.writeInt(category);
        dest.writeInt(mode);
        dest.writeLong(size);
        dest.writeLong(timeModified);
        dest.writeLong(cachedSize);
        dest.writeLong(dataSize);
        // Written as 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(path);
        dest.writeString(packageName);
        dest.writeString(extraInfo);
        // A null extras is written as a null marker and reads back as null.
        dest.writeBundle(extras);
        dest.writeInt(state);
        dest.writeInt(hidden ? 1 : 0);
    }
}
