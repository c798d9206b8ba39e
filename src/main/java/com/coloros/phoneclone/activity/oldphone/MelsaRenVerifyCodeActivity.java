/*
 * Shows the hotspot verification code and waits for the peer to confirm it. After the filter is
 * registered on the session's filter manager, onCreate sends the code to the peer as command 1045.
 * The filter maps peer command 1046 to result 0 and 1047 to result 1, and a confirmed stop in the
 * dialog gives result 2; each is returned as RESULT_OK with the "verify_code_result" extra, and
 * the screen finishes. onDestroy unregisters the filter.
 */
package com.coloros.phoneclone.activity.oldphone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import color.support.v7.app.AlertDialog;
import color.support.v7.widget.Toolbar;

import com.coloros.backuprestore.R;
import com.coloros.foundation.activity.BaseStatusBarActivity;
import com.coloros.foundation.message.BaseMessageFilter;
import com.coloros.foundation.message.FilterManager;
import com.coloros.foundation.message.PluginMessage;
import com.coloros.foundation.utils.DialogHelper;
import com.coloros.foundation.utils.Logger2;
import com.coloros.phoneclone.hotspot.HotspotManager;
import com.coloros.phoneclone.msg.CommandMessage;
import com.coloros.phoneclone.msg.MessageFactory;
import com.coloros.phoneclone.session.CloneSession;
import com.coloros.phoneclone.session.CloneSessionFactory;

public class MelsaRenVerifyCodeActivity extends BaseStatusBarActivity implements
        DialogHelper.DialogCallback {

    private VerifyCodeFilter verifyCodeFilter;
    private CloneSession cloneSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_code_layout);
        mToolBar = (Toolbar) findViewById(R.id.tb_verify_code);
        initToolBar();
        TextView textView = (TextView) findViewById(R.id.tv_verify_code);
        String verifyCode = HotspotManager.getVerifyCode();
        textView.setText(verifyCode);

        verifyCodeFilter = new VerifyCodeFilter();
        cloneSession = CloneSessionFactory.getInstance(this, 0);
        FilterManager filterManager = cloneSession.getFilterManager();
        String filterName = verifyCodeFilter.getFilterName();
        // Removing by name first leaves exactly one filter registered under this name, so a
        // leftover filter from an earlier instance cannot also receive replies.
        filterManager.removeFilter(filterName);
        filterManager.addFilter(filterName, verifyCodeFilter);
        // The filter is added before the code is sent, so a fast 1046 or 1047 reply cannot arrive
        // before anything is listening.
        cloneSession.sendMessage(
                (PluginMessage) MessageFactory.INSTANCE.createCommand(1045, verifyCode));
    }

    @Override
    protected void initToolBar() {
        if (mToolBar != null) {
            mToolBar.setTitle(R.string.phone_clone_this_old_phone);
            mToolBar.setIsTitleCenterStyle(false);
            setSupportActionBar(mToolBar);
            getSupportActionBar().a(true);
            super.initToolBar();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves the screen directly; it only opens the stop-confirmation dialog, and
        // finishing happens only if the user confirms.
        DialogHelper.showDialog(this, 2030);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // verifyCodeFilter and cloneSession are both set in onCreate, so a non-null filter means
        // the session is available for removal.
        if (verifyCodeFilter != null) {
            cloneSession.getFilterManager().removeFilter(verifyCodeFilter.getFilterName());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button opens the same confirmation as back; the call still falls
        // through to super.
        if (item.getItemId() == android.R.id.home) {
            DialogHelper.showDialog(this, 2030);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Dialog createDialog(int dialogId) {
        // Only dialog 2030 is built here; any other id returns null.
        switch (dialogId) {
            case 2030:
                return new AlertDialog.Builder(this)
                        .setDialogType(1).
                                setNeutralButton(R.string.phone_clone_confirm_stop_connectting,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Logger2.debug("MelsaRenVerifyCodeActivity",
                                                        "DLG_MELSAREN_STOP_CONNECTTING");
                                                Intent intent = new Intent();
                                                // Result 2 tells the caller the user chose to stop
                                                // connecting, which is separate from the peer's 0
                                                // (accepted) and 1 (rejected).
                                                intent.putExtra("verify_code_result", 2);
                                                setResult(Activity.RESULT_OK, intent);
                                                finish();
                                            }
                                        }
                                ).setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // has no operation
                            }
                        }
                ).create();
            default:
                return null;
        }
    }


    public class VerifyCodeFilter extends BaseMessageFilter {

        @Override
        public void messageReceived(FilterManager.PluginEventSource source, PluginMessage message,
                Context context) throws InterruptedException {
            // Only command messages are checked, and commands other than 1046 and 1047 are
            // ignored; every message still goes to super afterwards, including after finish() is
            // called.
            if (message instanceof CommandMessage) {
                int command = ((CommandMessage) message).getCommand();
                switch (command) {
                    case 1046:
                        Intent okIntent = new Intent();
                        okIntent.putExtra("verify_code_result", 0);
                        setResult(Activity.RESULT_OK, okIntent);
                        finish();
                        break;
                    case 1047: {
                        Intent failIntent = new Intent();
                        failIntent
                                .putExtra("verify_code_result", 1);
                        setResult(Activity.RESULT_OK, failIntent);
                        finish();
                        break;
                    }
                    default:
                        break;
                }
            }
            super.messageReceived(source, message, context);
        }

        @Override
        public String getFilterName() {
            // This name is the key for removeFilter and addFilter, so onCreate and onDestroy find
            // the same entry.
            return "MelsaRenVerifyCodeFilter";
        }
    }
}
