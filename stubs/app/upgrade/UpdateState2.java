// Stand-in for the vendor self-update SDK's update state: no update is found or downloaded here, so the dialogs get type 0 (no prompt).
package app.upgrade;

public class UpdateState2 {
    public static int getDialogType() {
        return 0;
    }
}
