/*
 * Models one group of DataItem children, shown as a section with its own title, expand and check
 * flags, count and position. Children start in a Collections.synchronizedList, so single calls
 * such as add are locked but iterating over the list is not. clone gives the copy a fresh list
 * holding the same DataItem objects. A parcel round trip rebuilds new DataItem objects through
 * their CREATOR. writeToParcel and CREATOR must keep the same field order.
 */
package com.oplus.foundation.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 单个子项群数据模型类
 */
public class GroupItem implements Parcelable, Cloneable {
    /**
     * 默认分组子项
     */
    public static final int TYPE_DEFAULT = 0;

    /**
     * 单独的带分隔的分组子项
     */
    public static final int TYPE_SEPARATED = 1;

    // 标题
    public String title;
    // 是否显示子项
    public boolean expanded = true;
    // 是否是单独的带分隔条的分组
    public boolean aloneSeparated;
    // 是否被选中
    public boolean checked = false;
    // 分组id
    public String itemId;

    // 子项列表 (对象类型均为 {@link DataItem})
    public List<DataItem> items = Collections.synchronizedList(new ArrayList<DataItem>());

    // 分组内的数量
    public int count = 0;

    // 位置
    public int position = 0;

    // 加载状态 (BackupLoadDataEngine.STATE_IDLE / STATE_RUNNING / STATE_DONE)
    public int state = 0;

    public GroupItem(String id) {
        // The one-argument form builds a group that is not separated.
        this(id, false);
    }

    public GroupItem(String id, boolean separated) {
        itemId = id;
        this.aloneSeparated = separated;
    }

    @Override
    @NonNull
    public GroupItem clone() {
        GroupItem item = new GroupItem(itemId);
        item.title = title;
        item.expanded = expanded;
        item.aloneSeparated = aloneSeparated;
        item.checked = checked;
        // References are copied into a new ArrayList. Adding or removing children on the clone
        // leaves this group's list unchanged, but edits to a shared DataItem show in both groups.
        List<DataItem> itemsNew = new ArrayList<>();
        itemsNew.addAll(items);
        item.items = itemsNew;
        item.count = count;
        item.position = position;
        return item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "GroupItem - id: " + itemId + ", title: " + title;
    }

    public static final Parcelable.Creator<GroupItem> CREATOR = new Parcelable.Creator<GroupItem>() {
        @Override
        public GroupItem createFromParcel(Parcel in) {
            ClassLoader classLoader = GroupItem.class.getClassLoader();
            GroupItem item = new GroupItem(in.readString());
            item.title = in.readString();
            item.expanded = in.readByte() != 0;
            item.aloneSeparated = in.readByte() != 0;
            item.checked = in.readByte() != 0;
            // Rebuilds each child through DataItem.CREATOR, found with this class's loader. The
            // result is a plain ArrayList, not the synchronized wrapper the field starts with.
            item.items = in.readArrayList(classLoader);
            item.count = in.readInt();
            item.position = in.readInt();
            return item;
        }

        @Override
        public GroupItem[] newArray(int size) {
            return new GroupItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeString(title);
        dest.writeByte((byte) (expanded ? 1 : 0));
        dest.writeByte((byte) (aloneSeparated ? 1 : 0));
        dest.writeByte((byte) (checked ? 1 : 0));
        // Each DataItem is written as a Parcelable tagged with its class name, which is what lets
        // readArrayList rebuild it.
        dest.writeList(items);
        dest.writeInt(count);
        dest.writeInt(position);
    }
}
