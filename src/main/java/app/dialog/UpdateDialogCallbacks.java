/*
 * Callbacks for an update dialog: primary and secondary button clicks, dismissal and cancellation.
 */
package app.dialog;

public interface UpdateDialogCallbacks {
    void onPrimaryClick();

    void onSecondaryClick();

    void onDismiss();

    void onCancel();
}
