// Stand-in for the vendor widget library's popup list (a popup window holding a list of checkable rows).
package com.garberex.appcompat.poplist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import java.util.ArrayList;
import java.util.List;

public class COUIPopupListWindow extends COUIPopupWindow {
    private final Context mContext;
    private final ListView mListView;
    private final List<PopupListItem> mItems = new ArrayList<>();
    private final ArrayAdapter<PopupListItem> mAdapter;

    public COUIPopupListWindow(Context context) {
        super(context);
        mContext = context;
        mListView = new ListView(context);
        mAdapter = new ArrayAdapter<PopupListItem>(context, android.R.layout.simple_list_item_single_choice, mItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                PopupListItem item = getItem(position);
                if (view instanceof CheckedTextView && item != null) {
                    ((CheckedTextView) view).setText(item.getTitle());
                    ((CheckedTextView) view).setChecked(item.isChecked());
                    view.setEnabled(item.isEnable());
                }
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                PopupListItem item = getItem(position);
                return item == null || item.isEnable();
            }
        };
        mListView.setAdapter(mAdapter);
        setContentView(mListView);
        setWidth((int) (200 * context.getResources().getDisplayMetrics().density));
    }

    public void setItemList(List<PopupListItem> items) {
        List<PopupListItem> copy = new ArrayList<>(items);
        mItems.clear();
        mItems.addAll(copy);
        mAdapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    public void setDismissWhenLayoutChange(boolean dismiss) {
    }

    public void setDismissWhenWindowSizeChange(boolean dismiss) {
    }

    public void show(View anchor) {
        if (anchor == null) return;
        showAsDropDown(anchor);
    }
}
