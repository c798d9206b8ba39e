/*
 * Hosts two child fragments in one container, a main page and a check-app-data page, and switches
 * between them with hide and show transactions on the activity's fragment manager. initView calls
 * initFragments, which reuses fragments already registered under their tags, creates the main one
 * if it is missing, and stores both in fields. showCheckAppDataFragment creates the check page on
 * demand, shows it over the main page and enables the back callback. handleOnBackPressed reverses
 * that and disables the callback, and onAcquireResult makes sure the check page exists before
 * forwarding a request code to it.
 */
package com.oplus.third.activity.main.fragment

import android.os.Bundle
import zenlarel.BackCallback
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.databinding.ThirdFragmentContainerBinding
import com.oplus.melsaren.activity.main.fragment.BaseMainFragment

class ThirdFragment : BaseMainFragment<ThirdFragmentContainerBinding>(
) {
    /**
     * Set in initFragments; later code dereferences it with !!, so showing or hiding pages expects
     * initView to have run first.
     */
    var mainFragment: ThirdMainFragment? = null
    var checkAppDataFragment: ThirdCheckAppDataFragment? = null


    private fun initFragments() {
        activity?.let {
            if (mainFragment == null) {
                // After recreation the fragment manager may still hold the fragment under this
                // tag, so it is reused instead of adding a duplicate.
                var main = (it.supportFragmentManager.findFragmentByTag(MAIN_FRAGMENT_TAG)
                        as? ThirdMainFragment)
                if (main == null) {
                    main = ThirdMainFragment()
                }
                // The back reference is set whether the fragment was found or newly created.
                main.thirdFragment = this
                if (!main.isAdded) {
                    BackupLogger.d(
                        LOG_TAG,
                        "initFragments add main"
                    )
                    it.supportFragmentManager.beginTransaction()
                        .add(R.id.fl_container, main, MAIN_FRAGMENT_TAG)
                        .commit()
                }
                mainFragment = main
            }
            // Only an existing check fragment is picked up here and none is created, so on a fresh
            // start the field stays null until showCheckAppDataFragment. When one is found, the
            // back callback is enabled because the check page may be on screen.
            if (checkAppDataFragment == null) {
                val fragment = it.supportFragmentManager.findFragmentByTag(
                    CHECK_FRAGMENT_TAG
                ) as? ThirdCheckAppDataFragment

                checkAppDataFragment = fragment?.let { f->
                    BackupLogger.d(LOG_TAG, "initFragments add third $isAdded")
                    backCallback?.isEnabled = true
                    if (!isAdded) {
                        it.supportFragmentManager.beginTransaction()
                            .add(R.id.fl_container, f, CHECK_FRAGMENT_TAG)
                            .hide(mainFragment!!)
                            .commit()
                    }
                    f
                }
            }
        }
    }

    fun showCheckAppDataFragment() {
        BackupLogger.d(LOG_TAG, "goThirdCheckAppDataFragment")
        activity?.let {

            if (checkAppDataFragment == null) {
                val fragment = it.supportFragmentManager.findFragmentByTag(
                    CHECK_FRAGMENT_TAG
                ) as? ThirdCheckAppDataFragment

                // A new fragment is added hidden, so the block below can reveal it with the slide
                // animation in its own transaction.
                checkAppDataFragment = (fragment ?: ThirdCheckAppDataFragment()).also { f->
                    if (!f.isAdded) {
                        it.supportFragmentManager.beginTransaction()
                            .add(R.id.fl_container, f, CHECK_FRAGMENT_TAG)
                            .hide(f)
                            .commit()
                    }
                }
            }

            checkAppDataFragment?.let { check ->
                backCallback?.isEnabled = true
                // If the page is already visible, nothing happens, so repeated calls do not start
                // another transaction.
                if (!check.isVisible) {

                    val transaction = it.supportFragmentManager.beginTransaction()
                    transaction.setCustomAnimations(
                        R.anim.tran_in,
                        R.anim.tran_out
                    )
                    transaction.hide(mainFragment!!)
                        .show(check)

                    // After state is saved, a plain commit throws IllegalStateException;
                    // commitAllowingStateLoss goes ahead, but the switch may be lost if the
                    // activity is restored.
                    if (it.supportFragmentManager.isStateSaved) {
                        transaction.commitAllowingStateLoss()
                        BackupLogger.d(
                            LOG_TAG,
                            "setCurrentPage: commitAllowingStateLoss because the fragment's state is saved"
                        )
                    } else {
                        transaction.commit()
                    }


                    BackupLogger.d(
                        LOG_TAG,
                        "goThirdCheckAppDataFragment show thirdFragment ${mainFragment!!.isHidden}"
                    )

                }
            }

        }
    }

    /**
     * Returns to the main page only when the check fragment exists and this host fragment is
     * visible. The callback is disabled in every case, so further back presses are not routed here
     * until showCheckAppDataFragment enables it again.
     */
    override fun handleOnBackPressed() {
        BackupLogger.d(LOG_TAG, "OnBackPressedCallback")
        checkAppDataFragment?.let {
            if (!isVisible) {
                return@let
            }
            activity?.let { a ->
                val transaction = a.supportFragmentManager.beginTransaction()
                transaction.setCustomAnimations(
                    R.anim.fragment_close_slide_enter,
                    R.anim.fragment_close_slide_exit
                )
                transaction.hide(it)
                transaction.show(mainFragment!!)

                if (a.supportFragmentManager.isStateSaved) {
                    transaction.commitAllowingStateLoss()
                    BackupLogger.d(
                        LOG_TAG,
                        "handleOnBackPressed: commitAllowingStateLoss because the fragment's state is saved"
                    )
                } else {
                    transaction.commit()
                }

            }
        }

        backCallback?.isEnabled = false

        BackupLogger.d(LOG_TAG, "handleOnBackPressed")
    }

    override val layoutId: Int
        get() = R.layout.third_fragment_container

    override fun initView(savedInstanceState: Bundle?) {
        initFragments()
    }


    /**
     * If the check page was never made, it is created and shown first; if the activity is null the
     * field stays null and the forward is skipped.
     */
    fun onAcquireResult(requestCode: Int) {
        BackupLogger.d(
            LOG_TAG,
            "onAcquireResult"
        )
        if (checkAppDataFragment == null) {
            showCheckAppDataFragment()
        }

        checkAppDataFragment?.onAcquireResult(requestCode)
    }

    /**
     * Created lazily and starts disabled; createBackCallback may return null, and then every
     * isEnabled update above is skipped.
     */
    override val backCallback: BackCallback? by lazy {
        createBackCallback()?.also {
            it.setHandler { handleOnBackPressed() }
            it.isEnabled = false
        }
    }

    companion object {
        const val LOG_TAG = "ThirdFragment-op"
        /**
         * These tags are how existing children are found again after recreation, so they must
         * match the ones used when adding.
         */
        const val MAIN_FRAGMENT_TAG = "ThirdMainFragment"
        const val CHECK_FRAGMENT_TAG = "ThirdCheckFragment"
    }
}
