/*
 * Shows the main page with two phone-type cards and a Lottie animation, handling card taps, menu
 * items and view-model events. initView inflates the card layout into selectPhoneTypeLayout, sizes
 * the animation view and subscribes to three view-model streams: page index, secondary page events
 * and animation drawables. refreshCards rebuilds the cards through the same steps. The Lottie
 * drawable is played, paused or cancelled as the page switches, is hidden or shown, loses window
 * focus or has its view destroyed. These animation changes happen only where isPlatformSupported
 * allows.
 */
package com.oplus.melsaren.activity.main.fragment

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.airbnb.lottie.LottieDrawable
import app.clone.stats.DcsEventUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.activity.BackupRestoreMainActivity
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ClickUtils
import com.oplus.backuprestore.common.utils.ScreenUtil
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.common.utils.StatusBarUtil
import com.oplus.backuprestore.compat.os.OSVersionCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.backuprestore.databinding.MelsaRenMainFragmentBinding
import com.oplus.backuprestore.databinding.ViewSoftCandyCardBinding
import com.oplus.melsaren.activity.question.QuestionActivity

class MelsaRenMainFragment : BaseMainFragment<MelsaRenMainFragmentBinding>() {

    companion object {
        const val TAG = "MelsaRenMainFragment-color"
        const val KEY_RECREATE_FRAGMENT ="is_recreate_fragment"
    }
    private var allowSwitchPage: Boolean = false
    private var navigationAllowed = false
    private var isRecreated = false // 此标志位暂时用不到
    private val pageEnabled = true

    private fun observeViewModel() {
        // Both observers use viewLifecycleOwner, so they stop delivering once the view is
        // destroyed and are registered again by the next initView.
        melsaRenViewModel.getPageIndexEvents().observe(viewLifecycleOwner, Observer(::updateCurrentPage))
        melsaRenViewModel.getSecondaryPageEvent().observe(viewLifecycleOwner, Observer(::dispatchPageEvent))
    }

    /**
     * Only index 0 has an action; every other value, null included, is just logged.
     */
    private fun updateCurrentPage(selectedPage: Int?) {
        BackupLogger.debug(TAG, "updateCurrentPageEvent index = $selectedPage")
        when (selectedPage) {
            0 -> {
                resetCardDivision()
            }
        }
    }

    /**
     * Event codes: 0 selects the new phone, 1 opens the old phone, 2 opens the old phone with true;
     * any other value is ignored.
     */
    private fun dispatchPageEvent(event: Int) {
        when (event) {
            0 -> {
                onNewPhoneSelected()
            }
            1 -> {
                openOldPhone()
            }
            2 -> {
                openOldPhone(true)
            }
        }
    }

    /**
     * Returns allowSwitchPage, which is declared false.
     */
    override fun canSwitchPage(): Boolean {
        return allowSwitchPage
    }

    override fun isNavigationAllowed(): Boolean {
        return navigationAllowed
    }

    override fun isPageEnabled(): Boolean {
        return pageEnabled
    }


    override val layoutId: Int
        get() = R.layout.phone_clone_main_fragment
    /**
     * Cards are inflated before observeViewModel subscribes, so a page-index event handled by
     * resetCardDivision finds cardBinding set; while cardBinding is null that reset does nothing.
     */
    override fun initView(savedInstanceState: Bundle?) {
        BackupLogger.info(TAG, "initView")
        inflateCards()
        resizeAnimView(binding.mainPageAnimView)
        binding.adjustMelsaRenAnimWidth()
        observeAnimation()
        observeViewModel()
    }

    /**
     * Holds the most recently inflated card layout; it is replaced on each inflateCards call and
     * stays null before the first one.
     */
    private var cardBinding: ViewSoftCandyCardBinding? = null
    private fun inflateCards() {
        // With attachToRoot true the card view is added to selectPhoneTypeLayout, so callers that
        // inflate again must remove the old views first, as refreshCards does.
        cardBinding = DataBindingUtil.inflate(
            layoutInflater, R.layout.view_soft_candy_card, binding.selectPhoneTypeLayout, true
        )
        cardBinding?.apply {
            oldPhoneCard?.apply {
                // Inside apply, context resolves to the card view's own context. The background
                // and the click listener are set only when the card and that context are non-null.
                context?.let {
                    background = if (OSVersionCompat.getInstance().isOsVersion14()) {
                        ContextCompat.getDrawable(it, R.drawable.main_fragment_old_card_bg_v)
                    } else {
                        ContextCompat.getDrawable(it, R.drawable.main_fragment_old_card_bg)
                    }

                    setOnClickListener {
                        // A tap is ignored whenever ClickUtils.isFastClick returns true.
                        if (!ClickUtils.isFastClick()) {
                            BackupLogger.info(TAG, "OldPhone onClick")
                            selectOtherPhone()
                        }
                    }
                }
            }
            newPhoneCard?.apply {
                context?.let {
                    background = if (OSVersionCompat.getInstance().isOsVersion14()) {
                        ContextCompat.getDrawable(it, R.drawable.main_fragment_new_card_bg_v)
                    } else {
                        ContextCompat.getDrawable(it, R.drawable.main_fragment_new_card_bg)
                    }

                    setOnClickListener {
                        if (!ClickUtils.isFastClick()) {
                            BackupLogger.info(TAG, "NewPhone onClick")
                            onNewPhoneSelected()
                        }
                    }
                }
            }
        }
    }

    /**
     * Waits for the next global layout so the text views have been laid out. It then passes the
     * old and new titles, and then the two subtitles, as pairs to ScreenUtil.setTextViewHeight.
     */
    private fun resetCardDivision() {
        BackupLogger.debug(TAG, "resetCardDivision")
        cardBinding?.apply {
            cardContainer.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself on its first call, so each resetCardDivision
                    // call runs the pairing once rather than on every later layout pass.
                    cardContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // Inside the listener object, this is the listener; the binding's views are
                    // reached through the apply receiver.
                    ScreenUtil.setTextViewHeight(this@apply.tvOldPhone, tvNewPhone)
                    ScreenUtil.setTextViewHeight(tvOldPhoneSub, tvNewPhoneSub)
                }
            })
        }
    }

    /**
     * For each new drawable, the old Lottie animation is cancelled before it is replaced so it
     * does not keep running. A null value clears the image and starts nothing.
     */
    private fun observeAnimation() {
        val view = binding.mainPageAnimView
        melsaRenViewModel.getMainAnim().observe(viewLifecycleOwner) {
            BackupLogger.debug(TAG, "setComposition")
            if (view.drawable is LottieDrawable) {
                (view.drawable as LottieDrawable).cancelAnimation()
            }
            view.setImageDrawable(it)
            if (melsaRenViewModel.isPlatformSupported() && it != null) {
                it.playAnimation()
            }
        }
    }

    override fun beforeSwitchPage() {
        binding.mainPageAnimView.apply {
            // Only acted on when the current drawable is a LottieDrawable that is animating.
            if ((drawable is LottieDrawable)
                && (drawable as LottieDrawable).isAnimating
            ) {
                (drawable as LottieDrawable).pauseAnimation()
                BackupLogger.debug(TAG, "beforeSwitchPage() pauseAnimation")
            }
        }
    }

    override fun refreshCards() {
        super.refreshCards()
        // Removal is needed because inflateCards attaches a fresh card layout on top of whatever
        // is already in the container.
        binding.selectPhoneTypeLayout.removeAllViews()
        inflateCards()
        resetCardDivision()
        resizeAnimView(binding.mainPageAnimView)
        binding.adjustMelsaRenAnimWidth()
        if (melsaRenViewModel.isPlatformSupported()) {
            (binding.mainPageAnimView.drawable as? LottieDrawable)?.let { lottie ->
                lottie.playAnimation()
            }
        }
    }

    override fun selectDefaultPage() {
        // The default page is index 1.
        melsaRenViewModel.setCurrentPageIndex(1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        BackupLogger.info(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // 判断是否为fragment重建之前通过生命周期保存的
        isRecreated = savedInstanceState?.getBoolean(KEY_RECREATE_FRAGMENT,false) ?: false
        // Needed for this fragment to receive onOptionsItemSelected calls.
        setHasOptionsMenu(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (binding.mainPageAnimView.drawable as? LottieDrawable)?.let {
            it.cancelAnimation()
        }
        binding.mainPageAnimView.setImageDrawable(null)

        // Matches the condition under which onViewCreated registered the focus listener.
        if (!melsaRenViewModel.isPlatformSupported()) {
            return
        }
        view?.let {
            it.viewTreeObserver?.apply {
                BackupLogger.debug(TAG, "onDestroyView: removeOnWindowFocusChangeListener")
                removeOnWindowFocusChangeListener(windowFocusListener)
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!melsaRenViewModel.isPlatformSupported()) {
            return
        }
        // When shown the animation is played; when hidden it is cancelled only while it is
        // animating.
        if (!hidden) {
            (binding.mainPageAnimView.drawable as? LottieDrawable)?.let { lottie ->
                lottie.playAnimation()
            }
        } else {
            (binding.mainPageAnimView.drawable as? LottieDrawable)?.let { lottie ->
                if (lottie.isAnimating) lottie.cancelAnimation()
            }
        }
    }

    private fun MelsaRenMainFragmentBinding.adjustMelsaRenAnimWidth() {
        // Only large screens are adjusted. In landscape the animation view's top is tied to the
        // top of tvLayout, otherwise to the top of tvSubTips. clone copies the current constraints
        // so only that one connection changes when applyTo writes them back.
        if (DeviceUtilCompat.isLargeScreen()) {
            val ctx = context ?: return
            val landscape = ctx.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            ConstraintSet().apply {
                clone(tvLayout)
                connect(
                    mainPageAnimView.id, ConstraintSet.TOP,
                    if (landscape) tvLayout.id else tvSubTips.id, ConstraintSet.TOP
                )
                applyTo(tvLayout)
            }
        }
    }

    /**
     * Backup-restore opens its activity in a new task with a slide transition. Help opens
     * QuestionActivity with SINGLE_TOP and reports an event tagged intent_from "1". Failures in
     * either path are logged and not rethrown.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_backup_restore -> {
                try {
                    val intentNewBusinessTips = Intent(activity, BackupRestoreMainActivity::class.java)
                    intentNewBusinessTips.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intentNewBusinessTips)
                    activity?.overridePendingTransition(
                        com.oplus.sauaar.R.anim.coui_open_slide_enter,
                        com.oplus.sauaar.R.anim.coui_open_slide_exit
                    )
                } catch (e: Exception) {
                    BackupLogger.error(TAG, "e:$e")
                }
            }
            R.id.item_help -> {
                try {
                    val intentQuestion = Intent(activity, QuestionActivity::class.java)
                    intentQuestion.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    startActivity(intentQuestion)
                    DcsEventUtil.reportCommon(
                        context, "phone_clone_enter_common_question_page", hashMapOf("intent_from" to "1")
                    )
                } catch (e: Exception) {
                    BackupLogger.error(TAG, "e:$e")
                }
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // Both handled items return true, even when starting the activity threw.
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Marks the bundle so that the next onCreate sets isRecreated to true.
        outState.putBoolean(KEY_RECREATE_FRAGMENT, true)
    }

    /**
     * Kept in a field so onDestroyView can remove the same instance it added. It sets the Lottie
     * drawable's visibility to hasFocus with restart false, unless the platform is unsupported.
     */
    private val windowFocusListener = ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
        BackupLogger.debug(TAG, "OnWindowFocusChangeListener: hasFocus=$hasFocus")
        if (!melsaRenViewModel.isPlatformSupported()) {
            return@OnWindowFocusChangeListener
        }
        binding.mainPageAnimView.apply {

            val lottie = drawable
            if (lottie is LottieDrawable) {
                lottie.setVisible(hasFocus, false)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        BackupLogger.debug(TAG, "onViewCreated")
        // This early return also skips the focus-listener registration below.
        if (!StatusBarUtil.isNavBarContrastEnforced()) {
            return
        }

        // The card container's bottom margin follows the navigation bar. For example, a bottom
        // inset of 48 px gives a margin of 48 below Android 15 and 0 from Android 15 on. The
        // insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, windowInsets ->
            val navbarInset = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
            BackupLogger.debug(TAG, "onViewCreated setOnApplyWindowInsetsListener:$windowInsets  navbar$navbarInset")
            if (context == null) {
                return@setOnApplyWindowInsetsListener windowInsets
            }
            cardBinding?.cardContainer?.let {
                // Assumes the container's layout params are MarginLayoutParams; any other type
                // throws here.
                val params = it.layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = if (SdkVersionUtils.isAndroid15OrLater()) 0 else navbarInset.bottom
                it.layoutParams = params
            }
            windowInsets
        }

        if (!melsaRenViewModel.isPlatformSupported()) {
            return
        }
        view.viewTreeObserver?.apply {
            BackupLogger.debug(TAG, "onViewCreated: addOnWindowFocusChangeListener")
            addOnWindowFocusChangeListener(windowFocusListener)
        }
    }
}
