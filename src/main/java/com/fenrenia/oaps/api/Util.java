/*
 * Decides whether an oaps path counts as background work, which keeps it on the provider route in
 * Oaps.request on Android 10 and later, and turns stack traces into strings. The path list starts
 * with built-in entries and can be replaced by a list fetched from the host app on the first
 * qualifying check.
 */
package com.fenrenia.oaps.api;

import android.content.Context;
import android.database.Cursor;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import base.OapsParams;

import compat.AppVersionChecker;
import com.fenrenia.oaps.api.OapsLogger;

public class Util {

    /**
     * Static and shared by all hosts: a list fetched for one host is used for every later host
     * too.
     */
    private static List<String> sBgBizList = new ArrayList<>();

    static {
        sBgBizList.add("/predown");
        sBgBizList.add("/dl");
        sBgBizList.add("/dl/v2");
        sBgBizList.add("/dl/x");
        sBgBizList.add("/support");
        sBgBizList.add("/boot");
        sBgBizList.add("/dl/rdt");
        sBgBizList.add("/selnezo/dat");
        sBgBizList.add("/dl/cloud");
        sBgBizList.add("/cta");
        sBgBizList.add("/book/sql");
        sBgBizList.add("/book/sql2");
        sBgBizList.add("/dkt/get");
        sBgBizList.add("/order/ib");
        sBgBizList.add("/query/bgbiz");
    }

    /**
     * Cleared after the first query attempt for gc or mk, even when that attempt fails, so the
     * lookup is not repeated; other hosts and too-old versions leave it set.
     */
    private static boolean sNeedUpdateBgBiz = true;

    /**
     * 是否是后台业务
     */
    public static boolean isBgBiz(Context context, String host, String path) {

        if (sNeedUpdateBgBiz) {
            int minVercode = 8300;
            int currentVercode = -1;
            switch (host) {
                case Oaps.HOST_GC:
                    currentVercode = AppVersionChecker.getGameCenterVersion(context);
                    minVercode = 8300;
                    break;
                case Oaps.HOST_MK:
                    currentVercode = AppVersionChecker.getMarketVersion(context);
                    minVercode = 7300;
                    break;
            }

            // Hosts other than gc and mk keep -1 and never query; e.g. a market at version 7200 is
            // below 7300, is skipped, and is retried on the next call.
            if (currentVercode >= minVercode) {
                // 版本过低不做查询
                // 抛出异常不影响oaps后续调用
                try {
                    Map<String, Object> query = new HashMap<>();
                    OapsParams.of(query).setHost(host).setPath("/query/bgbiz").setScheme("oaps");
                    Cursor cursor = Utilies.support(context, query);
                    List<Map<String, Object>> list = Utilies.getResponse(cursor);
                    if (list != null && list.get(0) != null) {
                        Map<String, Object> content = list.get(0);
                        // The content is a comma-separated path list; e.g. "/dl,/cta" makes
                        // exactly those two paths background work and drops every built-in entry.
                        if (String.valueOf(1).equals(content.get("code"))) {
                            // get paths
                            List<String> newPaths = Arrays.asList(((String) content.get("content")).split(","));
                            // update list
                            sBgBizList.clear();
                            sBgBizList.addAll(newPaths);

                            OapsLogger.log("oaps_path", "bg biz paths updated");
                        }
                    }
                } catch (Exception e) {
                } finally {
                    sNeedUpdateBgBiz = false;
                }
            }

        }

        // 判断该path路径是否是后台业务
        return sBgBizList.contains(path);
    }

    /**
     * 获取Throwable堆栈字符串
     */
    public static String getStackTrace(Throwable throwable) {

        // Prints into an in-memory buffer; null is returned only if printing throws.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            throwable.printStackTrace(pw);
            return sw.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            pw.close();
        }
        return null;
    }


}
