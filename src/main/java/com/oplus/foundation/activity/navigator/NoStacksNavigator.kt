package com.oplus.foundation.activity.navigator

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator

/**
 * Fragment navigator for the "no_stack_fragment" destinations of the navigation graphs. Instead of
 * replacing the current fragment and recording a fragment back-stack entry, it hides the current
 * fragment and adds (or shows again) the target one, so each page keeps its instance and state and
 * the fragment manager never holds a back stack.
 */
@Navigator.Name("no_stack_fragment")
class NoStacksNavigator(
    private val context: Context,
    private val fragmentManager: FragmentManager,
    private val containerId: Int
) : FragmentNavigator(context, fragmentManager, containerId) {

    companion object {
        const val TAG = "NoStacksNavigator"
    }

    override fun navigate(
        destination: Destination,
        args: Bundle?,
        navOptions: NavOptions?,
        navigatorExtras: Navigator.Extras?
    ): NavDestination? {
        // Committing after the state was saved would throw. The call is dropped instead, and null
        // tells the controller that no navigation happened.
        if (fragmentManager.isStateSaved) {
            Log.i(TAG, "Ignoring navigate() call: FragmentManager has already saved its state")
            return null
        }
        var className = destination.className
        // A leading dot makes the name relative to the app package, so ".MainFragment" becomes
        // "<package>.MainFragment".
        if (className.startsWith(".")) {
            className = context.packageName + className
        }
        // The destination id serves as the fragment tag, so each destination has at most one
        // instance, and later visits find that same instance again.
        val tag = destination.id.toString()
        val transaction = fragmentManager.beginTransaction()
        navOptions?.let {
            // -1 means no animation was set. Passing 0 to setCustomAnimations plays none.
            val enterAnim = if (it.enterAnim != -1) it.enterAnim else 0
            val exitAnim = if (it.exitAnim != -1) it.exitAnim else 0
            val popEnterAnim = if (it.popEnterAnim != -1) it.popEnterAnim else 0
            val popExitAnim = if (it.popExitAnim != -1) it.popExitAnim else 0
            transaction.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim)
        }
        fragmentManager.primaryNavigationFragment?.let { transaction.hide(it) }
        var fragment = fragmentManager.findFragmentByTag(tag)
        if (fragment == null) {
            fragment = fragmentManager.fragmentFactory.instantiate(context.classLoader, className)
            fragment.arguments = args
            transaction.add(containerId, fragment, tag)
        } else {
            if (args != null) {
                // Merges into the existing arguments, and keys with the same name are overwritten.
                // A fragment that was created without arguments keeps none.
                fragment.arguments?.putAll(args)
            }
            transaction.show(fragment)
        }
        // The shown fragment becomes primary, so the next navigate() hides it.
        transaction.setPrimaryNavigationFragment(fragment)
        transaction.setReorderingAllowed(true)
        transaction.commit()
        return destination
    }
}
