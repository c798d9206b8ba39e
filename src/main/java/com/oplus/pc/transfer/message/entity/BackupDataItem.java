/*
 * One backup category: a file type code and a list of SubItem entries describing apps or files.
 * Fields marked @Expose are the ones meant for JSON. The others (icon, subtitle, path, cache size,
 * check state, source bundle, completed count, application name) are in-memory display or progress
 * state. SubItem equality and hashing use only id, fileName, isDir, packageName and userId, so two
 * entries that differ only in title, size or count are treated as the same.
 */
package com.oplus.pc.transfer.message.entity;

import android.os.Bundle;

import com.google.gson.annotations.Expose;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.foundation.utils.InitialUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class BackupDataItem {
    @Expose
    public int fileType;
    @Expose
    public List<SubItem> subItems = new ArrayList<>();

    public BackupDataItem(int fileType) {
        this.fileType = fileType;
    }

    public static class SubItem {
        public static final Comparator<SubItem> NAME_COMPARATOR = new Comparator<SubItem>() {
            @Override
            public int compare(SubItem lhs, SubItem rhs) {
                // Orders by the value InitialUtils.getInitial gives for each title, converted with
                // String.valueOf and lowercased in the English locale. Titles sharing the same
                // initial compare as equal, so their relative order is not decided here.
                String s1 = String.valueOf(InitialUtils.getInitial(lhs.title));
                String s2 = String.valueOf(InitialUtils.getInitial(rhs.title));
                return (s1 == null || s2 == null) ? 0 : s1.toLowerCase(Locale.ENGLISH)
                        .compareTo(s2.toLowerCase(Locale.ENGLISH));
            }
        };
        public int iconResourceId;
        @Expose
        public String title;
        public String subTitle;
        @Expose
        public String id;

        @Expose
        public String fileName;
        public String path;
        public long cacheSize;
        public boolean isChecked;
        /**
         * Transient, so the Bundle is kept in memory only and never serialized.
         */
        public transient Bundle sourceBundle;

        @Expose
        public int totalCount;
        @Expose
        public long size;
        public int completedNum;
        /**
         * Boxed, so it can be null when unset; equals uses Objects.equals, so null matches only
         * null.
         */
        @Expose
        public Boolean isDir;
        @Expose
        public int userId;
        public String applicationName;

        @Expose
        public String packageName;

        public SubItem() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SubItem subItem = (SubItem) o;
            // Two items with the same id and userId but different isDir or packageName are
            // unequal, while differing title, size or totalCount do not matter.
            return userId == subItem.userId && Objects.equals(id, subItem.id) && Objects.equals(fileName, subItem.fileName) && Objects.equals(isDir, subItem.isDir) && Objects.equals(packageName, subItem.packageName);
        }

        @Override
        public int hashCode() {
            // Hashes exactly the fields equals compares, so equal items share a hash in sets and
            // maps.
            return Objects.hash(id, fileName, isDir, packageName, userId);
        }

        @Override
        public String toString() {
            StringBuilder s = new StringBuilder();
            s.append("[").append(id).append(",").append(title).append(",").append(fileName).append(",").append(isDir).append(",").append(packageName).append(",").append(userId).append("]");
            // The assembled text, including the title, is passed through BackupLogger.toStringSafe
            // before being returned.
            return BackupLogger.toStringSafe(s.toString());
        }

        public SubItem(String id) {
            this.id = id;
        }
    }

    @Override
    public String toString() {
        // Uses the list's own toString, which prints each SubItem through its toString.
        return fileType + "," + subItems;
    }
}
