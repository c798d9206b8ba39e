package com.oplus.melsaren.plugin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfigParser;
import com.oplus.backup.sdk.v2.component.BRPluginService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The account plugin (1800) as the plugin engine drives it over its Messenger: preview, prepare,
 * backup or restore, destroy. The account app registers the account type "com.platform.usercenter".
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPluginServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private HandlerThread replies;
    private ServiceController<AccountPluginService> controller;
    private Bundle preview;

    @Before
    public void setUp() {
        // Replies are handled on their own thread. send() blocks the test thread while polling, so
        // a handler on the main looper could never run.
        replies = new HandlerThread("host");
        replies.start();
    }

    @After
    public void tearDown() {
        // The controller is set only once run() starts, so a test that failed earlier leaves it
        // null.
        if (controller != null) {
            controller.destroy();
        }
        replies.quitSafely();
    }

    @Test
    public void nobodySignedInLeavesTheItemOutAndBacksUpNothing() throws Exception {
        Bundle end = run(0);

        // The default of -1 tells "key absent" apart from the 0 that hides the item.
        assertEquals(0, preview.getInt("preview_list_show_plugin_item", -1));
        assertEquals(1, end.getInt("br_result"));
        assertEquals(1, end.getInt("completed_count"));
    }

    @Test
    public void nothingIsRestoredWithoutTheAccountApp() throws Exception {
        assertEquals(2, run(1).getInt("br_result"));
    }

    @Test
    public void aSignedInAccountIsShownAndSent() throws Exception {
        shadowOf(AccountManager.get(context)).addAuthenticator("com.platform.usercenter");
        shadowOf(AccountManager.get(context)).addAccount(new Account("ada", "com.platform.usercenter"));

        Bundle end = run(0);

        // -1 means the plugin did not set the key, so the item stays in the preview list.
        assertEquals(-1, preview.getInt("preview_list_show_plugin_item", -1));
        assertEquals(1, end.getInt("br_result"));
    }

    @Test
    public void anAccountAppWithNobodySignedInFailsTheBackup() throws Exception {
        shadowOf(AccountManager.get(context)).addAuthenticator("com.platform.usercenter");

        // the account's answer carries "false" as its login field
        assertEquals(2, run(0).getInt("br_result"));
    }

    /** brType 0: create, preview, prepare, backup, destroy; 1: create, prepare, restore, destroy. */
    private Bundle run(int brType) throws Exception {
        // A fresh service each run. The controller is kept in a field so tearDown destroys it even
        // after a failed assertion.
        controller = Robolectric.buildService(AccountPluginService.class).create();
        Messenger service = new Messenger(controller.get().onBind(new Intent("com.oplus.br.service")));
        BlockingQueue<Message> answers = new LinkedBlockingQueue<>();
        Messenger host = new Messenger(new Handler(replies.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The Message is copied because the Handler recycles the original once
                // handleMessage returns.
                answers.add(Message.obtain(msg));
            }
        });
        Bundle config = new Bundle();
        config.putInt(BREngineConfig.BR_TYPE, brType);
        config.putString(BREngineConfig.BACKUP_ROOT_PATH, tmp.getRoot().getAbsolutePath());
        config.putString(BREngineConfig.RESTORE_ROOT_PATH, tmp.getRoot().getAbsolutePath());
        Bundle create = new Bundle();
        create.putBundle("config", config);
        create.putInt(BREngineConfig.BR_TYPE, brType);
        create.putParcelableArray("plugins", new Bundle[]{
                BRPluginConfigParser.parse(context.getAssets().open("br_plugins/1800/account.config")).getBundle()});
        assertNotNull("the service loads its plugin", send(service, host, answers, BRPluginService.MSG_CREATE, create));
        // Only a backup has a preview step; on restore, preview stays null.
        if (brType == 0) {
            preview = send(service, host, answers, BRPluginService.MSG_PREVIEW, new Bundle());
        }
        send(service, host, answers, BRPluginService.MSG_PREPARE, new Bundle());
        send(service, host, answers, brType == 0 ? BRPluginService.MSG_BACKUP : BRPluginService.MSG_RESTORE, new Bundle());
        return send(service, host, answers, BRPluginService.MSG_DESTROY, new Bundle());
    }

    private static Bundle send(Messenger service, Messenger host, BlockingQueue<Message> answers, int what,
            Bundle args) throws Exception {
        Bundle obj = new Bundle();
        obj.putBundle("args", args);
        Message message = Message.obtain(null, what, 1, 0, obj);
        message.replyTo = host;
        service.send(message);
        // The service handles incoming messages on the main looper, which Robolectric runs only
        // when idled.
        shadowOf(Looper.getMainLooper()).idle();
        while (true) {
            // the plugin waits up to a minute for an account answer that never comes: fail first
            Message answer = answers.poll(20, TimeUnit.SECONDS);
            assertNotNull("no answer to step " + what, answer);
            Bundle body = (Bundle) answer.obj;
            assertFalse("plugin error: " + body, answer.what == BRPluginService.MSG_ERROR);
            // Answers for other steps, such as progress reports, are skipped until the reply to
            // this step arrives.
            if (answer.what == what) {
                return body.getBundle("return");
            }
        }
    }
}
