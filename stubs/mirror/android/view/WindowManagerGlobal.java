// Stand-in for the reflection mirror library's view of android.view.WindowManagerGlobal.
package mirror.android.view;

import android.view.IWindowSession;

import mirror.RefField;

public class WindowManagerGlobal {
    public static final RefField<IWindowSession> sWindowSession =
            new RefField<>("android.view.WindowManagerGlobal", "sWindowSession");
}
