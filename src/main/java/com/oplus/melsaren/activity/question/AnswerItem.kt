/*
 * Holds the text of one answer shown under a question group.
 */
package com.oplus.melsaren.activity.question

data class AnswerItem(val answerContent: String)
