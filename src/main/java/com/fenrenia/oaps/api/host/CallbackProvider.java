/*
 * Keeps a registry of host callbacks keyed by the "ckey" extra and drives it only through call();
 * the CRUD methods do nothing. call first resolves the calling package. It requires that package
 * to hold a permission whose name is decoded from a constant, and to be one of three fixed
 * packages. It then handles "add", "delete" or "invoke". Callbacks are held through weak
 * references, so the registry does not keep them alive.
 */
package com.fenrenia.oaps.api.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;

import com.fenrenia.oaps.api.host.callback.IHostCallback;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import r0.PackageNames;

public class CallbackProvider extends ContentProvider {
	private static final String PERMISSION_DECODE = "b3Bwby5wZXJtaXNzaW9uLk9QUE9fQ09NUE9ORU5UX1NBRkU=";
	/**
	 * A concurrent map, because call() can run on several binder threads at once. Null keys are
	 * rejected, so a request without "ckey" throws.
	 */
	private Map<String, WeakReference<IHostCallback>> mHostCallbacks = new ConcurrentHashMap<String, WeakReference<IHostCallback>>();

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

		return 0;
	}

	private String getCallingPackages(final Context context, long pid, long uid) {
		return getCallingPackage();
	}

	@Override
	public Bundle call(String method, String key, Bundle extra) {
		final long pid = Binder.getCallingPid();
		final long uid = Binder.getCallingUid();
		String callingPkgs = getCallingPackages(getContext(), pid, uid);

		String pkg = null;

		// pkg is set to this app's own package only when the permission check passes; it serves
		// both as the pass flag and as the name that "add" compares against.
		if (getContext() != null
				&& callingPkgs != null
				&& getContext().getPackageManager()
						.checkPermission(PackageNames.decode(PERMISSION_DECODE), callingPkgs) == PackageManager.PERMISSION_GRANTED) {
			pkg = getContext().getPackageName();
		}

		// A rejected request returns null, exactly as an accepted one does, so the caller cannot
		// tell the two apart.
		if ( pkg == null || extra == null || extra.isEmpty()
				|| !(PackageNames.getAlternatePackage().equals(callingPkgs) || "com.heytap.market".equals(callingPkgs) || "com.nearme.gamecenter".equals(callingPkgs))) {
			return null;
		}

		final String callbackKey = extra.getString("ckey");
		
		// Registration is accepted only when the caller is this app's own package and the "cb"
		// extra implements IHostCallback.
		if ("add".equals(method) && pkg.equals(callingPkgs)) {
			final Serializable callback = extra.getSerializable("cb");
			if (callback instanceof IHostCallback) {
				mHostCallbacks.put(callbackKey, new WeakReference<IHostCallback>((IHostCallback)callback));
			}
		} else if ("delete".equals(method)) {
			mHostCallbacks.remove(callbackKey);
		} else if ("invoke".equals(method) && mHostCallbacks.get(callbackKey) != null) {	
			// get() returns null once the callback has been collected; the stale key then stays
			// until a "delete" arrives.
			IHostCallback iHostCallback = mHostCallbacks.get(callbackKey).get();
			if(null != iHostCallback) {
            	iHostCallback.callback(getContext(), extra);
			}
		}
		
		return null;
	}

}
