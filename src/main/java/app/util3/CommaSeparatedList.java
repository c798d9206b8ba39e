/*
 * Splits a comma-separated string into a copy-on-write list of items and answers whether a given
 * item is among them.
 */
package app.util3;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommaSeparatedList {
    public List<String> items;

    public CommaSeparatedList(String str) {
        this.items = new CopyOnWriteArrayList<>();
        this.items.clear();
        // TextUtils.split yields no items for an empty string, so an empty input gives an empty
        // list.
        this.items.addAll(Arrays.asList(TextUtils.split(str, ",")));
    }

    public boolean containsItem(String str) {
        if (this.items.size() != 0) {
            return this.items.contains(str);
        }
        return false;
    }
}
