/*
 * Turns a cursor response to a redirect request into one RedirectInfo for subclasses. The cursor
 * is read into maps and then closed. The first row is merged with the request parameters and
 * mapped field by field through AppInfoParams. When there are no rows, null is delivered.
 */
package com.fenrenia.oaps.api.download;

import android.database.Cursor;

import com.fenrenia.oaps.api.Utilies;
import com.fenrenia.oaps.api.callback.ICallback;

import app.params.AppInfoParams;

import java.util.List;
import java.util.Map;

/**
 * Redirect callback.
 * 
 *
 */
public abstract class RedirectCallback implements ICallback {

	public RedirectCallback() {

	}

	private RedirectInfo transfer(Map<String, Object> value) {
		// A null or empty map yields null, so the abstract onResponse can receive null on this
		// path too.
		if (value == null || value.isEmpty()) {
			return null;
		}
		RedirectInfo result = new RedirectInfo();
		AppInfoParams param = AppInfoParams.create(value);
		result.setAppName(param.getName());
		result.setPkgName(param.getPkg());
		result.setAppId(param.getAid());
		result.setVerId(param.getVid());
		result.setRedirect(param.getRdt());
		result.setVersionCode(param.getVersionCode());
		result.setVersionName(param.getVersionName());
		result.setApkSize(param.getSize());
		result.setHighlight(param.getHlt());
		return result;
	}

	@Override
	public void onResponse(Map<String, Object> request, Cursor response) {
		List<Map<String, Object>> result = getResponse(response);
		if (result != null && result.size() > 0) {
			// Only the first row is used; any further rows are ignored.
			Map<String, Object> info = result.get(0);
			// putAll runs after the row is read, so request entries overwrite response entries
			// that share a key.
			info.putAll(request);
			onResponse(transfer(info));
		} else {
			onResponse(null);
		}
	}

	private List<Map<String, Object>> getResponse(Cursor cursor) {
		List<Map<String, Object>> response = Utilies.getResponse(cursor);
		// The cursor is closed once it has been read, so it must not be used after this. Failures
		// while closing are only printed.
		try {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		} catch (Throwable ignore) {
			ignore.printStackTrace();
		}
		return response;
	}

	/**
	 * Called exactly once per response, with null when there were no rows.
	 */
	public abstract void onResponse(RedirectInfo info);

}
