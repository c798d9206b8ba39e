/*
 * Shows a welcome screen with a start button and up to three cards (use tips, cloud backup,
 * questionnaire), each of which opens another screen. initView binds the text and listeners and
 * registers the questionnaire launcher. Card visibility is set in two passes:
 * updateCardParentVisibility shows or hides each card root and the parent, then
 * updateWelcomeCardsVisibility adjusts the inner containers. The cloud card's root is driven
 * asynchronously by the backup-support LiveData. The questionnaire result is written into the
 * activity-scoped view model that other screens share.
 */
package com.oplus.melsaren.activity.newphone.fragment

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.clone.stats.DcsEventUtil
import com.garberex.appcompat.button.SingleButtonWrap
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ClickUtils
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.backuprestore.databinding.FragmentMelsaRenWelcomeBinding
import com.oplus.cloud.viewmodel.CloudFullBackupStatusViewModel
import com.oplus.foundation.utils.CloudBackupUtil
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.activity.newphone.QuestionnaireActivity
import com.oplus.melsaren.activity.newphone.viewmodel.MelsaRenReceiveUIViewModel
import com.oplus.melsaren.utils.MelsaRenCardUtils
import kotlinx.coroutines.launch

class MelsaRenWelcomeFragment : BaseStatusBarFragment<FragmentMelsaRenWelcomeBinding>() {
    companion object {
        const val TAG = "MelsaRenWelcomeFragment"
    }

    /**
     * Scoped to the activity, so receiving and destinationFlow are shared with the activity's
     * other fragments, while the cloud view model below lives only as long as this fragment.
     */
    private val receiveViewModel: MelsaRenReceiveUIViewModel by activityViewModels()
    private val cloudBackupViewModel: CloudFullBackupStatusViewModel by viewModels()

    /**
     * Kept in a field so the wrapper can be released in onDestroyView.
     */
    private var startButtonWrap: SingleButtonWrap? = null

    override fun isHomeAsUpEnabled(): Boolean = true

    fun isStatusBarEnabled() = true

    override fun handleOnBackPressed() {
        // emit suspends, so it runs in a coroutine. Back presses navigate to the complete fragment
        // instead of leaving the screen.
        lifecycleScope.launch {
            receiveViewModel.destinationFlow.emit(R.id.action_melsaRenWelcomeFragment_to_melsaRenCompleteFragment)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Otherwise the image declared in the layout stays in place.
        if (DeviceUtilCompat.getInstance().isDeviceInitialized()) {
            binding.welcomeImg.setImageResource(R.drawable.portrait_welcom_image)
        }
        // Card roots are set before bindViews runs, so its call to updateWelcomeCardsVisibility
        // sees the current root visibility.
        updateCardParentVisibility()
        bindViews()
        bindListeners()
        registerQuestionnaireLauncher()
    }

    override fun onConfigurationUpdated(newConfig: Configuration) {
        super.onConfigurationUpdated(newConfig)
        // Rebuilds the whole activity, and so this layout, instead of adapting views in place.
        activity?.recreate()
    }

    private fun bindListeners() {
        binding.startUserBtn.setOnClickListener {
            onExitClick(it)
        }
        binding.useTipsView.root.setOnClickListener {
            onUseTipsClick(it)
        }
        binding.cloudBackView.root.setOnClickListener {
            onCloudBackupClick(it)
        }
        binding.questionnaireView.root.setOnClickListener {
            onQuestionnaireClick(it)
        }
        // Each value shows or hides the cloud card and recomputes the parent. The observer is
        // attached before loading starts, so the first result is not missed.
        cloudBackupViewModel.backupSupportState.observe(this) {
            updateCloudBackupVisibility(it)
        }
        cloudBackupViewModel.loadCloudBackupSupportState()
    }

    private fun onExitClick(view: View) {
        // Finishes this activity and any below it in the task with the same affinity.
        activity?.finishAffinity()
    }

    private fun onUseTipsClick(view: View) {
        // Ignores repeated taps that arrive too quickly, so the deeplink and the event are not
        // fired twice.
        if (ClickUtils.isFastClick()) {
            return
        }
        MelsaRenCardUtils.jumpToTipsDeeplink(requireActivity())
        DcsEventUtil.reportCommonEvent(BaseApplication.instance, "phone_clone_use_tips_click")
    }

    private fun onCloudBackupClick(view: View) {
        BackupLogger.debug(TAG, "cloudBackView click")
        context?.let {
            CloudBackupUtil.jumpToCloud(it, true, "MelsaRen", true)
        }
        // Applies the slide animation to the transition just started by jumpToCloud.
        activity?.overridePendingTransition(R.anim.activity_open_slide_enter, R.anim.activity_open_slide_exit)
        DcsEventUtil.reportCommonEvent(BaseApplication.instance, "phone_clone_cloud_entry_click")
    }

    /**
     * Assigned in registerQuestionnaireLauncher during initView. Reading it before then throws.
     */
    private lateinit var questionnaireLauncher: ActivityResultLauncher<Intent>

    private fun onQuestionnaireClick(view: View) {
        questionnaireLauncher.launch(Intent(context, QuestionnaireActivity::class.java))
        DcsEventUtil.reportCommonEvent(BaseApplication.instance, "phone_clone_questionnaire_click")
    }

    private fun updateCloudBackupVisibility(visible: Boolean) {
        val root = binding.cloudBackView.root
        root.visibility = if (visible) View.VISIBLE else View.GONE
        updateCardParentVisibility()
    }

    private fun registerQuestionnaireLauncher() {
        questionnaireLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onQuestionnaireResult(it)
        }
    }

    private fun onQuestionnaireResult(result: ActivityResult) {
        BackupLogger.debug(TAG, "commit questionnaire $result")
        // RESULT_OK sets receiving to true. Any other code, including a cancel, sets it to false.
        // The questionnaire root itself is re-evaluated only by the next
        // updateCardParentVisibility, for example in onResume.
        receiveViewModel.receiving = result.resultCode == Activity.RESULT_OK
        updateWelcomeCardsVisibility()
    }

    private fun bindViews() {
        binding.let { viewBinding ->
            viewBinding.welcomeTitle.text = getString(R.string.phone_clone_complete_welcome)
            viewBinding.welcomeSubtitle.text = VersionUtils.getLocalVersion().osVersionDisplay
            if (DeviceUtilCompat.isColorOs && DeviceUtilCompat.isOnePlus.not()) {
                viewBinding.startUserBtn.text = getString(R.string.phone_clone_start_user_new_coloros)
            }
            // Held so that release() can be called when the view is destroyed.
            startButtonWrap = SingleButtonWrap(viewBinding.startUserBtn, 6)
            viewBinding.useTipsView.let {
                it.transferResultIcon.setImageResource(R.drawable.use_tips_icon)
                it.transferResultTitle.text = getString(R.string.new_device_using_tip)
                it.transferResultSummary.text = getString(R.string.phone_clone_new_device_user_subtitle)
            }
            viewBinding.cloudBackView.let {
                it.transferResultIcon.setImageResource(R.drawable.cloud_backup_icon)
                it.transferResultTitle.text = getString(R.string.cloud_backup)
                it.transferResultSummary.text = getString(R.string.phone_clone_cloud_backup_tips)
            }
            viewBinding.questionnaireView.let {
                it.transferResultIcon.setImageResource(R.drawable.questionnaire_icon)
                it.transferResultTitle.text = getString(R.string.satisfaction_query_new)
                it.transferResultSummary.text = getString(R.string.phone_clone_questionnaire_tips)
            }
            // The questionnaire's inner container is always hidden; only its root is toggled
            // later.
            viewBinding.questionnaireView.cardContainer.visibility = View.GONE
            updateWelcomeCardsVisibility()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the wrapper created in bindViews when the view goes away.
        startButtonWrap?.release()
    }

    override fun onResume() {
        super.onResume()
        // Re-evaluates the cards when returning to this screen, so changes made elsewhere (such as
        // the receiving flag) take effect.
        updateCardParentVisibility()
    }

    override val layoutId = R.layout.fragment_phone_clone_welcome

    /**
     * If the questionnaire root is visible, the cloud container is shown. Otherwise the cloud
     * container is hidden, and the use-tips container is also hidden when the cloud root is not
     * visible. Example: questionnaire GONE and cloud GONE leaves both containers GONE. This method
     * never makes the use-tips container visible.
     */
    private fun updateWelcomeCardsVisibility() {
        if (binding.questionnaireView.root.visibility == View.VISIBLE) {
            binding.cloudBackView.cardContainer.visibility = View.VISIBLE
        } else {
            binding.cloudBackView.cardContainer.visibility = View.GONE
            if (binding.cloudBackView.root.visibility != View.VISIBLE) {
                binding.useTipsView.cardContainer.visibility = View.GONE
            }
        }
    }

    private fun updateCardParentVisibility() {
        // Use tips is decided by shouldShowUseTips; the questionnaire by isUseTipsAllowed with the
        // current receiving flag.
        if (MelsaRenCardUtils.shouldShowUseTips()) {
            binding.useTipsView.root.visibility = View.VISIBLE
        } else {
            binding.useTipsView.root.visibility = View.GONE
        }
        if (MelsaRenCardUtils.isUseTipsAllowed(receiveViewModel.receiving)) {
            binding.questionnaireView.root.visibility = View.VISIBLE
        } else {
            binding.questionnaireView.root.visibility = View.GONE
        }
        // The card parent is shown as long as at least one card is visible
        val showWelcomeCards = binding.questionnaireView.root.visibility == View.VISIBLE
                || binding.useTipsView.root.visibility == View.VISIBLE
                || binding.cloudBackView.root.visibility == View.VISIBLE
        // Example: use tips GONE, questionnaire GONE and cloud VISIBLE still shows the parent. It
        // is hidden only when all three roots are not visible.
        binding.welcomeCardParent.visibility = if (showWelcomeCards) View.VISIBLE else View.GONE
        updateWelcomeCardsVisibility()
    }
}
