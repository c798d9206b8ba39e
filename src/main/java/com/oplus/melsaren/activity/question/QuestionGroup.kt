/*
 * Holds one question title and its answers, empty by default.
 */
package com.oplus.melsaren.activity.question

class QuestionGroup(
    val groupTitle: String,
    val answerItem: List<AnswerItem> = emptyList(),
)
