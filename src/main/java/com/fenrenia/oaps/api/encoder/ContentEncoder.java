package com.fenrenia.oaps.api.encoder;

import android.content.Context;
import android.text.TextUtils;

import params.ParamsBase;
import params.SourceParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import route.OapsParams;

public class ContentEncoder {

	public static Map<String, Object> addTimestamp(Map<String, Object> params) {
		// Mutates the given map and returns the same instance, storing the current time in
		// milliseconds as the fallback value.
		String timestampString = String.valueOf(System.currentTimeMillis());
		SourceParams.of(params).setFallback(timestampString);
		return params;
	}


	public static String encode(Context context, Map<String, Object> params) {

		OapsParams oapsParams = OapsParams.create(params);
		if (TextUtils.isEmpty(oapsParams.getScheme())
				|| TextUtils.isEmpty(oapsParams.getHost())
				|| TextUtils.isEmpty(oapsParams.getPath())) {
			// If any of scheme, host or path is empty, the result is an empty string, not a
			// partial URI.
			return "";
		}

		// For example, scheme "oaps" and host "mk" give the authority "oaps_mk".
		String authorityPath = oapsParams.getScheme() + "_" + oapsParams.getHost();

		Map<String, Object> contentParams  = oapsParams.copyWithoutUriKeys();

		// The path is set through a wrapper around contentParams, and the timestamp is added,
		// before encodeParams reads the map.
		ParamsBase paramsEncoder = ParamsBase.wrap(contentParams);
		paramsEncoder.setPath(oapsParams.getPath());
		addTimestamp(contentParams);
		String content_param = encodeParams(context, contentParams);
		return "content://" + authorityPath + "/" + content_param;
	}
	
	@SuppressWarnings("rawtypes")
	private static String encodeParams(Context context, Map<String, Object> params) {
		StringBuffer contentBuf = new StringBuffer("");
		StringBuffer fixedParam = new StringBuffer("");
		StringBuffer secretParam = new StringBuffer("");
		// The "secret" entry is not a fixed key, so besides supplying the key it is also appended
		// to the encrypted content.
		String secret = null;
		if (params != null && params.size() > 0) {
			Iterator iter = params.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				// Null or empty-string values are skipped entirely, so they appear in neither
				// part.
				if (entry.getValue() != null
						&& !TextUtils.isEmpty(entry.getValue().toString())) {
					if ("secret".equals(entry.getKey())) {
						secret = entry.getValue() != null ? entry.getValue()
								.toString() : null;
					}
					
					if ("enterId".equals(entry.getKey()) || "sgtp".equals(entry.getKey()) || 
							"base_pkg".equals(entry.getKey()) || "path".equals(entry.getKey()) || "tp".equals(entry.getKey())) {
						// The first fixed entry opens with "?" and later ones use "&", in map
						// iteration order, for example "?enterId=1&tp=2".
						if (TextUtils.isEmpty(fixedParam)) {
							fixedParam.append("?");
						} else {
							fixedParam.append("&");
						}
						fixedParam.append(entry.getKey() + "=" + utf8Encode(entry.getValue().toString()));
						
					} else {
						if (!TextUtils.isEmpty(contentBuf)
								&& contentBuf.charAt(contentBuf.length() - 1) != '?') {
							contentBuf.append("&");
						}
						// Content entries are joined with "&", for example "a=1&b=2".
						contentBuf.append(entry.getKey() + "=" + utf8Encode(entry.getValue().toString()));
					}
					
				}
			}
			
			// When there are no content entries, the fixed query is dropped too and an empty
			// string results.
			if (!TextUtils.isEmpty(contentBuf)) { 
				secretParam.append(AESEncoder.encrypt(context, secret, contentBuf.toString()));	
				secretParam.append(fixedParam);
			}
			
		}

		return secretParam.toString();
	}
	
	private static String utf8Encode(Object origin) {
		// Null input or an encoding failure yields an empty string. URLEncoder turns spaces into
		// "+".
		if (origin != null) {
			try {
				return URLEncoder.encode(origin.toString(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
}
