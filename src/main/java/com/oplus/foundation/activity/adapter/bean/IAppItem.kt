package com.oplus.foundation.activity.adapter.bean

import android.graphics.drawable.Drawable

/**
 * An item that also carries an icon.
 */
interface IAppItem : IItem {

    /**
     * Null when the item has no icon.
     */
    var icon: Drawable?
}
