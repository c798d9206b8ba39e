package com.oplus.melsaren.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.oplus.backuprestore.R

/**
 * The adapter of permission item data.
 */
class PermissionListAdapter(private val context: Context, private val permissionItem: List<PermissionItem>) :
        BaseAdapter() {

    /**
     * Positions at or past the end give null instead of throwing, so callers get null for an
     * out-of-range row. A negative position still reaches the list and throws.
     */
    override fun getItem(position: Int): PermissionItem? {
        if (position >= count) {
            return null
        }
        return permissionItem[position]
    }

    /**
     * The row id is the position itself, so ids are only stable while the list is not changed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return permissionItem.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // If we aren't reusing the view we will inflate a new view.
        val rootView: View = convertView ?: LayoutInflater.from(context)
                .inflate(R.layout.no_granted_item_layout, parent, false)

        // If convertView is null we should make a new view holder and tag the base view with it, otherwise pull the
        // view holder from the tag.
        val holder: ViewHolder? = if (convertView == null) {
            // A new holder is built only for a freshly inflated row. It caches both text views so
            // a recycled row skips findViewById.
            val newHolder = ViewHolder().apply {
                titleView = rootView.findViewById(R.id.no_granted_permission_title)
                functionView = rootView.findViewById(R.id.no_granted_permission_function)
            }
            rootView.tag = newHolder
            newHolder
        } else {
            // A recycled view whose tag is not a ViewHolder yields null here, and that row keeps
            // its old text.
            convertView.tag as? ViewHolder
        }
        val item = getItem(position)
        // Only a row in range gets new text. Otherwise the view is returned unchanged.
        if (item != null) {
            holder?.titleView?.text = item.permission
            holder?.functionView?.text = item.permissionFunction
        }
        return rootView
    }

    /**
     * The view holder to present the permission item data.
     * @property titleView [TextView] The view to present the permission title.
     * @property functionView [TextView] The view to present the permission is used to do what.
     */
    private inner class ViewHolder {
        var titleView: TextView? = null
        var functionView: TextView? = null
    }

    /**
     * The permission item data.
     * @property permission [String] The permission title.
     * @property permissionFunction [String] The permission is used to do what.
     */
    data class PermissionItem(
        /**
         * The title of permission.
         */
        val permission: String,
        /**
         * The description of permission.
         */
        val permissionFunction: String
    )
}
