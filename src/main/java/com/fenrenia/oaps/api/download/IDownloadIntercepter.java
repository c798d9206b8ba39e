/*
 * Turns every IStatusListener callback, whether for one key or for a map, into calls to the one
 * abstract onChange(DownloadInfo). Delete callbacks first set each non-null record to
 * UNINITIALIZED, so subclasses see a deletion as a status change. Map inserts reuse the map change
 * loop.
 */
package com.fenrenia.oaps.api.download;

import android.util.Log;

import com.fenrenia.oaps.api.download.storage.IStatusListener;

import java.util.Map;

import com.fenrenia.oaps.api.OapsLogger;

/**
 * 作为拦截器的类，拦截下载状态的变化。
 *
 */
public abstract class IDownloadIntercepter implements IStatusListener {

	@Override
	public void onChange(String key, DownloadInfo info) {
		onChange(info);
	}

	@Override
	public void onDelete(String key, DownloadInfo info) {
		// A null info on delete is dropped here. onChange and onInsert pass on whatever they
		// receive, null included.
		if (info != null) {
			if (OapsLogger.isDebug())
				Log.d("ondelete: ", "start " + (info ==  null ? null : info.toString()));
			if (info != null)
			info.setStatus(DownloadStatus.UNINITIALIZED.index());
			if (OapsLogger.isDebug())
				Log.d("ondelete: ", "end: " + (info != null ? info.toString() : null));
			onChange(info);
		}
	}

	@Override
	public void onInsert(String key, DownloadInfo info) {
		onChange(info);
	}



	@Override
	public void onChange(Map<String, DownloadInfo> infos) {
		// A null or empty map makes no calls. Each value, even a null one, reaches
		// onChange(DownloadInfo).
		if (infos != null && !infos.isEmpty()) {
			for (DownloadInfo info : infos.values()) {
				onChange(info);
			}
		}
	}

	@Override
	public void onInsert(Map<String, DownloadInfo> infos) {
		// Bulk inserts need no handling of their own; they use the same per-entry loop as bulk
		// changes.
		onChange(infos);
	}

	@Override
	public void onDelete(Map<String, DownloadInfo> infos) {
		if (infos != null && !infos.isEmpty()) {
			for (DownloadInfo info : infos.values()) {
				if (OapsLogger.isDebug())
					Log.d("ondelete: ", "map start: " + (info ==  null ? null : info.toString()));
				// Unlike the single-key delete, a null entry here skips the status reset but still
				// reaches onChange.
				if (info != null)
				info.setStatus(DownloadStatus.UNINITIALIZED.index());
				if (OapsLogger.isDebug())
					Log.d("ondelete: ", "map end: " + (info != null ? info.toString() : null));
				onChange(info);
			}
		}
	}

	/**
	 * Subclasses must accept null, because the forwarding methods above can pass it.
	 */
	public abstract void onChange(DownloadInfo info);
}
