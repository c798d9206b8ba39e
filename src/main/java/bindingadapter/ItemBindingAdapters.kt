@file:JvmName("ItemBindingAdapters")

package bindingadapter

import android.view.View
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.garberex.appcompat.checkbox.COUICheckBox
import com.garberex.appcompat.progressbar.COUIInstallLoadProgress
import com.oplus.melsaren.activity.oldphone.viewmodel.UpdateState
import ui.model.UnCompatAppUpdateInfo

/*
 * Binding adapters of one row of the incompatible-app update list (uncompat_app_list_item_layout):
 * each pushes one aspect of the row's UnCompatAppUpdateInfo into its view. A null item leaves the
 * view as it is.
 */

/** Check state follows the item (2 checked, 0 not); no box while the app updates or has updated. */
fun COUICheckBox.bindCheckBox(item: UnCompatAppUpdateInfo?) {
    item ?: return
    state = item.checkState
    // The box is hidden in both UPDATING and UPDATED. Every other state, including CHECKING, shows
    // it.
    visibility = if (item.updateState == UpdateState.UPDATING || item.updateState == UpdateState.UPDATED) {
        View.GONE
    } else {
        View.VISIBLE
    }
}

/** The app's icon, or the system's default app icon when the item has none. */
fun ImageView.bindIcon(item: UnCompatAppUpdateInfo?) {
    item ?: return
    setImageDrawable(item.icon ?: context.packageManager.defaultActivityIcon)
}

/** Download progress of the app's update, shown only while it updates. */
fun COUIInstallLoadProgress.bindProgress(item: UnCompatAppUpdateInfo?) {
    item ?: return
    if (item.updateState == UpdateState.UPDATING) {
        visibility = View.VISIBLE
        setState(STATE_DOWNLOADING)
        setProgress(item.updatingPercent.toInt())
    } else {
        visibility = View.GONE
    }
}

/** The loading animation runs while the app's update is being checked. */
fun LottieAnimationView.bindStateImg(item: UnCompatAppUpdateInfo?) {
    item ?: return
    if (item.updateState == UpdateState.CHECKING) {
        visibility = View.VISIBLE
        // The animation is started only when it is not already running, so rebinding the same row
        // does not restart it.
        if (!isAnimating) {
            playAnimation()
        }
    } else {
        // The animation is stopped as well as hidden, so it does not keep running in a row that is
        // gone from view.
        cancelAnimation()
        visibility = View.GONE
    }
}

/** The lock marks the privacy-apps row until the user has verified for it. */
fun ImageView.bindStateLock(item: UnCompatAppUpdateInfo?) {
    item ?: return
    // The lock shows only for an item that is not a normal app and has not been verified yet.
    visibility = if (!item.isNormalApp() && !item.privacyVerified) View.VISIBLE else View.GONE
}

private const val STATE_DOWNLOADING = 1
