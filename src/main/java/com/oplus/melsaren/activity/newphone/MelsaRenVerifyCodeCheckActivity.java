/*
 * Checks a verification code typed on the new phone against the code passed in the launching
 * intent, and reports the outcome to the caller as an EXTRA_VERIFY_CODE_RESULT extra before
 * finishing. onCreate registers a connection-state filter on the processor cached under key 1 and
 * also registers a WifiAp callback. onDestroy removes both. A match sends command 1046 through
 * that processor and closes after a short delay. Three mismatches send command 1047 and return
 * RESULT_FAILED. A confirmed back press, a state-3 status or a hotspot client disconnect also ends
 * the page with a result.
 */
package com.oplus.melsaren.activity.newphone;

import app.chain.DefaultFilter;
import app.chain.FilterChain;
import app.connect.network.ConnectCallback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.base.BaseStatusBarActivity;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.foundation.utils.DialogHelper;
import com.oplus.foundation.utils.DialogUtils2;
import com.oplus.melsaren.activity.view.VerifyCodeInputView;
import com.oplus.melsaren.connect.WifiAp;
import com.oplus.melsaren.msg.MessageFactory;
import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor;
import com.oplus.melsaren.processor.PluginProcessorCache;

import java.util.Map;

/**
 * 验证码校对页面
 *
 */
public class MelsaRenVerifyCodeCheckActivity extends BaseStatusBarActivity
        implements DialogHelper.DialogCreator, ConnectCallback {

    public static final String TAG = "MelsaRenVerifyCodeCheckActivity";

    public static final String EXTRA_VERIFY_CODE = "verify_code";

    public static final String EXTRA_VERIFY_CODE_RESULT = "verify_code_result";
    /**
     * Milliseconds between sending the success command and closing the page, used with postDelayed
     * on the input view.
     */
    public static final int FINISH_DELAY_MS = 1000;
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_DISCONNECTED = 2;
    public static final int RESULT_CONNECTION_LOST = 3;

    /**
     * Expected code from the EXTRA_VERIFY_CODE extra. It stays null when the intent has none, and
     * typed input is then only logged.
     */
    public String verifyCode;
    /**
     * Count of wrong entries so far. It is never reset, so the third mismatch in the page's
     * lifetime fails the check.
     */
    public int failCount;
    /**
     * Kept so onDestroy can remove this filter from the chain by its name.
     */
    public VerifyCodeCheckFilter filter;

    public TextView failTextView;

    public VerifyCodeInputView inputView;
    public AbsMelsaRenPluginProcessor processor;

    /**
     * 连接状态过滤器，连接断开时返回结果并关闭页面
     */
    public class VerifyCodeCheckFilter extends DefaultFilter {
        /**
         * Name under which the filter sits in the processor's chain. onCreate removes any filter
         * with this name before appending, so only one is registered under it.
         */
        public static final String FILTER_NAME = "MelsaRenVerifyCodeCheckFilter";

        @Override
        public String getFilterName() {
            return FILTER_NAME;
        }

        /**
         * Forwards the status down the chain first. Then, only for state 3, it returns
         * RESULT_DISCONNECTED and finishes the activity.
         */
        @Override
        public void onStatus(FilterChain.NextFilter nextFilter, int connectionState, Map<String, Object> otherState, Context context) throws Exception {
            BackupLogger.d(TAG, "connectionStateChanged:" + connectionState);
            super.onStatus(nextFilter, connectionState, otherState, context);
            if (connectionState == 3) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_VERIFY_CODE_RESULT, RESULT_DISCONNECTED);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * The access point start, stop and error callbacks are left empty; of the WifiAp callbacks,
     * only onDisconnected acts.
     */
    @Override
    public void onApStart() {
    }

    @Override
    public void onApStop() {
    }

    @Override
    public void onError(int apBandType, String ssid, String pwd) {
    }

    @NonNull
    @Override
    public String getPageTag() {
        return getString(R.string.phone_clone_new_phone);
    }

    /**
     * Builds the stop-connection confirmation for dialog id 2030 and returns null for any other
     * id. Confirming returns RESULT_FAILED and finishes, while cancel only closes the dialog.
     */
    @Override
    public Dialog createDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 2030: {
                COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(this, com.oplus.sauaar.R.style.COUIAlertDialog_BottomWarning);
                builder.setBlurBackgroundDrawable(false);
                dialog = builder
                        .setTitle(R.string.should_stop_backuprestore)
                        .setWindowGravity(DialogUtils2.getWindowGravity(this))
                        .setNeutralButton(R.string.phone_clone_confirm_stop_connectting, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BackupLogger.d(TAG, "DLG_MELSAREN_STOP_CONNECTTING");
                                Intent intent = new Intent();
                                intent.putExtra(EXTRA_VERIFY_CODE_RESULT, RESULT_FAILED);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
                break;
            }
            default:
                break;
        }
        return dialog;
    }

    /**
     * Super is not called, so back never closes the page directly; it goes through the 2030
     * confirmation dialog.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        DialogHelper.showDialog(this, 2030);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            verifyCode = intent.getStringExtra(EXTRA_VERIFY_CODE);
        }

        filter = new VerifyCodeCheckFilter();
        // Key 1 selects the processor that holds the filter and sends the 1046 and 1047 commands.
        // The same field is used again in onDestroy to detach the filter.
        processor = PluginProcessorCache.getProcessor(this, 1);
        FilterChain filterChain = processor.getFilterChain();
        String filterName = filter.getFilterName();
        filterChain.remove(filterName);
        filterChain.appendFilter(filterName, filter);

        setContentView(R.layout.verify_code_check_layout);
        failTextView = findViewById(R.id.tv_code_check_fail);
        inputView = findViewById(R.id.verify_code_check_view);
        inputView.setInputCompleteListener(new VerifyCodeInputView.OnInputCompleteListener() {
            @Override
            public void onInputComplete(String content) {
                if (!TextUtils.isEmpty(verifyCode)) {
                    if (verifyCode.equals(content)) {
                        processor.onMessage(MessageFactory.INSTANCE.createCommand(1046, "success"));

                        // Finishing is posted FINISH_DELAY_MS after the success command, and this
                        // path sets no result extra.
                        inputView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, FINISH_DELAY_MS);
                    } else {

                        // On a mismatch the input is cleared, the failure text is shown and the
                        // count goes up. For example, failCount goes 0, 1, 2, 3 over three wrong
                        // entries, and only the third sends the fail command and returns
                        // RESULT_FAILED.
                        inputView.scheduleClearInput();
                        failTextView.setVisibility(View.VISIBLE);
                        failCount = failCount + 1;
                        if (failCount >= 3) {
                            processor.onMessage(MessageFactory.INSTANCE.createCommand(1047, "fail"));
                            Intent intent = new Intent();
                            intent.putExtra(EXTRA_VERIFY_CODE_RESULT, RESULT_FAILED);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }

                } else {
                    BackupLogger.w(TAG,"onCreate, mVerifyCode is invalid");
                }
            }

            @Override
            public void onFirstCodeSet() {
                failTextView.setVisibility(View.GONE);
            }
        });
        // Registers for hotspot events so onDisconnected can end the page. The callback is removed
        // in onDisconnected and again in onDestroy.
        WifiAp.getInstance().addCallback(this);
    }

    @Override
    public void onDestroy() {
        // Removes the filter by name so the cached processor stops calling into this finished
        // activity.
        super.onDestroy();
        if (filter != null) {
            processor.getFilterChain().remove(filter.getFilterName());
        }
        WifiAp.getInstance().removeCallback(this);
    }

    @Override
    public void onConnected() {
    }

    /**
     * A hotspot client disconnect returns RESULT_DISCONNECTED. The callback is removed here before
     * finish and removed again in onDestroy.
     */
    @Override
    public void onDisconnected() {
        BackupLogger.d(TAG,"onHotspotClientDisconnected()");
        Intent intent = new Intent();
        intent.putExtra(EXTRA_VERIFY_CODE_RESULT, RESULT_DISCONNECTED);
        setResult(Activity.RESULT_OK, intent);
        WifiAp.getInstance().removeCallback(this);
        finish();
    }
}
