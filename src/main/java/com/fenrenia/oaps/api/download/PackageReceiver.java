/*
 * Handles package broadcasts by action. Removals are ignored. On an install or replace, the stored
 * download record for that package is looked up, and if it is INSTALLING, a clone set to INSTALLED
 * is inserted under the package name. Every handled intent is logged first, including its
 * replacing flag and data URI.
 */
package com.fenrenia.oaps.api.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenrenia.oaps.api.download.storage.DownloadStorageManager;

import com.fenrenia.oaps.api.OapsLogger;

/**
 * 监听系统广播。
 *
 */
public class PackageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null context or intent stops processing before any logging.
		if (context == null || intent == null) {
			return;
		}
		String action = intent.getAction();
		OapsLogger.log("oaps_sdk_download", "intent received: " + action + ", replacing="
						+ intent.getBooleanExtra(Intent.EXTRA_REPLACING, false));
		OapsLogger.log("oaps_sdk_download", "  --> " + intent.getData());

		if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			doActionRemoved(context, intent);
		} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)
						|| Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
			doActionAddedOrReplaced(context, intent);
		}
	}

	/**
	 * 不做处理
	 */
	public void doActionRemoved(Context context, Intent intent) {
		//不做处理
	}

	// 以下是安装成功时的处理逻辑
	public void doActionAddedOrReplaced(Context context, Intent intent) {

		// Package broadcasts carry a package: URI, and its scheme-specific part is the package
		// name used as the storage key.
		String packageName = intent.getData().getSchemeSpecificPart();
		if (TextUtils.isEmpty(packageName)) {
			return;
		}

		DownloadStorageManager manager = DownloadStorageManager.getInstance();
		DownloadInfo info = manager.query(packageName);

		if (info != null) {
			// Only records still INSTALLING are moved to INSTALLED. Any other status, or no record
			// at all, is left as it is.
			if (DownloadStatus.INSTALLING.index() == info.getStatus()) {
				// The status is set on the object that clone returns, and that object is written
				// back with insert under the same package key.
				DownloadInfo copy = manager.clone(null, info);
				copy.setStatus(DownloadStatus.INSTALLED.index());
				manager.insert(packageName, copy);
			}
		}

	}
}
