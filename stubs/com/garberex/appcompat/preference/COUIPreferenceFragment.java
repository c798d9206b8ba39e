// Stand-in for the vendor widget library's preference page fragment (a plain PreferenceFragmentCompat).
package com.garberex.appcompat.preference;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.garberex.appcompat.grid.COUIPercentWidthRecyclerView;

public class COUIPreferenceFragment extends PreferenceFragmentCompat {

    /** Pages that inflate their preferences elsewhere (e.g. in onCreate) need not override this. */
    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
    }

    /** The page title; pages override it. */
    public String getTitle() {
        return "";
    }

    /** The preference list is the library's percent-width recycler view. */
    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, @Nullable Bundle savedInstanceState) {
        COUIPercentWidthRecyclerView list = new COUIPercentWidthRecyclerView(inflater.getContext());
        list.setId(androidx.preference.R.id.recycler_view);
        list.setLayoutManager(onCreateLayoutManager());
        return list;
    }

    /** The list view; subclasses may return null when they build no view. */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
