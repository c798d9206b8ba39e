/*
 * One category of backup data, identified by fileType, holding its entries as SubItems. SubItem
 * separates @Expose fields that describe an entry from unexposed ones such as completedNum,
 * isChecked and sourceBundle. Equality, hashing and name ordering each use their own subset of
 * fields.
 */
package com.coloros.pc.transfer.message.entity;

import android.os.Bundle;

import com.coloros.foundation.util.LocaleTextUtils;
import com.coloros.foundation.util.Logger2;
import com.google.gson.annotations.Expose;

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
        @Expose
        public String id;
        @Expose
        public String title;
        @Expose
        public String fileName;
        @Expose
        public Boolean isDir;
        @Expose
        public long size;
        @Expose
        public int totalCount;
        @Expose
        public String packageName;
        @Expose
        public int userId;

        public int completedNum;
        public boolean isChecked;

        public String subTitle;
        public String applicationName;
        public String path;
        public long cacheSize;
        public int iconResourceId;
        public Bundle sourceBundle;

        public SubItem() {

        }

        public SubItem(String id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return Logger2.toSafeString((Object) ("[" + id + "," + title + "," + fileName + "," + isDir + ","+ packageName + ","+ userId + "]"));
        }

        /**
         * Identity is id, fileName, isDir, packageName and userId. Title, size, totalCount and
         * every unexposed field are ignored, so two entries differing only in title or size are
         * equal and collapse to one in a HashSet. hashCode uses the same five fields to stay
         * consistent.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            SubItem subItem = (SubItem) o;
            return (userId == subItem.userId)
                    && Objects.equals(id, subItem.id)
                    && Objects.equals(fileName, subItem.fileName)
                    && Objects.equals(isDir, subItem.isDir)
                    && Objects.equals(packageName, subItem.packageName);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, fileName, isDir, packageName, userId);
        }
        /**
         * Orders entries by the title returned from LocaleTextUtils.getLocalizedText, lower-cased
         * with Locale.ENGLISH so the result does not depend on the device locale's case rules. For
         * example, apps and Apps compare equal.
         */
        public static final Comparator<BackupDataItem.SubItem> NAME_COMPARATOR = new Comparator<BackupDataItem.SubItem>() {
            @Override
            public int compare(BackupDataItem.SubItem o1, BackupDataItem.SubItem o2) {
              String localName1 = String.valueOf(LocaleTextUtils.getLocalizedText(o1.title));
              String localName2 = String.valueOf(LocaleTextUtils.getLocalizedText(o2.title));
                if (localName1 != null && localName2 != null) {
                    return localName1.toLowerCase(Locale.ENGLISH).compareTo(localName2.toLowerCase(Locale.ENGLISH));
                }
                return 0;
            }
        };
    }

    @Override
    public String toString() {
        // Prints fileType, then the list, whose own toString calls each SubItem.toString.
        return fileType+","+subItems;
    }
}
