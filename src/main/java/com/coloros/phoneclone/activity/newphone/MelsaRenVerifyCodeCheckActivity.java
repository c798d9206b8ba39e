/*
 * Lets the new phone check a verification code typed by the user against the "verify_code" intent
 * extra. A match sends message 1046 to the other phone and closes after one second without setting
 * a result. Three mismatches send message 1047 and return verify_code_result 0. A disconnect seen
 * either by the session filter (state 3) or by the hotspot client listener returns 2. Confirming
 * stop in the back dialog returns 1. The filter and hotspot listener registered in onCreate are
 * removed in onDestroy.
 */
package com.coloros.phoneclone.activity.newphone;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import color.support.v7.app.AlertDialog;
import color.support.v7.widget.Toolbar;

import com.coloros.backuprestore.R;
import com.coloros.foundation.activity.BaseStatusBarActivity;
import com.coloros.foundation.message.BaseMessageFilter;
import com.coloros.foundation.message.FilterManager;
import com.coloros.foundation.utils.DialogHelper;
import com.coloros.foundation.utils.Logger2;
import com.coloros.phoneclone.activity.view.VerifyCodeInputView;
import com.coloros.phoneclone.hotspot.HotspotListener;
import com.coloros.phoneclone.hotspot.HotspotManager;
import com.coloros.phoneclone.msg.MessageFactory;
import com.coloros.phoneclone.session.CloneSession;
import com.coloros.phoneclone.session.CloneSessionFactory;

import java.util.Map;

public class MelsaRenVerifyCodeCheckActivity extends BaseStatusBarActivity
        implements DialogHelper.DialogCallback {
    private static final String TAG = "MelsaRenVerifyCodeCheckActivity";
    private CloneSession cloneSession;
    private TextView failTipView;
    private VerifyCodeInputView codeInputView;
    private StateListener connectionListener;
    private String verifyCode;
    /**
     * Counts wrong entries for this activity instance; it is never reset, so the third wrong code
     * in total ends the check.
     */
    private int failCount;
    private HotspotManager hotspotManager;
    private HotspotListener hotspotListener;

    /**
     * Registered on the clone session's filter manager so the screen closes with result 2 when the
     * connection drops.
     */
    public class StateListener extends BaseMessageFilter {
        public StateListener() {
        }

        @Override
        public void connectionStateChanged(FilterManager.PluginEventSource source, int state ,
                Map<String, Object> extra, Context context) {
            Logger2.debug(TAG, "connectionStateChanged:" + state);
            super.connectionStateChanged(source, state, extra, context);
            // 连接断开
            if (state == 3) {
                Intent intent = new Intent();
                intent.putExtra("verify_code_result", 2);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Stays null when the extra is absent; every completed input is then only logged and
            // never counted as a failure.
            verifyCode = intent.getStringExtra("verify_code");
        }
        connectionListener = new StateListener();
        cloneSession = CloneSessionFactory.create(this, 1);
        FilterManager filterManager = cloneSession.getFilterManager();
        String filterName = connectionListener.getFilterName();
        // Removing by name first replaces any filter already registered under that name.
        filterManager.removeFilter(filterName);
        filterManager.addFilter(filterName, connectionListener);

        setContentView(R.layout.verify_code_check_layout);
        mToolBar = (Toolbar) findViewById(R.id.tb_verify_code_check);
        initToolBar();
        failTipView = (TextView) findViewById(R.id.tv_code_check_fail);
        codeInputView = (VerifyCodeInputView) findViewById(R.id.verify_code_check_view);
        codeInputView.setInputCompleteListener(new VerifyCodeInputView.InputCompleteListener() {
            @Override
            public void onInputChanged() {
                failTipView.setVisibility(View.GONE);
            }

            @Override
            public void onInputComplete(String inputString) {
                if (!TextUtils.isEmpty(verifyCode)) {
                    if (verifyCode.equals(inputString)) {
                        cloneSession.sendMessage(
                                MessageFactory.INSTANCE.createMessage(1046,
                                        "success"));
                        // Finishing is delayed by 1000 ms after the success message is sent; no
                        // result is set on this path.
                        codeInputView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    } else {
                        codeInputView.clearInput();
                        failTipView.setVisibility(View.VISIBLE);
                        failCount++;
                        // Example: three wrong codes make failCount 1, 2, then 3, and the third
                        // sends the fail message and returns result 0.
                        if (failCount >= 3) {
                            cloneSession.sendMessage(
                                    MessageFactory.INSTANCE.createMessage(1047,
                                            "fail"));
                            Intent intent = new Intent();
                            intent.putExtra("verify_code_result",
                                    0);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                } else {
                    Logger2.warn(TAG, "onCreate, mVerifyCode is invalid");
                }
            }
        });

        hotspotManager = HotspotManager.getInstance(getApplicationContext());
        // Only client disconnection acts, returning result 2 like a session disconnect; the other
        // hotspot events are ignored.
        hotspotListener = new HotspotListener() {
            @Override
            public void onHotspotClientDisconnected() {
                Logger2.debug(TAG, "onHotspotClientDisconnected()");
                Intent intent = new Intent();
                intent.putExtra("verify_code_result", 2);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onHotspotDisabled() {

            }

            @Override
            public void onHotspotFailed() {

            }

            @Override
            public void onHotspotEnabled() {

            }

            @Override
            public void onStationConnected(String stationAddress) {

            }

        };
        hotspotManager.addListener(hotspotListener);
    }

    @Override
    protected void initToolBar() {
        if (mToolBar != null) {
            mToolBar.setTitle(R.string.phone_clone_this_new_phone);
            mToolBar.setIsTitleCenterStyle(false);
            setSupportActionBar(mToolBar);
            getSupportActionBar().a(true);
            super.initToolBar();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it shows dialog 2030, and only its neutral button ends the
        // activity.
        DialogHelper.showDialog(this, 2030);
    }

    @Override
    public Dialog createDialog(int dialog) {
        // Only dialog id 2030 is built here; any other id gets null.
        if (dialog != 2030) {
            return null;
        }
        return new AlertDialog.Builder(this).setDialogType(1)
                .setNeutralButton(R.string.phone_clone_confirm_stop_connectting,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int which) {
                                Logger2.debug(TAG, "DLG_MELSAREN_STOP_CONNECTTING");
                                Intent intent = new Intent();
                                // Result 1 tells the caller the user chose to stop connecting; the
                                // negative button just closes the dialog.
                                intent.putExtra("verify_code_result",
                                        1);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home shows the same stop dialog, and the event is still passed to the superclass.
            DialogHelper.showDialog(this, 2030);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both registrations made in onCreate are undone here, so neither can call finish on a
        // destroyed instance.
        if (connectionListener != null) {
            cloneSession.getFilterManager().removeFilter(connectionListener.getFilterName());
        }
        if (hotspotManager != null && hotspotListener != null) {
            hotspotManager.removeListener(hotspotListener);
        }
    }
}
