/*
 * Shows a generated verification code on the old phone, one character per cell across eight cells,
 * and waits for the verdict. onCreate registers a command filter on the processor cached under key
 * 0. On first creation only, it generates the code and sends it as command 1045; a recreated
 * instance restores the code from saved state instead. The filter turns command 1046 into
 * RESULT_SUCCESS and command 1047 into RESULT_FAILED, then sets the result and finishes. A
 * confirmed back press returns RESULT_DISCONNECTED.
 */
package com.oplus.melsaren.activity.oldphone;

import app.chain.DefaultFilter;
import app.chain.FilterChain;
import app.chain.FilterMessage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.base.BaseStatusBarActivity;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.foundation.utils.DialogHelper;
import com.oplus.foundation.utils.RandomCodeGenerator;
import com.oplus.foundation.utils.DialogUtils2;
import com.oplus.melsaren.msg.CommandMessage;
import com.oplus.melsaren.msg.MessageFactory;
import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor;
import com.oplus.melsaren.processor.PluginProcessorCache;

/**
 * Implements DialogCreator so that DialogHelper.showDialog(this, 2030) can get the stop dialog
 * from createDialog.
 */
public class MelsaRenVerifyCodeActivity extends BaseStatusBarActivity implements DialogHelper.DialogCreator {

    /**
     * Verification code activity
     */
    public static final String TAG = "MelsaRenVerifyCodeActivity";

    /**
     * Extra key for verification code result
     */
    public static final String EXTRA_VERIFY_CODE_RESULT = "verify_code_result";

    /**
     * Extra value for verification code success
     */
    public static final int RESULT_SUCCESS = 0;

    /**
     * Extra value for verification code failed
     */
    public static final int RESULT_FAILED = 1;

    /**
     * Extra value for connection stopped by the user
     */
    public static final int RESULT_DISCONNECTED = 2;

    /**
     * Saved-state keys: KEY_RECREATE marks a restored instance, and KEY_VERIFY_CODE holds the code
     * shown before recreation.
     */
    public static final String KEY_RECREATE = "recreate";
    public static final String KEY_VERIFY_CODE = "key_verifycode";

    public String verifyCode;

    public AbsMelsaRenPluginProcessor processor;

    public VerifyCodeFilter verifyCodeFilter;

    /**
     * One TextView id per code character. showVerifyCode requires the code length to equal this
     * array's length of eight.
     */
    public final int[] inputCellIds = {
            R.id.verify_code_number1,
            R.id.verify_code_number2,
            R.id.verify_code_number3,
            R.id.verify_code_number4,
            R.id.verify_code_number5,
            R.id.verify_code_number6,
            R.id.verify_code_number7,
            R.id.verify_code_number8
    };

    /**
     * True only when the activity is restored from saved state, which skips generating and sending
     * a new code.
     */
    public boolean isRecreated = false;

    @NonNull
    @Override
    public String getPageTag() {
        return getString(R.string.phone_clone_old_phone);
    }

    /**
     * Builds the stop confirmation for id 2030 and returns null for other ids. Confirming returns
     * RESULT_DISCONNECTED and finishes.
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
                                intent.putExtra(EXTRA_VERIFY_CODE_RESULT, RESULT_DISCONNECTED);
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
     * Without the super call, back shows the 2030 dialog instead of closing the page.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        DialogHelper.showDialog(this, 2030);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_code_layout);
        
        // Restoring happens before generation so a recreated page keeps showing the code already
        // sent instead of sending a different one.
        if (savedInstanceState != null) {
            isRecreated = savedInstanceState.getBoolean(KEY_RECREATE, false);
            verifyCode = savedInstanceState.getString(KEY_VERIFY_CODE);
        }

        verifyCodeFilter = new VerifyCodeFilter();
        processor = PluginProcessorCache.getProcessor(this, 0);
        FilterChain filterChain = processor.getFilterChain();
        String filterName = verifyCodeFilter.getFilterName();
        // Removing by name first keeps a single filter under this name in the chain.
        filterChain.remove(filterName);
        filterChain.appendFilter(filterName, verifyCodeFilter);

        BackupLogger.info(TAG, "onCreate: " + isRecreated);
        if (!isRecreated) {
            verifyCode = RandomCodeGenerator.generateRandomCode();
            // Command 1045 carries the new code through the processor.
            processor.onMessage(MessageFactory.INSTANCE.createCommand(1045, verifyCode));
        }
        showVerifyCode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the filter so the cached processor stops delivering commands to this activity.
        if (verifyCodeFilter != null) {
            processor.getFilterChain().remove(verifyCodeFilter.getFilterName());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        BackupLogger.info(TAG, "onSaveInstanceState");
        // Marks the next onCreate as a recreation and stores the current code, so that code is
        // neither regenerated nor resent.
        outState.putBoolean(KEY_RECREATE, true);
        outState.putString(KEY_VERIFY_CODE, verifyCode);
        super.onSaveInstanceState(outState);
    }

    public class VerifyCodeFilter extends DefaultFilter {
        public static final String FILTER_NAME = "MelsaRenVerifyCodeFilter";

        @Override
        public String getFilterName() {
            return FILTER_NAME;
        }

        /**
         * Acts only on CommandMessage values 1046 and 1047. Every message, handled or not, is
         * still passed on through super.onMessage.
         */
        @Override
        public void onMessage(FilterChain.NextFilter nextFilter, FilterMessage filterMessage, Context context) throws Exception {
            if (filterMessage instanceof CommandMessage) {
                CommandMessage command = (CommandMessage) filterMessage;
                switch (command.getCommand()) {
                    case 1046:
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_VERIFY_CODE_RESULT, RESULT_SUCCESS);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                    case 1047:
                        intent = new Intent();
                        intent.putExtra(EXTRA_VERIFY_CODE_RESULT, RESULT_FAILED);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                    default:
                        break;
                }
            }
            super.onMessage(nextFilter, filterMessage, context);
        }
    }

    /**
     * Splits the code into characters and writes each one into its cell. If the length differs
     * from the cell count, for example seven characters for eight cells, it logs an error and
     * leaves every cell unchanged.
     */
    public final void showVerifyCode() {
        char[] realVerifyCode = verifyCode.toCharArray();
        if (realVerifyCode.length != inputCellIds.length) {
            BackupLogger.error(TAG, "setVerifyCode: Wrong verify code length");
            return;
        }
        for (int i = 0; i < inputCellIds.length; i++) {
            TextView inputCell = findViewById(inputCellIds[i]);
            String singleCode = String.valueOf(realVerifyCode[i]);
            inputCell.setText(singleCode);
        }
    }
}
