/*
 * Static helpers that show a dialog built from an integer id by a DialogCreator the caller
 * supplies. showDialog does nothing when the creator or the dialog it returns is null, and after
 * showing it centers the message text for ids chosen by DialogUtils2. dismissDialog closes a
 * dialog that is showing and shows a freshly created one for the id; it does nothing otherwise.
 */
package com.oplus.foundation.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class DialogHelper {

    public static final boolean DEBUG = false;

    public interface DialogCreator {
        Dialog createDialog(final int dialogId);
    }

    public static void showDialog(DialogCreator mDialogCreator, final int dialogId) {
        showDialog(mDialogCreator, dialogId, false);
    }

    public static void showDialog(DialogCreator mDialogCreator, final int dialogId,
                                  final boolean isDebugCancel) {
        if (mDialogCreator == null) {
            return;
        }

        Dialog dialog = mDialogCreator.createDialog(dialogId);
        if (dialog != null) {
            if (isDebugCancel) {
                dialog.setCancelable(true);
            }
            // Dialog creates its views in onCreate, which first runs during show(), so the message
            // lookup below must come after this call.
            dialog.show();

            if (DialogUtils2.INSTANCE.needsCenteredMessage(dialogId)) {
                View messageView = dialog.findViewById(android.R.id.message);
                if (messageView instanceof TextView) {
                    ((TextView) messageView).setGravity(Gravity.CENTER_HORIZONTAL);
                }

            }
        }
    }

    public static void dismissDialog(DialogCreator mDialogCreator, Dialog dialog,
                                     final int dialogId) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            showDialog(mDialogCreator, dialogId);
        }
    }

    public static void initDialog(DialogCreator mDialogCreator, Context mContext) {}
}
