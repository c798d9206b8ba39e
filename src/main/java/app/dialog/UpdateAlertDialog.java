/*
 * Base for an update prompt dialog. The constructor reads the dialog type from UpdateState2 and
 * passes it to the abstract createDialog. Setters build the prompt, size, version and description
 * texts from string resources, and applyDialogType chooses the button labels and whether the
 * dialog can be cancelled. Button clicks reach the registered ButtonClickListener through
 * createClickListener, and every method that touches dialog does nothing while it is null.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import app.upgrade.UpdateState2;

import com.oplus.sau.common.R;

public abstract class UpdateAlertDialog {

    /**
     * Type codes used by setPromptByType and applyDialogType; 0 to 2 choose a prompt text, 6 to 9
     * choose a button layout.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_MOBILE_NETWORK = 1;
    public static final int TYPE_DOWNLOADED = 2;

    public static final int TYPE_INSTALL_LATER = 6;
    public static final int TYPE_UPGRADE_EXIT_NOW = 7;
    public static final int TYPE_UPGRADE_LATER = 8;
    public static final int TYPE_UPGRADE_EXIT_DOWNLOAD = 9;

    public static final String TAG = "SAUAlertDialog";

    // data from outer
    public String promptText = "";
    public String sizeText = "";
    public String versionText = "";
    public String descriptionText = "";

    public Context context;
    public Dialog dialog;

    public interface ButtonClickListener {
        void onClick(int which);
    }

    public ButtonClickListener clickListener;

    public UpdateAlertDialog(Context context) {
        this.context = context;
        // This call runs from the base constructor, so createDialog executes before any subclass
        // constructor body and sees subclass instance fields at their default values.
        initDialogType();
    }

    public final void initDialogType() {
        int type = UpdateState2.getDialogType();
        createDialog(type);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    abstract public void createDialog(int type);

    abstract public void setButtons(String negativeBtn, String positiveBtn);

    /**
     * The returned listener forwards the button index to clickListener, so setClickListener must
     * be called before the user can press a button.
     */
    public DialogInterface.OnClickListener createClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clickListener.onClick(which);
            }
        };
    }

    public Dialog getDialog() {
        return this.dialog;
    }

    /**
     * Only types 6 to 9 change the dialog; any other type, or a null dialog, leaves it as it is.
     */
    public void applyDialogType(int type) {
        if (dialog != null) {
            switch (type) {
                case TYPE_INSTALL_LATER:
                    // The first argument is the negative label and the second the positive one.
                    // The two "later" types stay cancelable, while the two "exit" types are not.
                    setButtons(context.getString(R.string.sau_dialog_install_later),
                            context.getString(R.string.sau_dialog_install_now));
                    dialog.setCancelable(true);
                    break;
                case TYPE_UPGRADE_EXIT_NOW:
                    setButtons(context.getString(R.string.sau_dialog_upgrade_exit),
                            context.getString(R.string.sau_dialog_install_now));
                    dialog.setCancelable(false);
                    break;
                case TYPE_UPGRADE_LATER:
                    setButtons(context.getString(R.string.sau_dialog_upgrade_later),
                            context.getString(R.string.sau_dialog_download_install));
                    dialog.setCancelable(true);
                    break;
                case TYPE_UPGRADE_EXIT_DOWNLOAD:
                    setButtons(context.getString(R.string.sau_dialog_upgrade_exit),
                            context.getString(R.string.sau_dialog_download_install));
                    dialog.setCancelable(false);
                    break;
                default:
                    break;
            }
        }
    }

    public void setPromptByType(int type) {
        // Only types 1 and 2 assign promptText; any other type keeps whatever text was there
        // before, which starts as an empty string.
        switch (type){
            case TYPE_MOBILE_NETWORK:
                promptText = context.getString(R.string.sau_dialog_mobile_propmt);
                break;
            case TYPE_DOWNLOADED:
                promptText = context.getString(R.string.sau_dialog_downloaded_prompt);
                break;
            case TYPE_NONE:
            default:
                break;
        }
    }

    public void setClickListener(ButtonClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        if (dialog != null) {
            dialog.setOnCancelListener(listener);
        }
    }

    public void setSize(String size) {
        // The localized label prefix is joined directly to the value with no separator, so any
        // spacing has to come from the resource.
        sizeText = context.getString(R.string.sau_dialog_size) + size;
    }

    public void setDescription(String des) {
        // The description header and the text are separated by a newline, so the header sits on
        // its own line.
        descriptionText = context.getString(R.string.sau_dialog_description_head) + "\n" + des;
    }

    public void setVersion(String version) {
        versionText = context.getString(R.string.sau_dialog_vername) + version;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
