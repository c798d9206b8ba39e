package prinodor;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.oplus.backuprestore.common.utils.BackupLogger;

public class BinderCache {

	public static volatile BinderCache instance;
	public static final String TAG = "Prinodor->BinderCache";

	/**
	 * A synchronized map is used, since death callbacks can remove entries from a binder thread while
	 * other threads read or register.
	 */
	public final Map<String, IBinder> binders = Collections.synchronizedMap(new HashMap<>());

	public static BinderCache getInstance() {
		if (BinderCache.instance == null) {
			synchronized (BinderCache.class) {
				if (BinderCache.instance == null) {
					BinderCache.instance = new BinderCache();
				}
			}
		}
		return BinderCache.instance;
	}

	public IBinder getBinder(String traceId) {
		return binders.get(traceId);
	}

	public void register(String traceId, IBinder binder) {
		// A second register with the same traceId replaces the earlier binder, but the death link
		// of the earlier one still calls unregister for that traceId.
		binders.put(traceId, binder);
		try {
			// Drop the cached binder once its remote process dies.
			binder.linkToDeath(() -> unregister(traceId), 0);
		} catch (RemoteException remoteException) {
			BackupLogger.e(TAG, remoteException.toString());
		}
	}

	public final void unregister(String traceId) {
		binders.remove(traceId);
		BackupLogger.d(TAG, "unregister cached binder： " + traceId);
	}
}
