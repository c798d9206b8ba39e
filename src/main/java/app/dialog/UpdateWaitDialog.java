/*
 * Base for a wait dialog. The constructor loads the sau_dialog_upgrade_running string and passes
 * it, with UpdateState2's dialog type, to the subclass's initDialog. show does nothing while
 * dialog is null.
 */
package app.dialog;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

import app.upgrade.UpdateState2;

import com.oplus.sau.common.R;

public abstract class UpdateWaitDialog {

    public static final String TAG = "SauWaitProgressDialog";

    public Context context;

    public AppCompatDialog dialog;

    public UpdateWaitDialog(Context context) {
        this.context = context;
        String msg = context.getResources().getString(R.string.sau_dialog_upgrade_running);
        initDialog(UpdateState2.getDialogType(), msg);
    }

    abstract public void initDialog(int type, String msg);

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
