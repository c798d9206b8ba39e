/*
 * Log tag and fragment tag shared by the continue-restore screen and RestoreDialogFactory.
 */
package com.oplus.backuprestore.activity.restore

const val activityTag = "ContinueRestoreProgressActivity"
const val fragmentTag = "continue_restore_fragment"
