/*
 * Hosts one fragment in R.id.fragment_container, inside the layout given by getLayoutResId. A
 * fresh start builds the fragment with createFragment. After recreation, the fragment restored
 * under getFragmentTag is reused, and a replace is committed only when the fragment is not yet
 * added.
 */
package com.oplus.backuprestore.common.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.oplus.backuprestore.common.R

abstract class BasePreferenceFragmentActivity : FollowHandActivity() {

    protected open fun getLayoutResId(): Int {
        return R.layout.base_preference_fragment_activity_layout
    }
    protected abstract fun createFragment(): Fragment
    protected open fun getFragmentTag(): String {
        return ""
    }

    protected open lateinit var fragment: Fragment

    open fun isMenuEnabled(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        fragment = if (savedInstanceState != null) {
            // The cast throws if no fragment was restored under this tag.
            supportFragmentManager.findFragmentByTag(getFragmentTag()) as Fragment
        } else {
            createFragment()
        }
        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment, getFragmentTag())
                .commit()
        }
    }
}
