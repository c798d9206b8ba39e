// Stand-in for the vendor widget library's bottom sheet fragment that hosts a panel fragment.
package com.garberex.appcompat.panel;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;

public class COUIBottomSheetDialogFragment extends AppCompatDialogFragment {
    private static final String PANEL_TAG = "coui_main_panel";
    private COUIPanelFragment mMainPanelFragment;
    private boolean mDraggable = true;
    private boolean mIsShowInMaxHeight = true;
    private final int mContainerId = View.generateViewId();

    public void setMainPanelFragment(COUIPanelFragment fragment) {
        mMainPanelFragment = fragment;
    }

    public void setDraggable(boolean draggable) {
        mDraggable = draggable;
        COUIBottomSheetDialog dialog = getBottomSheetDialog();
        if (dialog != null) dialog.setDraggable(draggable);
    }

    public void setIsShowInMaxHeight(boolean showInMaxHeight) {
        mIsShowInMaxHeight = showInMaxHeight;
        COUIBottomSheetDialog dialog = getBottomSheetDialog();
        if (dialog != null) dialog.setIsShowInMaxHeight(showInMaxHeight);
    }

    @Nullable
    public COUIBottomSheetDialog getBottomSheetDialog() {
        Dialog dialog = getDialog();
        return dialog instanceof COUIBottomSheetDialog ? (COUIBottomSheetDialog) dialog : null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        COUIBottomSheetDialog dialog = new COUIBottomSheetDialog(requireContext(), getTheme());
        dialog.setDraggable(mDraggable);
        dialog.setIsShowInMaxHeight(mIsShowInMaxHeight);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(mContainerId);
        return frame;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Fragment existing = getChildFragmentManager().findFragmentByTag(PANEL_TAG);
        if (existing instanceof COUIPanelFragment) {
            mMainPanelFragment = (COUIPanelFragment) existing;
        } else if (mMainPanelFragment != null) {
            getChildFragmentManager().beginTransaction()
                    .replace(mContainerId, mMainPanelFragment, PANEL_TAG)
                    .commitNow();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mMainPanelFragment != null && mMainPanelFragment.isAdded()) {
            mMainPanelFragment.onShow(Boolean.TRUE);
        }
    }
}
