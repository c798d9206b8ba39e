/*
 * Builds the nine question entries from string resources and publishes them through LiveData for
 * QuestionActivity to show. The list is built once at construction with the application context,
 * and again when the activity calls loadQuestions with itself. Each call replaces the stored list
 * and sets a new value, which observers receive.
 */
package com.oplus.melsaren.activity.question

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.oplus.backuprestore.R
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.melsaren.romupdate.RomUpdateListManager

class QuestionViewModel : ViewModel() {
    // 使用LiveData暴露数据，以便在数据变化时通知UI更新。
    val groupsLiveData = MutableLiveData<List<QuestionGroup>>()

    /**
     * Assigned just before publishing, so it matches the latest LiveData value.
     */
    private lateinit var mData: List<QuestionGroup>

    init {
        loadQuestions()
    }

    /**
     * The default context is used only when no argument is given, as in init; setting value
     * directly means the call must be made on the main thread.
     */
    fun loadQuestions(context: Context = BackupRestoreApplication.getAppContext()) {
        val group1 = QuestionGroup(
            context.getString(R.string.common_question_1),
            listOf(AnswerItem(context.getString(R.string.common_answer_1_new))),
        )
        val group2 = QuestionGroup(
            context.getString(R.string.common_question_2),
            listOf(AnswerItem(context.getString(R.string.common_answer_2))),
        )
        val group3 = QuestionGroup(
            context.getString(R.string.common_question_3),
            listOf(AnswerItem(context.getString(R.string.common_answer_3))),
        )
        val group4 = QuestionGroup(
            context.getString(R.string.common_question_4),
            listOf(AnswerItem(context.getString(R.string.common_answer_4_new))),
        )
        val group5 = QuestionGroup(
            context.getString(R.string.common_question_5),
            listOf(AnswerItem(context.getString(R.string.common_answer_5_new))),
        )
        // This is the only answer formatted with an argument, the download address read from
        // RomUpdateListManager at load time.
        val group6 = QuestionGroup(
            context.getString(R.string.common_question_6),
            listOf(
                AnswerItem(
                    context.getString(
                        R.string.common_answer_6_new,
                        RomUpdateListManager.getAndroidDownloadAddress()
                    )
                )
            )
        )
        val group7 = QuestionGroup(
            context.getString(R.string.common_question_7),
            listOf(AnswerItem(context.getString(R.string.common_answer_7)))
        )
        val group8 = QuestionGroup(
            context.getString(R.string.common_question_8),
            listOf(AnswerItem(context.getString(R.string.phone_clone_answer_8_new))),
        )
        val group9 = QuestionGroup(
            context.getString(R.string.common_question_9),
            listOf(AnswerItem(context.getString(R.string.common_answer_9_new2)))
        )
        // The order sets the list positions: QUESTION_INDEX and the activity's target index 7,
        // which is group8, refer to these indices.
        val questionGroups = listOf(group1, group2, group3, group4, group5, group6, group7, group8, group9)
        mData = questionGroups
        groupsLiveData.value = mData
    }
}
