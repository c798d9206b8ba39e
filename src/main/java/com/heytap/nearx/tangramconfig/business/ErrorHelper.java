/*
 * Turns the state of a config into a ConfigResult with a return code after a fetch or read has
 * failed. It first asks DirConfig for the stored version. When that version is not positive, it
 * reads the controller's trace and maps its current step to a code.
 */
package com.heytap.nearx.tangramconfig.business;

import android.text.TextUtils;

import com.heytap.nearx.tangramconfig.TangramConfigCtrl;
import com.heytap.nearx.tangramconfig.bean.ConfigTrace;
import com.heytap.nearx.tangramconfig.datasource.DirConfig;

import java.io.File;

import logging.Logger;

public class ErrorHelper {
    private static final String TAG = "CloudConfig" + "-ErrorMr";

    private DirConfig dirConfig;
    private TangramConfigCtrl tangramConfigCtrl;
    private Logger logger;

    /**
     * The logger is read once here, so tangramConfigCtrl must not be null or this line throws a
     * NullPointerException.
     */
    public ErrorHelper(TangramConfigCtrl tangramConfigCtrl, DirConfig dirConfig) {
        this.tangramConfigCtrl = tangramConfigCtrl;
        this.dirConfig = dirConfig;
        logger = tangramConfigCtrl.getLogger();
    }

    private void print(String tag, String message) {
        if (logger != null) {
            logger.log(tag, message, null, "");
        }
    }

    /**
     * 当拉取数据接口和读取数据遇到错误时做出的处理
     */
    public ConfigResult errorCode(String configId, File being) {
        // Returns null instead of a result when configId is empty or either dependency is null.
        if (!TextUtils.isEmpty(configId) && dirConfig != null && tangramConfigCtrl != null) {

            int configVersion = dirConfig.configVersion(configId, 0);
            print(TAG, "---------------configVersion : " + configVersion);
            //如果大于0，说明配置文件存在或已下载完毕，可以go on
            if (configVersion > 0) {
                return new ConfigResult(being, 0);
            }

            // 返回的调用器最新的操作，即调用的进度
            ConfigTrace trace = tangramConfigCtrl.trace(configId);
            // With no trace, the step falls back to the version, which is 0 or negative here, so a
            // negative version can itself pick one of the cases below.
            int curStep = configVersion;
            if (trace != null) {
                print(TAG, "---------------trace : " + trace);
                curStep = trace.getCurrStep();
                print(TAG, "---------------curStep : " + curStep);
            }

            int retCode = 0;

            // Examples: a trace step of -6 gives -100, -3 gives -200, -5 keeps 0, and no trace
            // with version 0 reaches default and gives -1.
            switch (curStep) {
                case -8:
                case -3:
                case -2:
                    retCode = -200;
                    break;
                case -101:
                case -7:
                case -6:
                case -4:
                    retCode = -100;
                    break;
                case -5:
                    break;
                default:
                    // Always true here, because positive versions already returned above, so every
                    // unlisted step yields -1.
                    if (configVersion <= 0) {
                        retCode = -1;
                    }
            }
            print(TAG, "---------------retCode : " + retCode);

            return new ConfigResult(being, retCode);
        } else {
            return null;
        }
    }
}
