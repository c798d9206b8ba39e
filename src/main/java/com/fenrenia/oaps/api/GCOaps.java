/*
 * Opens pages of another app through "oaps" routes, mostly with host "gc", and reports the outcome
 * through a Callback. Each entry point first asks Oaps.support whether the route is handled. If it
 * is not, the caller's callback gets a response with code -9 and no request is made. Route methods
 * fill an Oaps.Builder with scheme, host, path and route-specific ids, then add the go-back flag,
 * base package and extra map only when given, and finally call request. The startOaps overloads
 * instead decode a caller-supplied oaps string into a parameter map. Two of them first register a
 * host callback with a content provider in the caller's own package, keyed by that string.
 */
package com.fenrenia.oaps.api;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import params.ResponseMapEditor;
import params.ParamsBase;
import params.AppEditor;
import encoding.DataEncoder;
import version.AppVersionChecker;

import com.fenrenia.oaps.api.callback.Callback;
import com.fenrenia.oaps.api.host.callback.IHostCallback;

import java.util.HashMap;
import java.util.Map;

public class GCOaps {
  /**
   * Builds a response holding only code -9 and passes it to the callback at once, on the calling
   * thread. Every asynchronous method below uses it as its single failure path. The callback is
   * used without a null check, so it must not be null.
   */
  private static void incompatibleCallback(Callback callback) {
    Callback.Response response = new Callback.Response();
    response.setCode(-9);
    callback.onResponse(response);
  }

  /**
   * The only synchronous query here. It builds the parameter map by hand and waits on
   * Oaps.request, returning the response instead of passing it to a callback.
   */
  public static Callback.Response isGameBooked(Context context, String basePkg, long appId,
                                               Map<String, Object> ext) {
    // Because the request blocks, a call from the main thread only shows a toast and returns null.
    // Callers must therefore handle a null result as well as code -9.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      Toast.makeText(context, "不可在主线程中调用", Toast.LENGTH_SHORT).show();
      return null;
    }
    Callback.Response response = new Callback.Response();
    if (Oaps.support(context, "gc", "/order/ib")) {
      Map<String, Object> params = new HashMap<>();
      ParamsBase.wrap(params).setScheme("oaps").setHost("gc").setPath("/order/ib");
      // The numeric app id goes through setVerId, the same field the builder methods use for ids.
      AppEditor.wrap(params).setVerId(appId);
      if (!TextUtils.isEmpty(basePkg)) {
        ParamsBase.wrap(params).setBasePkg(basePkg);
      }
      // ext is merged after the fixed entries, so an ext key equal to one already in params
      // replaces its value.
      if (ext != null && !ext.isEmpty()) {
        params.putAll(ext);
      }
      Map<String, Object> result = Oaps.request(context, params);
      // Both code and data are read from the map returned by the request. The unsupported branch
      // sets only the code and leaves data unset.
      response.setCode(ResponseMapEditor.wrap(result).getCode());
      response.setData(ResponseMapEditor.wrap(result).getData());
    } else {
      response.setCode(-9);
    }
    return response;
  }

  /**
   * 全部活动
   */
  public static void startActivityList(Context context, boolean shouldGoBack, String basePkg,
                                       Callback callback, Map<String, Object> ext) {
    // Support is checked on the exact path the request will use. The callback is set on the
    // builder, so the result arrives there rather than as a return value.
    if (Oaps.support(context, "gc", "/acts")) {
      Oaps.Builder builder = Oaps.newBuilder()
              .setContext(context)
              .setCallback(callback)
              .setScheme("oaps")
              .setHost("gc")
              .setPath("/acts");
      // setGoBack is called only for true; for false nothing is set and the builder's default
      // stays.
      if (shouldGoBack) {
        builder.setGoBack();
      }
      // A null or empty basePkg is skipped rather than sent as an empty value.
      if (!TextUtils.isEmpty(basePkg)) {
        builder.setBasePkg(basePkg);
      }
      // Null and empty ext are treated alike: nothing extra is passed.
      if (ext != null && !ext.isEmpty()) {
        builder.setExt(ext);
      }
      builder.build().request();
    } else {
      incompatibleCallback(callback);
    }
  }

  /**
   * 全部福利
   */
  public static void startAllGiftsList(Context context, boolean shouldGoBack, String basePkg,
                                       Callback callback, Map<String, Object> ext) {
    if (Oaps.support(context, "gc", "/gifts")) {
      Oaps.Builder builder = Oaps.newBuilder()
              .setContext(context)
              .setCallback(callback)
              .setScheme("oaps")
              .setHost("gc")
              .setPath("/gifts")
              .setGiftTag(0);
      if (shouldGoBack) {
        builder.setGoBack();
      }
      if (!TextUtils.isEmpty(basePkg)) {
        builder.setBasePkg(basePkg);
      }
      if (ext != null && !ext.isEmpty()) {
        builder.setExt(ext);
      }
      builder.build().request();
    } else {
      incompatibleCallback(callback);
    }
  }

  /**
   * 应用详情
   */
  public static void startAppDetail(Context context, long appId, boolean shouldGoBack,
                                    String basePkg, Callback callback, Map<String, Object> ext) {
    if (Oaps.support(context, "gc", "/dt")) {
      Oaps.Builder builder = Oaps.newBuilder()
              .setContext(context)
              .setScheme("oaps")
              .setHost("gc")
              .setCallback(callback)
              .setPath("/dt")
              .setVerId(appId);
      if (shouldGoBack) {
        builder.setGoBack();
      }
      builder.setBasePkg(basePkg);
      if (ext != null && !ext.isEmpty()) {
        builder.setExt(ext);
      }
      builder.build().request();
    } else {
      incompatibleCallback(callback);
    }
  }

  /**
   * 应用详情，查看并开始自动下载
   */
  public static void startAppDetailForDownload(Context context, long appId, boolean shouldGoBack,
                                               String basePkg, Callback callback, Map<String, Object> ext) {
    if (Oaps.support(context, "gc", "/dtd")) {
      Oaps.Builder builder = Oaps.newBuilder()
              .setContext(context)
              .setScheme("oaps")
              .setHost("gc")
              .setCallback(callback)
              .setPath("/dtd")
              .setVerId(appId)
              .setAutoDown();
      if (shouldGoBack) {
        builder.setGoBack();
      }
      if (!TextUtils.isEmpty(basePkg)) {
        builder.setBasePkg(basePkg);
      }
      if (ext != null && !ext.isEmpty()) {
        builder.setExt(ext);
      }
      builder.build().request();
    } else {
      incompatibleCallback(callback);
    }
  }

  /**
   * 游戏论坛总入口
   */
  public static void startForum(Context context, String basePkg, Callback callback,
                                Map<String, Object> ext) {
    if (Oaps.support(context, "gc", "/home")) {
      // Even when /home is supported, the target must pass AppVersionChecker with 7000. Otherwise
      // the same -9 response is sent and no request is built. startWelfare has the same gate;
      // startHome does not.
      if (!AppVersionChecker.isVersionAtLeast(context, 7000)) {
        incompatibleCallback(callback);
        return;
      }
      Oaps.Builder builder = Oaps.newBuilder()
              .setContext(context)
              .setCallback(callback)
              .setScheme("oaps")
              .setHost("gc")
              .setPath("/home")
              .setModule("32");
      if (!TextUtils.isEmpty(basePkg)) {
        builder.setBasePkg(basePkg);
      }
      if (ext != null && !ext.isEmpty()) {
        builder.setExt(ext);
      }
      builder.build().request();
    } else {
      incompatibleCallback(callback);
    }
  }

  /**
   * 圈子版块详情
   */
  public static void startGameBoardDetail(Context context, long boardId, boolean shouldGoBack,
                                          String basePkg, Callback callback, Map<String, Object> ext) {
    if (Oaps.support(context, "gc", "/forum/board/dt")) {
      Oaps.Builder builder = Oaps.newBuilder()
              .setContext(context)
              .setCallback(callback)
              .setScheme("oaps")
              .setHost("gc")
              .setPath("/forum/board/dt")
              .setVerId(boardId)
              .setType(0);
      if (shouldGoBack) {
        builder.setGoBack();
      }
      if (!TextUtils.isEmpty(basePkg)) {
        builder.setBasePkg(basePkg);
      }
      if (ext != null && !ext.isEmpty()) {
        builder.setExt(ext);
      }
      builder.build().request();
    } else {
      incompatibleCallback(callback);
    }
  }

  /**
   * 全部游戏
   *
   * @param basePkg 被通知端包名
   */
  public static void startHome(Context context, String basePkg, Callback callback,
                               Map<String, Object> ext) {
    if (Oaps.support(context, "gc", "/home")) {
      Oaps.Builder builder = Oaps.newBuilder()
              .setContext(context)
              .setCallback(callback)
              .setScheme("oaps")
              .setHost("gc")
              .setPath("/home")
              .setModule("11");
      if (!TextUtils.isEmpty(basePkg)) {
        builder.setBasePkg(basePkg);
      }
      if (ext != null && !ext.isEmpty()) {
        builder.setExt(ext);
      }
      builder.build().request();
    } else {
      incompatibleCallback(callback);
    }
  }

  /**
   * 可可币
   *
   * @param basePkg  被通知端包名
   */
  public static void startKeCoinList(Context context, boolean shouldGoBack, String basePkg,
                                     Callback callback, Map<String, Object> ext) {
    if (Oaps.support(context, "gc", "/coin/ticket")) {
      Oaps.Builder builder = Oaps.newBuilder()
              .setContext(context)
              .setCallback(callback)
              .setScheme("oaps")
              .setHost("gc")
              .setPath("/coin/ticket");
      if (shouldGoBack) {
        builder.setGoBack();
      }
      if (!TextUtils.isEmpty(basePkg)) {
        builder.setBasePkg(basePkg);
      }
      if (ext != null && !ext.isEmpty()) {
        builder.setExt(ext);
      }
      builder.build().request();
    } else {
      incompatibleCallback(callback);
    }
  }

  /**
   * Generic entry point: the whole route comes from the caller's oaps string. Support is checked
   * on that string, which is then decoded into a parameter map so basePkg can be added before
   * sending.
   */
  public static void startOaps(Context context, String oaps, String basePkg, Callback callback) {
    if (Oaps.support(context, oaps)) {
      Map<String, Object> params = Oaps.decode(oaps);
      if (!TextUtils.isEmpty(basePkg)) {
        ParamsBase.wrap(params).setBasePkg(basePkg);
      }

      Oaps.request(context, params, callback);
    } else {
      incompatibleCallback(callback);
    }
  }

  /**
   * 单个游戏活动
   *
   * @param basePkg  被通知端包名
   */
  public static void startSingleActivityList(Context context, long appId, String pkgName,
                                             boolean shouldGoBack, String basePkg,
                                             Callback callback, Map<String, Object> ext) {
    if (Oaps.support(context, "gc", "/acts/game")) {
      Oaps.Builder builder = Oaps.newBuilder()
              .setContext(context)
              .setCallback(callback)
              .setScheme("oaps")
              .setHost("gc")
              .setPath("/acts/game")
              .setPkgName(pkgName)
              .setVerId(appId);
      if (shouldGoBack) {
        builder.setGoBack();
      }
      if (!TextUtils.isEmpty(basePkg)) {
        builder.setBasePkg(basePkg);
      }
      if (ext != null && !ext.isEmpty()) {
        builder.setExt(ext);
      }
      builder.build().request();
    } else {
      incompatibleCallback(callback);
    }
  }

  /**
   * 单个游戏福利
   */
  public static void startSingleGiftList(Context context, long appId, String pkgName,
                                         boolean shouldGoBack, String basePkg,
                                         Callback callback, Map<String, Object> ext) {
    if (Oaps.support(context, "gc", "/gifts/game")) {
      Oaps.Builder builder = Oaps.newBuilder()
              .setContext(context)
              .setCallback(callback)
              .setScheme("oaps")
              .setHost("gc")
              .setPath("/gifts/game")
              .setPkgName(pkgName)
              .setVerId(appId);
      if (shouldGoBack) {
        builder.setGoBack();
      }
      if (!TextUtils.isEmpty(basePkg)) {
        builder.setBasePkg(basePkg);
      }
      if (ext != null && !ext.isEmpty()) {
        builder.setExt(ext);
      }
      builder.build().request();
    } else {
      incompatibleCallback(callback);
    }
  }

  /**
   * 话题详情
   *
   * @param boardId  话题id
   * @param basePkg  被通知端包名
   */
  public static void startTopicBoardDetail(Context context, long boardId, boolean shouldGoBack,
                                           String basePkg, Callback callback, Map<String, Object> ext) {
    if (Oaps.support(context, "gc", "/forum/board/dt")) {
      Oaps.Builder builder = Oaps.newBuilder()
              .setContext(context)
              .setCallback(callback)
              .setScheme("oaps")
              .setHost("gc")
              .setPath("/forum/board/dt")
              .setVerId(boardId)
              .setType(1);
      if (shouldGoBack) {
        builder.setGoBack();
      }
      if (!TextUtils.isEmpty(basePkg)) {
        builder.setBasePkg(basePkg);
      }
      if (ext != null && !ext.isEmpty()) {
        builder.setExt(ext);
      }
      builder.build().request();
    } else {
      incompatibleCallback(callback);
    }
  }

  /**
   * vip首页
   */
  public static void startVipMain(Context context, boolean shouldGoBack, String basePkg,
                                  Callback callback, Map<String, Object> ext) {
    if (Oaps.support(context, "gc", "/vip")) {
      Oaps.Builder builder = Oaps.newBuilder()
              .setContext(context)
              .setCallback(callback)
              .setScheme("oaps")
              .setHost("gc")
              .setPath("/vip");
      if (shouldGoBack) {
        builder.setGoBack();
      }
      if (!TextUtils.isEmpty(basePkg)) {
        builder.setBasePkg(basePkg);
      }
      if (ext != null && !ext.isEmpty()) {
        builder.setExt(ext);
      }
      builder.build().request();
    } else {
      incompatibleCallback(callback);
    }
  }

  /**
   * 福利·任务
   */
  public static void startWelfare(Context context, String basePkg, Callback callback,
                                  Map<String, Object> ext) {
    if (Oaps.support(context, "gc", "/home")) {
      if (!AppVersionChecker.isVersionAtLeast(context, 7000)) {
        incompatibleCallback(callback);
        return;
      }
      Oaps.Builder builder = Oaps.newBuilder()
              .setContext(context)
              .setCallback(callback)
              .setScheme("oaps")
              .setHost("gc")
              .setPath("/home")
              .setModule("41");
      if (!TextUtils.isEmpty(basePkg)) {
        builder.setBasePkg(basePkg);
      }
      if (ext != null && !ext.isEmpty()) {
        builder.setExt(ext);
      }
      builder.build().request();
    } else {
      incompatibleCallback(callback);
    }
  }

  /**
   * Like the generic overload, plus a byte payload. When data is non-empty it is sent twice: raw
   * in the ContentValues under "byd", and encoded by DataEncoder into the params map. A null or
   * empty array leaves both unset, and an empty ContentValues is still passed.
   */
  public static void startOaps(Context context, String oaps, String basePkg, byte[] data, Callback callback) {
    if (Oaps.support(context, oaps)) {
      Map<String, Object> params = Oaps.decode(oaps);
      if (!TextUtils.isEmpty(basePkg)) {
        ParamsBase.wrap(params).setBasePkg(basePkg);
      }
      ContentValues contentValues = new ContentValues();
      if (data != null && data.length > 0) {
        contentValues.put("byd", data);
        ResponseMapEditor.wrap(params).setEncodedData(DataEncoder.encode(data));
      }
      Oaps.request(context, params, callback, contentValues);
    } else {
      incompatibleCallback(callback);
    }
  }

  /**
   * Overload of startAppDetail that names the app by package name instead of numeric id, on the
   * same /dt path.
   */
  public static void startAppDetail(Context context, String pkgName, boolean shouldGoBack,
                                    String basePkg, Callback callback, Map<String, Object> ext) {
    if (Oaps.support(context, "gc", "/dt")) {
      Oaps.Builder builder = Oaps.newBuilder()
              .setContext(context)
              .setScheme("oaps")
              .setHost("gc")
              .setCallback(callback)
              .setPath("/dt")
              .setPkgName(pkgName);
      if (shouldGoBack) {
        builder.setGoBack();
      }
      if (!TextUtils.isEmpty(basePkg)) {
        builder.setBasePkg(basePkg);
      }
      if (ext != null && !ext.isEmpty()) {
        builder.setExt(ext);
      }
      builder.build().request();
    } else {
      incompatibleCallback(callback);
    }
  }

  /**
   * Package-name variant of the download route; setAutoDown is applied as in the id-based version.
   */
  public static void startAppDetailForDownload(Context context, String pkgName, boolean shouldGoBack,
                                               String basePkg, Callback callback, Map<String, Object> ext) {
    if (Oaps.support(context, "gc", "/dtd")) {
      Oaps.Builder builder = Oaps.newBuilder()
              .setContext(context)
              .setScheme("oaps")
              .setHost("gc")
              .setCallback(callback)
              .setPath("/dtd")
              .setPkgName(pkgName)
              .setAutoDown();
      if (shouldGoBack) {
        builder.setGoBack();
      }
      if (!TextUtils.isEmpty(basePkg)) {
        builder.setBasePkg(basePkg);
      }
      if (ext != null && !ext.isEmpty()) {
        builder.setExt(ext);
      }
      builder.build().request();
    } else {
      incompatibleCallback(callback);
    }
  }

  /**
   * Before sending, this overload registers hostCallback with a content provider in the calling
   * app's own package by invoking its "add" method. The oaps string is the key ("ckey") in the
   * provider bundle and is also put under "ckey" in the ContentValues sent with the request.
   */
  public static void startOaps(final Context context, String oaps, String basePkg, final Callback callback, final IHostCallback hostCallback) {
    if (Oaps.support(context, oaps)) {
      Map<String, Object> params = Oaps.decode(oaps);
      if (!TextUtils.isEmpty(basePkg)) {
        ParamsBase.wrap(params).setBasePkg(basePkg);
      }

      ContentValues contentValues = new ContentValues();
      // ContentValues is filled before the provider call so the key is present whether or not
      // registration succeeds.
      contentValues.put("ckey", oaps);
      ContentProviderClient client = null;
      try {
        Bundle bundle = new Bundle();
        bundle.putSerializable("cb", hostCallback);
        bundle.putString("ckey", oaps);
        String authorityStr = "content://" + "oaps_" + context.getPackageName();
        ContentResolver contentResolver = context.getContentResolver();
        Uri authority = Uri.parse(authorityStr);
        client = (Build.VERSION.SDK_INT >= 24) ? contentResolver.acquireUnstableContentProviderClient(authority) : contentResolver.acquireUnstableContentProviderClient(authority);
        // Any exception here, including one from a null client, is caught below. Only the
        // unknown-URI case ends the method.
        client.call("add", null, bundle);
      } catch (Throwable e) {
        if (e instanceof IllegalArgumentException) {
          // The match is made on the whole stack-trace text, so it only recognises the unknown-URI
          // message for an oaps_ authority. Any other throwable falls through to finally, and the
          // request is still sent.
          String stackTrace = Util.getStackTrace(e);
          // the host app has not registered its oaps provider
          if (stackTrace != null && stackTrace.contains("java.lang.IllegalArgumentException: Unknown URI content://oaps_")) {
            // Returning here skips both the request and the callback, so the caller gets no
            // response at all in this case.
            Toast.makeText(context, "provider未注册", Toast.LENGTH_SHORT).show();
            return;
          }
        }
      } finally {
        // The client is released whether call succeeded or threw. It is still null if acquisition
        // returned null or threw before assignment.
        if (client != null) {
          if (Build.VERSION.SDK_INT >= 24) {
            client.release();
          } else {
            client.release();
          }
        }
      }
      // Reached after a successful registration or after any failure other than the unknown-URI
      // case. The ContentValues hold only the ckey entry.
      Oaps.request(context, params, callback, contentValues);
    } else {
      incompatibleCallback(callback);
    }
  }

  /**
   * Combines the byte payload of the data overload with the host-callback registration above.
   * ContentValues carry ckey and, for non-empty data, the raw bytes under byd.
   */
  public static void startOaps(final Context context, String oaps, String basePkg, byte[] data, final Callback callback, final IHostCallback hostCallback) {
    if (Oaps.support(context, oaps)) {
      Map<String, Object> params = Oaps.decode(oaps);
      if (!TextUtils.isEmpty(basePkg)) {
        ParamsBase.wrap(params).setBasePkg(basePkg);
      }
      ContentValues contentValues = new ContentValues();
      contentValues.put("ckey", oaps);
      if (data != null && data.length > 0) {
        contentValues.put("byd", data);
        // As in the data overload, the payload also goes into params in encoded form, so the
        // request carries it both ways.
        ResponseMapEditor.wrap(params).setEncodedData(DataEncoder.encode(data));
      }
      ContentProviderClient client = null;
      try {
        Bundle bundle = new Bundle();
        bundle.putSerializable("cb", hostCallback);
        bundle.putString("ckey", oaps);
        String authorityStr = "content://" + "oaps_" + context.getPackageName();
        ContentResolver contentResolver = context.getContentResolver();
        Uri authority = Uri.parse(authorityStr);
        client = (Build.VERSION.SDK_INT >= 24) ? contentResolver.acquireUnstableContentProviderClient(authority) : contentResolver.acquireUnstableContentProviderClient(authority);
        // Same registration as the overload without data; the payload is not added to the provider
        // bundle.
        client.call("add", null, bundle);
      } catch (Throwable e) {
        if (e instanceof IllegalArgumentException) {
          String stackTrace = Util.getStackTrace(e);
          // the host app has not registered its oaps provider
          if (stackTrace != null && stackTrace.contains("java.lang.IllegalArgumentException: Unknown URI content://oaps_")) {
            // As above, this return skips both the request and the callback.
            Toast.makeText(context, "provider未注册", Toast.LENGTH_SHORT).show();
            return;
          }
        }
      } finally {
        if (client != null) {
          if (Build.VERSION.SDK_INT >= 24) {
            client.release();
          } else {
            client.release();
          }
        }
      }
      // The request goes out even if registration failed for any reason other than the unknown-URI
      // case.
      Oaps.request(context, params, callback, contentValues);
    } else {
      incompatibleCallback(callback);
    }
  }
}
