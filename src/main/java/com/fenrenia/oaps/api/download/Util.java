package com.fenrenia.oaps.api.download;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import params.ParamsBase;
import params.TextParams;

import com.fenrenia.oaps.api.callback.Callback;
import com.fenrenia.oaps.api.callback.ICallback;

import app.params.AppRequestParams;
import appparams.DownloadInfoParams;
import app.params.LinkParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import request.OapsParams;

/**
 * Internal util.
 * 
 *
 */
public class Util {
	/**
	 * 构建下载参数。
	 * 
	 * @param pkg
	 *            the pkg
	 * @param type
	 *            the type
	 * @return the map
	 */
	public static Map<String, Object> buildDownload(String pkg, int type, DownloadConfig configs) {
		// Passes null desc, ext and cpd, so those keys are left unset in the map.
		return buildDownload(pkg, null, type, null, null, configs);
	}

	/**
	 * Build redirect.
	 * 
	 * @param lnk
	 *            url
	 * @param refer
	 *            refer
	 * @param auto
	 *            channel
	 * @param key
	 *            app key
	 * @param secret
	 *            app secret
	 * @return params
	 */
	public static Map<String, Object> buildRedirect(String lnk, String refer, String auto, String key, String secret) {
		Map<String, Object> map = new HashMap<>();
		OapsParams params = OapsParams.wrap(map);
		params.setSdk("oaps");
		params.setBrand("mk");
		params.setPath("/dl/rdt");
		// LinkParams writes into the same map as OapsParams, so both sets of keys end up in one
		// request map.
		LinkParams param = LinkParams.create(map);
		param.setKey(key);
		param.setUrl(lnk);
		// Empty referrer or channel leaves the key absent rather than storing an empty value.
		if (!TextUtils.isEmpty(refer))
			param.setReferrer(refer);
		if (!TextUtils.isEmpty(auto))
			param.setChannel(auto);
		param.setSecret(secret);
		return map;

	}

	/**
	 * 构建请求参数。
	 * 
	 * @param desc
	 *            the save dir
	 * @param autoDel
	 *            whether to delete the apk automatically
	 * @param mode
	 *            the max count
	 * @param trace
	 *            the app key
	 * @param lnk
	 *            the app secret
	 * @param singleDownload
	 *            whether the download is isolated
	 * @return the map
	 */
	public static Map<String, Object> buildRegister(String desc, boolean autoDel, int mode, String trace, String lnk,
					boolean singleDownload) {
		Map<String, Object> map = new HashMap<>();
		OapsParams params = OapsParams.wrap(map);
		params.setSdk("oaps");
		params.setBrand("mk");
		// The isolated flag picks the path; the same "/dl/v2" or "/dl/x" pair is used in
		// buildSupport and buildDownload.
		params.setPath(singleDownload ? "/dl/v2" : "/dl/x");
		AppRequestParams param = AppRequestParams.create(map);
		param.setType(5);
		// Save dir, auto delete and max count are only sent for the isolated path; "/dl/x" omits
		// them.
		if (singleDownload) {
			if (!TextUtils.isEmpty(desc))
				param.setDesc(desc);
			param.setAutoFlag(autoDel);
			param.setMode(mode);
		}
		param.setKey(trace);
		param.setSecret(lnk);
		return map;

	}

	/**
	 * 构建Support接口的参数
	 * 
	 * @param type
	 *            the type (not used)
	 * @param key
	 *            appkey
	 * @param secret
	 *            secret
	 * @param single
	 *            whether the download is isolated
	 * @return the map
	 */
	public static Map<String, Object> buildSupport(String type, String key, String secret, boolean single) {
		Map<String, Object> map = new HashMap<>();
		OapsParams params = OapsParams.wrap(map);
		params.setSdk("oaps");
		params.setBrand("mk");
		params.setPath("/support");
		TextParams param = TextParams.of(map);
		param.setKey(key);
		param.setSecret(secret);
		// The text names which download path is being asked about; it must stay in step with the
		// paths used in buildRegister.
		param.setText(single ? "/dl/v2" : "/dl/x");
		return map;

	}

	/**
	 * Check status.
	 * 
	 * @param info
	 *            the info
	 * @return true, if successful
	 */
	public static boolean checkStatus(DownloadInfo info) {
		// A record is usable only with a non-empty package name, because parseDownload keys
		// results by it.
		if (info == null) {
			return false;
		}
		String pkgName = info.getPkgName();
		if (TextUtils.isEmpty(pkgName)) {
			return false;
		}
		return true;
	}

	/**
	 * Parse download.
	 * 
	 * @param response
	 *            the response
	 * @return the map
	 */
	public static Map<String, DownloadInfo> parseDownload(List<Map<String, Object>> response) {
		// Null or empty input gives null rather than an empty map; callers must handle both.
		if (response == null || response.isEmpty()) {
			return null;
		}
		Map<String, DownloadInfo> result = new HashMap<>();
		for (Map<String, Object> row : response) {
			DownloadInfo info = parseDownload(row);
			if (info == null) {
				continue;
			}
			// Package name is the key, so a later row for the same package replaces an earlier
			// one.
			result.put(info.getPkgName(), info);
		}
		return result;
	}

	/**
	 * Parses the download.
	 * 
	 * @param map
	 *            the map
	 * @return the download info
	 */
	public static DownloadInfo parseDownload(Map<String, Object> map) {
		DownloadInfoParams params = DownloadInfoParams.of(map);
		String pkg = params.getPkgName();
		int status = params.getStatus();
		long current = params.getDownloaded();
		float size = params.getProgress();
		long total = params.getTotal();
		int err = params.getErrorCode();
		// Progress comes from getProgress while current comes from getDownloaded; the constructor
		// takes them in the order size, then current.
		DownloadInfo info = new DownloadInfo(pkg, status, size, current, total, err);
		if (checkStatus(info)) {
			return info;
		}
		return null;
	}

	/**
	 * Wrapper.
	 * 
	 * @param from
	 *            the context
	 * @param request
	 *            the request
	 * @param response
	 *            the response
	 */
	public static void wrapper(final Context from, Map<String, Object> request, Cursor response) {
		final DownloadCallback callback = DownloadCallback.getInstance(from);
		// Routes the response to the shared DownloadCallback for this context.
		callback.onResponse(request, response);
	}

	/**
	 * Wrapper.
	 * 
	 * @param callback
	 *            the callback
	 * @return the callback
	 */
	public static Callback wrapper(final Context from, final ICallback callback) {
		final DownloadCallback downloadCallback = DownloadCallback.getInstance(from);
		return new Callback() {

			@Override
			public void onResponse(Response response) {

			}

			@Override
			public void onResponse(Map<String, Object> requestParams, Cursor response) {
				// The shared DownloadCallback sees the cursor before the caller's callback does.
				downloadCallback.onResponse(requestParams, response);
				// With no caller callback, the cursor is closed here; otherwise the caller's
				// callback receives it and closing is left to it.
				if (callback == null) {
					try {
						if (response != null && !response.isClosed())
							response.close();
					} catch (Throwable ignore) {
						ignore.printStackTrace();
					}
				} else {
					callback.onResponse(requestParams, response);
				}
			}
		};
	}

	/**
	 * 构建下载参数。
	 * 
	 * @param params
	 * @param configs
	 * @return
	 */
	public static Map<String, Object> buildDownload(final DownloadParams params, DownloadConfig configs) {
		// Edits the map from params.getParams() and returns it, instead of building a new map as
		// the other builders do.
		Map<String, Object> param = params.getParams();
		OapsParams registerParam = OapsParams.wrap(param);
		registerParam.setSdk("oaps");
		registerParam.setBrand("mk");
		// A null config selects "/dl/v2", the same as an isolated config.
		registerParam.setPath(configs == null || configs.isDownloadIsolated() ? "/dl/v2" : "/dl/x");
		ParamsBase request = AppRequestParams.create(param);
		// 关键的设置
		String key = configs == null ? null : configs.getKey();
		String secret = configs == null ? null : configs.getSecret();
		String basePkg = configs == null ? null : configs.getBasePkg();

		// Empty key, secret or base package leave whatever values the map already holds.
		if (!TextUtils.isEmpty(key))
			request.setKey(key);
		if (!TextUtils.isEmpty(secret))
			request.setSecret(secret);
		if (!TextUtils.isEmpty(basePkg))
			request.setBasePkg(basePkg);
		return param;
	}

	/**
	 * 构建下载参数。
	 *
	 * @param pkg
	 *            the pkg
	 * @param type
	 *            the type
	 * @return the map
	 */
	@Deprecated
	public static Map<String, Object> buildDownload(String pkg, int type, String ext, DownloadConfig configs) {
		return buildDownload(pkg, null, type, ext, null, configs);
	}

	/**
	 * 构建下载参数。
	 *
	 * @param pkg
	 *            the pkg
	 * @param desc
	 *            the desc
	 * @param type
	 *            the type
	 * @param ext
	 *            the ext
	 * @param cpd
	 *            the cpd
	 * @return the map
	 */
	@Deprecated
	public static Map<String, Object> buildDownload(String pkg, String desc, int type, String ext, String cpd,
					DownloadConfig configs) {
		Map<String, Object> map = new HashMap<>();
		OapsParams params = OapsParams.wrap(map);
		params.setSdk("oaps");
		params.setBrand("mk");
		params.setPath(configs == null || configs.isDownloadIsolated() ? "/dl/v2" : "/dl/x");
		AppRequestParams param = AppRequestParams.create(map);
		param.setType(type);
		if (!TextUtils.isEmpty(desc))
			param.setDesc(desc);
		// 关键的设置
		String key = configs == null ? null : configs.getKey();
		String secret = configs == null ? null : configs.getSecret();
		String basePkg = configs == null ? null : configs.getBasePkg();

		if (!TextUtils.isEmpty(key))
			param.setKey(key);
		if (!TextUtils.isEmpty(secret))
			param.setSecret(secret);
		if (!TextUtils.isEmpty(basePkg))
			param.setBasePkg(basePkg);

		param.setPkgName(pkg);
		if (!TextUtils.isEmpty(ext))
			param.setExt(ext);
		if (!TextUtils.isEmpty(cpd))
			param.setCpd(cpd);

		return map;

	}

	/**
	 * 构建请求参数。
	 * 
	 * @return the map
	 */
	public static Map<String, Object> buildRegister(DownloadConfig configs) {
		// A null config gives null instead of a request map.
		if (configs == null)
			return null;
		return buildRegister(configs.getSaveDir(), configs.isAutoDelApk(), configs.getMaxCount(), configs.getKey(),
						configs.getSecret(), configs.isDownloadIsolated());

	}
}
