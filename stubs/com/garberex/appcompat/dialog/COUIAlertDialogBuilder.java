// Stand-in for the vendor widget library's alert dialog builder (behaves as AppCompat's AlertDialog.Builder).
package com.garberex.appcompat.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;
import androidx.appcompat.app.AlertDialog;

public class COUIAlertDialogBuilder extends AlertDialog.Builder {
    private int mWindowGravity = -1;
    private int mEnforcedWidth = -1;
    private AlertDialog mDialog;

    public COUIAlertDialogBuilder(Context context) {
        super(context);
    }

    public COUIAlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** The blurred window background is a vendor effect; a plain dialog ignores it. */
    public COUIAlertDialogBuilder setBlurBackgroundDrawable(boolean blur) {
        return this;
    }

    public COUIAlertDialogBuilder setWindowGravity(int gravity) {
        mWindowGravity = gravity;
        return this;
    }

    /** Narrows the dialog window to the given width in pixels (e.g. in a split screen). */
    public void enforceChangeScreenWidth(int width) {
        mEnforcedWidth = width;
        if (mDialog != null) applyWindow(mDialog);
    }

    /** Gives the dialog window its normal width again. */
    public void restoreScreenWidth() {
        mEnforcedWidth = -1;
        if (mDialog != null && mDialog.getWindow() != null) {
            mDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Creates the dialog; the anchor view only positions vendor pop-up dialogs, so a plain dialog ignores it. */
    public AlertDialog create(View anchorView) {
        return create();
    }

    /** Re-applies the window settings to the dialog this builder last created. */
    public void updateViewAfterShown() {
        if (mDialog != null) {
            applyWindow(mDialog);
        }
    }

    private void applyWindow(AlertDialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) return;
        if (mWindowGravity != -1) window.setGravity(mWindowGravity);
        if (mEnforcedWidth > 0) window.setLayout(mEnforcedWidth, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public AlertDialog create() {
        mDialog = super.create();
        applyWindow(mDialog);
        return mDialog;
    }

    @Override
    public AlertDialog show() {
        AlertDialog dialog = create();
        dialog.show();
        return dialog;
    }

    @Override public COUIAlertDialogBuilder setTitle(int titleId) { super.setTitle(titleId); return this; }
    @Override public COUIAlertDialogBuilder setTitle(CharSequence title) { super.setTitle(title); return this; }
    @Override public COUIAlertDialogBuilder setMessage(int messageId) { super.setMessage(messageId); return this; }
    @Override public COUIAlertDialogBuilder setMessage(CharSequence message) { super.setMessage(message); return this; }
    @Override public COUIAlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) { super.setPositiveButton(textId, listener); return this; }
    @Override public COUIAlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) { super.setPositiveButton(text, listener); return this; }
    /** The flag asks for an emphasised button; a plain dialog draws it as usual. */
    public COUIAlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener, boolean emphasized) { super.setPositiveButton(textId, listener); return this; }
    @Override public COUIAlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) { super.setNegativeButton(textId, listener); return this; }
    @Override public COUIAlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) { super.setNegativeButton(text, listener); return this; }
    @Override public COUIAlertDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) { super.setNeutralButton(textId, listener); return this; }
    @Override public COUIAlertDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) { super.setNeutralButton(text, listener); return this; }
    @Override public COUIAlertDialogBuilder setCancelable(boolean cancelable) { super.setCancelable(cancelable); return this; }
    @Override public COUIAlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) { super.setOnCancelListener(listener); return this; }
    @Override public COUIAlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) { super.setOnDismissListener(listener); return this; }
    @Override public COUIAlertDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) { super.setOnKeyListener(listener); return this; }
    @Override public COUIAlertDialogBuilder setItems(int itemsId, DialogInterface.OnClickListener listener) { super.setItems(itemsId, listener); return this; }
    @Override public COUIAlertDialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) { super.setItems(items, listener); return this; }
    @Override public COUIAlertDialogBuilder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) { super.setAdapter(adapter, listener); return this; }
    @Override public COUIAlertDialogBuilder setView(int layoutResId) { super.setView(layoutResId); return this; }
    @Override public COUIAlertDialogBuilder setView(View view) { super.setView(view); return this; }
}
