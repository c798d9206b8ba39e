// Stand-in for the vendor widget library's panel page fragment (a plain Fragment with a drag handle and a content area).
package com.garberex.appcompat.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class COUIPanelFragment extends Fragment {
    private View mDragView;
    private View mContentView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        COUIDraggableVerticalLinearLayout root = new COUIDraggableVerticalLinearLayout(inflater.getContext());
        FrameLayout content = new FrameLayout(inflater.getContext());
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDragView = root.getDragView();
        mContentView = content;
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mContentView == null) {
            mContentView = view;
        }
        if (mDragView == null) {
            mDragView = new View(view.getContext());
        }
        initView(view);
    }

    /** Called once the panel's view exists; subclasses fill the content area here. */
    public void initView(@Nullable View panelView) {
    }

    /** Called by the hosting sheet when this panel is shown. */
    public void onShow(@Nullable Boolean isShowOnFirstPanel) {
    }

    public View getContentView() {
        return mContentView;
    }

    public View getDragView() {
        return mDragView;
    }
}
