/*
 * Declares a package-level log tag constant.
 */
package com.oplus.backuprestore.activity.fragment

const val TAG = "ContinueRestoreFragment"
