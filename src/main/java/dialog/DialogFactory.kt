/*
 * Defines the contract for building dialogs that are keyed by an integer request code.
 * Implementers must supply createDialog. Unless they override them, bindDialog does nothing and
 * createFollowHandDialogBuilder returns null, so callers must handle a null dialog or builder.
 */
package dialog

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder

/**
 * Because cancel has no default, a caller that leaves out positive and negative must pass cancel
 * by name.
 */
interface DialogFactory {
    /**
     * 创建任意对话框。
     */
    fun createDialog(
        activity: ComponentActivity,
        requestCode: Int,
        positive: ((DialogInterface, Int) -> Unit)? = null,
        negative: ((DialogInterface, Int) -> Unit)? = null,
        cancel: ((DialogInterface) -> Unit)?,
        vararg args: Any
    ): Dialog?

    /**
     * 将 AlertDialog 绑定到 LifecycleOwner。
     */
    fun bindDialog(owner: LifecycleOwner, dialog: AlertDialog, requestCode: Int) {
        // 默认实现，子类可覆盖
    }

    /**
     * 创建并返回 COUIAlertDialogBuilder，可以进一步配置后再构建。
     */
    fun createFollowHandDialogBuilder(
        activity: ComponentActivity,
        requestCode: Int,
        positive: ((DialogInterface, Int) -> Unit)? = null,
        negative: ((DialogInterface, Int) -> Unit)? = null,
        view: View? = null,
        vararg args: Any
    ): COUIAlertDialogBuilder? {
        // 默认实现，子类可覆盖
        return null
    }

}
