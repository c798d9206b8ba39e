/*
 * Holds the log tag that RestoreDataProgressViewModel uses for debug lines.
 */
package com.oplus.backuprestore.activity.restore.viewmodel

const val VIEW_MODEL_TAG = "RestoreDataProgressViewModel"
